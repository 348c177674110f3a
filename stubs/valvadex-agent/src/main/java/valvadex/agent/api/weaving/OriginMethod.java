// Stand-in for the valvadex agent's valvadex.agent.api.weaving.OriginMethod: in a woven class the
// agent replaces call() with the original method's body. Unwoven there is no original body to run.
package valvadex.agent.api.weaving;

public final class OriginMethod {
	private OriginMethod() {
	}

	public static Object call() {
		return null;
	}
}
