/*
 * Sends a UPnP control action to a device as a SOAP request over HTTP POST and turns the SOAP
 * reply into an OperationResult. invokeAction resolves the control URL against the base URL, sets
 * the SOAP headers and sends the body produced by ControlActionMessageBuilder. It then hands the
 * response text to parseResponse. parseResponse fills the result either with a UPnP error taken
 * from a SOAP fault or with the action's output arguments, never both.
 */
package org.zensaria.upnp.controller;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.util.Map;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.zensaria.upnp.protocol.soap.GenericInvocationError;
import org.zensaria.upnp.protocol.soap.OperationResult;
import org.zensaria.upnp.protocol.soap.SOAPMessageParser;
import org.zensaria.upnp.protocol.soap.ServiceInvocationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ControlActionInvoker {
    private static final Logger log = LoggerFactory.getLogger(ControlActionInvoker.class);

    private final ControlActionMessageBuilder messageBuilder = new ControlActionMessageBuilder();
    private final CloseableHttpClient httpclient;

    public ControlActionInvoker() {
        // Only the connect timeout is set, to 5000 ms; the one client built here is reused for
        // every call on this invoker.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(5000).build();
        httpclient = HttpClients.custom().setDefaultRequestConfig(config).build();
    }

    public OperationResult invokeAction(String baseUrl, String controlPointUrl, String action, String serviceType, Map<String, String> params) throws ServiceInvocationException, IOException, HttpException, ConnectException {
        log.debug(String.format("Invoking control action '%s' on service '%s'", action, serviceType));

        HttpPost request = new HttpPost(new URL(new URL(baseUrl), controlPointUrl).toString());
        request.setHeader("Content-type", "text/xml; charset=\"utf-8\"");
        // Service type and action joined by '#' and wrapped in double quotes, e.g.
        // "urn:schemas-upnp-org:service:AVTransport:1#Play" with the quotes included.
        request.setHeader("SOAPACTION", String.format("\"%s#%s\"", serviceType, action));
        request.setEntity(new StringEntity(messageBuilder.buildMessage(action, serviceType, params), "UTF-8"));

        try {
            HttpResponse response = httpclient.execute(request);
            // The HTTP status code is not checked; any body, including one carrying a SOAP fault,
            // goes to parseResponse.
            return parseResponse(EntityUtils.toString(response.getEntity()));
        }
        catch (ConnectTimeoutException e) {
            log.warn(String.format("Connection timed out when trying to perform control action '%s' on service '%s' (%s)", action, serviceType, controlPointUrl));
            throw new ConnectException(e.getMessage());
        }
    }

    protected OperationResult parseResponse(String responseBody) throws IOException, ServiceInvocationException {
        OperationResult result = new OperationResult();
        SOAPMessage soapMessage = SOAPMessageParser.parseSOAPMessage(responseBody);

        try {
            SOAPBody messageBody = soapMessage.getSOAPPart().getEnvelope().getBody();
            SOAPFault fault = messageBody.getFault();
            if (fault != null) {
                // The UPnP error element is taken as the first element child of the fault detail. Its
                // errorCode and errorDescription children are read.
                Node upnpErrorNode = fault.getDetail() == null ? null : fault.getDetail().getFirstChild();
                // Skips whitespace text nodes that come before the error element in an indented
                // detail.
                while (upnpErrorNode != null && upnpErrorNode.getNodeType() != Node.ELEMENT_NODE) {
                    upnpErrorNode = upnpErrorNode.getNextSibling();
                }
                String description = null;
                Integer code = null;
                // Children are matched by local name, so namespace prefixes do not matter; a
                // non-numeric errorCode makes Integer.parseInt throw NumberFormatException.
                for (int i = 0; upnpErrorNode != null && i < upnpErrorNode.getChildNodes().getLength(); i++) {
                    Node node = upnpErrorNode.getChildNodes().item(i);

                    if ("errorCode".equals(node.getLocalName())) {
                        code = Integer.parseInt(node.getTextContent());
                    }

                    if ("errorDescription".equals(node.getLocalName())) {
                        description = node.getTextContent();
                    }

                }

                // Both fields are required; a fault missing either one is reported as
                // ServiceInvocationException rather than as an error result.
                if ((description != null) && (code != null)) {
                    GenericInvocationError error = new GenericInvocationError(code.intValue(), description);
                    result.setError(error);
                    return result;
                }
                throw new ServiceInvocationException("SOAPFault didn't include code or description");
            }

            Document doc = messageBody.extractContentAsDocument();
            // The first child is the action's response element, whose children are the output
            // arguments.
            Node actionResponseNode = doc.getFirstChild();

            for (int i = 0; i < actionResponseNode.getChildNodes().getLength(); i++) {
                Node parameterNode = actionResponseNode.getChildNodes().item(i);
                // Text nodes have a null local name and are skipped; a repeated argument name
                // overwrites the earlier value in the map.
                if (parameterNode.getLocalName() != null) {
                    result.getOutputParameters().put(parameterNode.getLocalName(), parameterNode.getTextContent());
                }

            }

            return result;
        } catch (SOAPException e) {
            throw new ServiceInvocationException("Cannot obtain SOAPBody in the SOAP message", e);
        }
    }
}
