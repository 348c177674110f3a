/*
 * Loads a Tomcat users XML file into a DOM and makes sure it holds a role named user and a user
 * element assigned to that role. That user element carries username and password attributes the
 * caller can read and set. The constructor checks that the file exists and parses it with external
 * entities disabled. loadDoc then finds or creates the role node and the user node, keeping both
 * as live references into the document. setUser, getUsername and getPassword all go through
 * userNode, which loadDoc guarantees carries both attributes; saving the document is left to
 * whoever calls getDoc.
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
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TomcatUsersXMLInfo
{
    private static final String TOMCAT_USERS = "tomcat-users";
    private static final String ROLE = "role";
    private static final String ROLENAME = "rolename";
    private static final String USER = "user";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String ROLES = "roles";
    /**
     * Role name searched for and written; the user search also compares the roles attribute
     * against this same value.
     */
    private static final String ROLENAME_VALUE = "user";
    
    /**
     * Set true by loadDoc only when a role element is added or its rolename filled in; adding user
     * attributes or a user element leaves it unchanged.
     */
    private boolean modified;
    private Document doc;
    private String xmlPath;
    
    private Node roleNode;
    private Node userNode;
    

    public TomcatUsersXMLInfo(String xmlPath) throws ParserConfigurationException, SAXException, IOException
    {                   
        setXMLPath(xmlPath);
        File file = new File(xmlPath);
	if (!file.exists())
	{
	    throw new FileNotFoundException("The file '" + xmlPath + "' was not found.");
	}
	initialize(file);
    }

    public TomcatUsersXMLInfo(TomcatUsersXMLInfo tomcatUsersXMLInfo) throws ParserConfigurationException, SAXException, IOException
    {
        // Re-reads from the other object's path, so unsaved in-memory edits of that object are not
        // copied.
        this(tomcatUsersXMLInfo.getXMLPath());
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
	this.loadDoc(file);
    }

    private void loadDoc(File file) throws InvalidObjectException
    {
	doc.getDocumentElement().normalize();

	String rootElement = doc.getDocumentElement().getNodeName();
	if (rootElement != null && rootElement.equals(TomcatUsersXMLInfo.TOMCAT_USERS))
	{
	    NodeList roleNodeList = doc.getElementsByTagName(TomcatUsersXMLInfo.ROLE);

	    // Stops at the first role that either lacks a usable rolename or already has rolename
	    // user, so a blank role earlier in the file is claimed before a proper one later.
	    for (int i = 0; i < roleNodeList.getLength(); ++i)
	    {
		Node node = roleNodeList.item(i);
		NamedNodeMap namedNodeMap = node.getAttributes();
		Node attrRolename = namedNodeMap.getNamedItem(TomcatUsersXMLInfo.ROLENAME);
		// A rolename made only of spaces counts as missing, e.g. rolename="  " is overwritten with
		// user.
		if (attrRolename == null || (attrRolename.getNodeValue() != null && attrRolename.getNodeValue().trim().equals("")))
		{
		    Node attr = doc.createAttribute(TomcatUsersXMLInfo.ROLENAME);
		    attr.setNodeValue(TomcatUsersXMLInfo.ROLENAME_VALUE);
		    namedNodeMap.setNamedItem(attr);
		    roleNode = node;
		    modified = true;
		    break;
		}
		else if (attrRolename != null && attrRolename.getNodeValue() != null && attrRolename.getNodeValue().equals(TomcatUsersXMLInfo.ROLENAME_VALUE))
		{
		    roleNode = node;
		    break;
		}
	    }

	    // Reached when every role has some other non-blank rolename, or there are none; the new
	    // role is appended as the root's last child.
	    if (roleNode == null)
	    {
		Element elementRole = doc.createElement(TomcatUsersXMLInfo.ROLE);
		elementRole.setAttribute(TomcatUsersXMLInfo.ROLENAME, TomcatUsersXMLInfo.ROLENAME_VALUE);
		doc.getDocumentElement().appendChild(elementRole);
		roleNode = elementRole;
		modified = true;
	    }

	    NodeList userNodeList = doc.getElementsByTagName(TomcatUsersXMLInfo.USER);
	    for (int i = 0; i < userNodeList.getLength(); ++i)
	    {
		Node node = userNodeList.item(i);
		NamedNodeMap namedNodeMap = node.getAttributes();
		Node attrRoles = namedNodeMap.getNamedItem(TomcatUsersXMLInfo.ROLES);
		// The roles value must equal user exactly, so a user with roles="user,admin" is not
		// picked.
		if (attrRoles != null && attrRoles.getNodeValue() != null && attrRoles.getNodeValue().equals(TomcatUsersXMLInfo.ROLENAME_VALUE))
		{
		    // Missing username or password attributes are added empty so the getters and setUser
		    // always find both.
		    if (namedNodeMap.getNamedItem(TomcatUsersXMLInfo.USERNAME) == null)
		    {
			Node attr = doc.createAttribute(TomcatUsersXMLInfo.USERNAME);
			attr.setNodeValue("");
			namedNodeMap.setNamedItem(attr);
		    }
		    if (namedNodeMap.getNamedItem(TomcatUsersXMLInfo.PASSWORD) == null)
		    {
			Node attr = doc.createAttribute(TomcatUsersXMLInfo.PASSWORD);
			attr.setNodeValue("");
			namedNodeMap.setNamedItem(attr);
		    }

		    userNode = node;
		    break;
		}
	    }

	    if (userNode == null)
	    {
		Element elementUser = doc.createElement(TomcatUsersXMLInfo.USER);
		// roleNode's rolename is user on every path above, so the new user element gets
		// roles="user".
		elementUser.setAttribute(TomcatUsersXMLInfo.ROLES, roleNode.getAttributes().getNamedItem(TomcatUsersXMLInfo.ROLENAME).getNodeValue());
		elementUser.setAttribute(TomcatUsersXMLInfo.USERNAME, "");
		elementUser.setAttribute(TomcatUsersXMLInfo.PASSWORD, "");
		doc.getDocumentElement().appendChild(elementUser);
		userNode = elementUser;
	    }
	}
	else
	    throw new InvalidObjectException(file.getAbsolutePath() + " does not contain the element '" + TomcatUsersXMLInfo.TOMCAT_USERS + "'.");
    }

    public void setModified(boolean modified)
    {
	this.modified = modified;
    }

    public boolean isModified()
    {
	return modified;
    }

    public void setDoc(Document doc)
    {
	this.doc = doc;
    }

    public Document getDoc()
    {
	return doc;
    }

    public void setXMLPath(String xmlPath)
    {
	this.xmlPath = xmlPath;
    }

    public String getXMLPath()
    {
	return xmlPath;
    }

    /**
     * Changes only the chosen user element in the in-memory document, not the file on disk.
     */
    public void setUser(String username, String password)
    {
	userNode.getAttributes().getNamedItem(TomcatUsersXMLInfo.USERNAME).setNodeValue(username);
	userNode.getAttributes().getNamedItem(TomcatUsersXMLInfo.PASSWORD).setNodeValue(password);
    }

    public String getUsername()
    {
	return userNode.getAttributes().getNamedItem(TomcatUsersXMLInfo.USERNAME).getNodeValue();
    }

    public String getPassword()
    {
	return userNode.getAttributes().getNamedItem(TomcatUsersXMLInfo.PASSWORD).getNodeValue();
    }
}
