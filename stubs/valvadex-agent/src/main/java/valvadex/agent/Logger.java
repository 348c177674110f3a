// Stand-in for the valvadex agent's own log (valvadex.agent.Logger): lines go to standard error,
// tagged with the reporting plug-in's id.
package valvadex.agent;

public final class Logger {
	private Logger() {
	}

	public static void println(String id, Throwable t) {
		System.err.println("[valvadex][" + id + "] " + t);
		t.printStackTrace();
	}

	public static void println(String id, String message) {
		System.err.println("[valvadex][" + id + "] " + message);
	}
}
