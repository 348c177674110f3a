/*
 * Lists media format profiles, and each constant fixes the MediaFileType it belongs to and whether
 * it is a manifest format. Every constant supplies its own getFileType body. Only HLS and
 * HLS_AUDIO override isManifestFormat to return true. getSupportedMediaFormatProfiles hands out
 * every constant in declaration order, so the order of the constants below is the order callers
 * receive.
 */
package org.zensaria.dlna;

import java.util.Arrays;
import java.util.List;

import org.zensaria.library.metadata.MediaFileType;

public enum MediaFormatProfile {
    /**
     * The constants from MP3 through DSF all report AUDIO.
     */
    MP3() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    MP2_MPS() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    WMABASE() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    WMAFULL() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    WMAPRO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    WMALSL() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    WMALSL_MULT5() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    LPCM16_44_MONO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    LPCM16_44_STEREO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    LPCM16_48_MONO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    LPCM16_48_STEREO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    AAC_ISO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    AAC_ISO_320() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    AAC_ADTS() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    AAC_ADTS_320() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    FLAC() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    OGG() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    WAV() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },
    DSF() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    },

    /**
     * The constants from JPEG_SM through RAW all report IMAGE.
     */
    JPEG_SM() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    JPEG_MED() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    JPEG_LRG() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    JPEG_TN() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    PNG_LRG() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    PNG_TN() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    GIF_LRG() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },
    RAW() {
        public MediaFileType getFileType() { return MediaFileType.IMAGE; }
    },

    /**
     * From MPEG1 to the end, each constant reports VIDEO except HLS_AUDIO.
     */
    MPEG1() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_PS_PAL() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_PS_NTSC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_EU() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_EU_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_EU_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_NA() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_NA_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_NA_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_KO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_KO_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_SD_KO_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG_TS_JP_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVI() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MATROSKA() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_MP_HD_AAC_MULT5() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_MP_HD_AC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_MP_HD_MPEG1_L3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_HP_HD_AAC_MULT5() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_HP_HD_AC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_HP_HD_MPEG1_L3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_MP_HD_DTS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_MP_HD_EAC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_HP_HD_DTS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MKV_HP_HD_EAC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    /**
     * HLS is a VIDEO profile that is also flagged as a manifest format.
     */
    HLS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    	@Override
    	public boolean isManifestFormat() {
    		return true;
    	}
    },
    /**
     * HLS_AUDIO sits among the video constants but reports AUDIO, so its type has to be read from
     * getFileType and not inferred from its position in the list.
     */
    HLS_AUDIO() {
        public MediaFileType getFileType() { return MediaFileType.AUDIO; }
    	@Override
    	public boolean isManifestFormat() {
    		return true;
    	}
    },
    FLV() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    DVR_MS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    WTV() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    OGV() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    REAL_VIDEO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_SD_AAC_MULT5() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_SD_MPEG1_L3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_SD_AC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_HD_720p_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_HD_1080i_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_HP_HD_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_SD_DTS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_MP_SD_DTSHD() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_HP_HD_DTS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_HP_HD_DTSHD() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_AAC_MULT5() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_AAC_MULT5_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_AAC_MULT5_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_MPEG1_L3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_MPEG1_L3_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_MPEG1_L3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_AC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_AC3_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_HD_AC3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HP_HD_MPEG1_L2_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HP_HD_MPEG1_L2_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_AAC_MULT5() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_AAC_MULT5_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_AAC_MULT5_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_MPEG1_L3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_MPEG1_L3_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_MPEG1_L3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HP_SD_MPEG1_L2_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HP_SD_MPEG1_L2_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_AC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_AC3_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_MP_SD_AC3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HD_DTS_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HD_DTS_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_DTSHD_MA_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_DTSHD_MA_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    WMVMED_BASE() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    WMVMED_FULL() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    WMVMED_PRO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    WMVHIGH_FULL() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    WMVHIGH_PRO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_ASF_AP_L1_WMA() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_ASF_AP_L2_WMA() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_ASF_AP_L3_WMA() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_TS_AP_L1_AC3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_TS_AP_L2_AC3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_TS_HD_DTS_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_TS_HD_DTS_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_TS_HD_DTSHD_MA_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    VC1_TS_HD_DTSHD_MA_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_MP4_ASP_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_MP4_SP_L6_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_MP4_NDSD() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_AAC_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_AAC_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_MPEG1_L3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_MPEG1_L3_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_MPEG1_L3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_MPEG2_L2() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_MPEG2_L2_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_MPEG2_L2_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_AC3() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_AC3_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_TS_ASP_AC3_ISO() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_TS_HD_50_LPCM_T() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_MP4_LPCM() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_3GPP_SP_L0B_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_P2_3GPP_SP_L0B_AMR() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    AVC_3GPP_BL_QCIF15_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_H263_3GPP_P0_L10_AMR() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    MPEG4_H263_MP4_P0_L10_AAC() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    HEVC_MP4() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    },
    /**
     * The semicolon after HEVC_TS ends the constant list. A new constant goes before it and needs
     * its own getFileType body.
     */
    HEVC_TS() {
        public MediaFileType getFileType() { return MediaFileType.VIDEO; }
    };

    /**
     * Because this method is abstract, a constant added without a body that implements it does not
     * compile.
     */
    public abstract MediaFileType getFileType();

    /**
     * Gives false for every constant except HLS and HLS_AUDIO.
     */
    public boolean isManifestFormat() {
    	return false;
    }

    /**
     * Arrays.asList wraps the fresh array that values() returns, so the list is fixed-size. set
     * works, but add or remove throws UnsupportedOperationException, and changes to the list never
     * reach the enum.
     */
    public static List<MediaFormatProfile> getSupportedMediaFormatProfiles() {
    	return Arrays.asList(MediaFormatProfile.values());
    }
}
