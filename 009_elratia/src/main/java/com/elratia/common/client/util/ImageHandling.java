package com.elratia.common.client.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads images that ship on the class path.
 */
public class ImageHandling {
    private ImageHandling() {
    }

    /**
     * Returns the icon at the class path resource, or null when there is none.
     */
    public static ImageIcon getIconFromClasspath(String path) {
        URL url = ImageHandling.class.getClassLoader().getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
