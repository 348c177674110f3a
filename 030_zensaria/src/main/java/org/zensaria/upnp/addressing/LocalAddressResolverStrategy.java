package org.zensaria.upnp.addressing;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zensaria.config.Configuration;
import org.zensaria.util.IPMask;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NetworkInterfaceComparator;
import org.zensaria.util.NicIP;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalAddressResolverStrategy {
    /**
     * Read once when the class loads, so setting the property later has no effect on this class.
     */
    private static final String BOUND_ADDRESS = System.getProperty("zensaria.boundAddr");

    /**
     * Matched as case-insensitive substrings, not prefixes: a display name such as "VMware Network
     * Adapter" is rejected because its lowercase form contains "vmware".
     */
    private static final List<String> INVALID_NIC_NAMES = Arrays.asList(new String[]{"vnic", "wmnet", "vmware", "bluetooth", "virtual"});
    private static final Logger log = LoggerFactory.getLogger(LocalAddressResolverStrategy.class);
    private static IPMask invalidIPMask;

    // link-local addresses are not usable as the host address
    static {
        try {
            invalidIPMask = IPMask.getIPMask("169.254.0.0/16");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first acceptable result along the chain; the localhost fallback is returned
     * without the acceptability check, so it may be null or link-local.
     */
    public InetAddress getHostIpAddress() {
        InetAddress localIP = null;

        if (ObjectValidator.isNotEmpty(BOUND_ADDRESS)) {
            log.debug("Resolving host IP address using system property: " + BOUND_ADDRESS);
            localIP = convertStringToIPAddress(BOUND_ADDRESS);
        }

        if (!isIPAcceptable(localIP)) {
            String boundNICName = Configuration.getBoundNICName();
            if (ObjectValidator.isNotEmpty(boundNICName)) {
                // Polled through IPRetriever so that an address appearing on the named NIC within
                // the retry window is still picked up; the anonymous subclass captures
                // boundNICName.
                localIP = new IPRetriever() {
                    protected String getRetryMessage(int countdown) {
                        return String.format("Haven't found IP address for NIC %s, will try again %s times", boundNICName, countdown);
                    }

                    protected InetAddress getIP() {
                        log.debug("Resolving host IP address using stored bound NIC name: " + boundNICName);
                        return MultiCastUtils.getIPAddressForNICWithIndex(boundNICName);
                    }
                }.retrieve();
            }
        }

        if (!isIPAcceptable(localIP)) {
            localIP = new IPRetriever() {
                protected String getRetryMessage(int countdown) {
                    return String.format("Haven't found any suitable local IP address, will try again %s times", countdown);
                }

                protected InetAddress getIP() {
                    try {
                        log.debug("Resolving host IP address automatically");
                        // A SocketException is logged and turned into null, which IPRetriever
                        // treats like any other unacceptable result and retries.
                        return LocalAddressResolverStrategy.this.getFirstSuitableNetworkInterfaceIPAddress();
                    } catch (SocketException e) {
                        log.warn("Cannot resolve IP address on local network interfaces, will try other means");
                    }
                    return null;
                }
            }.retrieve();
        }

        if (!isIPAcceptable(localIP)) {
            log.debug("Resolving host IP address using localhost IP address");
            localIP = getDefaultLocalhostIPAddress();
        }

        return localIP;
    }

    private boolean ipIsFromInvalidRange(InetAddress ipAddress) {
        return invalidIPMask.matches(ipAddress.getHostAddress());
    }

    protected boolean isIPAcceptable(InetAddress localIP) {
        if ((localIP == null) || (ipIsFromInvalidRange(localIP))) {
            return false;
        }
        return true;
    }

    /**
     * InetAddress.getByName also accepts a host name and resolves it; a lookup failure is logged
     * and yields null, so the next source is tried.
     */
    private InetAddress convertStringToIPAddress(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            log.warn(String.format("Cannot resolve IP address %s, will try other means", new Object[]{address}));
        }
        return null;
    }

    private InetAddress getFirstSuitableNetworkInterfaceIPAddress()
            throws SocketException {
        List<NetworkInterface> ifaceList = new ArrayList<>();
        List<NetworkInterface> suitableInterfaces = MultiCastUtils.findSuitableInterfaces();

        for (NetworkInterface iface : suitableInterfaces) {

            // Both the OS name and the display name must pass; a null name counts as valid.
            if ((!isValidNICName(iface.getName())) || (!isValidNICName(iface.getDisplayName())))
                continue;
            ifaceList.add(iface);
        }
        Collections.sort(ifaceList, new NetworkInterfaceComparator());

        // Only the top-sorted interface is examined: if it has no addresses, the method returns
        // null even when lower-ranked interfaces have some.
        if (ifaceList.size() > 0) {
            List<NicIP> ips = MultiCastUtils.findIPAddresses(ifaceList.get(0));
            if (ips.size() > 0) {
                return ips.get(0).getIp();
            }
        }

        return null;
    }

    private abstract class IPRetriever {
        protected abstract InetAddress getIP();

        protected abstract String getRetryMessage(int countdown);

        public InetAddress retrieve() {
            // Each getIP call decrements countdown first, so the first failure logs "try again 9
            // times". On the tenth failure countdown reaches 0 and the loop exits with that
            // unacceptable value. That means at most ten calls and nine 5000 ms sleeps, about 45
            // s.
            int countdown = 10;
            boolean ipAddressFound = false;
            InetAddress localIP = null;

            do {
                localIP = getIP();
                countdown--;
                if (!LocalAddressResolverStrategy.this.isIPAcceptable(localIP) && (countdown > 0)) {
                    LocalAddressResolverStrategy.log.warn(getRetryMessage(countdown));
                    ThreadUtils.currentThreadSleep(5000L);
                } else {
                    // Set both on success and when attempts run out, so the returned address may
                    // still fail isIPAcceptable.
                    ipAddressFound = true;
                }

            }
            while (!ipAddressFound);
            return localIP;
        }
    }

    private InetAddress getDefaultLocalhostIPAddress() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private boolean isValidNICName(String name) {
        if (name != null) {
            for (String prefix : INVALID_NIC_NAMES) {
                if (StringUtils.localeSafeToLowercase(name).indexOf(prefix) > -1) {
                    return false;
                }
            }
        }
        return true;
    }
}
