package com.elratia.enterprise.servergui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and changes the ports of a Tomcat server.xml: the Server shutdown port, the HTTP
 * Connector (with its SSL settings) and the AJP/1.3 Connector with its redirect port. Changes
 * only alter the in-memory document, and leave the modified flag as it is.
 */
public class TomcatServerXMLInfo
{
    private static final String SERVER = "Server";
    private static final String CONNECTOR = "Connector";
    private static final String PORT = "port";
    private static final String PROTOCOL = "protocol";
    private static final String AJP_PROTOCOL_PREFIX = "AJP";
    private static final String REDIRECT_PORT = "redirectPort";
    private static final String SSL_ENABLED = "SSLEnabled";
    private static final String SCHEME = "scheme";
    private static final String SECURE = "secure";
    private static final String KEYSTORE_FILE = "keystoreFile";
    private static final String KEYSTORE_PASS = "keystorePass";
    private static final String CLIENT_AUTH = "clientAuth";
    private static final String SSL_PROTOCOL = "sslProtocol";

    private boolean modified;
    private Document doc;
    private String xmlPath;

    private Element serverElement;
    private Element httpConnector;
    private Element ajpConnector;

    public TomcatServerXMLInfo(String xmlPath) throws ParserConfigurationException, SAXException, IOException
    {
	this.xmlPath = xmlPath;
	File file = new File(xmlPath);
	if (!file.exists())
	{
	    throw new FileNotFoundException("The file '" + xmlPath + "' was not found.");
	}
	initialize(file);
    }

    /**
     * Re-reads the file of the other instance; its unsaved edits are not carried over.
     */
    public TomcatServerXMLInfo(TomcatServerXMLInfo tomcatServerXMLInfo) throws ParserConfigurationException, SAXException, IOException
    {
	this(tomcatServerXMLInfo.getXMLPath());
    }

    private void initialize(File file) throws ParserConfigurationException, SAXException, IOException
    {
	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	// Do not resolve external entities while parsing the configuration file
	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	dbf.setXIncludeAware(false);
	dbf.setExpandEntityReferences(false);
	DocumentBuilder db = dbf.newDocumentBuilder();
	doc = db.parse(file);
	doc.getDocumentElement().normalize();

	serverElement = doc.getDocumentElement();
	if (!SERVER.equals(serverElement.getNodeName()))
	{
	    throw new InvalidObjectException(file.getAbsolutePath() + " does not contain the element '" + SERVER + "'.");
	}
	// The first AJP connector and the first other connector are the ones configured.
	NodeList connectors = doc.getElementsByTagName(CONNECTOR);
	for (int i = 0; i < connectors.getLength(); ++i)
	{
	    Element connector = (Element) connectors.item(i);
	    if (connector.getAttribute(PROTOCOL).startsWith(AJP_PROTOCOL_PREFIX))
	    {
		if (ajpConnector == null)
		    ajpConnector = connector;
	    }
	    else if (httpConnector == null)
	    {
		httpConnector = connector;
	    }
	}
	if (httpConnector == null)
	{
	    throw new InvalidObjectException(file.getAbsolutePath() + " has no HTTP " + CONNECTOR + ".");
	}
    }

    private static int getInt(Element element, String name)
    {
	if (element == null || element.getAttribute(name).trim().isEmpty())
	    return 0;
	return Integer.parseInt(element.getAttribute(name).trim());
    }

    private static void setAttr(Element element, String name, String value)
    {
	if (element == null)
	    return;
	if (value == null)
	    element.removeAttribute(name);
	else
	    element.setAttribute(name, value);
    }

    public Document getDoc()
    {
	return doc;
    }

    public String getXMLPath()
    {
	return xmlPath;
    }

    public boolean isModified()
    {
	return modified;
    }

    public void setModified(boolean modified)
    {
	this.modified = modified;
    }

    public int getShutdownPort()
    {
	return getInt(serverElement, PORT);
    }

    public void setShutdownPort(int port)
    {
	setAttr(serverElement, PORT, String.valueOf(port));
    }

    public int getHTTPPort()
    {
	return getInt(httpConnector, PORT);
    }

    public void setHTTPPort(int port)
    {
	setAttr(httpConnector, PORT, String.valueOf(port));
    }

    /** The AJP/1.3 connector's port, or 0 when server.xml has none. */
    public int getAJP13ConnectorPort()
    {
	return getInt(ajpConnector, PORT);
    }

    public void setAJPPort(int port)
    {
	setAttr(ajpConnector, PORT, String.valueOf(port));
    }

    public int getAJPRedirectPort()
    {
	return getInt(ajpConnector, REDIRECT_PORT);
    }

    public void setAJPRedirectPort(int port)
    {
	setAttr(ajpConnector, REDIRECT_PORT, String.valueOf(port));
    }

    public boolean isSSLEnabled()
    {
	return Boolean.parseBoolean(httpConnector.getAttribute(SSL_ENABLED));
    }

    public void setSSLEnabled(boolean enabled)
    {
	setAttr(httpConnector, SSL_ENABLED, String.valueOf(enabled));
    }

    public String getScheme()
    {
	return httpConnector.getAttribute(SCHEME);
    }

    public void setScheme(String scheme)
    {
	setAttr(httpConnector, SCHEME, scheme);
    }

    public boolean isSecure()
    {
	return Boolean.parseBoolean(httpConnector.getAttribute(SECURE));
    }

    public void setSecure(boolean secure)
    {
	setAttr(httpConnector, SECURE, String.valueOf(secure));
    }

    public String getKeystoreFile()
    {
	return httpConnector.getAttribute(KEYSTORE_FILE);
    }

    public void setKeystoreFile(String keystoreFile)
    {
	setAttr(httpConnector, KEYSTORE_FILE, keystoreFile);
    }

    public String getKeystorePass()
    {
	return httpConnector.getAttribute(KEYSTORE_PASS);
    }

    public void setKeystorePass(String keystorePass)
    {
	setAttr(httpConnector, KEYSTORE_PASS, keystorePass);
    }

    public boolean isClientAuth()
    {
	return Boolean.parseBoolean(httpConnector.getAttribute(CLIENT_AUTH));
    }

    public void setClientAuth(boolean clientAuth)
    {
	setAttr(httpConnector, CLIENT_AUTH, String.valueOf(clientAuth));
    }

    public String getSslProtocol()
    {
	return httpConnector.getAttribute(SSL_PROTOCOL);
    }

    public void setSslProtocol(String sslProtocol)
    {
	setAttr(httpConnector, SSL_PROTOCOL, sslProtocol);
    }
}
