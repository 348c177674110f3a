package org.zensaria.upnp.service.contentdirectory.definition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * How a browse menu container is presented: as a container, by showing only its contents in its
 * parent, or not at all.
 */
public enum ContainerVisibilityType {
	DISPLAYED, CONTENT_DISPLAYED, DISABLED;

	/**
	 * The container ids that the browse menu options (id to visibility name) disable.
	 */
	public static List<String> disabledFromConfig(Map<String, String> browseMenuItemOptions) {
		List<String> ids = new ArrayList<>();
		if (browseMenuItemOptions != null) {
			for (Map.Entry<String, String> entry : browseMenuItemOptions.entrySet()) {
				if (DISABLED.name().equals(entry.getValue())) {
					ids.add(entry.getKey());
				}
			}
		}
		return ids;
	}
}
