/*
 * A version stamp of major, minor, update and build numbers plus an optional date, parsed from
 * dot-separated text. getRevision reads the stamp from the "/revision" classpath resource. Parsing
 * never throws: missing or non-numeric parts become 0, and null or an unreadable resource becomes
 * the all-zero unknown revision. compareTo orders stamps by their four numbers only and ignores
 * the date.
 */
package com.braterio.logfaces.server.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * Defines the revision of logFaces server installation.
 * 
 */
public class Revision implements Comparable<Revision> {
	
	private int major;
	private int minor;
	private int update;
	private int build;
	private long date;
	
	public final static String DELIM = ".";

	
	/**
	 * Pattern for the fifth part of a stamp: two-digit day, month and year.
	 */
	public static final SimpleDateFormat dateFormat= new SimpleDateFormat("ddMMyy");
	
	private Revision(int major, int minor, int release, int build, long date) {
		this.major = major;
		this.minor = minor;
		this.update = release;
		this.build = build;
		this.date = date;
	}
	
	public static Revision getUnknown() {
		return new Revision(0, 0, 0, 0, 0);
	}
	
	/**
	 * A missing resource gives a null stream. The reader then fails, and the catch returns the
	 * unknown revision. The text is decoded in the platform default charset.
	 */
	public static Revision getRevision() {
		try {
			InputStream is = Revision.class.getResourceAsStream("/revision");
			Reader reader = new InputStreamReader(is);
			StringWriter writer = new StringWriter();
			int ch;
			while ((ch=reader.read())>=0) {
				writer.write(ch);
			}
			reader.close();
			writer.close();
			return parse(writer.toString());
		} catch (Exception e) {
			return getUnknown();
		}
	}
	
	public static Revision parse(String stamp) {
		try {
			if (stamp == null)
				throw new Exception("unvalid revision stamp (null)");
			String[] split = stamp.split("\\."); // DOT is reserved symbol in regular expressions.
			int major = 0, minor = 0, release = 0, build = 0;
			long date = 0;
			try {major = Integer.parseInt(split[0]);} catch (Exception e) {}
			try {minor = Integer.parseInt(split[1]);} catch (Exception e) {}
			try {release = Integer.parseInt(split[2]);} catch (Exception e) {}
			try {build = Integer.parseInt(split[3]);} catch (Exception e) {}
			try {date = dateFormat.parse(split[4]).getTime();} catch (Exception e) {}
			return new Revision(major, minor, release, build, date);
		} catch (Exception e) {
			return getUnknown();
		}
	}
	
	synchronized public int getMajor() {
		return major;
	}

	synchronized public int getMinor() {
		return minor;
	}

	synchronized public int getRelease() {
		return update;
	}

	synchronized public int getBuild() {
		return build;
	}

	@Override
	public int compareTo(Revision other) {
		if (this.major > other.major) return 1;
		if (this.minor > other.minor && this.major == other.major) return 1;
		if (this.update > other.update && this.minor == other.minor && this.major == other.major) return 1;
		if (this.build > other.build && this.update == other.update && this.minor == other.minor && this.major == other.major) return 1;
		if (this.build == other.build && this.major == other.major && this.minor == other.minor && this.update == other.update) return 0;
		return -1;
	}
	
	@Override
	public String toString() {
		// Leaves out the date; toShortString also leaves out the build.
		return major + Revision.DELIM + minor + Revision.DELIM + update + Revision.DELIM + build;
	}
	
	public String toShortString() {
		return major + Revision.DELIM + minor + Revision.DELIM + update;
	}

	public long getDate() {
		return date;
	}
	
}
