package org.zensaria.upnp.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.RendererManager;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.http.HttpMessageParser;

import standin.avtransport.AVTransportRenderer;

/**
 * SSDP on the loopback interface (the device is bound to 127.0.0.1): the server answers an
 * M-SEARCH, and a renderer announcing itself is kept until its byebye.
 */
public class DiscoveryTest {

	@BeforeClass
	public static void setUp() throws Exception {
		DBSchemaUpdateExecutor.updateDBSchema();
		ProfileManager.loadProfiles();
	}

	@Test
	public void serverAnswersSearchAndTracksRenderers() throws Exception {
		DiscoveryManager.getInstance().initialize();
		AVTransportRenderer standIn = null;
		try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0))) {
			socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")));
			socket.setSoTimeout(2000);
			byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
					+ "ST: urn:schemas-upnp-org:device:MediaServer:1\r\n\r\n").getBytes(StandardCharsets.UTF_8);
			String location = Device.getInstance().getDescriptionURL().toString();
			HttpResponse answer = null;
			// the listener may still be joining the group, so the search is repeated; other servers
			// on this machine may answer too
			for (int i = 0; i < 5 && answer == null; i++) {
				socket.send(new DatagramPacket(search, search.length, Device.getInstance().getMulticastGroupAddress()));
				try {
					while (answer == null) {
						DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
						socket.receive(packet);
						HttpResponse r = HttpMessageParser.parseHttpResponse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
						if (r.getFirstHeader("LOCATION") != null && r.getFirstHeader("LOCATION").getValue().equals(location)) {
							answer = r;
						}
					}
				} catch (SocketTimeoutException e) {
					// try again
				}
			}
			assertEquals("urn:schemas-upnp-org:device:MediaServer:1", answer.getFirstHeader("ST").getValue());

			standIn = new AVTransportRenderer("127.0.0.1", 0);
			standIn.startSSDP("127.0.0.1");
			assertTrue(waitFor(standIn.getUuid(), true));
			standIn.stop();
			assertTrue(waitFor(standIn.getUuid(), false));
			standIn = null;
		} finally {
			if (standIn != null) {
				standIn.stop();
			}
			DiscoveryManager.getInstance().shutDown();
		}
	}

	private static boolean waitFor(String uuid, boolean active) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (RendererManager.getInstance().getActiveRenderers().containsKey(uuid) == active) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
