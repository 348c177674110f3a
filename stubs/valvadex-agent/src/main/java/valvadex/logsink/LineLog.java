// Stand-in for the valvadex agent's valvadex.logsink.LineLog: one application log line for the
// agent's log sink, with its tags and fields.
package valvadex.logsink;

import java.util.LinkedHashMap;
import java.util.Map;

public class LineLog {
	public long time;
	public boolean truncated;
	public int orgContentLength;
	public String category;
	public String content;
	public final Values fields = new Values();
	public final Values tags = new Values();

	public static class Values extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public void putStringMapAll(Map<String, String> map) {
			putAll(map);
		}

		public Object put(String key, long value) {
			return put(key, Long.valueOf(value));
		}
	}
}
