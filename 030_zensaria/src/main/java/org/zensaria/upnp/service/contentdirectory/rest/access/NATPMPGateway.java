package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Router reached through NAT-PMP (RFC 6886): UDP requests to port 5351 of the default gateway.
 * The default gateway is read from the Linux routing table; elsewhere no router is found.
 */
public class NATPMPGateway implements WebGateway {

    private static final Logger log = LoggerFactory.getLogger(NATPMPGateway.class);
    private static final int NATPMP_PORT = 5351;
    private static final int OPCODE_EXTERNAL_ADDRESS = 0;
    private static final int OPCODE_MAP_TCP = 2;
    private static final int TIMEOUT = 1000;
    private static final int ATTEMPTS = 3;

    private final InetAddress gateway;
    private final int port;

    NATPMPGateway(InetAddress gateway, int port) {
        this.gateway = gateway;
        this.port = port;
    }

    /**
     * Returns the default gateway if it answers NAT-PMP, or null when there is no default gateway.
     * A gateway that doesn't answer gives an IOException.
     */
    public static NATPMPGateway findRouter() throws IOException {
        InetAddress gateway = findDefaultGateway();
        if (gateway == null) {
            return null;
        }
        NATPMPGateway router = new NATPMPGateway(gateway, NATPMP_PORT);
        InetAddress externalAddress = router.getExternalAddress();
        log.debug(String.format("Found a NAT-PMP router %s with external address %s", gateway.getHostAddress(),
                externalAddress.getHostAddress()));
        return router;
    }

    InetAddress getExternalAddress() throws IOException {
        ByteBuffer response = send(ByteBuffer.allocate(2).put((byte) 0).put((byte) OPCODE_EXTERNAL_ADDRESS).array(),
                OPCODE_EXTERNAL_ADDRESS);
        byte[] address = new byte[4];
        response.position(8);
        response.get(address);
        return InetAddress.getByAddress(address);
    }

    @Override
    public void addPortMapping(int externalPort, int internalPort, int leaseDuration) throws Exception {
        log.debug(String.format("Adding/updating NAT-PMP port mapping (%s -> %s) with lease of %s sec.", externalPort,
                internalPort, leaseDuration));
        // A lease of 0 asks for a permanent mapping; NAT-PMP reads lifetime 0 as a delete, so the
        // longest lifetime the protocol can carry (0xFFFFFFFF as unsigned) is requested instead.
        map(internalPort, externalPort, leaseDuration == 0 ? -1 : leaseDuration);
    }

    /**
     * A mapping is deleted by asking for it with lifetime 0; the router identifies it by the
     * internal port.
     */
    @Override
    public void deletePortMapping(int externalPort, int internalPort) throws Exception {
        log.debug(String.format("Removing NAT-PMP port mapping (%s -> %s)", externalPort, internalPort));
        map(internalPort, 0, 0);
    }

    private void map(int internalPort, int externalPort, int lifetime) throws IOException {
        ByteBuffer request = ByteBuffer.allocate(12).put((byte) 0).put((byte) OPCODE_MAP_TCP).putShort((short) 0)
                .putShort((short) internalPort).putShort((short) externalPort).putInt(lifetime);
        send(request.array(), OPCODE_MAP_TCP);
    }

    /**
     * Sends the request until an answer to it comes, and returns the answer once its result code
     * says success.
     */
    private ByteBuffer send(byte[] request, int opcode) throws IOException {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT);
            for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
                socket.send(new DatagramPacket(request, request.length, gateway, port));
                DatagramPacket packet = new DatagramPacket(new byte[16], 16);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                ByteBuffer response = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
                if (packet.getLength() >= 8 && (response.get(1) & 0xFF) == 128 + opcode) {
                    int resultCode = response.getShort(2) & 0xFFFF;
                    if (resultCode != 0) {
                        throw new IOException(String.format("NAT-PMP router refused the request with result code %s",
                                resultCode));
                    }
                    return response;
                }
            }
        }
        throw new IOException(String.format("No NAT-PMP answer from %s", gateway.getHostAddress()));
    }

    /**
     * The gateway of the default route in /proc/net/route, where addresses are little-endian hex.
     */
    private static InetAddress findDefaultGateway() throws IOException {
        Path routes = Paths.get("/proc/net/route");
        if (!Files.isReadable(routes)) {
            return null;
        }
        List<String> lines = Files.readAllLines(routes, StandardCharsets.US_ASCII);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length > 2 && fields[1].equals("00000000") && !fields[2].equals("00000000")) {
                int gateway = Integer.reverseBytes((int) Long.parseLong(fields[2], 16));
                return InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(gateway).array());
            }
        }
        return null;
    }
}
