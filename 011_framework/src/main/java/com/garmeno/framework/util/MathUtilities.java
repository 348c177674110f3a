package com.garmeno.framework.util;

import java.math.BigDecimal;

public class MathUtilities {

	/**
	 * Mathematically rounds a number according to how many places you want to round. For example,
	 * if you want to round 92.1 to 5 places, the return value would be 92.10000.
	 * 
	 * @param num
	 * @param places
	 * @return
	 */
	public static String round(double num, int places) {
		String myDouble = toPlainString(num);
		StringBuffer buffer = new StringBuffer();

		int index = -1;

		// Default return value is same as method param
		double returnValue = num;

		// The cut position lies `places` digits after the point. For 92.1 with 5 places: "92.1"
		// has its point at 2, giving 8; the text is shorter, so it is padded to "92.10000".
		int realIndex = (((myDouble.indexOf("."))) + 1 + places);

		// The character at realIndex is the first dropped digit. For 2.9999999 with 2 places, that
		// digit is 9, so 0.01 is added and the text is cut to "3.00".
		if (myDouble.length() >= realIndex + 1) {
			// The next digit is 5 or higher, so we have to round up
			if (Integer.parseInt(myDouble.substring(realIndex, realIndex + 1)) >= 5) {
				index = (realIndex - (myDouble.indexOf(".")));

				StringBuffer myValue = new StringBuffer(num < 0 ? "-." : ".");

				for (int i = 0; i < index - 2; i++) {
					myValue.append("0");
				}

				// Append the final 1
				myValue.append("1");

				returnValue = returnValue + (Double.parseDouble(myValue.toString()));

				String rounded = toPlainString(returnValue);
				buffer.append(rounded.substring(0, rounded.indexOf(".") + 1 + places));
			}
			// No rounding
			else {
				buffer.append(myDouble.substring(0, realIndex));
			}
		}
		// Not enough digits, add our own
		else if (myDouble.length() < realIndex) {
			buffer.append(myDouble);

			while (buffer.length() < realIndex) {
				buffer.append("0");
			}
		} else {
			// The length equals realIndex, so there are exactly `places` decimals and the text is
			// returned unchanged.
			buffer.append(myDouble);
		}

		return buffer.toString();
	}

	private static String toPlainString(double value) {
		BigDecimal decimal = BigDecimal.valueOf(value);
		return decimal.setScale(Math.max(1, decimal.scale())).toPlainString();
	}

	public static void main(String[] args) {
		EventLogger.log(String.valueOf(round(2.9999999, 2)) + " == 3.00");
		EventLogger.log(String.valueOf(round(92.1, 5)) + " == 92.10000");
		// "0.0" is padded to "0.00".
		EventLogger.log(String.valueOf(round(0.00, 2)) + " == 0.00");
	}
}
