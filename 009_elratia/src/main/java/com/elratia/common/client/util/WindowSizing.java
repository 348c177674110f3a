package com.elratia.common.client.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Places windows on the screen. A window that has no size yet is first given its preferred size.
 */
public class WindowSizing {
    private WindowSizing() {
    }

    /**
     * Centres the window on the screen; with fitToScreen the window is first made no larger than
     * the screen.
     */
    public static void centerWindow(Window window, boolean fitToScreen) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        place(window, screen, fitToScreen, screen);
    }

    /**
     * Centres the child over the parent (or the screen when there is no parent), keeping it on the
     * screen.
     */
    public static void centerWindowOverWindow(Window parent, Window child, boolean fitToScreen) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        place(child, parent == null ? screen : parent.getBounds(), fitToScreen, screen);
    }

    private static void place(Window window, Rectangle over, boolean fitToScreen, Rectangle screen) {
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            // A window not sized yet gets its preferred size.
            window.pack();
        }
        Dimension size = window.getSize();
        if (fitToScreen) {
            size.width = Math.min(size.width, screen.width);
            size.height = Math.min(size.height, screen.height);
            window.setSize(size);
        }
        int x = over.x + (over.width - size.width) / 2;
        int y = over.y + (over.height - size.height) / 2;
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
        window.setLocation(x, y);
    }
}
