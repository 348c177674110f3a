/*
 * Fixed display aspect ratios that convert to and from "x:y" text and compare with a frame's
 * width, height and sample aspect ratio, counting two ratios as equal when they match after
 * formatting to two decimals.
 */
package org.zensaria.dlna;

import java.text.DecimalFormat;

public enum DisplayAspectRatio {
	DAR_16_9(16, 9), DAR_4_3(4, 3), DAR_3_2(3, 2), DAR_21_9(21, 9);
	
	private int x;
	private int y;
	/**
	 * Formats to at most two decimals, so 1.7777 becomes "1.78". Both sides of each comparison
	 * pass through it, so they use the same locale and the same rounding.
	 */
	private static DecimalFormat df = new DecimalFormat("##.##");
	
	private DisplayAspectRatio(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public float getRatio() {
		return (float) x / y;
	}

	/**
	 * The displayed ratio is the frame width times the sample aspect ratio, divided by the height.
	 * For example, 720x576 with sar 1.4222 gives 720*1.4222/576 ≈ 1.7778, which formats to "1.78",
	 * the same as DAR_16_9. A height of 0 gives an infinite or NaN float.
	 */
	public static float getRatio(int width, int height, float sar) {
		return width * sar / height;		
	}

	public static boolean equals(int width1, int height1, float sar1, int width2, int height2, float sar2) {
		return df.format(getRatio(width1, height1, sar1)).equals(df.format(getRatio(width2, height2, sar2)));
	}

	public boolean isEqualTo(int width, int height, float sar) {
		return df.format(getRatio()).equals(df.format(getRatio(width, height, sar)));
	}

	/**
	 * Accepts exactly the strings that toString produces and throws for anything else. A null
	 * argument fails in the switch itself.
	 */
	public static DisplayAspectRatio fromString(String dar) {
		switch (dar) {
			case "16:9" :
				return DAR_16_9;
			case "21:9" :
				return DAR_21_9;
			case "4:3" :
				return DAR_4_3;
			case "3:2" :
				return DAR_3_2;
		}
		throw new IllegalArgumentException("DAR " + dar + "is not supported");
	}

	@Override
	public String toString() {
		return x + ":" + y;
	}
	
}
