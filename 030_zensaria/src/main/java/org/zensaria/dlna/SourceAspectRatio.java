/*
 * Wraps a pixel aspect ratio string such as "16:15" and turns it into a float. A null string
 * becomes "1:1", so neither square() nor the constructor leaves the field null.
 */
package org.zensaria.dlna;

import java.io.Serializable;
import java.util.Objects;

public class SourceAspectRatio implements Serializable {

	private static final long serialVersionUID = -8005554151258629559L;

	private final String sar;


	public static SourceAspectRatio square() {
		return new SourceAspectRatio(null);
	}


	public SourceAspectRatio(String sar) {
		this.sar = sar != null ? sar : "1:1";
	}

	
	public boolean isSquarePixels() {
		if (Math.abs(1 - getSar()) < 0.01) {
			return true;
		}
		return false;
	}


	/**
	 * Splits on the colon and divides the two halves. Text not of the form a:b, or that fails to
	 * parse, yields 1, so "abc" counts as square; "1:0" yields Infinity, which is not square.
	 */
	public Float getSar() {
		String[] sarRatio = sar.split(":");
		if (sarRatio.length == 2) {
			try {
				return Float.parseFloat(sarRatio[0]) / Float.parseFloat(sarRatio[1]);
			} catch (Exception e) {
				// do nothing
			}
		}
		return 1f;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SourceAspectRatio that = (SourceAspectRatio) o;
		// Compares the raw text, so "2:2" and "1:1" are unequal even though both give 1.
		return Objects.equals(sar, that.sar);
	}


	@Override
	public int hashCode() {
		return Objects.hash(sar);
	}


	@Override
	public String toString() {
		return sar;
	}
}
