package org.zensaria.upnp.protocol.soap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Reads SOAP 1.1 envelopes.
 */
public class SOAPMessageParser {

	public static SOAPMessage parseSOAPMessage(String message) throws IOException {
		try {
			MimeHeaders headers = new MimeHeaders();
			headers.addHeader("Content-Type", "text/xml; charset=utf-8");
			SOAPMessage soapMessage = MessageFactory.newInstance().createMessage(headers,
					new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)));
			// parse now, so that a malformed message fails here
			soapMessage.getSOAPPart().getEnvelope();
			return soapMessage;
		} catch (SOAPException e) {
			throw new IOException("Cannot parse SOAP message: " + e.getMessage(), e);
		}
	}
}
