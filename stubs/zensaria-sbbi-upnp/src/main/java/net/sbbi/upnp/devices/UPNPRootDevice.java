// Stand-in for net.sbbi.upnp.devices.UPNPRootDevice of the sbbi UPnP library, written from
// 030_zensaria's UPnPWebGateway: the root device of a router's description.
package net.sbbi.upnp.devices;

public class UPNPRootDevice {

    private final String modelName;

    public UPNPRootDevice(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }
}
