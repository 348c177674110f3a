// Stand-in for javax.jnlp.BasicService (Java Web Start API, not served by any registry).
package javax.jnlp;

import java.net.URL;

public interface BasicService {
	boolean isWebBrowserSupported();

	boolean showDocument(URL url);
}
