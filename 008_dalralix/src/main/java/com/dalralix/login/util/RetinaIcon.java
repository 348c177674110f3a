/*
 * Draws an image at half its pixel size, so an image made at double resolution shows at normal
 * size on high-density displays, and reports halved width and height so layout matches the drawn
 * size.
 */
package com.dalralix.login.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public class RetinaIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    public RetinaIcon(Image image) {
        super(image);
    }

    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        ImageObserver observer = getImageObserver();
        if (observer == null) {
            // Falls back to the painted component to receive image loading updates.
            observer = c;
        }

        Image image = getImage();
        // The clip uses the image's full pixel size, while the scaled drawing fills only the
        // top-left half of it.
        Graphics2D g2 = (Graphics2D) g.create(x, y,
                image.getWidth(observer), image.getHeight(observer));
        g2.scale(0.5, 0.5);
        g2.drawImage(image, 0, 0, observer);
        g2.scale(1.0, 1.0);
        g2.dispose();
    }

    @Override
    public int getIconWidth() {
        // The cast truncates, so a 31-pixel-wide image reports 15.
        return (int) (super.getIconWidth() * 0.5);
    }

    @Override
    public int getIconHeight() {
        return (int) (super.getIconHeight() * 0.5);
    }
}
