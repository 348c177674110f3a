/*
 * Sends the unicast replies to a single M-SEARCH and runs as an executor task. run first asks
 * RendererManager whether the caller's IP has access, then drops requests with MX below 1 or no
 * search target. It builds the replies with SearchResponseMessageBuilder, and sendReply spreads
 * them over the MX window with random pauses on a fresh unicast socket that is closed at the end.
 */
package org.zensaria.upnp.discovery;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.List;

import org.zensaria.renderer.RendererManager;
import org.zensaria.upnp.protocol.ssdp.SSDPMessageBuilder;
import org.zensaria.upnp.protocol.ssdp.SearchResponseMessageBuilder;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NumberUtils;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine responsible for sending search response to SSDP search messages sent to a multicast address
 */
public class DiscoverySearchResponder implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(DiscoverySearchResponder.class);

    /**
     * Upper bound, in seconds, applied to the MX value before it is spread over the messages.
     */
    private static final int MAX_MX = 120;

    private int advertisementDuration;

    private InetSocketAddress sourceAddress;

    private int timeToRespond;

    private String searchTarget;

    public DiscoverySearchResponder(InetSocketAddress sourceAddress, int advertisementDuration, int timeToRespond, String searchTarget) {
        this.advertisementDuration = advertisementDuration;
        this.sourceAddress = sourceAddress;
        this.timeToRespond = timeToRespond;
        this.searchTarget = searchTarget;
    }

    public void run() {
        // Callers without access get no reply at all, whatever the request contains.
        if (callerHasAccess()) {
            // validate request parameters -- if MX <1 it's invalid according to specs but some CPs sometimes send invalid MX
            if (timeToRespond < 1) {
                return;
            }
            if (searchTarget == null) {
                // no search target to respond to
                return;
            }
            List<String> messages = generateMessages();
            // An empty list, meaning nothing matches the target, opens no socket.
            if (messages.size() > 0) {
                log.debug(String.format("Sending %s M-SEARCH response message(s) to %s", messages.size(), sourceAddress));
                sendReply(messages);
            }
        }
    }

    protected List<String> generateMessages() {
        SSDPMessageBuilder builder = new SearchResponseMessageBuilder();
        return builder.generateSSDPMessages(advertisementDuration, searchTarget);
    }

    private void sendReply(List<String> messages) {
        DatagramSocket uniCastSocket = null;

        // The per-message window in seconds is computed before the socket is opened.
        int messageTimeout = getTimeToRespond(messages);
        try {
            uniCastSocket = MultiCastUtils.startUniCastSocket();
            if (uniCastSocket != null && uniCastSocket.isBound()) {
                for (String message : messages) {
                    // sleep randomly to avoid flooding the control point
                    ThreadUtils.currentThreadSleep(NumberUtils.getRandomInInterval(0, messageTimeout * 1000));
                    MultiCastUtils.send(message, uniCastSocket, sourceAddress);
                }
            } else {
                log.warn("Cannot respond to SSDP M-SEARCH message. Not connected to a socket.");
            }
        } catch (SocketTimeoutException ex) {
            log.debug("Socket timed out: " + ex.getMessage() + ", response will not be sent");
        } catch (IOException e) {
            log.warn("Problem during DiscoverySearchResponder, response will not be sent", e);
        } catch (Exception e) {
            log.error("Fatal error during DiscoverySearchResponder, response will not be sent", e);
        } finally {
            // The socket is closed whichever step failed.
            if (uniCastSocket != null) {
                uniCastSocket.close();
            }
        }
    }

    /**
     * Clamps the stored MX to 120 and divides it by the message count, which the caller keeps
     * above zero: MX 300 with 4 messages gives 120 / 4 = 30 s.
     */
    private int getTimeToRespond(List<String> messages) {
        if (timeToRespond > MAX_MX) {
            timeToRespond = MAX_MX;
        }
        // distribute the messages over the MX time frame so that we don't flood the control point
        int mx = timeToRespond / messages.size();
        return mx;
    }

    private boolean callerHasAccess() {
        InetAddress callerIp = sourceAddress.getAddress();
        boolean hasAccess = RendererManager.getInstance().rendererHasAccess(callerIp);
        if (!hasAccess) {
            log.debug(String.format("Device %s does not have access to the server, will not respond to the M-SEARCH", callerIp.toString()));
        }
        return hasAccess;
    }
}
