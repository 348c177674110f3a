/*
 * Describes one license as built by LicenseValidator, with every field set only in the
 * constructor. FREE_LICENSE is the value used when no license validates.
 */
package org.zensaria.licensing;

public class ZensariaLicense {

    private LicensingManager.ZensariaEdition edition;
    private LicensingManager.ZensariaLicenseType type;
    private String name;
    private String email;
    private String id;
    private String version;
    private Long remainingMillis;

    /**
     * Only the edition is set here, so type and remainingMillis are null; isBundled gives true and
     * isPaid gives false for this license.
     */
    public static final ZensariaLicense FREE_LICENSE = new ZensariaLicense(null, LicensingManager.ZensariaEdition.FREE, null, null, null, null, null);

    public ZensariaLicense(String id, LicensingManager.ZensariaEdition edition, LicensingManager.ZensariaLicenseType type, String name, String email, String version,
            Long remainingMillis) {
        super();
        this.id = id;
        this.edition = edition;
        this.type = type;
        this.name = name;
        this.email = email;
        this.version = version;
        this.remainingMillis = remainingMillis;
    }

    /**
     * True for the BETA and EVALUATION types and for a missing type.
     */
    public boolean isBundled() {
        if (type == null || type == LicensingManager.ZensariaLicenseType.BETA || type == LicensingManager.ZensariaLicenseType.EVALUATION) {
            return true;
        }
        return false;
    }

    /**
     * Needs both the PRO edition and a NORMAL or UNLIMITED type, so a PRO license of type BETA or
     * EVALUATION is not paid.
     */
    public boolean isPaid() {
        if (edition == LicensingManager.ZensariaEdition.PRO && type != null && (type == LicensingManager.ZensariaLicenseType.NORMAL || type == LicensingManager.ZensariaLicenseType.UNLIMITED)) {
            return true;
        }
        return false;
    }

    public LicensingManager.ZensariaEdition getEdition() {
        return edition;
    }

    public LicensingManager.ZensariaLicenseType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public Long getRemainingMillis() {
        return remainingMillis;
    }

}
