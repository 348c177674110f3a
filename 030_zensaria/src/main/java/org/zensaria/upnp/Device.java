/*
 * Models the single local UPnP media server device, which getInstance creates lazily. The
 * constructor resolves the local bind address first, because the device UUID and the description
 * URL are both derived from it. getInstance then registers the connection manager, content
 * directory and media receiver registrar services, and the lookup methods search them in that
 * order. refreshBoundIPAddress resolves the address and the description URL again but keeps the
 * UUID.
 */
package org.zensaria.upnp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.zensaria.upnp.addressing.LocalAddressResolverStrategy;
import org.zensaria.upnp.service.Service;
import org.zensaria.upnp.service.connectionmanager.ConnectionManager;
import org.zensaria.upnp.service.contentdirectory.ContentDirectory;
import org.zensaria.upnp.service.microsoft.MediaReceiverRegistrar;
import org.zensaria.upnp.webserver.WebServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Device
{
    private static final Logger log = LoggerFactory.getLogger(Device.class);

    private static Device instance;
    
    private String uuid;
    private String deviceType = "urn:schemas-upnp-org:device:MediaServer:1";
    private List<Service> services;
    private InetAddress bindAddress;
    private URL descriptionURL;
    private InetSocketAddress multicastGroupAddress;

    private Device()
    {
        setupBindAddress();
        // The standard SSDP multicast group and port used for UPnP discovery.
        this.multicastGroupAddress = new InetSocketAddress("239.255.255.250", 1900);
        // Must come after setupBindAddress, because the UUID hash includes the host address.
        this.uuid = generateDeviceUUID();
        setupDescriptionUrl();
        log.info(String.format("Created UPnP Device with UUID: %s, bound address: %s", new Object[] { this.uuid, this.bindAddress.getHostAddress() }));
    }

    public static synchronized Device getInstance()
    {
        if (instance == null)
        {
            instance = new Device();
            // Services are added only after the constructor returns; until then services is null
            // and the lookup methods cannot be used.
            instance.setupServices();
        }

        return instance;
    }
    
    public void refreshBoundIPAddress() {
    	setupBindAddress();
        setupDescriptionUrl();
        log.info(String.format("Updated bound IP address of Device with UUID: %s, bound address: %s", new Object[] { this.uuid, this.bindAddress.getHostAddress() }));        
    }

    /**
     * Linear search that returns the first service whose id matches exactly, or null.
     */
    public Service getServiceById(String serviceId)
    {
        for (Iterator iterator = this.services.iterator(); iterator.hasNext();)
        {
            Service service = (Service) iterator.next();
            if (service.getServiceId().equals(serviceId))
            {
                return service;
            }
        }

        return null;
    }

    public Service getServiceByType(String serviceType)
    {
        for (Iterator iterator = this.services.iterator(); iterator.hasNext();)
        {
            Service service = (Service) iterator.next();
            if (service.getServiceType().equals(serviceType))
            {
                return service;
            }
        }

        return null;
    }

    /**
     * Matches on the end of the service id, so a short name such as ContentDirectory finds an id
     * ending in it, like the one getCDS looks up; the first match in list order wins.
     */
    public Service getServiceByShortName(String serviceShortName)
    {
        for (Iterator iterator = this.services.iterator(); iterator.hasNext();)
        {
            Service service = (Service) iterator.next();
            if (service.getServiceId().endsWith(serviceShortName))
            {
                return service;
            }
        }

        return null;
    }
    
    public ContentDirectory getCDS() {
    	// Goes through getInstance rather than this and casts whatever is registered under the
    	// content directory id; if no service matches, it returns null.
    	return (ContentDirectory) getInstance().getServiceById("urn:upnp-org:serviceId:ContentDirectory");
    }

    public void setupServices()
    {
        this.services = new ArrayList<>(2);

        this.services.add(new ConnectionManager());
        this.services.add(new ContentDirectory());
        this.services.add(new MediaReceiverRegistrar());
    }

    protected String generateDeviceUUID()
    {
        try
        {
            // The digest of a fixed name, the device type and the host address feeds a name-based
            // UUID, so the same address yields the same UUID on every start and a different
            // address yields a different one.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update("Zensaria".getBytes());
            md5.update(this.deviceType.getBytes());
            md5.update(this.bindAddress.getHostAddress().getBytes());

            byte[] digest = md5.digest();
            return UUID.nameUUIDFromBytes(digest).toString();
        }
        catch (Exception ex)
        {
            // Any failure, such as MD5 being unavailable, becomes an unchecked exception that
            // stops device creation.
            throw new RuntimeException("Unexpected error during MD5 hash creation", ex);
        }
    }

    protected URL resolveDescriptionURL()
    {
        try
        {
            return new URL("http", this.bindAddress.getHostAddress(), WebServer.WEBSERVER_PORT.intValue(),
                new StringBuilder().append("/deviceDescription/").append(this.uuid).toString());
        }
        catch (MalformedURLException ex)
        {
            throw new RuntimeException("Cannot resolve Device description URL address. Exiting.");
        }
    }

    private void setupBindAddress()
    {
    	this.bindAddress = new LocalAddressResolverStrategy().getHostIpAddress();
    }

    private void setupDescriptionUrl()
    {
        this.descriptionURL = resolveDescriptionURL();
    }
    
    /**
     * Does not rebuild the description URL, which keeps the old UUID until refreshBoundIPAddress
     * runs.
     */
    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getUuid()
    {
        return this.uuid;
    }

    public URL getDescriptionURL()
    {
        return this.descriptionURL;
    }

    public List<Service> getServices()
    {
        return this.services;
    }

    public InetSocketAddress getMulticastGroupAddress()
    {
        return this.multicastGroupAddress;
    }

    public InetAddress getBindAddress()
    {
        return this.bindAddress;
    }

    public String getDeviceType()
    {
        return this.deviceType;
    }
}
