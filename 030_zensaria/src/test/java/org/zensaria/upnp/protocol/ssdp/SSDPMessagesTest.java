package org.zensaria.upnp.protocol.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.junit.Test;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.http.HttpMessageParser;

/**
 * The SSDP messages the server announces itself with and answers M-SEARCH requests with.
 */
public class SSDPMessagesTest {

	/**
	 * ssdp:all is answered for the root device, the uuid, the device type and the three services;
	 * a device type we are not is not answered.
	 */
	@Test
	public void searchIsAnsweredForMatchingTargetsOnly() throws Exception {
		Device device = Device.getInstance();
		SearchResponseMessageBuilder builder = new SearchResponseMessageBuilder();

		assertEquals(6, builder.generateSSDPMessages(1800, "ssdp:all").size());
		List<String> answers = builder.generateSSDPMessages(1800, "urn:schemas-upnp-org:device:MediaServer:1");
		assertEquals(1, answers.size());
		HttpResponse answer = HttpMessageParser.parseHttpResponse(answers.get(0));
		assertEquals(200, answer.getStatusLine().getStatusCode());
		assertEquals(device.getDescriptionURL().toString(), answer.getFirstHeader("LOCATION").getValue());
		assertEquals("uuid:" + device.getUuid() + "::urn:schemas-upnp-org:device:MediaServer:1", answer.getFirstHeader("USN").getValue());
		assertEquals("max-age=1800", answer.getFirstHeader("CACHE-CONTROL").getValue());
		assertTrue(builder.generateSSDPMessages(1800, "urn:schemas-upnp-org:device:MediaRenderer:1").isEmpty());
	}

	@Test
	public void aliveAndByeByeNotifications() throws Exception {
		List<String> alive = SSDPMessageBuilderFactory.getInstance().getBuilder(SSDPMessageBuilderFactory.SSDPMessageType.ALIVE)
				.generateSSDPMessages(1800, null);
		assertEquals(6, alive.size());
		HttpRequest notify = HttpMessageParser.parseHttpRequest(alive.get(0));
		assertEquals("NOTIFY", notify.getRequestLine().getMethod());
		assertEquals("ssdp:alive", notify.getFirstHeader("NTS").getValue());
		assertEquals("upnp:rootdevice", notify.getFirstHeader("NT").getValue());

		HttpRequest byebye = HttpMessageParser.parseHttpRequest(SSDPMessageBuilderFactory.getInstance()
				.getBuilder(SSDPMessageBuilderFactory.SSDPMessageType.BYEBYE).generateSSDPMessages(null, null).get(2));
		assertEquals("ssdp:byebye", byebye.getFirstHeader("NTS").getValue());
		assertNull(byebye.getFirstHeader("LOCATION"));
	}
}
