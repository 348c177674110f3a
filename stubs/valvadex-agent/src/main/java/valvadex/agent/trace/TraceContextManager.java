// Stand-in for the valvadex agent's valvadex.agent.trace.TraceContextManager: the trace of the
// request the current thread serves. start() and end() mark where the agent begins and ends one.
package valvadex.agent.trace;

import java.util.concurrent.ThreadLocalRandom;

public final class TraceContextManager {
	private static final ThreadLocal<TraceContext> local = new ThreadLocal<TraceContext>();

	private TraceContextManager() {
	}

	public static TraceContext getLocalContext() {
		return local.get();
	}

	public static TraceContext start() {
		TraceContext ctx = new TraceContext();
		ctx.txid = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
		local.set(ctx);
		return ctx;
	}

	public static void end() {
		local.remove();
	}
}
