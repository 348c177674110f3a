package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.zensaria.delivery.Client;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.soap.InvocationError;
import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.PredefinedInvocationError;
import org.zensaria.upnp.protocol.soap.SOAPMessageParser;
import org.zensaria.upnp.protocol.soap.SOAPParameter;
import org.zensaria.upnp.protocol.soap.SOAPParameters;
import org.zensaria.upnp.service.Service;
import org.zensaria.util.StringUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers SOAP control requests (POST /serviceControl): the SOAPACTION header names the service
 * type and action, the public service method of the action's name is called with the arguments
 * its SOAPParameter annotations name (and the Client, where it takes one), and its
 * OperationResult is sent back as the action response or a UPnP fault.
 */
public class ServiceControlRequestHandler extends AbstractRequestHandler {

	@Override
	protected void checkMethod(HttpRequest request) throws MethodNotSupportedException {
		String method = StringUtils.localeSafeToUppercase(request.getRequestLine().getMethod());
		if (!method.equals("POST")) {
			throw new MethodNotSupportedException(method + " method not supported");
		}
	}

	@Override
	protected void handleRequest(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		Header soapActionHeader = request.getFirstHeader("SOAPACTION");
		String soapAction = soapActionHeader != null ? soapActionHeader.getValue().trim().replace("\"", "") : "";
		int hash = soapAction.indexOf('#');
		if (hash < 0 || !(request instanceof HttpEntityEnclosingRequest)) {
			sendError(response, "", "", PredefinedInvocationError.INVALID_ACTION);
			return;
		}
		String serviceType = soapAction.substring(0, hash);
		String action = soapAction.substring(hash + 1);
		Service service = Device.getInstance().getServiceByType(serviceType);
		if (service == null) {
			sendError(response, serviceType, action, PredefinedInvocationError.INVALID_ACTION);
			return;
		}
		Map<String, String> arguments;
		try {
			String body = EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8");
			arguments = readArguments(SOAPMessageParser.parseSOAPMessage(body));
		} catch (IOException | SOAPException e) {
			log.debug("Invalid SOAP request: " + e.getMessage());
			sendError(response, serviceType, action, PredefinedInvocationError.INVALID_ARGS);
			return;
		}
		log.debug(String.format("Control action %s#%s invoked with %s", serviceType, action, arguments));
		OperationResult result = invoke(service, action, arguments, getClient(request, context));
		if (result.getError() != null) {
			sendError(response, serviceType, action, result.getError());
		} else {
			sendResult(response, serviceType, action, result);
		}
	}

	private Map<String, String> readArguments(SOAPMessage message) throws SOAPException {
		Map<String, String> arguments = new LinkedHashMap<>();
		SOAPBody body = message.getSOAPPart().getEnvelope().getBody();
		NodeList children = body.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node actionNode = children.item(i);
			if (actionNode.getNodeType() == Node.ELEMENT_NODE) {
				NodeList args = actionNode.getChildNodes();
				for (int j = 0; j < args.getLength(); j++) {
					Node arg = args.item(j);
					if (arg.getNodeType() == Node.ELEMENT_NODE) {
						arguments.put(arg.getLocalName() != null ? arg.getLocalName() : arg.getNodeName(), arg.getTextContent());
					}
				}
				break;
			}
		}
		return arguments;
	}

	/**
	 * Calls the service method of the action's name. An unknown action gives Invalid Action, a
	 * missing or malformed argument Invalid Args.
	 */
	protected OperationResult invoke(Service service, String action, Map<String, String> arguments, Client client) {
		Method method = null;
		for (Method m : service.getClass().getMethods()) {
			if (m.getName().equals(action) && OperationResult.class.equals(m.getReturnType())) {
				method = m;
				break;
			}
		}
		OperationResult error = new OperationResult();
		if (method == null) {
			error.setError(PredefinedInvocationError.INVALID_ACTION);
			return error;
		}
		Class<?>[] types = method.getParameterTypes();
		Annotation[][] annotations = method.getParameterAnnotations();
		Object[] values = new Object[types.length];
		try {
			for (int i = 0; i < types.length; i++) {
				if (Client.class.equals(types[i])) {
					values[i] = client;
				} else {
					values[i] = convert(findArgument(annotations[i], arguments), types[i]);
				}
			}
			return (OperationResult) method.invoke(service, values);
		} catch (IllegalArgumentException e) {
			error.setError(PredefinedInvocationError.INVALID_ARGS);
			return error;
		} catch (InvocationTargetException | IllegalAccessException e) {
			Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
			log.warn(String.format("Action %s failed: %s", action, cause.getMessage()), cause);
			error.setError(PredefinedInvocationError.ACTION_FAILED);
			return error;
		}
	}

	private String findArgument(Annotation[] annotations, Map<String, String> arguments) {
		for (Annotation a : annotations) {
			if (a instanceof SOAPParameter) {
				String name = ((SOAPParameter) a).value();
				if (arguments.containsKey(name)) {
					return arguments.get(name);
				}
			} else if (a instanceof SOAPParameters) {
				for (SOAPParameter p : ((SOAPParameters) a).value()) {
					if (arguments.containsKey(p.value())) {
						return arguments.get(p.value());
					}
				}
			}
		}
		throw new IllegalArgumentException("Missing argument");
	}

	private Object convert(String value, Class<?> type) {
		if (String.class.equals(type)) {
			return value;
		}
		String v = value != null ? value.trim() : "";
		if (int.class.equals(type) || Integer.class.equals(type)) {
			return Integer.valueOf(v);
		}
		if (long.class.equals(type) || Long.class.equals(type)) {
			return Long.valueOf(v);
		}
		if (boolean.class.equals(type) || Boolean.class.equals(type)) {
			return Boolean.valueOf(v.equals("1") || v.equalsIgnoreCase("true"));
		}
		throw new IllegalArgumentException("Unsupported argument type " + type);
	}

	private void sendResult(HttpResponse response, String serviceType, String action, OperationResult result) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
		sb.append("<u:").append(action).append("Response xmlns:u=\"").append(escape(serviceType)).append("\">");
		for (Map.Entry<String, Object> p : result.getOutputParameters().entrySet()) {
			sb.append('<').append(p.getKey()).append('>');
			sb.append(escape(p.getValue() != null ? p.getValue().toString() : ""));
			sb.append("</").append(p.getKey()).append('>');
		}
		sb.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
		response.setStatusCode(HttpStatus.SC_OK);
		response.setHeader("EXT", "");
		response.setEntity(new StringEntity(sb.toString(), ContentType.create("text/xml", "UTF-8")));
	}

	private void sendError(HttpResponse response, String serviceType, String action, InvocationError error) {
		log.debug(String.format("Control action %s failed with UPnP error %s", action, error.getCode()));
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
		sb.append("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>");
		sb.append("<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>").append(error.getCode()).append("</errorCode>");
		sb.append("<errorDescription>").append(escape(error.getDescription())).append("</errorDescription></UPnPError>");
		sb.append("</detail></s:Fault></s:Body></s:Envelope>");
		response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
		response.setEntity(new StringEntity(sb.toString(), ContentType.create("text/xml", "UTF-8")));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
