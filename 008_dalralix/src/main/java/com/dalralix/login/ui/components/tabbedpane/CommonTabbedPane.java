/*
 * A JTabbedPane that uses only top placement and the scroll tab layout, and whose UI is always a
 * CommonTabbedPaneUI. Tabs added through the *WithDefaultTabComponent methods get a CommonTab
 * header with a fixed width. setSelectedIndex keeps each CommonTab's selected flag in step with
 * the selection, lays out the chosen tab's content once the pane is in a window, and passes the
 * index on to the UI as the leading tab. A theme change re-reads the colours from UIManager and
 * reinstalls the UI and the border. The nested border frames the content area and erases its top
 * line under the selected tab.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class CommonTabbedPane extends JTabbedPane implements IAppearanceThemeObservable {

    public static final int DEFAULT_TAB_COMPONENT_WIDTH = 120;
    private Color tabBackground;
    /**
     * Refreshed from UIManager on every theme change, so a value set through setPaneBorderColor
     * lasts only until the next theme change.
     */
    private Color paneBorderColor = UIManager.getColor("CommonTabbedPane.tabOuterBorder2");
    protected boolean isAnimated = true;
    protected boolean expandTabs = false;

    public CommonTabbedPane() {
        super();
        setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
        setFocusable(true);
        init();
    }

    /**
     * A tab whose header is not a CommonTab gets tabBackground. A CommonTab header gets the same
     * selected or unselected UIManager colour that CommonTab paints, so the border's erasing line
     * matches the tab.
     */
    public Color getTabBackground(int tabIndex, boolean isSelected) {
        Component component = getTabComponentAt(tabIndex);
        if (component == null || !(component instanceof CommonTab)) {
            return tabBackground;
        }
        if (isSelected) {
            return UIManager.getColor("CommonTabbedPane.background");
        } else {
            return UIManager.getColor("CommonTabbedPane.unselectedBackground");
        }
    }

    public Color getPaneBorderColor() {
        return paneBorderColor;
    }

    public void setPaneBorderColor(Color paneBorderColor) {
        this.paneBorderColor = paneBorderColor;
    }

    private void init() {
        setOpaque(false);
        decorateThemeSpecific();
    }

    /**
     * updateUI runs first, so the new UI is installed before the colours are re-read and the
     * border is replaced.
     */
    private void decorateThemeSpecific() {
        updateUI();
        paneBorderColor = UIManager.getColor("CommonTabbedPane.tabOuterBorder2");
        tabBackground = UIManager.getColor("CommonTabbedPane.background");
        setOpaque(false);
        setBackground(UIManager.getColor("CommonPanel.background"));
        setForeground(UIManager.getColor("CommonTabbedPane.foreground"));

        setBorder(new CommonTabbedBorder());
    }

    public void addTabWithDefaultTabComponent(String title, Component component) {
        addTabWithDefaultTabComponent(title, component, DEFAULT_TAB_COMPONENT_WIDTH);
    }

    /**
     * addTab appends the tab, so getTabCount() - 1 is the new tab. The first tab is selected again
     * only after its CommonTab is attached, so the overridden setSelectedIndex can mark that
     * header selected. With the default width of 120 at zoom 1, an unselected header is 120 x 25.
     */
    public void addTabWithDefaultTabComponent(String title, Component component, int tabComponentPreferredWidth) {
        addTab(title, component);

        CommonTab commonTab = new CommonTab(title);
        commonTab.render();
        commonTab.setStrongPreferredSize(tabComponentPreferredWidth);

        setTabComponentAt(getTabCount() - 1, commonTab);

        if (getTabCount() == 1) {
            setSelectedIndex(0);
        }

    }

    @Override
    public void updateUI() {
        // getUI relies on this to cast without checking.
        setUI(new CommonTabbedPaneUI(this));
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);

        // The border is painted after the children, so its lines lie over the tab components.
        paintBorder(g);
    }

    class CommonTabbedBorder extends AbstractBorder {

        @Override
        public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            // With no selection, no frame is drawn at all.
            int selectedIndex = getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            Component pane = getTabComponentAt(selectedIndex);
            Rectangle bounds = getUI().getTabBounds(CommonTabbedPane.this, getSelectedIndex());

            // The pane's top line runs along the bottom row of the selected tab component, or of
            // the tab itself when it has none.
            int firstLine = pane != null ? pane.getHeight() : bounds.height;


            g2d.setColor(paneBorderColor);
            // The frame lines are, in order: the top, the left edge, the right edge and the
            // bottom.
            g2d.drawLine(1, firstLine - 1, c.getWidth(), firstLine - 1);
            g2d.drawLine(0, firstLine - 1, 0, c.getHeight());
            g2d.drawLine(c.getWidth() - 1, firstLine - 1, c.getWidth() - 1, c.getHeight());
            g2d.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);

            // erase the top border line under the selected tab, unless it is hidden behind the scroll buttons
            if (bounds.x <= c.getBounds().width - (getUI().isScrollButtonsPanelVisible() ? getUI().getScrollButtonsPanelSize().width : 0) - 1) {
                Color selectedTabColor = getTabBackground(CommonTabbedPane.this.getSelectedIndex(), true);

                g2d.setColor(selectedTabColor);

                // The erased segment ends at the earlier of the tab's right edge and the start of
                // the scroll buttons. For example, with x = 300, a width of 120, a pane 400 wide
                // and a visible 60 px button panel, it runs from 301 to min(419, 339) = 339.
                g2d.drawLine(Math.max(bounds.x + 1, 1), firstLine - 1, Math.min(bounds.x + bounds.width - 1, c.getBounds().width - (getUI().isScrollButtonsPanelVisible() ? getUI().getScrollButtonsPanelSize().width : 0) - 1), firstLine - 1);

            }
            g2d.dispose();
        }

        @Override
        public Insets getBorderInsets(Component c) {

            // Zero insets, so the frame takes no layout space and is drawn over the content.
            return new Insets(0, 0, 0, 0);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        // These two int-valued events are sent under the names with an Impl suffix, so listeners
        // on the standard names do not receive them. All other properties pass through unchanged.
        if ("indexForTabComponent".equals(propertyName)) {
            super.firePropertyChange("indexForTabComponentImpl", oldValue, newValue);
        } else if ("tabPlacement".equals(propertyName)) {
            super.firePropertyChange("tabPlacementImpl", oldValue, newValue);
        } else {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        if (index != -1) {
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                Component component = getTabComponentAt(i);
                if (component instanceof CommonTab) {
                    ((CommonTab) component).setSelected(false);
                }

            }
            // An index past the last tab leaves every CommonTab unselected.
            if (index < tabCount) {
                Component component = getTabComponentAt(index);
                if (component instanceof CommonTab) {
                    ((CommonTab) component).setSelected(true);
                }
            }
        }

        // Layout happens only once the pane is in a window. The index is clamped to the last tab;
        // for example, 5 with 3 tabs becomes 2, and that clamped value also goes to super and to
        // the UI. The cast assumes the UI installed CommonTabbedPaneScrollLayout.
        if (index >= 0 && getTopLevelAncestor() != null) {
            index = Math.min(getTabCount() - 1, index);
            CommonTabbedPaneUI.CommonTabbedPaneScrollLayout layout = (CommonTabbedPaneUI.CommonTabbedPaneScrollLayout) getLayout();
            layout.layoutTabContent(getComponentAt(index));
        }

        super.setSelectedIndex(index);

        getUI().setLeadingTabIndex(index);
    }

    @Override
    public CommonTabbedPaneUI getUI() {
        return (CommonTabbedPaneUI) super.getUI();
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean isAnimated) {
        // An unchanged value returns without a revalidate.
        if (isAnimated == this.isAnimated) {
            return;
        }

        this.isAnimated = isAnimated;
        revalidate();
    }

    public void setExpandTabs(boolean expandTabs) {
        // Only stored here; no relayout is triggered.
        this.expandTabs = expandTabs;
    }

    public boolean isExpandTabs() {
        return expandTabs;
    }

    @Override
    public void setTabPlacement(int tabPlacement) {
        // Any placement other than TOP is rejected, so the top-only drawing in the border and
        // viewport always holds.
        if (tabPlacement != TOP) {
            throw new IllegalArgumentException("TOP placement is supported only!");
        }

        super.setTabPlacement(tabPlacement);
    }

    public void insertTabWithDefaultTabComponent(String title, Icon icon, Component component, String tip, int index) {
        insertTabWithDefaultTabComponent(title, icon, component, tip, index, DEFAULT_TAB_COMPONENT_WIDTH);
    }

    public void insertTabWithDefaultTabComponent(String title, Icon icon, Component component, String tip, int index, int tabComponentPreferredWidth) {
        super.insertTab(title, icon, component, tip, index);
        CommonTab commonTab = new CommonTab(title);
        commonTab.render();
        commonTab.setStrongPreferredSize(tabComponentPreferredWidth);
        // The header goes to the inserted tab, found by its component.
        setTabComponentAt(indexOfComponent(component), commonTab);

        // The layout is redone at once only while the pane is in a window.
        if (getTopLevelAncestor() != null) {
            doLayout();
        }
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        // A zoom change only re-lays out the pane, and only while it is in a window.
        if (getTopLevelAncestor() != null) {
            doLayout();
        }
    }
}
