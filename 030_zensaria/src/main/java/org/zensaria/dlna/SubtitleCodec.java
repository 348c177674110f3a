/*
 * Lists subtitle formats, each with the file extensions it is stored under, whether it is text or
 * image based, and the FFmpeg encoder name when one is set. Lookups go two ways: getByFileName
 * matches a file's lowercased extension against these lists, and getByFFmpegValue matches the
 * stream codec name FFmpeg reports. Both return null when nothing matches.
 */
package org.zensaria.dlna;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

public enum SubtitleCodec {

	SRT {
		@Override
		public List<String> getFileExtensions() {
			return Collections.singletonList("srt");
		}

		@Override
		public String getFFmpegEncoderName() {
			return "srt";
		}
	},
	ASS {
		@Override
		public List<String> getFileExtensions() {
			return Arrays.asList("ass", "ssa");
		}

		@Override
		public String getFFmpegEncoderName() {
			return "ass";
		}
	},
	SUB {
		@Override
		public List<String> getFileExtensions() {
			return Collections.singletonList("sub");
		}
	},
	SMI {
		@Override
		public List<String> getFileExtensions() {
			return Collections.singletonList("smi");
		}
	},
	VTT {
		@Override
		public List<String> getFileExtensions() {
			return Collections.singletonList("vtt");
		}

		@Override
		public String getFFmpegEncoderName() {
			return "webvtt";
		}
	},
	/**
	 * MOV_TEXT, DVD_SUBTITLE and HDMV_PGS list no extensions, so getByFileName never returns them;
	 * they come only from getByFFmpegValue.
	 */
	MOV_TEXT {
		@Override
		public List<String> getFileExtensions() {
			return Collections.emptyList();
		}
	},
	DVD_SUBTITLE {
		@Override
		public List<String> getFileExtensions() {
			return Collections.emptyList();
		}

		@Override
		public boolean isTextBased() {
			return false;
		}

	},
	HDMV_PGS {
		@Override
		public List<String> getFileExtensions() {
			return Collections.emptyList();
		}

		@Override
		public boolean isTextBased() {
			return false;
		}

	},
	VOBSUB {
		@Override
		public List<String> getFileExtensions() {
			return Collections.singletonList("idx");
		}

		@Override
		public boolean isTextBased() {
			return false;
		}

	},
	/**
	 * Claims the "txt" extension, so a .txt file resolves to UNKNOWN, while getByFFmpegValue never
	 * returns it.
	 */
	UNKNOWN {
		@Override
		public List<String> getFileExtensions() {
			return Collections.singletonList("txt");
		}
	};

	public abstract List<String> getFileExtensions();

	/**
	 * Defaults to true; only DVD_SUBTITLE, HDMV_PGS and VOBSUB override it to false.
	 */
	public boolean isTextBased() {
		return true;
	}

	/**
	 * Null unless overridden; only SRT, ASS and VTT give an encoder, so callers get null for every
	 * other constant.
	 */
	public String getFFmpegEncoderName() {
		return null;
	}

	/**
	 * Collects extensions in declaration order into a new mutable list: srt, ass, ssa, sub, smi,
	 * vtt, idx, txt.
	 */
	public static List<String> getAllSupportedExtensions() {
		List<String> all = new ArrayList<>();
		for (SubtitleCodec sc : SubtitleCodec.values()) {
			all.addAll(sc.getFileExtensions());
		}
		return all;
	}

	public static SubtitleCodec getByFileName(String subtitleFileName) {
		if (subtitleFileName != null) {
			String extension = FileUtils.getFileExtension(subtitleFileName);
			if (ObjectValidator.isNotEmpty(extension)) {
				// Lowercasing lets "Movie.SRT" match "srt"; the first codec in declaration order
				// whose list holds the extension wins.
				String normalizedExtension = StringUtils.localeSafeToLowercase(extension);
				for (SubtitleCodec sc : SubtitleCodec.values()) {
					if (sc.getFileExtensions().contains(normalizedExtension)) {
						return sc;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Exact, case-sensitive comparisons in which several FFmpeg aliases map to one codec, e.g.
	 * both "subrip" and "srt" give SRT.
	 */
	public static SubtitleCodec getByFFmpegValue(String ffmpegName) {
		if (ffmpegName != null) {
			if (ffmpegName.equals("srt") || ffmpegName.equals("subrip")) {
				return SubtitleCodec.SRT;
			}
			if (ffmpegName.equals("microdvd")) {
				return SubtitleCodec.SUB;
			}
			if (ffmpegName.equals("ass") || ffmpegName.equals("ssa")) {
				return SubtitleCodec.ASS;
			}
			if (ffmpegName.equals("sami")) {
				return SubtitleCodec.SMI;
			}
			if (ffmpegName.equals("webvtt") || ffmpegName.equals("vtt")) {
				return SubtitleCodec.VTT;
			}
			if (ffmpegName.equals("mov_text")) {
				return SubtitleCodec.MOV_TEXT;
			}
			if (ffmpegName.equals("hdmv_pgs_subtitle")) {
				return SubtitleCodec.HDMV_PGS;
			}
			if (ffmpegName.equals("dvd_subtitle") || ffmpegName.equals("dvdsub")) {
				return SubtitleCodec.DVD_SUBTITLE;
			}
			if (ffmpegName.equals("vobsub")) {
				return SubtitleCodec.VOBSUB;
			}
		}
		return null;
	}

}
