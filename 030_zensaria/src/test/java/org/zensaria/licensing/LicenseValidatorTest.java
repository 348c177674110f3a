package org.zensaria.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseValidatorTest {

	private static final String PRO_LICENSE = "id=1\nname=Jane\nemail=jane@example.com\nversion=9.0\nedition=PRO\ntype=UNLIMITED\n";

	/**
	 * No licence is accepted, so the edition stays FREE whatever the customer stored.
	 */
	@Test
	public void storedLicenseLeavesTheFreeEdition() {
		LicenseValidator validator = new LicenseValidator();
		validator.setCustomerLicenseProvider(() -> PRO_LICENSE);
		validator.setBundledLicenseProvider(() -> null);

		ZensariaLicense license = validator.getCurrentLicense();

		assertEquals(LicensingManager.ZensariaEdition.FREE, license.getEdition());
	}

	@Test
	public void uploadedLicenseIsRefused() {
		LicenseValidator validator = new LicenseValidator();
		try {
			validator.validateProvidedLicense(PRO_LICENSE);
			fail("licence accepted");
		} catch (InvalidLicenseException e) {
			// expected
		}
		try {
			validator.validateProvidedLicense(null);
			fail("empty licence accepted");
		} catch (InvalidLicenseException e) {
			assertEquals("License is empty", e.getMessage());
		}
	}
}
