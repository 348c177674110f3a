/*
 * Extends the generic DIDL builder for clients that use the pv namespace. The root element also
 * declares xmlns:pv. After the generic item fields are written, each media-item resource element
 * gets a subtitle URI attribute and, when that is present, a fixed SRT type attribute.
 */
package org.zensaria.upnp.service.contentdirectory;

import javax.xml.xpath.XPathExpressionException;

import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.util.XPathUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DIDL Builder for PacketVideo DLNA clients. Adds PV-specific nodes to the generic DLNA builder
 */
public class PacketVideoDLNAMessageBuilder extends GenericDLNAMessageBuilder {
    private static final Logger log = LoggerFactory.getLogger(PacketVideoDLNAMessageBuilder.class);

    private static final String PV_NAMESPACE_URL = "http://www.pv.com/pvns/";

    public PacketVideoDLNAMessageBuilder(String filter) {
        super(filter);
    }

    @Override
    protected Node storeRootNode(Document document) {
        // The super call creates the root element and appends it, so the extra namespace
        // declaration lands on the real document element.
        Element node = (Element) super.storeRootNode(document);
        node.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:pv", PV_NAMESPACE_URL);
        return node;

    }

    @Override
    protected void storeItemFields(Node itemNode, DirectoryObject object) {
        // The generic fields must be written first, because the XPath below finds the resource
        // elements that this call creates.
        super.storeItemFields(itemNode, object);

        // pv:subtitleFile attributes
        if (isResourceRequired() && includedFieldsContainsAnyPropertyFilterName(ClassProperties.SUBTITLES_URL)) {
            try {
                int i = 0;
                for (Resource resource : object.getResources()) {
                    if (resource.getResourceType() == Resource.ResourceType.MEDIA_ITEM) {
                        // XPath positions start at 1, and i counts every resource in getResources
                        // order, media items or not. Example: resources [cover, media] place the
                        // media item at i = 1, so it is matched to res[2].
                        Node resourceNode = XPathUtil.getNode(itemNode, "res[" + (i + 1) + "]");
                        // The subtitle URL comes from the directory object rather than the
                        // resource, so every media-item resource of one item gets the same URI.
                        boolean subtitleAdded = storeAttribute(resourceNode, object, ClassProperties.SUBTITLES_URL,
                                "pv:subtitleFileUri", false);
                        if (subtitleAdded) {
                            // The type attribute is added only when the URI attribute was actually
                            // written.
                            storeStaticAttribute(resourceNode, "pv:subtitleFileType", PV_NAMESPACE_URL, "SRT");
                        }
                    }
                    i++;
                }
            } catch (XPathExpressionException e) {
                // If the XPath fails, a warning is logged and the item keeps its generic output.
                log.warn("Cannot resolve resource elements for injection of subtitles information: " + e.getMessage());
            }
        }
    }


}
