/*
 * Builds a footer row of two bold, underlined link labels: one opens a live-registration page and
 * one opens a demo-registration page in the browser. Their URLs come from a
 * RegisterDemoUrlProvider, but they are stored only when the login dialog controller reports a
 * language through the listener this panel registers. Until then a click only logs an error. The
 * constructor runs build, which lays out the labels and then calls initialize to set the demo
 * link's visibility and attach all listeners. setComponentsEnabled both disables the labels and
 * sets the flag that the click handlers check.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.IPlatformLanguageListener;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.login.utils.DesktopApi;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewFooterPanel extends CommonPanel {
    private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedSettingsLinkPanel.class);

    private JLocalizableLinkLabel openDemo = null;
    private JLocalizableLinkLabel openLive = null;

    // controllers, listeners, etc.
    private LoginDialogController loginDialogController = null;
    private AdvancedSettingsDialog advancedSettingsDialog = null;

    /**
     * Read by both click handlers: while false, clicks open nothing, but the mouse listeners stay
     * attached.
     */
    private boolean componentsEnabled = true;
    private IPlatformLanguageListener platformLanguageListener;
    private RegisterDemoUrlProvider registerDemoUrlProvider = new RegisterDemoUrlProvider();
    /**
     * Both URLs stay null until the first languageSelected call, so an early click hits the
     * null-or-empty check and returns.
     */
    private String currentRegisterDemoUrl = null;
    private String currentRegisterLiveUrl = null;

    /**
     * Constructor of this panel.
     * @param loginDialogController - controller
     */
    public NewFooterPanel(
            LoginDialogController loginDialogController
    ) 
    {
        // Must be assigned before build, because addListeners registers the language listener on
        // this controller.
        this.loginDialogController = loginDialogController;
        build();
    }

    private void build() {
        // Any Throwable raised while building is logged, not thrown, so the constructor returns
        // even if the labels or listeners were not fully set up.
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            //=======================================================================================
            // Create comps.
            openDemo = new JLocalizableLinkLabel("open.demo");
            openDemo.setLafPropertyForeground(null);
            openDemo.applyNewTheme();
            openDemo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            openDemo.setFocusable(true);
            openDemo.setBorderOnFocusMode(true);
            openDemo.setBoldFont(true);
            openDemo.setUnderlineFont(true);
            // setting tool tip to the comp
            openDemo.setToolTipText("tooltip.open.demo");

            // open.live
            openLive = new JLocalizableLinkLabel("open.live");
            // The dark and default themes use the same color here; only the hover color set below
            // differs.
            Color foregroundColorForDarkTheme = new Color(240, 60, 69);
            Color foregroundColorForDefaultTheme = new Color(240, 60, 69);
            Color mouseEnteredForegroundColor = new Color(195, 60, 69);
            openLive.setForegroundColorForDarkTheme(foregroundColorForDarkTheme);
            openLive.setForegroundColorForDefaultTheme(foregroundColorForDefaultTheme);
            openLive.setMouseEnteredForegroundColor(mouseEnteredForegroundColor);
            openLive.setLafPropertyForeground(null);
            openLive.applyNewTheme();
            // The hand cursor is set only when a live URL is configured. Without one, the label is
            // hidden a few lines below, so it never looks clickable.
            if (registerDemoUrlProvider.isOpenLiveUrlPresent()) {
                openLive.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            openLive.setFocusable(true);
            openLive.setBorderOnFocusMode(true);
            openLive.setBoldFont(true);
            openLive.setUnderlineFont(true);
            openLive.setToolTipText("tooltip.open.live");
            if (!registerDemoUrlProvider.isOpenLiveUrlPresent()) {
                openLive.setVisible(false);
            }
            //=======================================================================================
            // Create layout.
            gridBagConstraints.fill = GridBagConstraints.NONE;
            // The live link is anchored to the line start and the demo link to the line end, which
            // pushes them to opposite sides of the row.
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            GridBagLayoutHelper.add(0, 0, 1, 0, 1, 1, 0, 0, 
                    28, 
                    2, gridBagConstraints, this, openLive);

            // The same constraints object is reused for the second label, so fill and anchor are
            // set again before the next add.
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.anchor = GridBagConstraints.LINE_END;
            GridBagLayoutHelper.add(1, 0, 1, 0, 1, 1, 0, 0, 
                    0, 
                    2, gridBagConstraints, this, openDemo);

            //=======================================================================================

            initialize();
        } 
        catch(Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Execute necessary operations.
     */
    private void initialize() {
        // The demo link's visibility is decided once, at construction, from the provider's flag.
        setVisibleOfregisterNewDemo(registerDemoUrlProvider.isShowRegisterDemoUrl());
        
        addListeners();
    }

    /**
     * Creating and adding listeners to some internal comps.
     */
    private void addListeners() {
        openDemo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The URL is checked before the enabled flag, so a missing URL is logged even
                // while the components are disabled.
                if (ObjectUtils.isNullOrEmpty(currentRegisterDemoUrl)) {
                    LOGGER.error("Cannot open the <register DEMO> page, the currentRegisterDemoUrl is null or empty.");
                    return;
                }
                if (componentsEnabled) {
                    openBrowser(currentRegisterDemoUrl);
                }
            }
        });
        
        openLive.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (ObjectUtils.isNullOrEmpty(currentRegisterLiveUrl)) {
                    LOGGER.error("Cannot open the <open LIVE> page, the <jnlp.open.live.url> is null or empty.");
                    return;
                }
                if (componentsEnabled) {
                    openBrowser(currentRegisterLiveUrl);
                }
            }
        });
        
        // The demo URL is refreshed only when the provider says the register-demo link is shown,
        // while the live URL is refreshed on every language change. If getOpenLiveUrl throws after
        // getUrl succeeded, the demo URL is updated but the live URL keeps its previous value.
        platformLanguageListener = new IPlatformLanguageListener() {

            @Override
            public void languageSelected(Language language) {
                try {
                    if (registerDemoUrlProvider.isShowRegisterDemoUrl()) {
                        currentRegisterDemoUrl = registerDemoUrlProvider.getUrl(language);
                    }
                    currentRegisterLiveUrl = registerDemoUrlProvider.getOpenLiveUrl(language); // open.live
                }
                catch(Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
                
            }
        };
        loginDialogController.addPlatformLanguageListener(platformLanguageListener);
    }

    /**
     *  Open browser with url
     */
    private void openBrowser(String url) {
        // Passes the controller's standalone flag, so DesktopApi.browse can open the URL according
        // to how the dialog is running.
        DesktopApi.browse(url, loginDialogController.isStandAloneDialogMode());
    }
    
    public AdvancedSettingsDialog getAdvancedSettingsDialog() {
        return advancedSettingsDialog;
    }
    
    /**
     * The live label is enabled or disabled only when a live URL exists; otherwise it stays hidden
     * and untouched. Clicks are still governed by componentsEnabled in either case.
     */
    public void setComponentsEnabled(boolean enable) {
        componentsEnabled = enable;

        openDemo.setEnabled(enable);
        openDemo.setFocusable(enable);
        if (registerDemoUrlProvider.isOpenLiveUrlPresent()) {
            openLive.setEnabled(enable);
            openLive.setFocusable(enable);
        }
    }
    
    private void setVisibleOfregisterNewDemo(boolean isVisible) {
        openDemo.setVisible(isVisible);
    }
}
