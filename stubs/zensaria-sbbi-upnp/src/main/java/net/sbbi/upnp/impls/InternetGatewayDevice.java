// Stand-in for net.sbbi.upnp.impls.InternetGatewayDevice of the sbbi UPnP library, written from
// 030_zensaria's UPnPWebGateway (only the members it calls). Routers are searched with an SSDP
// M-SEARCH, their description is read for the model name and the WANIPConnection (or
// WANPPPConnection) control URL, and port mappings are added and deleted with SOAP actions.
// The search goes to the SSDP multicast group unless -Dnet.sbbi.upnp.ssdpTarget=host:port names
// another address (e.g. a test IGD on 127.0.0.1).
package net.sbbi.upnp.impls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sbbi.upnp.devices.UPNPRootDevice;
import net.sbbi.upnp.messages.UPNPResponseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InternetGatewayDevice {

    private static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    private static final String DEFAULT_SSDP_TARGET = "239.255.255.250:1900";

    private final UPNPRootDevice rootDevice;
    private final URL controlUrl;
    private final String serviceType;

    private InternetGatewayDevice(UPNPRootDevice rootDevice, URL controlUrl, String serviceType) {
        this.rootDevice = rootDevice;
        this.controlUrl = controlUrl;
        this.serviceType = serviceType;
    }

    /**
     * The routers that answer within the timeout (ms), or null when none does.
     */
    public static InternetGatewayDevice[] getDevices(int timeout) throws IOException {
        String target = System.getProperty("net.sbbi.upnp.ssdpTarget", DEFAULT_SSDP_TARGET);
        int colon = target.lastIndexOf(':');
        InetSocketAddress address = new InetSocketAddress(target.substring(0, colon),
                Integer.parseInt(target.substring(colon + 1)));
        String search = "M-SEARCH * HTTP/1.1\r\nHOST: " + target + "\r\nST: " + SEARCH_TARGET
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: " + Math.max(1, timeout / 1000) + "\r\n\r\n";
        byte[] request = search.getBytes(StandardCharsets.US_ASCII);
        Set<String> locations = new LinkedHashSet<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(request, request.length, address));
            long end = System.currentTimeMillis() + timeout;
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String response = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                for (String line : response.split("\r\n")) {
                    if (line.toLowerCase().startsWith("location:")) {
                        locations.add(line.substring("location:".length()).trim());
                    }
                }
            }
        }
        List<InternetGatewayDevice> devices = new ArrayList<>();
        for (String location : locations) {
            InternetGatewayDevice device = readDescription(new URL(location));
            if (device != null) {
                devices.add(device);
            }
        }
        return devices.isEmpty() ? null : devices.toArray(new InternetGatewayDevice[0]);
    }

    private static InternetGatewayDevice readDescription(URL location) throws IOException {
        Document description;
        try (InputStream in = location.openStream()) {
            description = parse(in);
        }
        String modelName = firstText(description.getDocumentElement(), "modelName");
        String urlBase = firstText(description.getDocumentElement(), "URLBase");
        NodeList services = description.getElementsByTagNameNS("*", "service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String type = firstText(service, "serviceType");
            if (type != null && (type.contains(":WANIPConnection:") || type.contains(":WANPPPConnection:"))) {
                URL base = urlBase != null ? new URL(urlBase) : location;
                return new InternetGatewayDevice(new UPNPRootDevice(modelName),
                        new URL(base, firstText(service, "controlURL")), type);
            }
        }
        return null;
    }

    public UPNPRootDevice getIGDRootDevice() {
        return rootDevice;
    }

    public boolean addPortMapping(String description, String remoteHost, int internalPort, int externalPort,
            String internalClient, int leaseDuration, String protocol) throws IOException, UPNPResponseException {
        return invoke("AddPortMapping", new String[][] { { "NewRemoteHost", remoteHost },
                { "NewExternalPort", Integer.toString(externalPort) }, { "NewProtocol", protocol },
                { "NewInternalPort", Integer.toString(internalPort) }, { "NewInternalClient", internalClient },
                { "NewEnabled", "1" }, { "NewPortMappingDescription", description },
                { "NewLeaseDuration", Integer.toString(leaseDuration) } });
    }

    public boolean deletePortMapping(String remoteHost, int externalPort, String protocol)
            throws IOException, UPNPResponseException {
        return invoke("DeletePortMapping", new String[][] { { "NewRemoteHost", remoteHost },
                { "NewExternalPort", Integer.toString(externalPort) }, { "NewProtocol", protocol } });
    }

    private boolean invoke(String action, String[][] arguments) throws IOException, UPNPResponseException {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (String[] argument : arguments) {
            body.append('<').append(argument[0]).append('>').append(escape(argument[1])).append("</")
                    .append(argument[0]).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        HttpURLConnection connection = (HttpURLConnection) controlUrl.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        connection.setRequestProperty("SOAPAction", "\"" + serviceType + "#" + action + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            connection.getInputStream().close();
            return true;
        }
        try (InputStream error = connection.getErrorStream()) {
            Document fault = error != null ? parse(error) : null;
            String code = fault != null ? firstText(fault.getDocumentElement(), "errorCode") : null;
            if (code == null) {
                throw new IOException(String.format("%s failed with HTTP status %s", action, status));
            }
            throw new UPNPResponseException(Integer.parseInt(code.trim()),
                    firstText(fault.getDocumentElement(), "errorDescription"));
        }
    }

    private static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Invalid UPnP XML: " + e.getMessage(), e);
        }
    }

    private static String firstText(Element parent, String localName) {
        NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
