/*
 * Listens on the device's multicast group for SSDP traffic and hands the work off to executor
 * tasks. run first tries, once a second, to open the listening socket on the bound interface while
 * holding networkLock, then loops receiving one datagram at a time until stopWorker clears
 * workerRunning. Each datagram is parsed as an HTTP/1.1 request. An M-SEARCH to "*" becomes a
 * DiscoverySearchResponder task, and a NOTIFY to "*" for a MediaRenderer:1 becomes a
 * RendererAdvertisementProcessor task. networkLock and stopRequested together make sure a stop
 * issued during setup is not overtaken by a socket opened after it.
 */
package org.zensaria.upnp.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.http.HttpMessageParser;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NicIP;
import org.zensaria.util.ThreadExecutor;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine responsible for listening to SSDP search messages on a multicast socket and answers to them
 */
public class DiscoverySSDPMessageListener extends AbstractSSDPMessageListener implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(DiscoverySSDPMessageListener.class);

    /**
     * Becomes true once the socket is open; stopWorker clears it to end the receive loop.
     */
    private volatile boolean workerRunning = false;

    /**
     * Set only by stopWorker; it keeps the setup loop from opening a socket after a stop.
     */
    private volatile boolean stopRequested = false;

    /**
     * Written in run and stopped in stopWorker, both under networkLock.
     */
    private MulticastSocket socket;

    /**
     * Lifetime in seconds, forwarded to each DiscoverySearchResponder.
     */
    private int advertisementDuration;

    /**
     * Serializes opening the socket in run against stopping it in stopWorker.
     */
    private Object networkLock = new Object();

    public DiscoverySSDPMessageListener(int advertisementDuration) {
        this.advertisementDuration = advertisementDuration;
    }

    public void run() {
        // start listening for SSDP messages

        while (!workerRunning && !stopRequested) {
            synchronized (networkLock) {
                // Checked again inside the lock because stopWorker may have run between the loop
                // test and acquiring the lock.
                if (stopRequested) {
                    break;
                }
                try {
                    // there should be only one NIC selected now
                    NicIP nicIP = getBoundNIC();
                    // bind the listener to the multicast address
                    socket = MultiCastUtils.startMultiCastSocketForListening(Device.getInstance().getMulticastGroupAddress(), nicIP.getNic(),
                            4);
                    log.info(String.format("Starting DiscoverySSDPMessageListener using interface %s and address %s, timeout = %s",
                            MultiCastUtils.getInterfaceName(nicIP.getNic()), nicIP.getIp().getHostAddress(), socket.getSoTimeout()));

                    // Set only after the socket is open; an IOException leaves it false, so the
                    // loop sleeps and retries.
                    workerRunning = true;
                } catch (IOException e) {
                    log.error("Cannot open multicast socket,will try again", e);
                }
            }
            // The sleep happens outside the lock so stopWorker is not blocked for the second.
            if (!workerRunning) {
                ThreadUtils.currentThreadSleep(1000);
            }
        }

        // start listening for the search requests
        while (workerRunning) {
            // Every exception is logged and the loop continues, so only stopWorker clearing
            // workerRunning ends it.
            try {
                listenForMulticastMessages();
            } catch (SocketTimeoutException ex) {
                log.debug("Socket timed out: " + ex.getMessage() + ", will try again");
            } catch (SocketException ex) {
                // Logged only at debug level; once stopWorker has cleared workerRunning, the loop
                // ends after this.
                log.debug("Socket closed: " + ex.getMessage());
            } catch (IOException e) {
                log.warn("Problem during DiscoverySSDPMessageListener, will try again", e);
            } catch (Exception e) {
                log.error("Unexpected error during DiscoverySSDPMessageListener, will try again", e);
            }
        }

        log.info("Leaving DiscoverySSDPMessageListener");
    }

    /**
     * Holding networkLock means a stop either precedes setup, where stopRequested blocks it, or
     * follows it, where the opened socket is the one stopped.
     */
    public void stopWorker() {
        synchronized (networkLock) {
            stopRequested = true;
            workerRunning = false;
            MultiCastUtils.stopMultiCastSocket(socket, Device.getInstance().getMulticastGroupAddress(), true);
        }
    }

    /**
     * Blocks on one datagram. Only HTTP/1.1 requests with URI "*" and method M-SEARCH or NOTIFY
     * are dispatched; everything else is dropped, and payloads that are not HTTP surface as
     * HttpException and are logged.
     */
    protected void listenForMulticastMessages() throws IOException {
        DatagramPacket receivedPacket = MultiCastUtils.receive(socket);
        try {
            HttpRequest request = HttpMessageParser.parseHttpRequest(MultiCastUtils.getPacketData(receivedPacket));
            if (request.getProtocolVersion().equals(HttpVersion.HTTP_1_1)) {
                // process SSDP M-SEARCH messages. We will ignore other messages and other methods
                if (request.getRequestLine().getMethod().equals("M-SEARCH")
                        && request.getRequestLine().getUri().equals("*")) {
                    processSearchMessage(request, receivedPacket);
                }
                // process SSDP NOTIFY messages. We will ignore other messages and other methods
                else if (request.getRequestLine().getMethod().equals("NOTIFY")
                        && request.getRequestLine().getUri().equals("*")) {
                    processNotifyMessage(request, receivedPacket);
                }
            } else {
                log.debug("Received message is not HTTP 1.1");
            }
        } catch (HttpException e) {
            // we ignore the message if it's not HTTP format
            log.debug("Received message is not HTTP message");
        }
    }

    /**
     * Requires MAN to be exactly "ssdp:discover", quotes included, and MX to be non-blank. ST is
     * optional here: a null target is passed on, and the responder then sends nothing.
     */
    protected void processSearchMessage(HttpRequest request, DatagramPacket receivedPacket) {
        Header headerMAN = request.getFirstHeader("MAN");
        Header headerMX = request.getFirstHeader("MX");
        Header headerST = request.getFirstHeader("ST");

        if (headerMAN == null || !headerMAN.getValue().equals("\"ssdp:discover\"") || headerMX == null
                || headerMX.getValue().trim().length() == 0) {
            log.debug("The message is not a valid M-SEARCH request");
            return;
        }
        try {
            // MX is parsed without trimming: "3" gives 3, while " 3" throws NumberFormatException
            // and ends in the warning below.
            int timeToRespond = Integer.valueOf(headerMX.getValue());
            String searchTarget = headerST != null ? headerST.getValue() : null;
            if (log.isDebugEnabled()) {
                log.debug(String.format("Received a valid M-SEARCH message for search target %s from address %ss", searchTarget,
                        receivedPacket.getSocketAddress().toString()));
            }
            // The reply runs on the executor so the receive loop is not held up during the MX
            // wait; the packet's source address is where the unicast reply goes.
            ThreadExecutor.execute(new DiscoverySearchResponder((InetSocketAddress) receivedPacket.getSocketAddress(), advertisementDuration,
                    timeToRespond, searchTarget));
        } catch (NumberFormatException e) {
            // Ignore invalid MX value
            log.warn(String.format("Provided MX value is invalid: %s. Will not respond to the request.", headerMX.getValue()));
        }
    }

    /**
     * Accepts only an NT of exactly MediaRenderer:1 with both USN and NTS present; LOCATION,
     * SERVER and CACHE-CONTROL are optional. The trimmed NTS value is passed on as it is, without
     * telling alive from byebye here.
     */
    protected void processNotifyMessage(HttpRequest request, DatagramPacket receivedPacket) {
        Header headerCacheControl = request.getFirstHeader("CACHE-CONTROL");
        Header headerLocation = request.getFirstHeader("LOCATION");
        Header headerNT = request.getFirstHeader("NT");
        Header headerNTS = request.getFirstHeader("NTS");
        Header headerUSN = request.getFirstHeader("USN");
        Header headerSERVER = request.getFirstHeader("SERVER");

        if (headerNT == null || !headerNT.getValue().equals("urn:schemas-upnp-org:device:MediaRenderer:1") || headerUSN == null || headerNTS == null) {
            return;
        }
        try {
            String nts = headerNTS.getValue().trim();
            String deviceUuid = getDeviceUuidFromUSN(headerUSN.getValue());
            String descriptionURL = headerLocation != null ? headerLocation.getValue() : null;
            String server = headerSERVER != null ? headerSERVER.getValue().trim() : null;
            // A USN from which no uuid can be extracted is logged and the message dropped.
            if (deviceUuid != null) {
                int timeToKeep = HttpUtils.getMaxAgeFromHeader(headerCacheControl);
                String deviceIP = getDeviceIPAddress(descriptionURL, receivedPacket.getSocketAddress());
                if (log.isDebugEnabled()) {
                    log.debug(String.format("Received a valid NOTIFY (%s) message from Renderer %s from address %s", nts, deviceUuid, deviceIP));
                }
                ThreadExecutor.execute(new RendererAdvertisementProcessor(deviceIP, deviceUuid, nts, timeToKeep, descriptionURL, server));
            } else {
                log.warn(String.format("Provided USN value is invalid: %s. Will not respond to the request.", headerUSN.getValue()));
            }
        } catch (NumberFormatException e) {
            // Ignore invalid header value
            log.warn(String.format("Invalid header value: %s. Will not respond to the request.", e.getMessage()));
        }
    }
}
