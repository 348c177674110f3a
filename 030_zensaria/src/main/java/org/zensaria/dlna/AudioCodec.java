package org.zensaria.dlna;

import org.zensaria.external.FFMPEGConstants;
import org.zensaria.external.FFmpegInfo;

/**
 * Audio codecs, mapped to and from their FFmpeg names. Constants without an encoder throw from
 * getFFmpegEncoderName, so they can be recognised as a source but not picked as a target.
 */
public enum AudioCodec {

	MP3 {
		@Override
		public String getFFmpegEncoderName() {
			return "libmp3lame";
		}

		@Override
		public String getFFmpegFixedEncoderName(FFmpegInfo ffmpegInfo) {
			if (ffmpegInfo != null && ffmpegInfo.isLibShinePresent()) {
				return "libshine";
			}
			return getFFmpegEncoderName();
		}
	},
	MP2 {
		@Override
		public String getFFmpegEncoderName() {
			return "mp2";
		}

		@Override
		public String getFFmpegFixedEncoderName(FFmpegInfo ffmpegInfo) {
			return "mp2fixed";
		}
	},
	AC3 {
		@Override
		public String getFFmpegEncoderName() {
			return "ac3";
		}

		@Override
		public String getFFmpegFixedEncoderName(FFmpegInfo ffmpegInfo) {
			return "ac3_fixed";
		}
	},
	EAC3 {
		@Override
		public String getFFmpegEncoderName() {
			return "eac3";
		}
	},
	AAC {
		@Override
		public String getFFmpegEncoderName() {
			return "aac";
		}
	},
	LPCM {
		@Override
		public String getFFmpegEncoderName() {
			return "pcm_s16be";
		}
	},
	WMA {
		@Override
		public String getFFmpegEncoderName() {
			return "wmav2";
		}
	},
	WMA_PRO, WMA_LOSSLESS, DTS, DTSHD, TRUEHD,
	FLAC {
		@Override
		public String getFFmpegEncoderName() {
			return "flac";
		}
	},
	VORBIS {
		@Override
		public String getFFmpegEncoderName() {
			return "libvorbis";
		}
	},
	OPUS, AMR, ALAC, DSD, REAL;

	public String getFFmpegEncoderName() {
		throw new RuntimeException("Cannot transcode to " + name());
	}

	/**
	 * The encoder to use when fixed-point encoders are requested; by default the normal one.
	 */
	public String getFFmpegFixedEncoderName(FFmpegInfo ffmpegInfo) {
		return getFFmpegEncoderName();
	}

	/**
	 * Maps an FFmpeg decoder name (as printed by FFmpeg or given in a profile) to a codec. The
	 * details (the first parenthesised text after the name, e.g. "DTS-HD MA") tell DTS from
	 * DTS-HD. Returns null for null or unknown names.
	 */
	public static AudioCodec getByFFmpegDecoderName(String ffmpegName, String details) {
		if (ffmpegName == null) {
			return null;
		}
		String name = ffmpegName.trim().toLowerCase();
		if (name.equals(FFMPEGConstants.ACODEC_MP3) || name.startsWith("mp3")) {
			return MP3;
		}
		if (name.equals(FFMPEGConstants.ACODEC_MP2) || name.equals(FFMPEGConstants.ACODEC_MP1) || name.equals("mp2fixed")) {
			return MP2;
		}
		if (name.equals(FFMPEGConstants.ACODEC_AC3) || name.equals("ac3_fixed")) {
			return AC3;
		}
		if (name.equals(FFMPEGConstants.ACODEC_EAC3)) {
			return EAC3;
		}
		if (name.equals(FFMPEGConstants.ACODEC_AAC) || name.startsWith("aac")) {
			return AAC;
		}
		if (name.equals(FFMPEGConstants.ACODEC_DTS) || name.equals("dts")) {
			if (details != null && details.toUpperCase().contains("DTS-HD")) {
				return DTSHD;
			}
			return DTS;
		}
		if (name.equals("wmav1") || name.equals(FFMPEGConstants.ACODEC_WMA)) {
			return WMA;
		}
		if (name.equals(FFMPEGConstants.ACODEC_WMA_PRO)) {
			return WMA_PRO;
		}
		if (name.equals("wmalossless")) {
			return WMA_LOSSLESS;
		}
		if (name.equals(FFMPEGConstants.ACODEC_LPCM) || name.startsWith("pcm_")) {
			return LPCM;
		}
		if (name.equals(FFMPEGConstants.ACODEC_FLAC)) {
			return FLAC;
		}
		if (name.equals(FFMPEGConstants.ACODEC_VORBIS)) {
			return VORBIS;
		}
		if (name.equals(FFMPEGConstants.ACODEC_OPUS)) {
			return OPUS;
		}
		if (name.equals(FFMPEGConstants.ACODEC_TRUEHD)) {
			return TRUEHD;
		}
		if (name.equals(FFMPEGConstants.ACODEC_AMR) || name.startsWith("amr")) {
			return AMR;
		}
		if (name.equals("alac")) {
			return ALAC;
		}
		if (name.startsWith("dsd_")) {
			return DSD;
		}
		if (name.equals("cook") || name.startsWith("ra_") || name.equals("sipr")) {
			return REAL;
		}
		return null;
	}
}
