/*
 * Wraps the settings panels handed in by the caller in a tab pane that fills this panel, choosing
 * the tabs by the controller's dialog mode. Before the tabs are added, the login panel's preferred
 * width is set from the widest of the four tab titles. The panel registers itself with
 * LocalizationManager, and its localize() repeats that width calculation. The caller gets the
 * finished tab pane through getPanelComponent.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.components.tabbedpane.CommonLocalizableTabbedPane;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabsPanel extends TransparentPanel implements Localizable {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(TabsPanel.class);

    private ILoginDialogController loginDialogController;
    private JDialog settingsDialog;
    private MemoryPanel memoryPanel;
    /**
     * Holds the tab pane built in build(); it stays null if building threw, and getPanelComponent
     * then returns null.
     */
    private Component tabbedPane;
    private VisualSettingsPanel visualSettingsPanel;
    private LoginPanel loginPanel;
    private ProxySettingsPanel proxySettingsPanel;

    public TabsPanel(ILoginDialogController loginDialogController, JDialog settingsDialog,
        VisualSettingsPanel visualSettingsPanel, MemoryPanel memoryPanel, LoginPanel loginPanel, ProxySettingsPanel proxySettingsPanel) {
        this.loginDialogController = loginDialogController;
        this.settingsDialog = settingsDialog;
        this.visualSettingsPanel = visualSettingsPanel;
        this.memoryPanel = memoryPanel;
        this.loginPanel = loginPanel;
        this.proxySettingsPanel = proxySettingsPanel;
        build();
    }

    private void build() {
        // Any Throwable is logged and swallowed, so the constructor always completes even when the
        // panel ends up without its tab pane.
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.CENTER;
            CommonLocalizableTabbedPane tabbedPane = createAndGetTabbedPane();
            this.tabbedPane = tabbedPane;
            GridBagLayoutHelper.add(0, 0, 1.0D, 1.0D, 1, 1, 0, 0, 0, 0, gbc, this, tabbedPane);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private CommonLocalizableTabbedPane createAndGetTabbedPane() {
        final CommonLocalizableTabbedPane tabbedPane = new CommonLocalizableTabbedPane() {
            private static final long serialVersionUID = 1L;

            @Override
            public void translate() {
            }
        };
        // Sizing runs before any tab is added, so the tab pane's preferred size already reflects
        // the widened login panel.
        changePanelsSize("preferences.memory.settings", "preferences.network.settings", "preferences.visual.settings",
            "preferences.login.settings");
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        // Only STAND_ALONE mode shows all four tabs, in the order login, visual, memory, network.
        // Any other mode shows login and visual only, and the memory and proxy panels are never
        // added.
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            tabbedPane.addTabWithDefaultTabComponent("preferences.login.settings", loginPanel);
            tabbedPane.addTabWithDefaultTabComponent("preferences.visual.settings", visualSettingsPanel);
            tabbedPane.addTabWithDefaultTabComponent("preferences.memory.settings", memoryPanel);
            tabbedPane.addTabWithDefaultTabComponent("preferences.network.settings", proxySettingsPanel);
        } else {
            tabbedPane.addTabWithDefaultTabComponent("preferences.login.settings", loginPanel);
            tabbedPane.addTabWithDefaultTabComponent("preferences.visual.settings", visualSettingsPanel);
        }
        tabbedPane.setExpandTabs(true);
        tabbedPane.localize();
        // Registration lets localize() resize the login panel when the labels are localized again.
        LocalizationManager.addLocalizable(this);
        return tabbedPane;
    }

    @Override
    public void localize() {
        // Uses the same four keys in every mode, so the width also counts titles of tabs that are
        // not shown.
        changePanelsSize("preferences.memory.settings", "preferences.network.settings", "preferences.visual.settings",
            "preferences.login.settings");
    }

    /**
     * Measures the four localized titles with the theme's CommonLabel font, through the visual
     * panel's font metrics, and keeps the widest. memoryWidth holds that running maximum and
     * networkWidth holds each measured width. The login panel's preferred width becomes four times
     * the maximum plus 48, and its preferred height is unchanged. For example, titles of 40, 55,
     * 62 and 50 pixels give 62*4+48 = 296.
     */
    private void changePanelsSize(String memoryKey, String networkKey, String visualKey, String loginKey) {
        Font labelFont = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
        FontMetrics fm = visualSettingsPanel.getFontMetrics(labelFont);
        int memoryWidth = 0;
        int networkWidth = fm.stringWidth(LocalizationManager.getText(loginKey));
        if (networkWidth > 0) {
            memoryWidth = networkWidth;
        }
        networkWidth = fm.stringWidth(LocalizationManager.getText(memoryKey));
        if (memoryWidth < networkWidth) {
            memoryWidth = networkWidth;
        }
        networkWidth = fm.stringWidth(LocalizationManager.getText(networkKey));
        if (memoryWidth < networkWidth) {
            memoryWidth = networkWidth;
        }
        networkWidth = fm.stringWidth(LocalizationManager.getText(visualKey));
        if (memoryWidth < networkWidth) {
            memoryWidth = networkWidth;
        }
        Dimension prefSize = loginPanel.getPreferredSize();
        memoryWidth = memoryWidth * 4 + 48;
        loginPanel.setPreferredSize(new Dimension(memoryWidth, prefSize.height));
    }

    private CommonPanel createAndGetVisualSettingsPanel(JComponent visualSettingsTab, VisualSettingsPanel loginPanel) {
        CommonPanel commonPanel = new CommonPanel();
        commonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        GridBagLayoutHelper.add(0, 0, 1.0D, 1.0D, 1, 1, 0, 0, 0, 0, gbc, commonPanel, loginPanel);
        commonPanel.setBorder(new CommonBorder());
        return commonPanel;
    }

    /**
     * Draws a one-pixel outline in the CommonTabbedPane.tabOuterBorder2 colour with its top edge
     * at y 14, leaving a strip above it. The top inset of 15 keeps content below that line, and
     * the other insets of 1 keep it inside the outline.
     */
    private static class CommonBorder extends AbstractBorder {
        public CommonBorder() {
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Draws on a copy of the Graphics and disposes of it, so the hints and colour set here
            // do not carry over into the caller's painting.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder2"));
            g2d.drawLine(0, 14, width - 1, 14);
            g2d.drawLine(0, 14, 0, height - 1);
            g2d.drawLine(width - 1, 14, width - 1, height - 1);
            g2d.drawLine(0, height - 1, width - 1, height - 1);
            g2d.dispose();
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(15, 1, 1, 1);
        }

    }

    public Component getPanelComponent() {
        return tabbedPane;
    }

}
