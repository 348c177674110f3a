// Stand-in for the valvadex agent's log sink settings (valvadex.agent.conf.ConfLogSink): each field
// is read from the agent configuration under its own name whenever the configuration is (re)read.
package valvadex.agent.conf;

import valvadex.agent.Configure;

public final class ConfLogSink {
	public static boolean log_append_trace_enabled;
	public static boolean logsink_enabled;
	public static boolean logsink_limit_content_enabled;
	public static int logsink_limit_content_length;
	public static boolean logsink_trace_enabled;
	public static boolean logsink_trace_txid_enabled;
	public static boolean logsink_trace_mtid_enabled;
	public static boolean logsink_trace_custid_enabled;
	public static boolean logsink_trace_login_enabled;
	public static boolean logsink_trace_httphost_enabled;

	private ConfLogSink() {
	}

	public static void apply(Configure conf) {
		log_append_trace_enabled = conf.getBoolean("log_append_trace_enabled", false);
		logsink_enabled = conf.getBoolean("logsink_enabled", false);
		logsink_limit_content_enabled = conf.getBoolean("logsink_limit_content_enabled", true);
		logsink_limit_content_length = conf.getInt("logsink_limit_content_length", 10000);
		logsink_trace_enabled = conf.getBoolean("logsink_trace_enabled", true);
		logsink_trace_txid_enabled = conf.getBoolean("logsink_trace_txid_enabled", true);
		logsink_trace_mtid_enabled = conf.getBoolean("logsink_trace_mtid_enabled", true);
		logsink_trace_custid_enabled = conf.getBoolean("logsink_trace_custid_enabled", true);
		logsink_trace_login_enabled = conf.getBoolean("logsink_trace_login_enabled", true);
		logsink_trace_httphost_enabled = conf.getBoolean("logsink_trace_httphost_enabled", true);
	}
}
