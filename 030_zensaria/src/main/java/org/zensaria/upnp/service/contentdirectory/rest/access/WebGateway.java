package org.zensaria.upnp.service.contentdirectory.rest.access;

/**
 * Router that forwards an external port to a port of this machine.
 */
public interface WebGateway {

    /**
     * @param leaseDuration in seconds; 0 asks for a permanent mapping
     */
    public void addPortMapping(int externalPort, int internalPort, int leaseDuration) throws Exception;

    public void deletePortMapping(int externalPort, int internalPort) throws Exception;
}
