/*
 * Accepts an uploaded license as raw bytes, decodes them as UTF-8 and passes the text to
 * LicensingManager for validation. Only after validation succeeds is the license stored in
 * Configuration and the manager told to update, so an invalid upload never replaces the stored
 * license.
 */
package org.zensaria.ui.resources.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.restlet.representation.InputRepresentation;
import org.zensaria.config.Configuration;
import org.zensaria.licensing.InvalidLicenseException;
import org.zensaria.licensing.InvalidLicenseVersionException;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.restlet.AbstractServerResource;
import org.zensaria.restlet.ResultRepresentation;
import org.zensaria.restlet.ValidationException;
import org.zensaria.ui.resources.LicenseUploadResource;
import org.zensaria.util.FileUtils;

public class LicenseUploadServerResource extends AbstractServerResource implements LicenseUploadResource {

	@Override
	public ResultRepresentation save(InputRepresentation rep) throws IOException {
		byte[] receivedBytes = FileUtils.readFileBytes(rep.getStream());
		String postedLicense = new String(receivedBytes, StandardCharsets.UTF_8);
		try {
			log.debug("Validating uploaded license");
			// A version failure maps to code 559 and any other invalid license to 555, both
			// carrying the exception message; an IOException while reading the stream propagates
			// unchanged.
			LicensingManager.getInstance().validateLicense(postedLicense);
			Configuration.setCustomerLicense(postedLicense);
			log.info("New license stored");
			LicensingManager.getInstance().updateLicense();
		} catch (InvalidLicenseVersionException e) {
			log.warn("License is not stored because it's not valid due to version check: " + e.getMessage(), e);
			throw new ValidationException(e.getMessage(), 559);
		} catch (InvalidLicenseException e) {
			log.warn("License is not stored because it's not valid: " + e.getMessage(), e);
			throw new ValidationException(e.getMessage(), 555);
		}

		return responseOk();
	}

}
