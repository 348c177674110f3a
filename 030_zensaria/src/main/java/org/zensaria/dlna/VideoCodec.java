/*
 * Each constant gives the FFmpeg encoder used when transcoding to it, with an optional hardware
 * variant, and getByFFmpegValue maps the codec name FFmpeg reports for a stream back to a
 * constant. Only H264, MPEG2, WMV and FLV return an encoder; every other constant throws a
 * RuntimeException, so callers must pick a target among those four before asking for an encoder.
 */
package org.zensaria.dlna;

import org.zensaria.external.FFMPEGConstants;
import org.zensaria.external.FFmpegInfo;

/**
 * Video codecs, mapped to and from their FFmpeg names.
 */
public enum VideoCodec {

	H264 {
		@Override
		public String getFFmpegEncoderName() {
			return "libx264";
		}

		// Uses the Quick Sync encoder h264_qsv when FFmpegInfo reports libmfx and otherwise falls
		// back to libx264; ffmpegInfo must not be null here.
		@Override
		public String getFFmpegHWAcceleratedEncoderName(FFmpegInfo ffmpegInfo) {
			if (ffmpegInfo.isLibMfxPresent()) {
				return "h264_qsv";
			}
			return getFFmpegEncoderName();
		}

	},
	H263 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to H263");
		}

	},
	VC1 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to VC1");
		}

	},
	MPEG4 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to MPEG4");
		}
	},
	MSMPEG4 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to MSMPEG4");
		}
	},
	MPEG2 {
		@Override
		public String getFFmpegEncoderName() {
			return "mpeg2video";
		}

		// Same rule as H264: mpeg2_qsv with libmfx, else mpeg2video.
		@Override
		public String getFFmpegHWAcceleratedEncoderName(FFmpegInfo ffmpegInfo) {
			if (ffmpegInfo.isLibMfxPresent()) {
				return "mpeg2_qsv";
			}
			return getFFmpegEncoderName();
		}

	},
	/**
	 * Decoded wmv1, wmv2 and wmv3 all map here, but output is always encoded as wmv2.
	 */
	WMV {
		@Override
		public String getFFmpegEncoderName() {
			return "wmv2";
		}

	},
	MPEG1 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to Mpeg1");
		}

	},
	MJPEG {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to MJpeg");
		}

	},
	FLV {
		@Override
		public String getFFmpegEncoderName() {
			return "flv";
		}

	},
	VP6 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to VP6");
		}

	},
	VP8 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to VP8");
		}

	},
	VP9 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to VP9");
		}
	},
	THEORA {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to Theora");
		}

	},
	DV {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to DV");
		}

	},
	REAL {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to Real Video");
		}
	},
	SVQ1 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to svq1");
		}
	},
	SVQ3 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to svq3");
		}
	},
	CINEPAK {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to cinepak");
		}
	},
	H265 {
		@Override
		public String getFFmpegEncoderName() {
			throw new RuntimeException("Cannot transcode to H265");
		}
	};

	public abstract String getFFmpegEncoderName();

	/**
	 * Default for constants without a hardware encoder: it ignores ffmpegInfo, so that may be
	 * null, and throws just as getFFmpegEncoderName does for the codecs that cannot be transcoded
	 * to.
	 */
	public String getFFmpegHWAcceleratedEncoderName(FFmpegInfo ffmpegInfo) {
		return getFFmpegEncoderName();
	}

	/**
	 * Checks run in a fixed order and mix exact matches with prefix matches; returns null for null
	 * or unrecognised names, and all comparisons are case-sensitive.
	 */
	public static VideoCodec getByFFmpegValue(String ffmpegName) {
		if (ffmpegName != null) {
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_VC1)) {
				return VC1;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_MPEG4_Part2)) {
				return MPEG4;
			}
			// Prefix match covers versioned names, e.g. "msmpeg4v3" gives MSMPEG4, while plain
			// "mpeg4" is already taken by the exact check above.
			if (ffmpegName.startsWith(FFMPEGConstants.VCODEC_MS_MPEG4_Part2)) {
				return MSMPEG4;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_MPEG2)) {
				return MPEG2;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_MPEG4_Part10)) {
				return H264;
			}
			if (ffmpegName.equals("wmv1") || ffmpegName.equals("wmv3") || ffmpegName.equals(FFMPEGConstants.VCODEC_WMV)) {
				return WMV;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_MPEG1) || ffmpegName.equals("mpegvideo")) {
				return MPEG1;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_MJPEG) || ffmpegName.equals("mjpegb")) {
				return MJPEG;
			}
			// A literal "vp6" prefix, so both "vp6" and the "vp6f" name give VP6.
			if (ffmpegName.startsWith("vp6")) {
				return VP6;
			}
			if (ffmpegName.startsWith(FFMPEGConstants.VCODEC_VP8)) {
				return VP8;
			}
			if (ffmpegName.startsWith(FFMPEGConstants.VCODEC_VP9)) {
				return VP9;
			}
			if (ffmpegName.startsWith(FFMPEGConstants.VCODEC_FLV)) {
				return FLV;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_THEORA)) {
				return THEORA;
			}
			if (ffmpegName.equals(FFMPEGConstants.VCODEC_DV)) {
				return DV;
			}
			// Prefix match, so any name starting with "h263", such as "h263p", gives H263, which
			// cannot be an encode target.
			if (ffmpegName.startsWith(FFMPEGConstants.VCODEC_H263)) {
				return H263;
			}
			// Any name starting with "rv" maps to REAL, e.g. "rv40".
			if (ffmpegName.startsWith("rv")) {
				return REAL;
			}
			if (ffmpegName.equals("hevc") || ffmpegName.equals("h265")) {
				return H265;
			}
			if (ffmpegName.equals("svq1")) {
				return SVQ1;
			}
			if (ffmpegName.equals("svq3")) {
				return SVQ3;
			}
			if (ffmpegName.equals("cinepak")) {
				return CINEPAK;
			}
		}

		return null;
	}

}
