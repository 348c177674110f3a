// Stand-in for the valvadex agent's valvadex.agent.api.weaving.OriginMethod: in a woven class
// call() runs the original method's body. Without the agent's weaving, the host binds that body for
// the current thread with bindOriginal before it calls the woven method; each binding runs once.
package valvadex.agent.api.weaving;

import java.util.concurrent.Callable;

public final class OriginMethod {
	private static final ThreadLocal<Callable<Object>> original = new ThreadLocal<Callable<Object>>();

	private OriginMethod() {
	}

	public static void bindOriginal(Callable<Object> body) {
		original.set(body);
	}

	public static Object call() {
		Callable<Object> body = original.get();
		original.remove();
		try {
			return body == null ? null : body.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
