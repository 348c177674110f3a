package com.dalralix.login.util;

import com.dalralix.login.service.UICoreServiceProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Icons and images sized for the current zoom and colored for the current theme.
 * <ul>
 * <li>PLATFORM_THEME_APPLICABLE: the argument names a UIManager percentage by which the image is
 * lightened (dark themes), or is null;</li>
 * <li>HOVER: lightened by a fifth;</li>
 * <li>DISABLED: grey and half transparent;</li>
 * <li>REPLACE_ALL_COLORS: every visible pixel takes the UIManager color the argument names.</li>
 * </ul>
 */
public final class ImageFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImageFactory.class);

    public enum ImageType {
        PLATFORM_THEME_APPLICABLE, HOVER, DISABLED, REPLACE_ALL_COLORS
    }

    /** The images are drawn at the size they are shown at the standard zoom. */
    public static final float DEFAULT_IMAGE_RATIO = 1.0f;
    /** The ratio of the images made for the earlier dialog; they too are drawn at their size. */
    public static final float PREV_DEFAULT_IMAGE_RATIO = 1.0f;

    private ImageFactory() {
    }

    public static Icon getResizedIcon(String name, ImageType type, Object arg) {
        return getResizedIcon(name, type, arg, DEFAULT_IMAGE_RATIO);
    }

    public static Icon getResizedIcon(String name, ImageType type, Object arg, float ratio) {
        try {
            URL url = ImageFactory.class.getClassLoader().getResource(name);
            if (url == null) {
                throw new IllegalArgumentException("Image not found: " + name);
            }
            return new ImageIcon(getResizedImage(ImageIO.read(url), type, arg, ratio));
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        }
    }

    public static Image getResizedImage(Image image, ImageType type, Object arg, float ratio) {
        ImageIcon loaded = new ImageIcon(image);
        float scale = ratio * UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        int width = Math.max(1, Math.round(loaded.getIconWidth() * scale));
        int height = Math.max(1, Math.round(loaded.getIconHeight() * scale));
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(loaded.getImage(), 0, 0, width, height, null);
        g.dispose();
        Color replacement = type == ImageType.REPLACE_ALL_COLORS && arg != null ? UIManager.getColor(arg) : null;
        int lighten = 0;
        if (type == ImageType.HOVER) {
            lighten = 20;
        } else if (type == ImageType.PLATFORM_THEME_APPLICABLE && arg != null && UIManager.get(arg) instanceof Integer) {
            lighten = (Integer) UIManager.get(arg);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = result.getRGB(x, y);
                int alpha = argb >>> 24;
                int r = (argb >> 16) & 0xFF;
                int gr = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                if (replacement != null) {
                    r = replacement.getRed();
                    gr = replacement.getGreen();
                    b = replacement.getBlue();
                } else if (type == ImageType.DISABLED) {
                    r = gr = b = (r + gr + b) / 3;
                    alpha /= 2;
                } else if (lighten > 0) {
                    r += (255 - r) * lighten / 100;
                    gr += (255 - gr) * lighten / 100;
                    b += (255 - b) * lighten / 100;
                }
                result.setRGB(x, y, (alpha << 24) | (r << 16) | (gr << 8) | b);
            }
        }
        return result;
    }
}
