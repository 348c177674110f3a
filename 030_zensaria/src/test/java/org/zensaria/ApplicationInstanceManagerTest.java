package org.zensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ApplicationInstanceManagerTest {

	/**
	 * The first instance registers; a second start is refused and handed to the running one, which
	 * learns whether it was asked to stop (the -stop run).
	 */
	@Test
	public void secondInstanceIsRefusedAndCarriesTheStopRequest() throws Exception {
		BlockingQueue<Boolean> requests = new ArrayBlockingQueue<>(2);
		assertTrue(ApplicationInstanceManager.registerInstance(false));
		try {
			ApplicationInstanceManager.setApplicationInstanceListener(requests::add);

			assertFalse(ApplicationInstanceManager.registerInstance(false));
			assertEquals(Boolean.FALSE, requests.poll(5, TimeUnit.SECONDS));

			assertFalse(ApplicationInstanceManager.registerInstance(true));
			assertEquals(Boolean.TRUE, requests.poll(5, TimeUnit.SECONDS));
		} finally {
			ApplicationInstanceManager.stopInstance();
		}
		// once stopped, the port is free for the next instance
		assertTrue(ApplicationInstanceManager.registerInstance(false));
		ApplicationInstanceManager.stopInstance();
	}
}
