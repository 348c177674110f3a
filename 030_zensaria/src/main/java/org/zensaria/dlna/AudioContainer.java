package org.zensaria.dlna;

import java.util.Optional;

import org.zensaria.external.FFmpegInfo;

/**
 * Audio file formats with the FFmpeg muxer used to write them and, where the format implies one,
 * the codec FFmpeg encodes into it.
 */
public enum AudioContainer {

	MP3("mp3", AudioCodec.MP3, "mp3"),
	ASF("asf", AudioCodec.WMA, "asf", "wma"),
	LPCM("s16be", AudioCodec.LPCM, "lpcm", "s16be", "pcm"),
	MP4("mp4", AudioCodec.AAC, "mp4", "mov", "m4a"),
	ADTS("adts", AudioCodec.AAC, "adts", "aac"),
	FLAC("flac", AudioCodec.FLAC, "flac"),
	OGG("ogg", AudioCodec.VORBIS, "ogg"),
	WAV("wav", AudioCodec.LPCM, "wav", "w64"),
	DSF("dsf", null, "dsf"),
	WAVPACK("wv", null, "wv"),
	APPLE_HTTP("hls", AudioCodec.AAC, "applehttp", "hls") {
		@Override
		public boolean isSegmentBased() {
			return true;
		}
	};

	private String ffmpegContainerEncoderName;
	private AudioCodec defaultCodec;
	private String[] names;

	private AudioContainer(String ffmpegContainerEncoderName, AudioCodec defaultCodec, String... names) {
		this.ffmpegContainerEncoderName = ffmpegContainerEncoderName;
		this.defaultCodec = defaultCodec;
		this.names = names;
	}

	public String getFFmpegContainerEncoderName() {
		return ffmpegContainerEncoderName;
	}

	/**
	 * The codec FFmpeg writes into this container when nothing else is said; empty when the
	 * container has none.
	 */
	public Optional<AudioCodec> getFFmpegContainerDefaultEncodingCodec() {
		return Optional.ofNullable(defaultCodec);
	}

	public Optional<String> getFFmpegCodecEncoderName() {
		return getFFmpegContainerDefaultEncodingCodec().map(AudioCodec::getFFmpegEncoderName);
	}

	/**
	 * The encoder used when fixed-point encoders are requested.
	 */
	public Optional<String> getFFmpegHWAcceleratedEncoderName(FFmpegInfo ffmpegInfo) {
		return getFFmpegContainerDefaultEncodingCodec().map(c -> c.getFFmpegFixedEncoderName(ffmpegInfo));
	}

	public boolean isSegmentBased() {
		return false;
	}

	/**
	 * Matches a container name, ignoring case: the constant name or one of the FFmpeg names (e.g.
	 * "mov" or "aac" as reported by FFmpeg). Returns null for null or unknown names.
	 */
	public static AudioContainer getByName(String name) {
		if (name != null) {
			String n = name.trim().toLowerCase();
			for (AudioContainer c : values()) {
				if (c.name().equalsIgnoreCase(n)) {
					return c;
				}
				for (String cn : c.names) {
					if (cn.equals(n)) {
						return c;
					}
				}
			}
		}
		return null;
	}
}
