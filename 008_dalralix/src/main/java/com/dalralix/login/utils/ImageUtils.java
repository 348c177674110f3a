package com.dalralix.login.utils;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Images from the class path.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static ImageIcon createImageIcon(String path) {
        URL url = ImageUtils.class.getClassLoader().getResource(path);
        if (url == null) {
            throw new IllegalArgumentException("Image not found: " + path);
        }
        return new ImageIcon(url);
    }

    public static Image createImage(String path) {
        return createImageIcon(path).getImage();
    }
}
