// Stand-in for the valvadex agent's valvadex.util.StringUtil, with the helpers 002_org calls.
package valvadex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtil {
	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String trimToEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	/** The tokens of s between delimiters; null for a null string. */
	public static String[] tokenizer(String s, String delim) {
		if (s == null) {
			return null;
		}
		List<String> out = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(s, delim);
		while (st.hasMoreTokens()) {
			out.add(st.nextToken());
		}
		return out.toArray(new String[0]);
	}
}
