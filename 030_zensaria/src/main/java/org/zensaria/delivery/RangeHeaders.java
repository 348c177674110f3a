/*
 * Turns HTTP byte-range and time-seek header values into start/end/total tuples, storing at most
 * one tuple per RangeUnit in a map and returning the values as Double, Long or String.
 * parseHttpRange builds an instance from raw header text, and the create methods build one from
 * known numbers. add puts in or replaces a single unit's tuple. The time header is read as NPT for
 * DLNA or as plain seconds for CDS. Every accessor returns null when the unit has no entry, so
 * callers should check hasHeaders or handle null.
 */
package org.zensaria.delivery;

import java.util.HashMap;
import java.util.Map;

import org.zensaria.util.ObjectValidator;

public class RangeHeaders
{
	public static final long UNSPECIFIED = -1;

	public enum RangeDefinition {
		DLNA, CDS;
	}

	public enum RangeUnit {
		BYTES, SECONDS;
	}

	/**
	 * Keyed by unit, so putting a second tuple for the same unit replaces the first.
	 */
	private Map<RangeUnit, RangeTupple> headers;

	private RangeHeaders(Map<RangeUnit, RangeTupple> headers)
	{
		this.headers = headers;
	}

	/**
	 * Create a new instance of <code>RangeHeaders</code> by parsing <code>Range</code> and/or
	 * <code>TimeSeekRange.dlna.org</code> from HTTP headers
	 */
	public static RangeHeaders parseHttpRange(RangeDefinition definition, String bytesRangeHeaderValue,
			String timeRangeHeaderValue)
	{
		// When neither value passes ObjectValidator.isNotEmpty, the method returns null instead of
		// an empty instance, so callers must null-check the result.
		if (!ObjectValidator.isNotEmpty(bytesRangeHeaderValue) && !ObjectValidator.isNotEmpty(timeRangeHeaderValue)) {
			return null;
		}

		Map<RangeUnit, RangeTupple> headers = new HashMap<RangeHeaders.RangeUnit, RangeHeaders.RangeTupple>();
		if (ObjectValidator.isNotEmpty(bytesRangeHeaderValue)) {
			headers.put(RangeUnit.BYTES, parseHttpBytesRange(bytesRangeHeaderValue));
		}
		if (ObjectValidator.isNotEmpty(timeRangeHeaderValue)) {
			// If definition is null, neither branch matches, so the time value is dropped and only
			// the BYTES entry (if any) is kept.
			if (definition == RangeDefinition.DLNA) {
				headers.put(RangeUnit.SECONDS, parseHttpDLNATimeRange(timeRangeHeaderValue));
			} else if (definition == RangeDefinition.CDS) {
				headers.put(RangeUnit.SECONDS, parseHttpCDSTimeRange(timeRangeHeaderValue));
			}
		}

		return new RangeHeaders(headers);
	}

	/**
	 * Create a new instance of <code>RangeHeaders</code> for given range unit, start and end points and the total temporal/spatial
	 * range
	 */
	public static RangeHeaders create(RangeUnit unit, long from, long to, long total)
	{
		Map<RangeUnit, RangeTupple> headers = new HashMap<RangeHeaders.RangeUnit, RangeHeaders.RangeTupple>();
		headers.put(unit, new RangeTupple(from, to, total));
		return new RangeHeaders(headers);
	}

	/**
	 * Create a new instance of <code>RangeHeaders</code> for given range unit, start and end points and the total temporal/spatial
	 * range
	 */
	public static RangeHeaders create(RangeUnit unit, double from, double to, long total)
	{
		Map<RangeUnit, RangeTupple> headers = new HashMap<RangeHeaders.RangeUnit, RangeHeaders.RangeTupple>();
		headers.put(unit, new RangeTupple(from, to, total));
		return new RangeHeaders(headers);
	}

	/**
	 * Adds (or replaces) the range for given range unit, start and end points and the total temporal/spatial
	 * range
	 */
	public void add(RangeUnit unit, long from, long to, long total)
	{
		headers.put(unit, new RangeTupple(from, to, total));
	}

	/**
	 * Parsed tuples have no total, so getTotal returns null for them. A header without '=' or ':'
	 * throws RuntimeException. Example: "bytes=500-999" gives 500.0 and 999.0, while "bytes=500-"
	 * leaves end null to mark an open range.
	 */
	private static RangeTupple parseHttpBytesRange(String headerValue)
	{
		String rangeDefinition = null;
		if (headerValue.contains("=")) {
			// Only the first '=' is used, and '=' is checked before ':', so the unit prefix is
			// always cut off.
			rangeDefinition = headerValue.substring(headerValue.indexOf("=") + 1);
		} else if (headerValue.contains(":")) {
			rangeDefinition = headerValue.substring(headerValue.indexOf(":") + 1);

		} else {
			throw new RuntimeException("Invalid byte range header value: " + headerValue);
		}
		// With no '-' the substring end is -1 and this throws. A suffix form like "-500" gives an
		// empty start, and Long.valueOf then throws NumberFormatException.
		Long startByte = Long.valueOf(rangeDefinition.substring(0, rangeDefinition.indexOf("-")).trim());
		String endByteString = rangeDefinition.substring(rangeDefinition.indexOf("-") + 1).trim();
		Long endByte = !endByteString.equals("") ? Long.valueOf(endByteString) : null;
		return new RangeTupple(Double.valueOf(startByte.doubleValue()), endByte != null ? Double.valueOf(endByte.doubleValue())
				: null);
	}

	private static RangeTupple parseHttpDLNATimeRange(String headerValue) throws NumberFormatException
	{
		// If there is no '=', indexOf returns -1 and +1 makes it 0, so the whole value is read as
		// the NPT range.
		String nptDefinition = headerValue.substring(headerValue.indexOf("=") + 1);
		// The split is at the first '-'. Example: "npt=00:01:30-" gives start "00:01:30" (90.0
		// seconds) and an empty end, so end becomes null.
		String startTime = nptDefinition.substring(0, nptDefinition.indexOf("-"));
		String endTime = nptDefinition.substring(nptDefinition.indexOf("-") + 1);
		Double startSecond = null;
		Double endSecond = null;

		startSecond = convertNPTToSeconds(startTime);

		endSecond = !endTime.equals("") ? convertNPTToSeconds(endTime) : null;

		return new RangeTupple(startSecond, endSecond);
	}

	private static RangeTupple parseHttpCDSTimeRange(String headerValue) throws NumberFormatException
	{
		// CDS sends just a start offset in seconds, so the whole value must be a number (e.g.
		// "12.5"). The end is left open.
		String startTime = headerValue;
		Double startSecond = Double.valueOf(startTime);

		return new RangeTupple(startSecond, null);
	}

	/**
	 * Convert NPT format to seconds. Can be either in the hh:mm:ss[.ms] format or the s.ms format.
	 * 
	 * @return the duration in seconds
	 */
	protected static Double convertNPTToSeconds(String npt) throws NumberFormatException
	{
		// Example: "01:02:03.5" gives 1*3600 + 2*60 + 3.5 = 3723.5. Any value with a colon but not
		// exactly three fields throws NumberFormatException.
		if (npt.indexOf(":") > -1) {
			String[] timeFields = npt.split(":");
			if (timeFields.length != 3) {
				throw new NumberFormatException();
			}
			Double seconds = Double.valueOf(timeFields[0]).doubleValue() * 3600
					+ Double.valueOf(timeFields[1]).doubleValue() * 60 + Double.valueOf(timeFields[2]).doubleValue();

			return seconds;
		} else {
			// A decimal comma is accepted only in the plain-seconds form, e.g. "12,5" becomes
			// 12.5.
			return Double.valueOf(npt.replace(',', '.'));
		}
	}

	public Double getStart(RangeUnit unit)
	{
		return headers.containsKey(unit) ? headers.get(unit).getStart() : null;
	}

	public Long getStartAsLong(RangeUnit unit)
	{
		Double value = getStart(unit);
		// longValue truncates toward zero, so 12.9 seconds becomes 12.
		return value != null ? Long.valueOf(value.longValue()) : null;
	}

	public String getStartAsString(RangeUnit unit)
	{
		Double value = getStart(unit);

		return formatDoubleToString(value);
	}

	public String getEndAsString(RangeUnit unit)
	{
		Double value = getEnd(unit);

		return formatDoubleToString(value);
	}

	public Double getEnd(RangeUnit unit)
	{
		// Returns null both when the unit is absent and when the range is open-ended.
		return headers.containsKey(unit) ? (headers.get(unit).getEnd() != null ? headers.get(unit).getEnd() : null) : null;
	}

	public Long getEndAsLong(RangeUnit unit)
	{
		Double value = getEnd(unit);
		return value != null ? Long.valueOf(value.longValue()) : null;
	}

	public Long getTotal(RangeUnit unit)
	{
		// Only tuples built by create or add carry a total; parsed headers do not, so the result
		// is null for them.
		return headers.containsKey(unit) && headers.get(unit).getTotal() != null ? Long.valueOf(headers.get(unit).getTotal().longValue()) : null;
	}

	public boolean hasHeaders(RangeUnit unit)
	{
		return headers.containsKey(unit);
	}

	/**
	 * Whole numbers are printed without a fraction, e.g. 500.0 becomes "500" while 12.5 stays
	 * "12.5". A null input gives null.
	 */
	private String formatDoubleToString(Double value)
	{
		if (value != null) {
			if (value.doubleValue() == (long)value.doubleValue()) {
				return Long.toString(value.longValue());
			} else {
				return value.toString();
			}
		}
		return null;
	}

	/**
	 * A plain value holder. A null end means an open range and a null total means the total is
	 * unknown.
	 */
	public static class RangeTupple
	{
		private Double start;

		private Double end;

		private Double total;

		public RangeTupple(Double start, Double end)
		{
			this.start = start;
			this.end = end;
		}

		public RangeTupple(long start, long end, long total)
		{
			// The long values go through Long.toString to build the Doubles, so values above 2^53
			// can lose precision.
			this(Double.valueOf(Long.toString(start)), Double.valueOf(Long.toString(end)));
			this.total = Double.valueOf(Long.toString(total));
		}

		public RangeTupple(double start, double end, long total)
		{
			this(Double.valueOf(start), Double.valueOf(end));
			this.total = Double.valueOf(Long.toString(total));
		}

		public Double getStart()
		{
			return start;
		}

		public Double getEnd()
		{
			return end;
		}

		public Double getTotal()
		{
			return total;
		}
	}
}
