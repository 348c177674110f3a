/*
 * Stand-in for a UPnP/DLNA MediaRenderer device (a TV or network player), which this machine does
 * not have. It serves a device description with an AVTransport service, answers the AVTransport
 * SOAP actions SetAVTransportURI, Play, Pause, Stop and GetTransportInfo by keeping the transport
 * state (it plays nothing), and, when given an interface address, answers SSDP M-SEARCH requests
 * and sends alive/byebye notifications. Written from what 030_zensaria's RendererManager,
 * RendererSearchSender and RendererController expect of a renderer.
 */
package standin.avtransport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AVTransportRenderer {

	public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
	public static final String SERVICE_TYPE = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final InetSocketAddress SSDP_GROUP = new InetSocketAddress("239.255.255.250", 1900);

	private final String uuid = UUID.randomUUID().toString();
	private final HttpServer server;
	private final String host;
	private MulticastSocket ssdpSocket;
	private Thread ssdpThread;
	private volatile boolean running = true;

	private String transportState = "NO_MEDIA_PRESENT";
	private String currentURI = "";
	private String currentURIMetaData = "";

	public AVTransportRenderer(String host, int port) throws IOException {
		this.host = host;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.createContext("/description.xml", this::description);
		server.createContext("/AVTransport/control", this::control);
		server.start();
	}

	public String getDescriptionURL() {
		return String.format("http://%s:%s/description.xml", host, server.getAddress().getPort());
	}

	public String getUuid() {
		return uuid;
	}

	public synchronized String getTransportState() {
		return transportState;
	}

	public synchronized String getCurrentURI() {
		return currentURI;
	}

	public synchronized String getCurrentURIMetaData() {
		return currentURIMetaData;
	}

	/**
	 * Answers M-SEARCH requests on the SSDP group through the interface of this address and
	 * announces the device as alive.
	 */
	public void startSSDP(String interfaceAddress) throws IOException {
		NetworkInterface nic = NetworkInterface.getByInetAddress(InetAddress.getByName(interfaceAddress));
		ssdpSocket = new MulticastSocket(SSDP_GROUP.getPort());
		ssdpSocket.joinGroup(SSDP_GROUP, nic);
		ssdpSocket.setNetworkInterface(nic);
		ssdpThread = new Thread(this::listenSSDP, "standin-ssdp");
		ssdpThread.setDaemon(true);
		ssdpThread.start();
		sendNotify("ssdp:alive");
	}

	public void stop() {
		running = false;
		if (ssdpSocket != null) {
			try {
				sendNotify("ssdp:byebye");
			} catch (IOException e) {
				// leaving anyway
			}
			ssdpSocket.close();
		}
		server.stop(0);
	}

	private void sendNotify(String nts) throws IOException {
		StringBuilder sb = new StringBuilder("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\n");
		if (nts.equals("ssdp:alive")) {
			sb.append("CACHE-CONTROL: max-age=1800\r\nLOCATION: ").append(getDescriptionURL()).append("\r\n");
		}
		sb.append("NT: ").append(DEVICE_TYPE).append("\r\nNTS: ").append(nts).append("\r\nSERVER: Linux/1.0 UPnP/1.0 StandIn/1.0\r\nUSN: uuid:")
				.append(uuid).append("::").append(DEVICE_TYPE).append("\r\n\r\n");
		byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
		ssdpSocket.send(new DatagramPacket(data, data.length, SSDP_GROUP));
	}

	private void listenSSDP() {
		byte[] buffer = new byte[4096];
		while (running) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				ssdpSocket.receive(packet);
				String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				String st = header(message, "ST");
				if (message.startsWith("M-SEARCH") && st != null
						&& (st.equals("ssdp:all") || st.equals(DEVICE_TYPE) || st.equals("upnp:rootdevice"))) {
					String answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + getDescriptionURL()
							+ "\r\nSERVER: Linux/1.0 UPnP/1.0 StandIn/1.0\r\nST: " + DEVICE_TYPE + "\r\nUSN: uuid:" + uuid + "::" + DEVICE_TYPE + "\r\n\r\n";
					byte[] data = answer.getBytes(StandardCharsets.UTF_8);
					ssdpSocket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
				}
			} catch (SocketException e) {
				return;
			} catch (IOException e) {
				// keep listening
			}
		}
	}

	private static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	private void description(HttpExchange exchange) throws IOException {
		String xml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
				+ "<device><deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>Stand-in renderer</friendlyName><manufacturer>Stand-in</manufacturer>"
				+ "<modelName>AVTransport renderer stand-in</modelName><modelNumber>1</modelNumber><UDN>uuid:" + uuid + "</UDN><serviceList><service>"
				+ "<serviceType>" + SERVICE_TYPE + "</serviceType><serviceId>urn:upnp-org:serviceId:AVTransport</serviceId>"
				+ "<SCPDURL>/AVTransport/scpd.xml</SCPDURL><controlURL>/AVTransport/control</controlURL><eventSubURL>/AVTransport/event</eventSubURL>"
				+ "</service></serviceList></device></root>";
		send(exchange, 200, xml);
	}

	private void control(HttpExchange exchange) throws IOException {
		String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
		String action = soapAction != null && soapAction.contains("#") ? soapAction.replace("\"", "").substring(soapAction.replace("\"", "").indexOf('#') + 1)
				: "";
		Map<String, String> args;
		try (InputStream in = exchange.getRequestBody()) {
			args = readArguments(in.readAllBytes());
		} catch (Exception e) {
			sendFault(exchange, 402, "Invalid Args");
			return;
		}
		Map<String, String> out = new LinkedHashMap<>();
		synchronized (this) {
			switch (action) {
				case "SetAVTransportURI":
					currentURI = args.getOrDefault("CurrentURI", "");
					currentURIMetaData = args.getOrDefault("CurrentURIMetaData", "");
					transportState = "STOPPED";
					break;
				case "Play":
					if (currentURI.isEmpty()) {
						sendFault(exchange, 701, "Transition not available");
						return;
					}
					transportState = "PLAYING";
					break;
				case "Pause":
					if (!transportState.equals("PLAYING")) {
						sendFault(exchange, 701, "Transition not available");
						return;
					}
					transportState = "PAUSED_PLAYBACK";
					break;
				case "Stop":
					transportState = currentURI.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED";
					break;
				case "GetTransportInfo":
					out.put("CurrentTransportState", transportState);
					out.put("CurrentTransportStatus", "OK");
					out.put("CurrentSpeed", "1");
					break;
				default:
					sendFault(exchange, 401, "Invalid Action");
					return;
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + "Response xmlns:u=\"" + SERVICE_TYPE + "\">");
		for (Map.Entry<String, String> e : out.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		sb.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
		send(exchange, 200, sb.toString());
	}

	private static Map<String, String> readArguments(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Node bodyNode = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Map<String, String> args = new LinkedHashMap<>();
		NodeList children = bodyNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				NodeList params = children.item(i).getChildNodes();
				for (int j = 0; j < params.getLength(); j++) {
					if (params.item(j).getNodeType() == Node.ELEMENT_NODE) {
						args.put(params.item(j).getLocalName(), params.item(j).getTextContent());
					}
				}
				break;
			}
		}
		return args;
	}

	private static void sendFault(HttpExchange exchange, int code, String description) throws IOException {
		send(exchange, 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
				+ "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
				+ "<errorCode>" + code + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/**
	 * Usage: AVTransportRenderer [host [port [ssdpInterfaceAddress]]]; defaults 127.0.0.1, 0 (any
	 * free port), no SSDP. Runs until stopped.
	 */
	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		AVTransportRenderer renderer = new AVTransportRenderer(host, port);
		if (args.length > 2) {
			renderer.startSSDP(args[2]);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(renderer::stop));
		System.out.println("Stand-in renderer " + renderer.getUuid() + " described at " + renderer.getDescriptionURL());
		Thread.currentThread().join();
	}
}
