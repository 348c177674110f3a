package com.dalralix.login.ui.components.tabbedpane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * Viewport for the scrolling tab strip. It draws tab separators and the selected tab's edges over
 * the tab components.
 */
public class CommonScrollableTabViewport extends JViewport implements UIResource {

    private CommonTabbedPane tabbedPane;

    public CommonScrollableTabViewport(CommonTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        setName("TabbedPane.scrollableViewport");
        setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        setOpaque(tabbedPane.isOpaque());

        Color color = UIManager.getColor("TabbedPane.tabAreaBackground");
        if (color == null) {
            color = tabbedPane.getBackground();
        }
        setBackground(color);

    }

    @Override
    protected void paintChildren(Graphics g) {
        // Children are painted first so that the lines drawn below lie on top of the tab
        // components.
        super.paintChildren(g);

        Graphics2D g2 = (Graphics2D) g.create();

        // draw separators
        g2.setColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder2"));

        // Each tab component gets a separator line at its left edge, inset 1 px at the top and
        // 2 px at the bottom. A tab without a tab component gets none.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTabComponentAt(i) == null) {
                continue;
            }
            Rectangle bounds = tabbedPane.getTabComponentAt(i).getBounds();
            Point point = SwingUtilities.convertPoint(tabbedPane.getTabComponentAt(i), 0, 0, this);

            g2.drawLine(point.x, point.y + 1, point.x, point.y + bounds.height - 2);
        }

        // With no selection, or no tab component on the selected tab, only the separators are
        // drawn.
        if (tabbedPane.getSelectedIndex() < 0 || tabbedPane.getTabComponentAt(tabbedPane.getSelectedIndex()) == null) {
            g2.dispose();
            return;
        }

        // Both vertical edges of the selected tab are redrawn in the pane border color, covering
        // its separator.
        g2.setColor(tabbedPane.getPaneBorderColor());
        Rectangle bounds = tabbedPane.getTabComponentAt(tabbedPane.getSelectedIndex()).getBounds();
        Point point = SwingUtilities.convertPoint(tabbedPane.getTabComponentAt(tabbedPane.getSelectedIndex()), 0, 0, this);


        g2.drawLine(point.x, point.y + 1, point.x, point.y + bounds.height - 2);
        g2.drawLine(point.x + bounds.width, point.y + 1, point.x + bounds.width, point.y + bounds.height - 2);
        g2.dispose();
    }
}
