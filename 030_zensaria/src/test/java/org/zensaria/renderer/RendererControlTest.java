package org.zensaria.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.profile.ProfileManager;
import org.zensaria.upnp.controller.ControlActionInvoker;
import org.zensaria.upnp.controller.RendererController;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.ServiceActionFailedException;
import org.zensaria.upnp.remote.AvailableService;

import com.sun.net.httpserver.HttpServer;

import standin.avtransport.AVTransportRenderer;

/**
 * A renderer (the AVTransport stand-in on 127.0.0.1) is found from its description, kept with the
 * profile its model name selects, controlled over AVTransport and expired.
 */
public class RendererControlTest {

	private static AVTransportRenderer standIn;

	@BeforeClass
	public static void startRenderer() throws Exception {
		DBSchemaUpdateExecutor.updateDBSchema();
		ProfileManager.loadProfiles();
		standIn = new AVTransportRenderer("127.0.0.1", 0);
	}

	@AfterClass
	public static void stopRenderer() {
		standIn.stop();
	}

	@Test
	public void rendererIsFoundControlledAndExpired() throws Exception {
		RendererManager manager = RendererManager.getInstance();
		manager.rendererAvailable(standIn.getUuid(), "127.0.0.1", 1, standIn.getDescriptionURL(), "Linux UPnP/1.0 StandIn/1.0");
		ActiveRenderer active = manager.getActiveRenderers().get(standIn.getUuid());
		assertTrue(active.isAvailableForController());
		assertEquals("30", manager.getStoredRendererByUuid(standIn.getUuid()).getProfileId());

		RendererController controller = RendererController.getInstance();
		try {
			controller.pause(active);
			fail("pause without media accepted");
		} catch (ServiceActionFailedException e) {
			assertEquals(701, e.getError().getCode());
		}

		AvailableService avt = active.getAVTransportService();
		Map<String, String> params = new LinkedHashMap<>();
		params.put("InstanceID", "0");
		params.put("CurrentURI", "http://127.0.0.1/resource/1/MEDIA_ITEM");
		params.put("CurrentURIMetaData", "");
		new ControlActionInvoker().invokeAction(avt.getBaseUrl(), avt.getControlUrl(), "SetAVTransportURI", avt.getServiceType(), params);
		controller.resume(active);
		assertEquals("PLAYING", standIn.getTransportState());
		controller.pause(active);
		assertEquals("PAUSED_PLAYBACK", standIn.getTransportState());
		controller.stop(active);
		assertEquals("STOPPED", standIn.getTransportState());

		Thread.sleep(1100);
		new RendererExpirationChecker().removeExpiredRenderers(System.currentTimeMillis());
		assertFalse(manager.getActiveRenderers().containsKey(standIn.getUuid()));
	}

	/**
	 * A renderer that indents its SOAP fault is answered with the UPnP error of the fault detail.
	 */
	@Test
	public void indentedFaultGivesTheUPnPError() throws Exception {
		byte[] fault = ("<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\n <s:Body>\n  <s:Fault>\n"
				+ "   <faultcode>s:Client</faultcode>\n   <faultstring>UPnPError</faultstring>\n   <detail>\n"
				+ "    <UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">\n     <errorCode>701</errorCode>\n"
				+ "     <errorDescription>Transition not available</errorDescription>\n    </UPnPError>\n   </detail>\n"
				+ "  </s:Fault>\n </s:Body>\n</s:Envelope>\n").getBytes(StandardCharsets.UTF_8);
		HttpServer renderer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		renderer.createContext("/control", exchange -> {
			exchange.sendResponseHeaders(500, fault.length);
			exchange.getResponseBody().write(fault);
			exchange.close();
		});
		renderer.start();
		try {
			OperationResult result = new ControlActionInvoker().invokeAction("http://127.0.0.1:" + renderer.getAddress().getPort(), "/control",
					"Pause", "urn:schemas-upnp-org:service:AVTransport:1", Collections.singletonMap("InstanceID", "0"));
			assertEquals(701, result.getError().getCode());
		} finally {
			renderer.stop(0);
		}
	}
}
