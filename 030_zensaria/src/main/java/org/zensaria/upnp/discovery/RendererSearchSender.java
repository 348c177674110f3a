/*
 * Periodically multicasts an M-SEARCH for MediaRenderer:1 devices and collects the replies.
 * startSearchingForRenderers schedules searchForRenderers on a single thread with a fixed 60 s
 * delay, starting at once. Each round starts a RendererSearchWorker thread on the bound interface
 * and joins it, so rounds never overlap and the 60 s is counted from the end of each round. The
 * worker sends the search messages and then listens on the same socket for mx + 2 seconds, handing
 * each valid 200 OK reply to a RendererSearchResponseProcessor on the executor.
 * stopSearchingForRenderers shuts the executor down for good, so a later start is rejected by it.
 */
package org.zensaria.upnp.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.http.HttpMessageParser;
import org.zensaria.upnp.protocol.ssdp.SSDPMessageBuilderFactory;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NicIP;
import org.zensaria.util.ZensariaThreadFactory;
import org.zensaria.util.ThreadExecutor;

/**
 * Engine responsible for sending a multicast 'search' message. The implementation listens for search reply messages on the bound
 * network interface and repeats the search every 60 seconds.
 */
public class RendererSearchSender extends AbstractSSDPMessageListener {
    
    /**
     * MX value in seconds, placed in each M-SEARCH and used as the basis of the listening window.
     */
    private final int mx;
    /**
     * Number of back-to-back sends of each search message.
     */
    private final int searchSendCount;
    private final int searchFrequencySeconds = 60;
    /**
     * A single thread, so rounds run one after another.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Handle returned by scheduleWithFixedDelay; it stays null until the search is started.
     */
    private ScheduledFuture schedule = null;
    
    public RendererSearchSender(int mx, int searchSendCount) {
        this.mx = mx;
        this.searchSendCount = searchSendCount;
    }

    public void startSearchingForRenderers() {
        log.info("Starting Renderer searcher process");
        
        Runnable searcher = () -> { 
            searchForRenderers();
        };
        // An initial delay of 0 makes the first search start immediately.
        this.schedule = scheduledExecutorService.scheduleWithFixedDelay(searcher, 0, searchFrequencySeconds, TimeUnit.SECONDS);
    }

    public void stopSearchingForRenderers() {
        log.info("Stopping Renderer searcher process");
        if (schedule != null) {
            // cancel(true) interrupts the scheduler thread. The join below swallows the interrupt,
            // and the worker thread keeps listening until its window ends.
            schedule.cancel(true);
        }
        // After shutdownNow the executor accepts no further rounds and cannot be restarted.
        scheduledExecutorService.shutdownNow();
    }

    private void searchForRenderers() {
        try {
            // there should be only one iface
            NicIP boundNICIP = getBoundNIC();                
            log.debug("Searching for Renderer devices");
            // The worker runs on its own thread from the factory, and join makes this round wait
            // for it.
            Thread t = ZensariaThreadFactory.getInstance().newThread(new RendererSearchWorker(boundNICIP));
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                // ignore
            }
            log.debug("Finished searching for Renderer devices");
        } catch (IOException e) {
            log.warn("Cannot search for Renderer devices", e);
        }
    }

    private class RendererSearchWorker extends AbstractSSDPMessageListener implements Runnable {

        private NicIP multicastInterface;

        public RendererSearchWorker(NicIP multicastInterface) {
            this.multicastInterface = multicastInterface;
        }

        public void run() {
            try {
                sendSearchToSingleInterface(multicastInterface);
            } catch (IOException e) {
                log.warn(String.format("Search for Renderers using interface %s failed: %s",
                        MultiCastUtils.getInterfaceName(multicastInterface.getNic()), e.getMessage()));
            }
        }

        /**
         * The same socket sends the search and receives the replies, because SSDP search responses
         * are unicast back to the sender's address and port.
         */
        private void sendSearchToSingleInterface(NicIP multicastInterface) throws IOException {
            MulticastSocket mcastSocket = null;
            Device device = Device.getInstance();
            InetAddress bindAddress = multicastInterface.getIp();

            // An interface without an IP address is skipped silently.
            if (bindAddress == null) {
                return;
            }
            try {
                mcastSocket = MultiCastUtils.startMultiCastSocketForSending(multicastInterface.getNic(), bindAddress,
                        32);
                if (mcastSocket != null && mcastSocket.isBound()) {
                    log.debug(String.format("Multicasting SSDP M-SEARCH using interface %s and address %s, timeout = %s",
                            MultiCastUtils.getInterfaceName(multicastInterface.getNic()), bindAddress.getHostAddress(), mcastSocket.getSoTimeout()));

                    List<String> messages = SSDPMessageBuilderFactory.getInstance()
                            .getBuilder(SSDPMessageBuilderFactory.SSDPMessageType.SEARCH)
                            .generateSSDPMessages(mx, "urn:schemas-upnp-org:device:MediaRenderer:1");

                    log.debug(String.format("Sending %s 'm-search' messages", messages.size()));
                    for (String message : messages) {
                        for (int i = 0; i < searchSendCount; i++) {
                            MultiCastUtils.send(message, mcastSocket, device.getMulticastGroupAddress());
                        }
                    }
                    // The window is mx + 2 seconds: for mx 3 the worker listens for 5 s.
                    waitForResponses(mcastSocket, mx + 2);
                } else {
                    log.warn("Cannot multicast SSDP M-SEARCH message. Not connected to a socket.");
                }
            } finally {
                MultiCastUtils.stopMultiCastSocket(mcastSocket, device.getMulticastGroupAddress(), false);
            }
        }

        /**
         * On each pass the remaining milliseconds are recomputed and set as SO_TIMEOUT, so the
         * total wait stays within the window however many packets arrive. Example: with a 5 s
         * window and 1200 ms elapsed, the next receive waits at most 3800 ms.
         */
        private void waitForResponses (MulticastSocket socket, int mx) {
            long startTime = System.currentTimeMillis();
            // Starts at 1 only so the loop is entered.
            int remainingTimeout = 1;
            while (remainingTimeout > 0) {
                remainingTimeout = mx * 1000 - Long.valueOf(System.currentTimeMillis() - startTime).intValue();
                try {
                    if (remainingTimeout > 0) {
                        socket.setSoTimeout(remainingTimeout);
                        DatagramPacket receivedPacket = MultiCastUtils.receive(socket);
                        HttpResponse response = HttpMessageParser.parseHttpResponse(MultiCastUtils.getPacketData(receivedPacket));
                        // Only 200 OK replies are processed; other status codes are logged and
                        // skipped.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            processSearchResponse(response, receivedPacket);
                        } else {
                            log.debug("Received HTTP error " + response.getStatusLine().getStatusCode());
                        }
                    }
                } catch (HttpException e) {
                    // we ignore the message if it's not HTTP format
                    log.debug("Received message is not HTTP message");
                } catch (SocketTimeoutException e) {
                    // A timeout means the window has elapsed, and -1 ends the loop.
                    remainingTimeout = -1;
                } catch (IOException e) {
                    // Other receive errors are logged and listening continues until the window
                    // closes.
                    log.debug("Cannot receive HTTP message: " + e.getMessage());
                }
            }
        }
        
        /**
         * Requires an ST of exactly MediaRenderer:1 with both USN and SERVER present; SERVER is
         * mandatory here, unlike on the NOTIFY path. LOCATION and CACHE-CONTROL are optional.
         */
        private void processSearchResponse(HttpResponse response, DatagramPacket receivedPacket) {
            Header headerCacheControl = response.getFirstHeader("CACHE-CONTROL");
            Header headerLocation = response.getFirstHeader("LOCATION");
            Header headerST = response.getFirstHeader("ST");
            Header headerSERVER = response.getFirstHeader("SERVER");
            Header headerUSN = response.getFirstHeader("USN");        
            
            log.debug(String.format("Received search response: location: %s, st: %s", headerLocation != null ? headerLocation.getValue() : "null", headerST != null ? headerST.getValue() : "null"));
            
            if (headerST == null || !headerST.getValue().equals("urn:schemas-upnp-org:device:MediaRenderer:1") || headerUSN == null || headerSERVER == null) {
                return;
            }
            try {
                String server = headerSERVER.getValue().trim();
                String deviceUuid = getDeviceUuidFromUSN(headerUSN.getValue());
                String descriptionURL = headerLocation != null ? headerLocation.getValue() : null;

                if (deviceUuid != null) {
                    int timeToKeep = HttpUtils.getMaxAgeFromHeader(headerCacheControl);
                    String deviceIP = getDeviceIPAddress(descriptionURL, receivedPacket.getSocketAddress());
                    if (log.isDebugEnabled()) {
                        log.debug(String.format("Received a valid M-SEARCH response from Renderer %s from address %s", deviceUuid, deviceIP));
                    }
                    
                    // Processing is handed off so the receive loop keeps listening within its
                    // window.
                    ThreadExecutor.execute(new RendererSearchResponseProcessor(deviceIP, deviceUuid, server, timeToKeep, descriptionURL));
                } else {
                    log.warn(String.format("Provided USN value is invalid: %s. Will not process the search reply.", headerUSN.getValue()));
                }
            } catch (NumberFormatException e) {
                // Ignore invalid header value
                log.warn(String.format("Invalid header value: %s. Will not respond to the request.", e.getMessage()));
            }
        }
    }

}
