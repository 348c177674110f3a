package org.zensaria.upnp.addressing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/**
 * The check that decides whether a resolved address (e.g. from zensaria.boundAddr) can be the
 * server's bound address.
 */
public class LocalAddressResolverStrategyTest {

	/**
	 * An IPv6 address is usable as it is; an IPv4 link-local one is not.
	 */
	@Test
	public void boundAddressIsCheckedForLinkLocal() throws Exception {
		LocalAddressResolverStrategy strategy = new LocalAddressResolverStrategy();
		assertTrue(strategy.isIPAcceptable(InetAddress.getByName("::1")));
		assertFalse(strategy.isIPAcceptable(InetAddress.getByName("169.254.3.4")));
	}
}
