// Stand-in for javax.jnlp.ServiceManager (Java Web Start API, not served by any registry).
// Outside a Web Start launch no service is registered, so every lookup is refused.
package javax.jnlp;

public final class ServiceManager {
	private ServiceManager() {
	}

	public static Object lookup(String name) throws UnavailableServiceException {
		throw new UnavailableServiceException("No JNLP service available: " + name);
	}
}
