package com.elratia.common.client.images;

import javax.swing.ImageIcon;

import com.elratia.common.client.util.ImageHandling;

/**
 * The client's shared images.
 */
public class HSImages {
    private HSImages() {
    }

    public static ImageIcon getImage(String path) {
        return ImageHandling.getIconFromClasspath(path);
    }
}
