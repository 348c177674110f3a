/*
 * Parses and compares dotted major.minor.release versions that may carry a label, using only the
 * three numbers for ordering, equality and hashing.
 */
package com.draratro.soe.lorlarex.shared.update;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Version {
	private int major = 0, minor = 0, release = 0;
	private String text;
	
	private Version(int major, int minor, int release) {
		this.text = null;
		this.major = major;
		this.minor = minor;
		this.release = release;
	}
	
	/**
	 * "v1.2.3 beta" becomes 1.2.3 with the label "beta", and "2" becomes 2.0.0; words after the
	 * second are dropped, and a non-numeric part throws NumberFormatException.
	 */
	public Version(String text) {
		if (text.startsWith("v")) {
			text = text.substring(1);
		}
		
		text = text.trim();
		
		String[] sp = text.split(" ");
		if (sp.length > 1) {
			this.text = sp[1];
			text = sp[0];
		}
		
		sp = text.split("\\.");
		
		if (sp.length > 0) {
			this.major = new Integer(sp[0]).intValue();
		}
		
		if (sp.length >= 2) {
			this.minor = new Integer(sp[1]).intValue();
		}
		
		if (sp.length >= 3) {
			this.release = new Integer(sp[2]).intValue();
		}
	}
	
	public final int getMajor() {
		return major;
	}
	
	public Version() {
		this(0, 1, 2);
	}
	
	/**
	 * Compares the fields in order major, minor, then release, so 1.10.0 is greater than 1.9.5;
	 * equal versions return false.
	 */
	public final boolean isGreaterThan(Version ver) {
		if (this.major > ver.major) {
			return true;
		}
		else {
			if (this.major < ver.major) {
				return false;
			}
		}
		
		if (this.minor > ver.minor) {
			return true;
		}
		else {
			if (this.minor < ver.minor) {
				return false;
			}
		}
		
		if (this.release > ver.release) {
			return true;
		}
		else {
			if(this.release < ver.release) {
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * The label is ignored, so "1.0 a" equals "1.0 b", which keeps equals consistent with
	 * hashCode.
	 */
	public boolean equals(Object st) {
		if (st instanceof Version) {
			Version ver = (Version)st;

			if (this.major != ver.major ||
					this.minor != ver.minor ||
					this.release != ver.release) {
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder(3, 31)
				.append(this.major)
				.append(this.minor)
				.append(this.release)
				.toHashCode();
	}
	
	/**
	 * Gives a form like "1.2.3 !beta"; the "!" marker does not survive a reparse, since the
	 * constructor strips only a leading "v".
	 */
	public String toString() {
		String result = major + "." + minor + "." + release;
		if (text != null) {
			result += " !" + text;
		}
		
		return result;
	}
}
