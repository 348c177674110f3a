/*
 * Draws a themed menu separator as one line, along the top edge when horizontal or the left edge
 * when vertical, in the CommonMenu.separator color read at each paint.
 */
package com.dalralix.login.ui.components.popup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class CommonSeparator extends JSeparator {

    private static final long serialVersionUID = 1L;

    public CommonSeparator() {
        super();
    }
    
    public CommonSeparator(int orientation) {
        super(orientation);
    }
    
    @Override
    public void paint(Graphics g) {
        // Works on a copy so the hints and color set here don't leak into the caller's graphics;
        // the copy is disposed at the end.
        Graphics2D g2d = ( Graphics2D )g.create();
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
        g2d.setColor(UIManager.getColor("CommonMenu.separator"));

        if(getOrientation() == SwingConstants.HORIZONTAL) {
            g2d.drawLine(0, 0, getWidth(), 0);
        } else {
            g2d.drawLine(0, 0, 0, getHeight());
        }
        g2d.dispose();
    }
}
