/*
 * A tab header panel that shows a padded, centred label and carries a selected flag that changes
 * its height. render rebuilds the contents: the label in the centre and an invisible vertical
 * strut on the east whose height (27 when selected, 25 otherwise, scaled by the current zoom
 * ratio) sets the header height. It then recomputes the preferred size. setSelected and
 * applyZoomMode both go through render. The constructor does not call render, so a caller must
 * call it before the label appears. Painting fills a background chosen by the selected state and
 * keeps the label colour in step.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class CommonTab extends CommonPanel {

    protected JLabel label;

    private boolean selected;
    /**
     * A fixed header width in unzoomed pixels; -1 means none is set, and the preferred size then
     * comes from the layout.
     */
    private int strongPreferredWidth = -1;

    public CommonTab(final String title) {
        // Registers the tab with the appearance theme manager; applyZoomMode below rebuilds the
        // header at the new ratio.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
        label = createLabel(title);
        label.setBorder(BorderFactory.createEmptyBorder(4, 3, 3, 3));
        label.setHorizontalAlignment(JLabel.CENTER);
    }

    protected JLabel createLabel(String title) {
        return new JLocalizableLabel(title);
    }

    public JLabel getLabel() {
        return label;
    }

    /**
     * Everything is removed first, so calling render again replaces the old strut rather than
     * stacking another one.
     */
    public void render() {
        removeAll();
        setOpaque(false);
        setLayout(new BorderLayout());
        add(label, BorderLayout.CENTER);
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

        if (isSelected()) {
            add(Box.createVerticalStrut((int) (27 * zoomRatio)), BorderLayout.EAST);
        } else {
            add(Box.createVerticalStrut((int) (25 * zoomRatio)), BorderLayout.EAST);
        }

        resetPreferredSize();
    }

    public void setSelected(boolean value) {
        selected = value;
        render();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * With a fixed width of 120 at zoom ratio 1.5, a selected tab gets 180 x 40 (27 * 1.5 = 40.5,
     * truncated), and an unselected tab gets 180 x 37.
     */
    protected void resetPreferredSize() {
        if (strongPreferredWidth != -1) {
            int width = strongPreferredWidth;
            int height = isSelected() ? 27 : 25;

            float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

            setPreferredSize(new Dimension((int) (width * zoomRatio), (int) (height * zoomRatio)));
        } else {
            // A BoxLayout caches its sizes, so the cache is cleared before asking for the
            // preferred size.
            if (getLayout() instanceof BoxLayout) {
                ((BoxLayout) getLayout()).invalidateLayout(this);
            }
            setPreferredSize(getLayout().preferredLayoutSize(this));
        }

    }

    @Override
    public void applyZoomMode() {
        render();
    }

    public void setStrongPreferredSize(int newStrongPreferredWidth) {
        this.strongPreferredWidth = newStrongPreferredWidth;
        resetPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        Color foregroundColor = null;
        if (isSelected()) {
            g2d.setColor(UIManager.getColor("CommonTabbedPane.background"));
            foregroundColor = UIManager.getColor("CommonTabbedPane.foreground");
        } else {
            g2d.setColor(UIManager.getColor("CommonTabbedPane.unselectedBackground"));
            foregroundColor = UIManager.getColor("CommonTabbedPane.foreground");
        }


        // The fill starts 2 px down, leaves the bottom row unpainted and runs 5 px past the right
        // edge.
        g2d.fillRect(0, 2, getWidth() + 5, getHeight() - 3);

        // The colour is set only when it differs, so painting does not change the label on every
        // pass.
        if (!label.getForeground().equals(foregroundColor)) {
            label.setForeground(foregroundColor);
        }
    }
}
