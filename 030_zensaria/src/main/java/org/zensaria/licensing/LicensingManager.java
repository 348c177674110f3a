/*
 * Holds the license the server currently runs under, in a lazily created single instance.
 * Construction loads the license once through LicenseValidator and schedules a reload every day on
 * a daemon thread, so the check never keeps the JVM alive. isProVersion and getLicense read the
 * value loaded last.
 */
package org.zensaria.licensing;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicensingManager {

    public enum ZensariaEdition {
        FREE, PRO
    };

    public enum ZensariaLicenseType {
        BETA, UNLIMITED, EVALUATION, NORMAL
    };

    /**
     * 24 * 60 * 60 = 86400 seconds.
     */
    private static final int LICENSE_UPDATER_INTERVAL_SEC = 24 * 60 * 60; // 1 day
    private static final Logger log = LoggerFactory.getLogger(LicensingManager.class);

    private static LicensingManager instance;
    private ZensariaLicense license;
    private LicenseValidator validator;

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    });

    private LicensingManager() {
        validator = new LicenseValidator();
        updateLicense();
        startCheckingThread();
    }

    public static LicensingManager getInstance() {
        if (instance == null) {
            instance = new LicensingManager();
        }
        return instance;
    }

    /**
     * Only checks the given text; the current license stays as it is until updateLicense runs.
     */
    public ZensariaLicense validateLicense(String licenseBody) throws InvalidLicenseException {
        ZensariaLicense license = this.validator.validateProvidedLicense(licenseBody);
        return license;
    }

    /**
     * Runs from the constructor and from the scheduler thread. getCurrentLicense falls back to
     * FREE_LICENSE instead of throwing, so license gets a value on each run.
     */
    public synchronized void updateLicense() {
        log.debug("Updating license");
        this.license = validator.getCurrentLicense();
    }

    public boolean isProVersion() {
        if (license.getEdition() == ZensariaEdition.PRO) {
            return true;
        }
        return false;
    }

    public ZensariaLicense getLicense() {
        return license;
    }

    private void startCheckingThread() {
        Runnable checker = new Runnable() {

            @Override
            public void run() {
                updateLicense();
            }
        };
        // The first scheduled run comes one day after construction, since the constructor has
        // already loaded the license. Each later run starts one day after the previous one
        // finished.
        scheduler.scheduleWithFixedDelay(checker, LICENSE_UPDATER_INTERVAL_SEC, LICENSE_UPDATER_INTERVAL_SEC, TimeUnit.SECONDS);
    }
}
