package org.zensaria.upnp.service.contentdirectory.definition;

import java.util.Map;

import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;

/**
 * A renderer profile's adjustments of the content directory, named by class in profiles.xml: it
 * may map the object ids a client asks for and edit the properties of the objects returned.
 */
public interface ContentDirectoryDefinitionFilter {

	/**
	 * Returns the object id to look up instead of the requested one.
	 */
	String filterObjectId(String objectId, boolean search);

	/**
	 * Edits the property values of the object in place.
	 */
	void filterClassProperties(String objectId, Map<ClassProperties, Object> values);
}
