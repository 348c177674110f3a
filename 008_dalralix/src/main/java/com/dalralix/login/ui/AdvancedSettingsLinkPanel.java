/*
 * Shows a row with an advanced-settings link at the left and a register-demo link at the right,
 * separated by an empty filler label. Clicking the first link asks the controller to open the
 * advanced settings dialog, and clicking the second opens the current register-demo URL through
 * DesktopApi. That URL starts as null and is filled in only by the platform-language listener
 * registered during construction, so a click before any language event just logs an error. One
 * enabled flag, set through setEnabledAdvancedSettings, gates both click handlers.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.IPlatformLanguageListener;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.login.utils.DesktopApi;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 'Advanced Settings' link panel.
 */
public class AdvancedSettingsLinkPanel extends CommonPanel {

    private final static Logger LOGGER = LoggerFactory.getLogger(AdvancedSettingsLinkPanel.class);

    private JLocalizableLabel advancedLinkLabel = null;
    private JLocalizableLabel registerNewDemo = null;
    private LoginDialogController loginDialogController = null;
    private AdvancedSettingsDialog advancedSettingsDialog = null;
    /**
     * Checked inside both click handlers, so clicks do nothing while this is false even though the
     * labels keep their mouse listeners.
     */
    private boolean isAdvancedSettingsEnabled = true;

    private IPlatformLanguageListener platformLanguageListener;
    private RegisterDemoUrlProvider registerDemoUrlProvider;

    /**
     * Stays null until the language listener stores a URL for the selected language; the
     * register-demo click handler treats null or empty as nothing to open.
     */
    private String currentRegisterDemoUrl;

    public AdvancedSettingsLinkPanel(LoginDialogController loginDialogController) {
        this.registerDemoUrlProvider = new RegisterDemoUrlProvider();
        this.currentRegisterDemoUrl = null;

        this.loginDialogController = loginDialogController;
        build();
    }

    /**
     * Builds UI.
     */
    private void build() {
        // Any failure while building is logged and swallowed, so the panel can end up with a
        // partial layout and without the listeners that initialize would add.
        try {
            setLayout(new GridBagLayout());

            GridBagConstraints gc = new GridBagConstraints();
            JLocalizableLabel advancedLinkLabel = this.advancedLinkLabel = new JLocalizableLinkLabel("preferences.advancedsettings.settings");
            this.advancedLinkLabel.setLafPropertyForeground(null);
            this.advancedLinkLabel.applyNewTheme();
            this.advancedLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.advancedLinkLabel.setFocusable(true);
            this.advancedLinkLabel.setBorderOnFocusMode(true);

            this.registerNewDemo = new JLocalizableLinkLabel("register.new.demo");
            this.registerNewDemo.setLafPropertyForeground(null);
            this.registerNewDemo.applyNewTheme();
            this.registerNewDemo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.registerNewDemo.setFocusable(true);
            this.registerNewDemo.setBorderOnFocusMode(true);

            // Both links keep their preferred size (fill NONE) and hug their own edges through
            // LINE_START and LINE_END, while the filler label between them uses HORIZONTAL fill to
            // take up the width left over.
            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.LINE_START;
            GridBagLayoutHelper.add(0, 0, 0, 0, 1, 1, 0, 0, 0, 2, gc,
                this, advancedLinkLabel);

            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.anchor = GridBagConstraints.CENTER;
            GridBagLayoutHelper.add(1, 0, 1, 0, 1, 1, 0, 0, 0, 2, gc,
                    this, new CommonLabel());

            gc.fill = GridBagConstraints.NONE;
            gc.anchor = GridBagConstraints.LINE_END;
            GridBagLayoutHelper.add(2, 0, 0, 0, 1, 1, 10, 0, 0, 2, gc,
                    this, registerNewDemo);

            // initialize reads both label fields, so it has to run after the labels are created
            // above.
            initialize();
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void initialize() {
        // Visibility is decided once here; later language changes update only the URL, not whether
        // the link is shown.
        setVisibleOfregisterNewDemo(registerDemoUrlProvider.isShowRegisterDemoUrl());
        addListeners();
    }

    // =================================================================================================================
    // Listeners
    //

    /**
     * Adds mouse listeners to both links and a listener for platform language changes.
     */
    private void addListeners() {
        this.advancedLinkLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (AdvancedSettingsLinkPanel.this.isAdvancedSettingsEnabled) {
                    loginDialogController.showAdvancedSettinsDialog();
                }
            }

        });

        registerNewDemo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // The URL check comes before the enabled check, so an empty URL is logged even
                // while the links are disabled.
                if (!ObjectUtils.isNullOrEmpty(currentRegisterDemoUrl)) {
                    if (AdvancedSettingsLinkPanel.this.isAdvancedSettingsEnabled) {
                        boolean standaloneMode = loginDialogController.isStandAloneDialogMode();
                        DesktopApi.browse(AdvancedSettingsLinkPanel.this.currentRegisterDemoUrl, standaloneMode);
                    }
                } else {
                    LOGGER.error("Cannot open register DEMO page, the currentRegisterDemoUrl is null or empty.");
                }
            }
        });

        platformLanguageListener = new IPlatformLanguageListener() {
            public void languageSelected(Language lang) {
                try {
                    boolean showRegisterDemo = registerDemoUrlProvider.isShowRegisterDemoUrl();
                    // A URL is fetched only when the provider says the link should be shown;
                    // otherwise currentRegisterDemoUrl keeps its previous value, which is null
                    // unless an earlier event set it. A provider exception is logged and also
                    // leaves the previous URL in place.
                    if (showRegisterDemo) {
                        currentRegisterDemoUrl = registerDemoUrlProvider.getUrl(lang);
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        };

        // Registering with the controller is the only path by which currentRegisterDemoUrl gets a
        // value.
        this.loginDialogController.addPlatformLanguageListener(platformLanguageListener);
    }

    /**
     * Get the advanced settings dialog.
     */
    public AdvancedSettingsDialog getAdvancedSettingsDialog() {
        return advancedSettingsDialog;
    }

    /**
     * @param enabled when true - link is enabled for client.
     */
    public void setEnabledAdvancedSettings(boolean enabled) {
        // Both the flag and setEnabled are needed: the flag blocks the click actions, because the
        // handlers test the flag rather than the labels' enabled state, while setEnabled changes
        // how the labels look.
        this.isAdvancedSettingsEnabled = enabled;
        this.advancedLinkLabel.setEnabled(enabled);
        this.registerNewDemo.setEnabled(enabled);

        // Focusability follows the enabled state so keyboard focus skips disabled links; passing
        // true restores the setFocusable(true) done in build.
        this.advancedLinkLabel.setFocusable(enabled);
        this.registerNewDemo.setFocusable(enabled);
    }

    private void setVisibleOfregisterNewDemo(boolean visible) {
        this.registerNewDemo.setVisible(visible);
    }


    /**
     * Only delegates to CommonPanel; this panel has no icon to rebuild on zoom.
     */
    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
    }

}
