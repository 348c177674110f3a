/*
 * Extends the generic DIDL builder for clients that use the sec namespace. It declares xmlns:sec
 * on the root and writes a caption element, with a fixed srt type, ahead of the generic item
 * fields. After them it adds DCM info and a JPEG_SM thumbnail resource derived from the cover
 * image. It then rewrites the date element so it carries a time part.
 */
package org.zensaria.upnp.service.contentdirectory;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.util.ObjectValidator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DIDL Builder for Samsung DLNA clients. Adds Samsung-specific nodes to the generic DLNA builder
 */
public class SamsungDLNAMessageBuilder extends GenericDLNAMessageBuilder {

    public SamsungDLNAMessageBuilder(String filter) {
        super(filter);
    }

    @Override
    protected Node storeRootNode(Document document) {
        Element node = (Element) super.storeRootNode(document);
        node.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:sec", "http://www.sec.co.kr/");
        return node;
    }

    @Override
    protected void storeItemFields(Node itemNode, DirectoryObject object) {
        // Written before super.storeItemFields so the caption element precedes the generic fields.
        // When no subtitle URL exists the node is null and the type attribute is skipped.
        Node subtitlesNode = storeNode(itemNode, object, ClassProperties.SUBTITLES_URL, "sec:CaptionInfoEx", false);
        storeStaticAttribute(subtitlesNode, "sec:type", "http://www.sec.co.kr/", "srt");
        super.storeItemFields(itemNode, object);
        storeNode(itemNode, object, ClassProperties.DCM_INFO, false);

        // store SM (organized as artificial resource) for thumbnails
        if (isResourceRequired()) {
            // The SM thumbnail is added only while resources are included, and only if the object
            // has no JPEG_SM resource of its own.
            boolean smResourceExists = false;
            Resource newThumbnailResource = null;
            for (Resource resource : object.getResources()) {
                if (resource.getResourceType() == Resource.ResourceType.COVER_IMAGE) {
                    // If several cover images exist, the last one in the list supplies the copy.
                    // Its protocolInfo has its first JPEG_TN occurrence replaced with JPEG_SM, and
                    // it keeps the cover's resolution.
                    newThumbnailResource = new Resource(resource.getResourceType(), resource.getResourceId(), MediaFormatProfile.JPEG_SM, resource.getProtocolInfoIndex(), resource.getQuality(), resource.isTranscoded());
                    newThumbnailResource.setProtocolInfo(resource.getProtocolInfo().replaceFirst(MediaFormatProfile.JPEG_TN.toString(),
						 MediaFormatProfile.JPEG_SM.toString()));
                    newThumbnailResource.setResolution(resource.getResolution());
                } else if (resource.getVersion() == MediaFormatProfile.JPEG_SM) {
                    smResourceExists = true;
                }
            }
            if (!smResourceExists && newThumbnailResource != null) {
                // The synthesized resource is appended after the generic resources, through the
                // same storeResource path.
                storeResource(itemNode, newThumbnailResource);
            }
        }

        // Samsung DLNA TV needs a date in format YYYY-MM-DDTHH:MM:SS
        Object currentDateValue = getObjectValue(ClassProperties.DATE.getAttributeName(), object);
        if (currentDateValue != null) {
            String dateStr = (String) currentDateValue;
            if (ObjectValidator.isNotEmpty(dateStr)) {
                String updatedDate = dateStr + "T00:00:00";
                removeNode(itemNode, ClassProperties.DATE);
                // The replacement date element is appended at the end of the item, after the
                // resources.
                storeNodeValue(itemNode, updatedDate, ClassProperties.DATE.getFirstPropertyXMLName());
            }
        }
    }

}
