package com.dalralix.login.ui.helper;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A rounded line around a group of fields with an optional title on its top line. topBorder,
 * bottomBorder and leftBorder place the line inside the component; relativeWidth, when above 0,
 * is the line's width.
 */
public class JRoundedBorder extends AbstractBorder {
    protected final JComponent component;
    protected String titleStr;
    protected int topBorder = 8;
    protected int bottomBorder = 2;
    protected int leftBorder = 2;
    protected int relativeWidth;
    private int topInset = 20;
    private int leftInset = 10;
    private int bottomInset = 10;
    private int rightInset = 10;

    public JRoundedBorder(JComponent component) {
        this(component, null);
    }

    public JRoundedBorder(JComponent component, String titleStr) {
        this.component = component;
        this.titleStr = titleStr;
    }

    public JRoundedBorder(JComponent component, String titleStr, int topBorder, int bottomBorder, int leftBorder, int relativeWidth) {
        this(component, titleStr);
        this.topBorder = topBorder;
        this.bottomBorder = bottomBorder;
        this.leftBorder = leftBorder;
        this.relativeWidth = relativeWidth;
    }

    public void setTitle(String titleStr) {
        this.titleStr = titleStr;
        component.repaint();
    }

    public void setTopBorder(int topBorder) {
        this.topBorder = topBorder;
    }

    public void setBottomBorder(int bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    public void setLeftInset(int leftInset) {
        this.leftInset = leftInset;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    public void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(topInset, leftInset, bottomInset, rightInset);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setStroke(new BasicStroke(1.0f));
            g2d.setColor(UIManager.getColor("CommonBorder.lineColor"));
            int w = relativeWidth > 0 ? relativeWidth : width - leftBorder * 2 - 1;
            g2d.drawRoundRect(x + leftBorder, y + topBorder, w, height - topBorder - bottomBorder - 1, 10, 10);
            if (titleStr != null && !titleStr.isEmpty()) {
                Font font = UIManager.getFont("CommonLabel.font");
                if (font != null) {
                    g2d.setFont(font);
                }
                FontMetrics metrics = g2d.getFontMetrics();
                int textX = x + leftBorder + 10;
                g2d.setColor(c.getBackground());
                g2d.fillRect(textX - 3, y + topBorder - metrics.getAscent() / 2, metrics.stringWidth(titleStr) + 6, metrics.getHeight());
                g2d.setColor(UIManager.getColor("CommonLabel.defaultForeground"));
                g2d.drawString(titleStr, textX, y + topBorder + metrics.getAscent() / 2 - 1);
            }
        } finally {
            g2d.dispose();
        }
    }
}
