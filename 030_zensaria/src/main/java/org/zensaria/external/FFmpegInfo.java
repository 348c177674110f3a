/*
 * Parses text that FFmpeg prints about its build into flags for the libass, librtmp, libshine and
 * libmfx configure options, plus a version string and a default User-Agent. fromString is the only
 * code that fills an instance; the getters return what it found.
 */
package org.zensaria.external;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal information about FFMpeg
 */
public class FFmpegInfo {

	private static final Logger log = LoggerFactory.getLogger(FFmpegInfo.class);

	private String userAgent;
	private String version;
	private boolean libRtpmPresent = false;
	private boolean libAssPresent = false;
	private boolean libShinePresent = false;
	private boolean libMfxPresent = false;

	public static FFmpegInfo fromString(String ffmpegOutput) {
		FFmpegInfo fi = new FFmpegInfo();
		// Plain substring tests for each configure flag anywhere in the text; a flag that does not
		// appear leaves its field false.
		if (ffmpegOutput.indexOf("--enable-libass") > -1) {
			fi.libAssPresent = true;
		}
		if (ffmpegOutput.indexOf("--enable-librtmp") > -1) {
			fi.libRtpmPresent = true;
		}
		if (ffmpegOutput.indexOf("--enable-libshine") > -1) {
			fi.libShinePresent = true;
		}
		if (ffmpegOutput.indexOf("--enable-libmfx") > -1) {
			fi.libMfxPresent = true;
		}
		fi.userAgent = parseUserAgent(ffmpegOutput);
		fi.version = parseVersion(ffmpegOutput);
		return fi;
	}

	private static String parseUserAgent(String ffmpegOutput) {
		// Takes the text between the first "libavformat" and the next slash, removes its spaces
		// and prefixes "Lavf", so "libavformat  A. B.C / ..." becomes "LavfA.B.C".
		Pattern p = Pattern.compile("libavformat(.*?)/", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(ffmpegOutput);
		if (m.find()) {
			String version = m.group(1);
			version = version.replaceAll(" ", "");
			return "Lavf" + version;
		} else {
			log.warn("Could not work out FFmpeg default User-Agent");
			// Callers get null when the text has no libavformat line.
			return null;
		}
	}

	private static String parseVersion(String ffmpegOutput) {
		// The lazy group stops at the first whitespace or comma after "version ", matching
		// case-insensitively.
		Pattern p = Pattern.compile("version (.*?)[\\s,]", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(ffmpegOutput);
		if (m.find()) {
			return m.group(1);
		} else {
			log.warn("Could not work out FFmpeg version");
			return null;
		}
	}

	public String getUserAgent() {
		return userAgent;
	}

	public boolean isLibRtpmPresent() {
		return libRtpmPresent;
	}

	public boolean isLibAssPresent() {
		return libAssPresent;
	}

	public boolean isLibShinePresent() {
		return libShinePresent;
	}

	public boolean isLibMfxPresent() {
		return libMfxPresent;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		// The user agent is never printed, and the version appears only when parsing found one.
		if (version != null) {
			builder.append("version=").append(version).append(", ");
		}
		builder.append("libRtpmPresent=").append(libRtpmPresent).append(", libAssPresent=")
				.append(libAssPresent).append(", libShinePresent=").append(libShinePresent)
				.append(", libMxfPresent=").append(libMfxPresent).append("]");
		return builder.toString();
	}

}
