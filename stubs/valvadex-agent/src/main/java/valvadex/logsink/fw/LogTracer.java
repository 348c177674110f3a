// Stand-in for the valvadex agent's valvadex.logsink.fw.LogTracer: the log sink's send queue. The
// agent's sender takes lines from it; here they wait in the queue (at most 10000, newest dropped).
package valvadex.logsink.fw;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;
import valvadex.logsink.LineLog;

public final class LogTracer {
	public static final BlockingQueue<LineLog> queue = new LinkedBlockingQueue<LineLog>(10000);

	private LogTracer() {
	}

	public static void send(LineLog line) {
		queue.offer(line);
	}

	/** Tags the line with the trace of the current thread, if it serves one. */
	public static void addTraceTag(LineLog line) {
		TraceContext ctx = TraceContextManager.getLocalContext();
		if (ctx != null && ctx.txid != 0) {
			line.fields.put("@txid", ctx.txid);
		}
	}
}
