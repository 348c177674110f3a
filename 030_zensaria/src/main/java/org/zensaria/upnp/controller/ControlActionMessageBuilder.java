package org.zensaria.upnp.controller;

import java.util.Map;

/**
 * Builds the SOAP envelope of a UPnP action request; argument values are XML-escaped.
 */
public class ControlActionMessageBuilder {

	public String buildMessage(String action, String serviceType, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		sb.append("<s:Body><u:").append(action).append(" xmlns:u=\"").append(escape(serviceType)).append("\">");
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				sb.append('<').append(p.getKey()).append('>');
				sb.append(p.getValue() != null ? escape(p.getValue()) : "");
				sb.append("</").append(p.getKey()).append('>');
			}
		}
		sb.append("</u:").append(action).append("></s:Body></s:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
