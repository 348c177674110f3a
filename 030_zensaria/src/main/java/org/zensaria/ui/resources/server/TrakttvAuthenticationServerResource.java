/*
 * Starts trakt.tv device authentication by asking TrakttvAuthenticationService for a code pair,
 * returning valueA as the user code and valueB as the verification URL. Any exception is logged
 * with its cause and rethrown as OperationException 570, so callers see one error code for every
 * failure.
 */
package org.zensaria.ui.resources.server;

import org.zensaria.integration.trakttv.TrakttvAuthenticationService;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.OperationException;
import org.zensaria.ui.representation.TrakttvAuthenticationRepresentation;
import org.zensaria.ui.resources.TrakttvAuthenticationResource;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrakttvAuthenticationServerResource extends AbstractServerResource implements TrakttvAuthenticationResource {
	private static final Logger log = LoggerFactory.getLogger(TrakttvAuthenticationServerResource.class);

	@Override
	public TrakttvAuthenticationRepresentation generateDeviceCodes() {
		try {
			Tupple<String, String> authResponse = TrakttvAuthenticationService.getInstance().generateUserCode();
			TrakttvAuthenticationRepresentation rep = new TrakttvAuthenticationRepresentation();
			rep.setUserCode(authResponse.getValueA());
			rep.setVerificationUrl(authResponse.getValueB());
			return rep;
		} catch (Exception e) {
			log.warn("Couldn't perform trakt.tv authentication: " + e.getMessage(), e);
			throw new OperationException(570);
		}
	}
}
