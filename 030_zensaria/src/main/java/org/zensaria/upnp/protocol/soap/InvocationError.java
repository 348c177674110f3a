package org.zensaria.upnp.protocol.soap;

/**
 * A UPnP action error: code and description, as sent in a SOAP fault.
 */
public interface InvocationError {

	int getCode();

	String getDescription();
}
