/*
 * Periodically multicasts SSDP alive announcements for the singleton Device over the interface
 * returned by getBoundNIC, and sends byebye announcements when sendByeBye is called. run loops
 * until stopWorker clears the volatile flag or an unexpected exception ends it. Each pass calls
 * sendAlive, which opens a fresh multicast socket, sends each generated message
 * advertisementSendCount times and closes the socket in a finally block. aliveSentCounter is
 * shared between sendAlive and run: the first three successful rounds are spaced a fixed 10 s
 * apart, and later rounds use a random interval derived from advertisementDuration.
 */
package org.zensaria.upnp.discovery;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.ssdp.SSDPMessageBuilderFactory;
import org.zensaria.util.DateUtils;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NicIP;
import org.zensaria.util.NumberUtils;
import org.zensaria.util.ThreadUtils;

/**
 * Engine responsible for sending SSDP multicast advertisements on the network.
 */
public class DiscoveryAdvertisementNotifier extends Multicaster implements Runnable {

    /**
     * Delay in milliseconds between alive rounds while aliveSentCounter is below 3, used in place
     * of the randomized interval.
     */
    private static final int INITIAL_ADV_DELAY = 10000;

    /**
     * Advertisement lifetime in seconds: it is passed to the ALIVE message builder and scaled by
     * 1000 to derive the repeat interval.
     */
    private int advertisementDuration;

    /**
     * Number of back-to-back sends of each message, applied in both alive and byebye rounds.
     */
    private int advertisementSendCount;

    /**
     * Volatile so that a stopWorker call from another thread is seen by the loop in run.
     */
    private volatile boolean workerRunning = false;

    /**
     * Count of successful alive rounds. It is incremented only in sendAlive and read by run to
     * pick the short initial delay.
     */
    private int aliveSentCounter = 0;

    public DiscoveryAdvertisementNotifier(int advertisementDuration, int advertisementSendCount) {
        this.advertisementDuration = advertisementDuration;
        this.advertisementSendCount = advertisementSendCount;
    }

    public void run() {
        log.info("Starting DiscoveryAdvertisementNotifier");
        workerRunning = true;
        // Random start jitter of 0 to 100 ms before the first round.
        ThreadUtils.currentThreadSleep(NumberUtils.getRandomInInterval(0, 100));

        // send the messages every advertisement cycle
        while (workerRunning) {
            try {
                long sendStart = System.currentTimeMillis();
                boolean sent = sendAlive();
                if (sent) {
                    long sendDuration = System.currentTimeMillis() - sendStart;
                    // Example: after the third success, with advertisementDuration 1800, the next
                    // delay is drawn between 180000 and 257142 ms; before that it is 10000 ms.
                    long delay = aliveSentCounter < 3 ? INITIAL_ADV_DELAY : nextAdvertisementDuration();
                    // The time spent sending is subtracted so the period runs from start to start;
                    // the Math.max below keeps the sleep from going negative when sending took
                    // longer than the delay.
                    delay = delay - sendDuration;
                    log.debug(String.format("Will advertise again in %s (advertisement duration is %s sec.)", DateUtils.timeToHHMMSS(delay),
                            advertisementDuration));
                    ThreadUtils.currentThreadSleep(Math.max(0l, delay));
                } else {
                    log.warn("Could not advertise the device on any available NIC, will try again");
                    ThreadUtils.currentThreadSleep(5000);
                }
            } catch (SocketException e) {
                log.warn("Problem during retrieving list on NetworkInterfaces, will try again", e);
                ThreadUtils.currentThreadSleep(5000);
            } catch (Exception e) {
                log.error("Fatal error during DiscoveryAdvertisementNotifier, thread will exit", e);
                workerRunning = false;
            }
        }

        log.info("Leaving DiscoveryAdvertisementNotifier");
    }

    /**
     * Returns true only when the send to the bound interface completes without an IOException; on
     * failure it returns false and the counter stays unchanged, so run retries after 5 s.
     */
    public boolean sendAlive() throws SocketException {
        NicIP nicIP = null;
        try {
            // there should be only one NIC selected now
            NicIP boundNIC = getBoundNIC();
            // Assigned before sending so the timeout log below can name the interface.
            nicIP = boundNIC;
            sendAliveToSingleInterface(boundNIC);
            aliveSentCounter++;
            return true;
        } catch (SocketTimeoutException ex) {
            log.debug("Socket timed out when sending to " + nicIP.toString() + ": " + ex.getMessage() + ", will try again");
        } catch (IOException e) {
            log.debug("Problem during DiscoveryAdvertisementNotifier, will try again", e);
        }
        return false;
    }

    /**
     * IOExceptions here are logged and swallowed, so callers get no signal that the byebye
     * messages failed.
     */
    public void sendByeBye() throws SocketException {
        try {
            NicIP nicIP = getBoundNIC();
            sendByeByeToSingleInterface(nicIP);
        } catch (IOException e) {
            log.warn("Problem sending bye-bye: " + e.getMessage(), e);
        }
    }

    /**
     * Only clears the flag; run leaves once its current send or sleep finishes, and nothing is
     * interrupted.
     */
    public void stopWorker() {
        workerRunning = false;
    }

    /**
     * Returns milliseconds between one tenth and one seventh of the lifetime, using integer
     * arithmetic: for 1800 s that is 180000 to 257142 ms.
     */
    protected int nextAdvertisementDuration() {
        return NumberUtils.getRandomInInterval(advertisementDuration * 1000 / 10, advertisementDuration * 1000 / 7);
    }

    private void sendAliveToSingleInterface(NicIP multicastInterface) throws IOException {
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
            // Sending happens only on a socket that was created and bound; otherwise a warning is
            // logged and nothing is sent.
            if (mcastSocket != null && mcastSocket.isBound()) {
                log.debug(String.format("Multicasting SSDP alive using interface %s and address %s, timeout = %s",
                        MultiCastUtils.getInterfaceName(multicastInterface.getNic()), bindAddress.getHostAddress(), mcastSocket.getSoTimeout()));

                List<String> messages = SSDPMessageBuilderFactory.getInstance()
                        .getBuilder(SSDPMessageBuilderFactory.SSDPMessageType.ALIVE)
                        .generateSSDPMessages(advertisementDuration, null);

                log.debug(String.format("Sending %s 'alive' messages describing device %s", messages.size(), device.getUuid()));
                for (String message : messages) {
                    // Each message is repeated with a 100 ms pause: for example, 3 messages sent 2
                    // times each gives 6 datagrams and about 600 ms of sleeping.
                    for (int i = 0; i < advertisementSendCount; i++) {
                        MultiCastUtils.send(message, mcastSocket, device.getMulticastGroupAddress());
                        ThreadUtils.currentThreadSleep(100);
                    }
                }
            } else {
                log.warn("Cannot multicast SSDP alive message. Not connected to a socket.");
            }
        } finally {
            // Runs even when a send throws; mcastSocket is still null here if opening it failed.
            MultiCastUtils.stopMultiCastSocket(mcastSocket, device.getMulticastGroupAddress(), false);
        }
    }

    private void sendByeByeToSingleInterface(NicIP multicastInterface) throws IOException {
        MulticastSocket mcastSocket = null;
        Device device = Device.getInstance();
        InetAddress bindAddress = multicastInterface.getIp();

        if (bindAddress == null) {
            return;
        }

        try {
            mcastSocket = MultiCastUtils.startMultiCastSocketForSending(multicastInterface.getNic(), bindAddress,
                    32);
            if (mcastSocket != null && mcastSocket.isBound()) {
                log.debug(String.format("Multicasting SSDP byebye using interface %s and address %s, timeout = %s",
                        MultiCastUtils.getInterfaceName(multicastInterface.getNic()), bindAddress.getHostAddress(), mcastSocket.getSoTimeout()));

                // Byebye messages carry no lifetime, so null is passed where alive rounds pass
                // advertisementDuration.
                List<String> messages = SSDPMessageBuilderFactory.getInstance()
                        .getBuilder(SSDPMessageBuilderFactory.SSDPMessageType.BYEBYE)
                        .generateSSDPMessages(null, null);

                for (String message : messages) {
                    // Unlike the alive round, there is no pause between repeats.
                    for (int i = 0; i < advertisementSendCount; i++) {
                        MultiCastUtils.send(message, mcastSocket, device.getMulticastGroupAddress());
                    }
                }
            } else {
                log.warn("Cannot multicast SSDP byebye message. Not connected to a socket.");
            }
        } finally {
            MultiCastUtils.stopMultiCastSocket(mcastSocket, device.getMulticastGroupAddress(), false);
        }
    }
}
