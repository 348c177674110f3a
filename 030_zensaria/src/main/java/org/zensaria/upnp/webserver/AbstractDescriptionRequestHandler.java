package org.zensaria.upnp.webserver;

import org.apache.http.HttpRequest;
import org.apache.http.MethodNotSupportedException;
import org.zensaria.util.StringUtils;

/**
 * Base of the handlers that serve documents: GET and HEAD only.
 */
public abstract class AbstractDescriptionRequestHandler extends AbstractRequestHandler {

	@Override
	protected void checkMethod(HttpRequest request) throws MethodNotSupportedException {
		String method = StringUtils.localeSafeToUppercase(request.getRequestLine().getMethod());
		if (!method.equals("GET") && !method.equals("HEAD")) {
			throw new MethodNotSupportedException(method + " method not supported");
		}
	}
}
