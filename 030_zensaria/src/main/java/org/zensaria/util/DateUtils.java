/*
 * Converts between dates and text: three shared formatters built once in the static block turn
 * dates into strings, two parsers turn "H:M:S" strings into second counts, and two helpers do
 * calendar arithmetic. The formatting methods are synchronized because SimpleDateFormat instances
 * keep internal state and are shared here. The parsers return null rather than throw when the text
 * is empty or malformed.
 */
package org.zensaria.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities for dates and times
 */
public class DateUtils {

	private static DateFormat dateFormatRFC1123;
	private static DateFormat dateFormatISO8601YYYYMMDD;
	private static DateFormat dateFormatHHMMSS;

	static {
		dateFormatISO8601YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
		dateFormatRFC1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// RFC 1123 dates are written in GMT, so the zone is fixed whatever the JVM default; the
		// ISO formatter keeps the default zone.
		dateFormatRFC1123.setTimeZone(TimeZone.getTimeZone("GMT"));
		dateFormatHHMMSS = new SimpleDateFormat("HH:mm:ss", Locale.US);
		// A millisecond count formatted as a GMT date reads as a duration, e.g. 3723000 prints
		// 01:01:03; hours wrap at 24.
		dateFormatHHMMSS.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Return date formatted in RFC 1123 format (used in HTTP header)
	 */
	public static synchronized String formatRFC1123(Date date) {
		return dateFormatRFC1123.format(date);
	}

	/**
	 * Return date formatted in ISO 8601 format (YYYY-MM-DD)
	 */
	public static synchronized String formatISO8601YYYYMMDD(Date date) {
		return dateFormatISO8601YYYYMMDD.format(date);
	}

	public static Integer timeToSeconds(String time) {
		if (ObjectValidator.isNotEmpty(time)) {
			if (time.indexOf(".") > -1) {
				// Fractional seconds are dropped, so "01:02:03.75" becomes "01:02:03" and yields
				// 3723.
				time = time.substring(0, time.indexOf("."));
			}

			String[] elements = time.split(":");
			if (elements.length == 3) {
				try {
					int seconds = Integer.parseInt(elements[0]) * 3600 + Integer.parseInt(elements[1]) * 60 + Integer.parseInt(elements[2]);
					return seconds;
				} catch (NumberFormatException e) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public static Double timeToSecondsPrecise(String time) {
		Double milliseconds = 0.0;
		if (ObjectValidator.isNotEmpty(time)) {
			if (time.indexOf(".") > -1) {
				try {
					// Prefixing "0" turns ".75" into "0.75", so "01:02:03.75" yields 3723.75.
					milliseconds = Double.parseDouble("0" + time.substring(time.indexOf(".")));
				} catch (NumberFormatException e) {
					return null;
				}
				time = time.substring(0, time.indexOf("."));
			}

			String[] elements = time.split(":");
			if (elements.length == 3) {
				try {
					double seconds = Integer.parseInt(elements[0]) * 3600 + Integer.parseInt(elements[1]) * 60 + Integer.parseInt(elements[2]) + milliseconds;
					return seconds;
				} catch (NumberFormatException e) {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Turns milliseconds time to HH:MM:SS format
	 */
	public static synchronized String timeToHHMMSS(long time) {
		return dateFormatHHMMSS.format(new Date(time));
	}

	public static Date minusMinutes(Date date, int minutes) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Negating makes Calendar.add go back in time; a negative minutes argument moves the date
		// forward.
		calendar.add(Calendar.MINUTE, minutes * -1);
		return calendar.getTime();
	}

	public static int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		} else {
			cal.setTime(new Date());
		}
		return cal.get(Calendar.YEAR);
	}

}
