package org.zensaria.util;

/**
 * Frame rate and bitrate helpers.
 */
public class MediaUtils {

	private static final float[] STANDARD_FRAME_RATES = { 23.976f, 24f, 25f, 29.97f, 30f, 47.952f, 48f, 50f, 59.94f, 60f };

	/**
	 * Reads a frame rate given as a number ("25", "23.98") or a fraction ("24000/1001") and snaps
	 * it to the standard rate within 0.01 frames when there is one.
	 *
	 * @return the rate as text, or null when it cannot be read or is not positive
	 */
	public static String getValidFps(String fps) {
		Float value = parseFps(fps);
		if (value == null || value <= 0f) {
			return null;
		}
		for (float standard : STANDARD_FRAME_RATES) {
			if (Math.abs(standard - value) < 0.01f) {
				return formatFps(standard);
			}
		}
		return formatFps(value);
	}

	/**
	 * Writes the NTSC rates as the exact fractions ffmpeg expects, e.g. 29.97 as "30000/1001";
	 * other rates stay as given.
	 */
	public static String formatFpsForFFmpeg(String fps) {
		Float value = parseFps(fps);
		if (value != null) {
			if (Math.abs(value - 23.976f) < 0.01f) {
				return "24000/1001";
			}
			if (Math.abs(value - 29.97f) < 0.01f) {
				return "30000/1001";
			}
			if (Math.abs(value - 47.952f) < 0.01f) {
				return "48000/1001";
			}
			if (Math.abs(value - 59.94f) < 0.01f) {
				return "60000/1001";
			}
			return formatFps(value);
		}
		return fps;
	}

	/**
	 * kbit/s to bytes per second: 128 gives 16000.
	 */
	public static Integer convertBitrateFromKbpsToByPS(Integer kbps) {
		if (kbps == null) {
			return null;
		}
		return kbps * 1000 / 8;
	}

	private static Float parseFps(String fps) {
		if (ObjectValidator.isEmpty(fps)) {
			return null;
		}
		try {
			int slash = fps.indexOf('/');
			if (slash > -1) {
				float denominator = Float.parseFloat(fps.substring(slash + 1).trim());
				if (denominator == 0f) {
					return null;
				}
				return Float.parseFloat(fps.substring(0, slash).trim()) / denominator;
			}
			return Float.parseFloat(fps.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String formatFps(float fps) {
		if (fps == Math.rint(fps)) {
			return Integer.toString((int) fps);
		}
		return new java.math.BigDecimal(Float.toString(fps)).stripTrailingZeros().toPlainString();
	}
}
