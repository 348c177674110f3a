/*
 * Loads a web application's context XML file into a DOM and exposes the url attribute of its first
 * Resource element for reading and changing. The constructor parses the file with external
 * entities disabled, checks that the root element is Context, and keeps a reference to the url
 * attribute node. As a result, getResourceUrl and setResourceUrl act directly on the in-memory
 * document returned by getDoc. Nothing here writes the document back to disk.
 */
package com.elratia.enterprise.servergui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SequelContextXMLInfo
{
    private static final String CONTEXT = "Context";
    private static final String RESOURCE = "Resource";
    private static final String URL = "url";

    private Document doc;
    private Node nodeUrl;
    private String contextXMLPath;
    /**
     * Cleared after loading; only setModified changes it afterwards.
     */
    private boolean modified;

    public SequelContextXMLInfo(String contextXMLPath) throws ParserConfigurationException, SAXException, IOException
    {
	setContextXMLPath(contextXMLPath);
	File file = new File(contextXMLPath);
	if (!file.exists())
	{
	    throw new FileNotFoundException("The file " + contextXMLPath + " was not found.");
	}
	initialize(file);
	modified = false;
    }
    
    public SequelContextXMLInfo(SequelContextXMLInfo sequelContextXMLInfo) throws ParserConfigurationException, SAXException, IOException
    {
        // Re-parses the file from the other object's path, so changes held only in the other
        // object's in-memory document are not carried over.
        this(sequelContextXMLInfo.getContextXMLPath());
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
	this.setDoc(db.parse(file));
	loadDoc(file);
    }

    private void loadDoc(File file) throws InvalidObjectException
    {
	doc.getDocumentElement().normalize();

	String rootElement = doc.getDocumentElement().getNodeName();
	// Any other root name ends construction with InvalidObjectException.
	if (rootElement != null && rootElement.equals(CONTEXT))
	{
	    NodeList nodeLst = doc.getElementsByTagName(RESOURCE);

	    // Takes the first Resource element; the file must contain one with a url attribute, since
	    // these results are used without checks.
	    NamedNodeMap resourceAttributes = nodeLst.item(00).getAttributes();
	    nodeUrl = resourceAttributes.getNamedItem(URL);
	    
	    String contextUrl = nodeUrl.getNodeValue();
	    setResourceUrl(contextUrl);
	}

	else
	    throw new InvalidObjectException(file.getAbsolutePath() + " does not contain the element " + SequelContextXMLInfo.CONTEXT + ".");
    }
    
    public void setDoc(Document doc)
    {
	this.doc = doc;
    }

    public Document getDoc()
    {
	return doc;
    }

    public String getResourceUrl() {
	return nodeUrl.getNodeValue();
    }

    public void setResourceUrl(String url) {
	nodeUrl.setNodeValue(url);
    }

    public String getContextXMLPath()
    {
	return contextXMLPath;
    }

    public void setContextXMLPath(String contextXMLPath)
    {
	this.contextXMLPath = contextXMLPath;
    }
    
    public void setModified(boolean modified)
    {
	this.modified = modified;
    }

    public boolean isModified()
    {
	return modified;
    }

}
