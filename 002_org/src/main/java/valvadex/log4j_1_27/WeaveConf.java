/*
 * Keeps the log4j hook settings as static fields that the hooked classes and Log4jUtil read
 * directly. Class initialisation loads them from Configure once, then registers an observer under
 * weaving_plugin_title whose run reloads them and empties Log4jUtil's appender cache. Emptying the
 * cache makes earlier per-appender decisions get recomputed under the new values.
 */
package valvadex.log4j_1_27;

import valvadex.agent.Configure;
import valvadex.agent.conf.ConfLogSink;
import valvadex.lang.conf.ConfObserver;
import valvadex.util.HashUtil;
import valvadex.util.IntSet;
import valvadex.util.StringUtil;

public class WeaveConf {
	public static String weaving_plugin_title = "weaving@log4j-1.27";

	/**
	 * These initialisers are overwritten by config() in the static block, so the values that take
	 * effect are those config() reads.
	 */
	public static boolean trace_log4j_immediate_flush_enabled = true;
	public static boolean trace_log4j_stack_enabled = false;
	public static int trace_log4j_stack_depth = 50;
	public static int trace_log4j_limit_content_length = 1000000;
	public static boolean trace_log4j_stdout_enabled = true;
	public static boolean trace_log4j_console_enabled = true;
	public static boolean trace_log4j_appender_enabled = true;
	public static IntSet trace_log4j_appender_set = new IntSet();
	public static IntSet ignore_log4j_appender_set = new IntSet();
	/**
	 * True when the ignore setting is empty; Log4jUtil then skips the ignore set, so a set left
	 * from an earlier load is not consulted.
	 */
	public static boolean _empty_ignore_log4j_appender_set = false;
	static {
		config();
		ConfObserver.add(weaving_plugin_title, new Runnable() {
			public void run() {
				config();
				appenderTraceCacheMap();
			}
		});
	}

	public static void appenderTraceCacheMap() {
		System.out.print("Log4jUtil.appenderTraceCacheMap=" + Log4jUtil.appenderTraceCacheMap);
		// Clearing makes shouldTraceLog work out each appender's decision again with the reloaded
		// settings.
		Log4jUtil.appenderTraceCacheMap.clear();
		System.out.println(" => " + Log4jUtil.appenderTraceCacheMap);
	}

	protected static void config() {
		Configure conf = Configure.getInstance();
		trace_log4j_immediate_flush_enabled = conf.getBoolean("trace_log4j_immediate_flush_enabled", true);
		trace_log4j_stack_enabled = conf.getBoolean("trace_log4j_stack_enabled", false);
		trace_log4j_stack_depth = conf.getInt("trace_log4j_stack_depth", 50);
		// Negative depths are clamped to 0, which processLogSink treats as adding no stack lines.
		if (trace_log4j_stack_depth <= 0)
			trace_log4j_stack_depth = 0;

		trace_log4j_stdout_enabled = conf.getBoolean("trace_log4j_stdout_enabled", true);
		trace_log4j_appender_enabled = conf.getBoolean("trace_log4j_appender_enabled", true);
		// The general ConfLogSink content limit is the default passed here.
		trace_log4j_limit_content_length = conf.getInt("trace_log4j_limit_content_length",
				ConfLogSink.logsink_limit_content_length);

		String ignoreSet = conf.getValue("ignore_log4j_appender_set", "");
		_empty_ignore_log4j_appender_set = StringUtil.isEmpty(ignoreSet);
		if (!_empty_ignore_log4j_appender_set) {
			// Replaced only when the value is non-empty; otherwise the old set stays but the flag
			// above keeps it from being used.
			ignore_log4j_appender_set = toHashSet("ignore_log4j_appender_set", conf, ",");
		}
	}

	/**
	 * Each token from StringUtil.tokenizer is trimmed and, if non-empty, stored as its name hash,
	 * and a token that throws is skipped. For example, tokens " file " and "" store only the hash
	 * of "file".
	 */
	private static IntSet toHashSet(String key, Configure conf, String delim) {
		IntSet set = new IntSet();
		String[] names = StringUtil.tokenizer(conf.getValue(key), delim);
		if (names != null) {
			for (String name : names) {
				try {
					name = StringUtil.trimToEmpty(name);
					if (name.length() > 0) {
						set.put(HashUtil.hash(name));
					}
				} catch (Exception ignore) {
				}

			}
			return set;
		}
		return set;
	}
}
