package org.zensaria.upnp.service.contentdirectory;

import java.util.List;

import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.w3c.dom.Document;

/**
 * Writes directory objects as a DIDL-Lite document. Implementations have a constructor taking the
 * Browse filter; a renderer profile names the one it uses.
 */
public interface ContentDirectoryMessageBuilder {

	Document buildXML(List<DirectoryObject> objects);

	/**
	 * Creates the profile's builder for the filter, or the generic DLNA builder when the profile
	 * names none.
	 */
	static ContentDirectoryMessageBuilder instantiateMessageBuilder(String filter, Profile rendererProfile) {
		String f = filter != null && filter.trim().length() > 0 ? filter : "*";
		Class<?> builderClass = rendererProfile != null ? rendererProfile.getContentDirectoryMessageBuilder() : null;
		if (builderClass == null) {
			return new GenericDLNAMessageBuilder(f);
		}
		try {
			return (ContentDirectoryMessageBuilder) builderClass.getConstructor(String.class).newInstance(f);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(String.format("Cannot instantiate ContentDirectoryMessageBuilder %s", builderClass.getName()), e);
		}
	}
}
