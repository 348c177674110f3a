/*
 * Wraps the first UPnP Internet gateway device found on the local network, so that TCP port
 * mappings can be added to and removed from the router. findRouter runs discovery and returns null
 * when no device answers. It rethrows an IOException as a general Exception. addPortMapping points
 * the external port at this machine's bind address, and falls back to a permanent lease when the
 * router rejects a timed one.
 */
package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.io.IOException;

import net.sbbi.upnp.impls.InternetGatewayDevice;
import net.sbbi.upnp.messages.UPNPResponseException;

import org.zensaria.upnp.Device;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UPnPWebGateway
  implements WebGateway
{
  private static final Logger log = LoggerFactory.getLogger(UPnPWebGateway.class);
  private static final int DISCOVERY_TIMEOUT = 3000;
  private final InternetGatewayDevice device;
  
  private UPnPWebGateway(InternetGatewayDevice device)
  {
    this.device = device;
  }

  public static UPnPWebGateway findRouter() throws Exception {
    try {
      InternetGatewayDevice[] devices = InternetGatewayDevice.getDevices(DISCOVERY_TIMEOUT);
      // When several gateways answer, only the first one in the array is used.
      if ((devices != null) && (devices.length > 0)) {
        InternetGatewayDevice device = devices[0];
        log.debug(String.format("Found a UPnP router device '%s'", new Object[] { device.getIGDRootDevice().getModelName() }));
        return new UPnPWebGateway(devices[0]);
      }
    } catch (IOException e) {
      throw new Exception(String.format("Could not find UPnP router because of an exception: %s", new Object[] { e.getMessage() }), e);
    }
    return null;
  }

  @Override
  public void addPortMapping(int externalPort, int internalPort, int leaseDuration) throws Exception
  {
    // The mapping target is the address the server is bound to, so the router forwards traffic to
    // the interface that is actually listening.
    String localAddress = Device.getInstance().getBindAddress().getHostAddress();
    log.debug(String.format("Adding/updating router port mapping (%s -> %s) for IP %s with lease of %s sec.", new Object[] { Integer.valueOf(externalPort), Integer.valueOf(internalPort), localAddress, Integer.valueOf(leaseDuration) }));
    try {
      invokeAddPortMapping(externalPort, internalPort, localAddress, leaseDuration);
    }
    catch (UPNPResponseException e)
    {
      int errorCode = e.getDetailErrorCode();

      // Detail error 725 is treated as a rejected temporary lease, as the log message says. The
      // call is repeated with lease 0 and the lease renewer is stopped, because no timed lease is
      // left to renew. Any other UPnP error propagates to the caller.
      if (errorCode == 725)
      {
        log.debug("Temporary lease rejected, trying permanent lease");
        invokeAddPortMapping(externalPort, internalPort, localAddress, 0);

        PortMapper.getInstance().shutdownLeaseRenewer(); return;
      }
      throw e;
    }
  }

  @Override
  public void deletePortMapping(int externalPort, int internalPort)
    throws Exception
  {
    log.debug(String.format("Removing router port mapping (%s -> %s)", new Object[] { Integer.valueOf(externalPort), Integer.valueOf(internalPort) }));
    // The entry is found by external port and protocol only. The null remote host and "TCP" match
    // what invokeAddPortMapping passes when adding.
    this.device.deletePortMapping(null, externalPort, "TCP");
  }

  private void invokeAddPortMapping(int externalPort, int internalPort, String localAddress, int leaseDuration)
    throws UPNPResponseException, IOException
  {
    // The remote host (null) and protocol (TCP) here must match those in deletePortMapping, or the
    // mapping cannot be removed later.
    this.device.addPortMapping("Zensaria", null, internalPort, externalPort, localAddress, leaseDuration, "TCP");
  }
}
