/*
 * Keeps router port forwards for the remote content server in place. This happens only when the
 * licensing check reports the pro version and remote port forwarding is enabled in configuration.
 * The local gateway is found through UPnP first and NAT-PMP second, and is asked to map the
 * configured external HTTP and HTTPS ports to the server's own CDS ports with a 30-minute lease. A
 * single-thread scheduler re-adds the mappings every 10 minutes, well before the lease ends.
 * Router calls run on background threads through ThreadUtils, and failures are only logged. The
 * class is a lazily created singleton that caches the router it finds.
 */
package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zensaria.config.Configuration;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.restlet.RestletServer;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortMapper {
    private static final Logger log = LoggerFactory.getLogger(PortMapper.class);
    private static PortMapper instance;
    /**
     * The lease is in seconds: 30 * 60 = 1800. The renewer fires every LEASE_DURATION / 3 = 600 s.
     */
    private static final int LEASE_DURATION = 30 * 60;

    private ScheduledExecutorService leaseRenewalExecutor;
    private final Runnable renewer = new PortmappingLeaseRenewer();
    /**
     * Router cached by getRouter. It stays null until discovery succeeds, so a failed discovery is
     * retried on the next add.
     */
    private WebGateway router;

    /**
     * The scheduler starts only if mapping is enabled when the singleton is built. Enabling it
     * later needs an explicit startLeaserRenewer call.
     */
    private PortMapper() {
        if (isPortMappingEnabled()) {
            startLeaserRenewer();
        }
    }

    /**
     * Builds the instance on first call, and that construction may start the renewal scheduler.
     */
    public static PortMapper getInstance() {
        if (instance == null) {
            instance = new PortMapper();
        }
        return instance;
    }

    /**
     * Both mappings are attempted in order on a background thread. If the HTTP mapping throws, the
     * HTTPS mapping is skipped and only a warning is logged. The method does nothing when mapping
     * is disabled or no router is found.
     */
    public void addPortMapping(final int externalPort, final int externalSSLPort) {
        if (isPortMappingEnabled()) {
            ThreadUtils.runAsynchronously(new Runnable() {
                @Override
                public void run() {
                    WebGateway router = getRouter();
                    if (router != null) {
                        try {
                            router.addPortMapping(externalPort, RestletServer.getCdsHttpPort(), LEASE_DURATION);
                            router.addPortMapping(externalSSLPort, RestletServer.getCdsHttpsPort(), LEASE_DURATION);
                        } catch (Exception e) {
                            log.warn(String.format("Could not add port mapping to the router: %s", e.getMessage()));
                        }
                    }
                }
            });
        }
    }

    public void addPortMapping() {
        addPortMapping(Configuration.getRemoteExternalPort(), Configuration.getRemoteExternalSSLPort());
    }

    /**
     * Not gated by isPortMappingEnabled. It reads only the cached router field, so it acts only
     * after an earlier add or renewal has found a router.
     */
    public void removePortMapping(final int externalPort, final int externalSSLPort) {
        ThreadUtils.runAsynchronously(new Runnable() {
            @Override
            public void run() {
                if (router != null) {
                    try {
                        router.deletePortMapping(externalPort, RestletServer.getCdsHttpPort());
                        router.deletePortMapping(externalSSLPort, RestletServer.getCdsHttpsPort());
                    } catch (Exception e) {
                        log.warn(String.format("Could not remove port mapping from the router: %s", e.getMessage()));
                    }
                }
            }
        });
    }

    public void removePortMapping() {
        removePortMapping(Configuration.getRemoteExternalPort(), Configuration.getRemoteExternalSSLPort());
    }

    /**
     * Rediscovers the router through findRouter instead of using the cached one, then deletes and
     * re-adds both mappings with a fresh lease. The router found here is not stored in the cached
     * field.
     */
    public void resetPortMapping() {
        if (isPortMappingEnabled()) {
            ThreadUtils.runAsynchronously(new Runnable() {
                @Override
                public void run() {
                    WebGateway router = findRouter();
                    if (router != null) {
                        try {
                            router.deletePortMapping(Configuration.getRemoteExternalPort(), RestletServer.getCdsHttpPort());
                            router.deletePortMapping(Configuration.getRemoteExternalSSLPort(), RestletServer.getCdsHttpsPort());
                            router.addPortMapping(Configuration.getRemoteExternalPort(), RestletServer.getCdsHttpPort(),
                                    LEASE_DURATION);
                            router.addPortMapping(Configuration.getRemoteExternalSSLPort(), RestletServer.getCdsHttpsPort(),
                                    LEASE_DURATION);
                        } catch (Exception e) {
                            log.warn(String.format("Could not reset port mapping to the router: %s", e.getMessage()), e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Nulls the executor after shutdown so a later startLeaserRenewer can create a fresh one.
     * shutdown does not interrupt a renewal that is already running.
     */
    public void shutdownLeaseRenewer() {
        if ((leaseRenewalExecutor != null) && (!leaseRenewalExecutor.isShutdown())) {
            log.info("Stopping port mapping scheduler");
            leaseRenewalExecutor.shutdown();
            leaseRenewalExecutor = null;
        }
    }

    /**
     * The null check keeps a second scheduler from being created while one exists. The first
     * renewal runs 600 s after start, not at once.
     */
    public void startLeaserRenewer() {
        log.info("Starting port mapping scheduler");
        if (this.leaseRenewalExecutor == null) {
            this.leaseRenewalExecutor = Executors.newScheduledThreadPool(1);
            this.leaseRenewalExecutor.scheduleWithFixedDelay(this.renewer, LEASE_DURATION / 3, LEASE_DURATION / 3,
                    TimeUnit.SECONDS);
        }
    }

    private boolean isPortMappingEnabled() {
        if (LicensingManager.getInstance().isProVersion() && Configuration.isRemotePortForwardingEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries UPnP discovery, then NAT-PMP only if UPnP returns null or throws. Any Throwable from
     * either is logged at debug and swallowed, so the method returns null instead of failing.
     */
    private WebGateway findRouter() {
        WebGateway router = null;
        try {
            router = UPnPWebGateway.findRouter();
        } catch (Throwable e) {
            log.debug(e.getMessage());
        }
        if (router == null) {
            try {
                router = NATPMPGateway.findRouter();
            } catch (Throwable e) {
                log.debug(e.getMessage());
            }
        }
        if (router == null) {
            log.warn("Could not find a router on the network. Autodiscovery (UPnP/NAP PMP) might be disabled or the router is not currently supported.");
        }
        return router;
    }

    private WebGateway getRouter() {
        if (router == null) {
            router = findRouter();
        }
        return router;
    }

    /**
     * Scheduled task: each run calls addPortMapping with the configured ports. That call re-checks
     * the enabled flag and re-adds the mappings with a new 1800 s lease.
     */
    private class PortmappingLeaseRenewer implements Runnable {
        private PortmappingLeaseRenewer() {
        }

        @Override
        public void run() {
            PortMapper.log.debug("Renewing port mapping lease");
            addPortMapping();
        }
    }
}
