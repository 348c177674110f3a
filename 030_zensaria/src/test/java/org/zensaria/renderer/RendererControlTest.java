package org.zensaria.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.profile.ProfileManager;
import org.zensaria.upnp.controller.ControlActionInvoker;
import org.zensaria.upnp.controller.RendererController;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.protocol.soap.ServiceActionFailedException;
import org.zensaria.upnp.remote.AvailableService;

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
}
