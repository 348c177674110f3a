/*
 * Lays out the login button and a settings icon side by side, with the button stretching across
 * the free width and the icon pinned to the line end. Clicking the icon asks the controller to
 * open the advanced settings dialog, but only while componentsEnabled is true. The icon image is
 * loaded once, and updateSettingsIcon rescales it and matches the label background to the current
 * look-and-feel whenever zoom or theme changes.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.button.CommonButton;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.util.ImageFactory;
import com.dalralix.login.utils.ImageUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Panel which holds dialog buttons
 * (for now - 'LogIn' and 'Settings' buttons).
 */
public class ButtonsPanel extends CommonPanel {

    private LoginDialogController loginDialogController = null;

    /**
     * Log In button.
     */
    private CommonButton okButton = null;

    /**
     * Label with an image - for settings button.
     */
    private JLabel settingsImageHolder;

    /**
     * Determines whether or not components on the dialog is enabled.
     */
    private boolean componentsEnabled = true;

    /**
     * The unscaled source image is kept so that every zoom or theme update resizes from the
     * original, not from an already resized copy.
     */
    private Image settingsImage;

    public ButtonsPanel(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;

        build();
    }

    /**
     * Builds UI.
     */
    private void build() {
        settingsImageHolder = new JLabel();
        // Opaque so the label paints the background colour set in updateSettingsIcon instead of
        // showing whatever lies behind it.
        settingsImageHolder.setOpaque(true);
        settingsImageHolder.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        settingsImage = ImageUtils.createImage("loginform/res/icons/settings.png");

        // Has to come after settingsImage is loaded, because the resize works from that field.
        updateSettingsIcon();

        okButton = new CommonButton("button.login");

        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        // The login button takes the first column and fills horizontally; the settings icon
        // follows in the next column, anchored at LINE_END.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 0, 1, 0, 1, 1, 0, 0, 0, 0, gc,
            this, okButton);

        gc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(1, 0, 0, 0, 1, 1, 5, 0, 0, 0, gc,
            this, settingsImageHolder);

        addListeners();
    }

    /**
     * Registers all listeners.
     */
    private void addListeners() {
        this.settingsImageHolder.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only this click is gated by the flag; setComponentsEnabled leaves okButton and
                // the icon's look unchanged.
                if (componentsEnabled) {
                    loginDialogController.showAdvancedSettinsDialog();
                }
            }

        });
    }

    /**
     * Enables or disables components on this panel.
     */
    public void setComponentsEnabled(boolean isEnable) {
        this.componentsEnabled = isEnable;
    }

    public LoginDialogController getLoginDialogController() {
        return loginDialogController;
    }

    /**
     * Returns the instance of 'Log In' button.
     */
    public CommonButton getOkButton() {
        return okButton;
    }

    private void updateSettingsIcon() {
        // Reading the colour from UIManager lets the opaque icon label blend with the panel in
        // whichever theme is active.
        Color backgroundColor = UIManager.getColor("CommonPanel.background");
        settingsImageHolder.setBackground(backgroundColor);

        // Scaled from the original image with the platform-theme image type and the default ratio.
        Image transformedImage = ImageFactory.getResizedImage(settingsImage,
                ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null,
                ImageFactory.DEFAULT_IMAGE_RATIO);

        settingsImageHolder.setIcon(new ImageIcon(transformedImage));
    }

    @Override
    public void applyZoomMode() {
        // The superclass runs first, then the icon is rebuilt so its size follows the new zoom
        // level.
        super.applyZoomMode();
        updateSettingsIcon();
    }

    @Override
    public void applyNewTheme() {
        // Rebuilding the icon after the theme change refreshes both the themed image and the label
        // background.
        super.applyNewTheme();
        updateSettingsIcon();
    }

}
