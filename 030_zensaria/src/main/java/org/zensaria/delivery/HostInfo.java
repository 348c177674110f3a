package org.zensaria.delivery;

import java.util.Optional;

import org.zensaria.upnp.Device;
import org.zensaria.upnp.service.contentdirectory.rest.resources.server.CDSUrlParameters;
import org.zensaria.upnp.webserver.WebServer;

/**
 * Where a client reaches the server's resources: protocol, host and port (null when the URLs are
 * relative), the resources' base path and, for the remote API, the parameters added to each URL.
 */
public class HostInfo {

    private final String protocol;
    private final String host;
    private final Integer port;
    private final String path;
    private final Optional<CDSUrlParameters> urlParameters;

    public HostInfo(String protocol, String host, Integer port, String path) {
        this(protocol, host, port, path, Optional.empty());
    }

    private HostInfo(String protocol, String host, Integer port, String path, Optional<CDSUrlParameters> urlParameters) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.path = path;
        this.urlParameters = urlParameters;
    }

    /**
     * The UPnP web server's resource location on the address the device is bound to.
     */
    public static HostInfo defaultHostInfo() {
        return new HostInfo("http", Device.getInstance().getBindAddress().getHostAddress(), WebServer.WEBSERVER_PORT, "/resource");
    }

    /**
     * A copy of this host info with the given URL parameters.
     */
    public HostInfo withUrlParameters(CDSUrlParameters urlParameters) {
        return new HostInfo(protocol, host, port, path, Optional.ofNullable(urlParameters));
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    /**
     * The base path of the resource URLs.
     */
    public String getContextPath() {
        return path;
    }

    /**
     * The query string that the URL parameters add to each resource URL; null without parameters.
     */
    public String getUrlQuery() {
        return urlParameters.map(CDSUrlParameters::toUrlQuery).orElse(null);
    }

    public Optional<CDSUrlParameters> getUrlParameters() {
        return urlParameters;
    }

    @Override
    public String toString() {
        return String.format("%s://%s:%s%s", protocol, host, port, path);
    }
}
