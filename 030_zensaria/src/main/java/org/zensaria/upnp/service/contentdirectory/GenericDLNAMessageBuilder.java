/*
 * Builds a DIDL-Lite XML document from a list of directory objects. buildXML takes a fresh
 * document from the one shared static DocumentBuilder, adds the root element with its dc, upnp and
 * dlna namespace declarations, and then writes one container or item element per object. Field
 * values are read by reflection from getters named after each ClassProperties attribute name,
 * which may be chained with dots, and are turned into text by castObjectValue. The constructor's
 * filter decides which optional fields are written, while mandatory fields are always written and
 * throw when null. Subclasses override storeRootNode and storeItemFields to add client-specific
 * namespaces and nodes.
 */
package org.zensaria.upnp.service.contentdirectory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.zensaria.delivery.HostInfo;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.Container;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.util.StringUtils;
import org.zensaria.util.XmlUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generic DIDL XML builder that fulfills the DLNA spec
 */
public class GenericDLNAMessageBuilder implements ContentDirectoryMessageBuilder {
    private static final Logger log = LoggerFactory.getLogger(GenericDLNAMessageBuilder.class);

    /**
     * Shared by every instance and every thread, so newDocument is only called inside a block
     * synchronized on it.
     */
    private static DocumentBuilder xmlBuilder;
    /**
     * Null means the filter was "*" and every field is written. Otherwise it holds the trimmed,
     * lower-cased filter names.
     */
    private Set<String> includedFields;

    static {
        try {
            xmlBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            log.error("Cannot instantiate XML builder.", e);
        }
    }

    /**
     * The filter must not be null, because equals is called on it. Example: "DC:Title, res" yields
     * the set {"dc:title", "res"}, so field lookups later compare lower-cased names only.
     */
    public GenericDLNAMessageBuilder(String filter) {
        if (!filter.equals("*")) {
            includedFields = new HashSet<>();
            for (String field : filter.split(",")) {
                includedFields.add(StringUtils.localeSafeToLowercase(field.trim()));
            }
        }
    }

    @Override
    public Document buildXML(List<DirectoryObject> objects) {
        Document xml = null;
        // DocumentBuilder instances are not safe for concurrent use, so creating the document is
        // serialized on the shared builder.
        synchronized (xmlBuilder) {
            xml = xmlBuilder.newDocument();
        }
        Node rootNode = storeRootNode(xml);

        // Output keeps the order of the list. An empty list gives a document holding only the root
        // element.
        for (DirectoryObject object : objects) {
            storeObjectNode(object, rootNode);
        }

        return xml;
    }

    /**
     * Passed to any getter that takes a HostInfo parameter, so subclasses can override this to
     * change what such getters receive.
     */
    protected HostInfo getHostInfo() {
        return HostInfo.defaultHostInfo();
    }

    /**
     * The returned element is already the document element. Overrides call this first and then add
     * their own namespace declarations to it.
     */
    protected Node storeRootNode(Document document) {
        Element rootNode = document.createElementNS("urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", "DIDL-Lite");
        rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dc", "http://purl.org/dc/elements/1.1/");
        rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");
        rootNode.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dlna", "urn:schemas-dlna-org:metadata-1-0/");

        document.appendChild(rootNode);
        return rootNode;
    }


    /**
     * Only Container instances become container elements. Every other DirectoryObject is written
     * as an item.
     */
    protected void storeObjectNode(DirectoryObject object, Node rootNode) {
        Node objectNode = null;
        if (object instanceof Container) {
            objectNode = getDocument(rootNode).createElement("container");
            storeContainerFields(objectNode, object);
        } else {
            objectNode = getDocument(rootNode).createElement("item");
            storeItemFields(objectNode, object);
        }
        rootNode.appendChild(objectNode);
    }

    /**
     * The fields passed true (ID, parent ID, restricted, title and class) throw when null. The
     * others are written only when the filter includes them.
     */
    protected void storeContainerFields(Node containerNode, DirectoryObject object) {
        storeAttribute(containerNode, object, ClassProperties.ID, true);
        storeAttribute(containerNode, object, ClassProperties.PARENT_ID, true);
        storeAttribute(containerNode, object, ClassProperties.RESTRICTED, true);
        storeAttribute(containerNode, object, ClassProperties.CHILD_COUNT, false);
        storeAttribute(containerNode, object, ClassProperties.SEARCHABLE, false);

        storeNode(containerNode, object, ClassProperties.ICON, false);
        storeNode(containerNode, object, ClassProperties.TITLE, true);
        storeNode(containerNode, object, ClassProperties.OBJECT_CLASS, true);
        storeNode(containerNode, object, ClassProperties.ARTIST, false);
        Node albumArtNode = storeNode(containerNode, object, ClassProperties.ALBUM_ART_URI, false);
        // albumArtNode is null when album art was not written, and storeStaticAttribute then does
        // nothing, so the profile attribute never appears on its own.
        storeStaticAttribute(albumArtNode, "dlna:profileID", "urn:schemas-dlna-org:metadata-1-0/", "JPEG_TN");

        storeResources(containerNode, object);
    }

    protected void storeItemFields(Node itemNode, DirectoryObject object) {
        storeAttribute(itemNode, object, ClassProperties.ID, true);
        storeAttribute(itemNode, object, ClassProperties.PARENT_ID, true);
        storeAttribute(itemNode, object, ClassProperties.RESTRICTED, true);
        storeAttribute(itemNode, object, ClassProperties.REF_ID, false);

        storeNode(itemNode, object, ClassProperties.TITLE, true);
        storeNode(itemNode, object, ClassProperties.OBJECT_CLASS, true);
        storeNode(itemNode, object, ClassProperties.CREATOR, false);
        Node albumArtNode = storeNode(itemNode, object, ClassProperties.ALBUM_ART_URI, false);
        storeStaticAttribute(albumArtNode, "dlna:profileID", "urn:schemas-dlna-org:metadata-1-0/", "JPEG_TN");
        storeNode(itemNode, object, ClassProperties.ORIGINAL_TRACK_NUMBER, false);
        storeNode(itemNode, object, ClassProperties.ICON, false);
        storeNode(itemNode, object, ClassProperties.ALBUM, false);
        storeNode(itemNode, object, ClassProperties.DATE, false);
        storeNode(itemNode, object, ClassProperties.GENRES, false);
        storeNode(itemNode, object, ClassProperties.DESCRIPTION, false);
        storeNode(itemNode, object, ClassProperties.RIGHTS, false);
        storeNode(itemNode, object, ClassProperties.PUBLISHER, false);
        storeNode(itemNode, object, ClassProperties.ARTIST, false);
        storeNode(itemNode, object, ClassProperties.RATING, false);
        storeNode(itemNode, object, ClassProperties.ACTOR, false);
        storeNode(itemNode, object, ClassProperties.DIRECTOR, false);
        storeNode(itemNode, object, ClassProperties.PRODUCER, false);

        storeResources(itemNode, object);
    }


    /**
     * When the filter names no resource property at all, resources are skipped entirely, even
     * though the URL and protocolInfo are mandatory inside storeResource.
     */
    private void storeResources(Node itemNode, DirectoryObject object) {
        if (isResourceRequired()) {
            for (Resource resource : object.getResources()) {
                storeResource(itemNode, resource);
            }
        }
    }

    /**
     * Each resource becomes one element whose text is its URL, with the other resource properties
     * added as attributes of that element. If the URL value is an array, storeNode returns null
     * and every attribute call becomes a no-op.
     */
    protected void storeResource(Node itemNode, Resource resource) {
        Node resourceNode = storeNode(itemNode, resource, ClassProperties.RESOURCE_URL, true);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_DURATION, false);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_PROTOCOLINFO, true);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_SIZE, false);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_BITRATE, false);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_CHANNELS, false);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_SAMPLE_FREQUENCY, false);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_RESOLUTION, false);
        storeAttribute(resourceNode, resource, ClassProperties.RESOURCE_COLOR_DEPTH, false);
    }

    /**
     * Removes the children that carry the property's first XML name and whose text equals the
     * given value. A null value removes nothing.
     */
    protected void removeResource(Node itemNode, ClassProperties classAttribute, Object attributeValue) {
        if (attributeValue != null) {
            NodeList children = itemNode.getChildNodes();
            for (int i=0; i<children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeName().equals(classAttribute.getFirstPropertyXMLName()) && child.getTextContent().equals(attributeValue)) {
                    itemNode.removeChild(child);
                    // getChildNodes is live, so removing a child shifts later siblings down one
                    // index. The i-- makes the next pass look at the same index again: with
                    // children [a, b, c], removing a at 0 puts b at 0, and i returns to 0.
                    i--;
                }
            }
        }
    }

    /**
     * Removes every child named by the property's first XML name, whatever its text, using the
     * same live-list index step as removeResource.
     */
    protected void removeNode(Node itemNode, ClassProperties classAttribute) {
        NodeList children = itemNode.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals(classAttribute.getFirstPropertyXMLName())) {
                itemNode.removeChild(child);
                i--;
            }
        }
    }

    protected Node storeNode(Node parentNode, Object object, ClassProperties classAttribute, String propertyXMLName, boolean mandatory) {
        // Returning null for a null parent lets calls chained on an element that was never written
        // quietly do nothing.
        if (parentNode == null)
            return null;
        // Mandatory fields skip the filter check. Optional ones are read only when one of their
        // filter names is in includedFields.
        if ((mandatory || fieldIncluded(classAttribute))) {
            Object value = getObjectValue(classAttribute.getAttributeName(), object);
            if (value != null) {
                return storeNodeValue(parentNode, value, propertyXMLName);
            } else if (mandatory) {
                throw new RuntimeException(String.format("Missing required class attribute '%s'", classAttribute));
            }
        }
        return null;
    }

    /**
     * Returns the new element only for a single value. For an array it appends one element per
     * entry and returns null. Example: genres ["Rock", "Pop"] gives two sibling elements and a
     * null result.
     */
    protected Node storeNodeValue(Node parentNode, Object value, String propertyXMLName) {
        Document document = getDocument(parentNode);
        if (value.getClass().isArray()) {
            for (Object arrayItem : (Object[]) value) {
                Node node = document.createElement(propertyXMLName);
                node.setTextContent(castObjectValue(arrayItem));
                parentNode.appendChild(node);
            }
        } else {
            Node node = document.createElement(propertyXMLName);
            node.setTextContent(castObjectValue(value));
            parentNode.appendChild(node);
            return node;
        }
        return null;
    }

    protected Node storeNode(Node parentNode, Object object, ClassProperties classAttribute, boolean mandatory) {
        return storeNode(parentNode, object, classAttribute, classAttribute.getFirstPropertyXMLName(), mandatory);
    }

    /**
     * Returns true only when an attribute was actually set, and PacketVideoDLNAMessageBuilder
     * relies on that. The attribute is created without a namespace, and setNamedItem replaces any
     * attribute already carrying that name.
     */
    protected boolean storeAttribute(Node parentNode, Object object, ClassProperties classAttribute, String propertyXMLName, boolean mandatory) {
        if (parentNode != null && (mandatory || fieldIncluded(classAttribute))) {
            Object value = getObjectValue(classAttribute.getAttributeName(), object);
            if (value != null) {
                Document document = getDocument(parentNode);
                Attr attribute = document.createAttribute(propertyXMLName);
                attribute.setTextContent(castObjectValue(value));
                parentNode.getAttributes().setNamedItem(attribute);
                return true;
            } else if (mandatory) {
                throw new RuntimeException(String.format("Missing required class attribute '%s' on object: %s", classAttribute, object.toString()));
            }
        }
        return false;
    }

    protected void storeAttribute(Node parentNode, Object object, ClassProperties classAttribute, boolean mandatory) {
        storeAttribute(parentNode, object, classAttribute, classAttribute.getFirstPropertyXMLName(), mandatory);
    }

    /**
     * Unlike storeAttribute, this writes a fixed value with a namespace, and a null parent makes
     * it a no-op.
     */
    protected void storeStaticAttribute(Node parentNode, String attributeName, String namespace, Object value) {
        if (parentNode != null) {
            Document document = getDocument(parentNode);
            Attr attribute = document.createAttributeNS(namespace, attributeName);
            attribute.setTextContent(castObjectValue(value));
            parentNode.getAttributes().setNamedItem(attribute);
        }
    }

    /**
     * Retrieve the value of an attribute from the given object. This can be a single attribute (e.g. 'id' of the object) or a chained attribute (e.g. 'resourcetype.version' of the resource object). Getting the
     * value is implemented via java reflection.
     */
    protected Object getObjectValue(String classAttribute, Object object) {
        // A null object yields null instead of failing, which makes mandatory callers report the
        // field as missing.
        if (object != null) {
            // resource fields are used unqualified for base resources
            if (object instanceof Resource && classAttribute.startsWith("resource."))
                classAttribute = classAttribute.substring("resource.".length());

            // break down the chained attribute and process each component separately
            String[] attributes = classAttribute.split("\\.");
            // Each component is resolved on the result of the one before. Example: "a.b" calls
            // getA() and then getB() on its result, and stops early with null as soon as a step
            // returns null.
            Object result = getObjectValueForAttribute(attributes[0], object);
            for (int i = 1; i < attributes.length && result != null; i++) {
                result = getObjectValueForAttribute(attributes[i], result);
            }
            return result;
        }
        return null;
    }

    /**
     * Looks for a getter named "get" plus the capitalized component, then "is" plus it. Any
     * failure is logged and gives null, which callers treat the same as a missing value.
     */
    private Object getObjectValueForAttribute(String classAttribute, Object object) {
        Class<?> objectClass = object.getClass();
        Method getterMethod = null;

        String propertyName = capitalizePropertyName(classAttribute);
        try {
            // first try to find the appropriate getXXX() method
            getterMethod = findGetter(objectClass, "get" + propertyName);

            // if not found, could be a boolean property, trying to get the "isXXX()" method
            if (getterMethod == null)
                getterMethod = findGetter(objectClass, "is" + propertyName);
        } catch (SecurityException e) {
            log.error(String.format("Cannot access getter for class attribute %s: %s", classAttribute, e.getMessage()));
        }

        if (getterMethod != null) {
            try {
                Class<?>[] parameterTypes = getterMethod.getParameterTypes();
                // A getter whose single parameter is a HostInfo receives getHostInfo(). Any other
                // getter is invoked with no arguments.
                if (parameterTypes != null && parameterTypes.length == 1
                        && HostInfo.class.isAssignableFrom(parameterTypes[0])) {
                    // this is a getter requiring HostInfo as parameter - we need to invoke with it
                    return getterMethod.invoke(object, getHostInfo());
                } else {
                    // normal case - invoke method with no parameters
                    return getterMethod.invoke(object);
                }
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps the exception thrown by the getter itself, so
                // that inner message is the one logged.
                log.error(String.format("Getter for class attribute %s cannot be invoked: %s", classAttribute,
                        e.getTargetException()
                                .getMessage()));
            } catch (Exception e) {
                log.error(String.format("Getter for class attribute %s cannot be invoked: %s", classAttribute,
                        e.getMessage()));
            }
        }
        return null;
    }

    /**
     * Matches on the method name only, over public methods including inherited ones. The parameter
     * list is examined by the caller afterwards.
     */
    private Method findGetter(Class<?> objectClass, String methodName) {
        for (Method m : objectClass.getMethods()) {
            if (m.getName()
                    .equals(methodName))
                return m;
        }
        return null;
    }

    /**
     * Only the first character changes: "id" becomes "Id" and "parentID" becomes "ParentID". An
     * empty string comes back unchanged.
     */
    private String capitalizePropertyName(String s) {
        if (s.length() == 0)
            return s;
        char[] chars = s.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }

    private Document getDocument(Node parentNode) {
        // getOwnerDocument returns null only when the node is itself a Document, and in that case
        // the node is used as the document.
        Document document = parentNode.getOwnerDocument();
        if (document == null)
            document = (Document) parentNode;
        return document;
    }

    private boolean fieldIncluded(ClassProperties field) {
        // With no filter every field counts as included. Otherwise any of the field's filter names
        // must match.
        return includedFields == null || includedFieldsContainsAnyPropertyFilterName(field);
    }

    protected boolean isResourceRequired() {
        // True when there is no filter or when the filter names any resource property. This gates
        // storeResources and the resource handling in subclasses.
        return includedFields == null || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_URL) || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_DURATION)
                || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_PROTOCOLINFO) || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_SIZE)
                || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_BITRATE)
                || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_CHANNELS)
                || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_SAMPLE_FREQUENCY)
                || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_RESOLUTION)
                || includedFieldsContainsAnyPropertyFilterName(ClassProperties.RESOURCE_COLOR_DEPTH);
    }

    protected boolean includedFieldsContainsAnyPropertyFilterName(ClassProperties field) {
        // A null set matches everything. Each of the field's filter names is lower-cased before
        // the lookup, because the set holds only lower-cased entries.
        if (includedFields == null)
            return true;
        for (String fieldName : field.getPropertyFilterNames()) {
            if (includedFields.contains(StringUtils.localeSafeToLowercase(fieldName)))
                return true;
        }
        return false;
    }

    private String castObjectValue(Object value) {
        // Object classes are written by their class name and booleans as "1" or "0". Every other
        // type goes through XmlUtils.objectToXMLType.
        if (value instanceof ObjectClassType)
            return ((ObjectClassType) value).getClassName();
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        }
        return XmlUtils.objectToXMLType(value);
    }

    private String encodeString(String value) {
        // Backslashes are doubled before commas are escaped, so the backslashes added in front of
        // commas are not doubled again. Example: a,b\c becomes a\,b\\c.
        value = value.replaceAll("\\\\", "\\\\\\\\");
        value = value.replaceAll(",", "\\\\,");
        return value;
    }
}
