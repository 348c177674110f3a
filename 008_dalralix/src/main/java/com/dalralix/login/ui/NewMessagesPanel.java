/*
 * Shows one status message at a time in a single-line panel whose height follows the common label
 * font. Each add method replaces the stored LoginDialogMessageBean and calls displayMessage, which
 * passes the message key and parameters to the localizable label and picks the label's color. The
 * theme, zoom and localize callbacks all call displayMessage again, so the current message is
 * redrawn with new colors, size or language. clear blanks the label and drops the bean, after
 * which those callbacks leave the label alone.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.localization.Localizable;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.ui.table.LoginDialogMessageBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewMessagesPanel extends CommonPanel implements Localizable, 
        ILoginDialogMessage 
{
    private static Logger LOGGER = LoggerFactory.getLogger(NewMessagesPanel.class);
    public static final Color WARN_COLOR = new Color(250, 240, 190);
    /**
     * Set as the label foreground by displayMessage for error messages.
     */
    public static final Color ERR_COLOR = new Color(240, 60, 69);
    public static final Color INFOCLIENT_COLOR = new Color(0, 0, 0);
    public static final Color NOTIFCLIENT_COLOR = new Color(168, 228, 249);
    
    // main controller
    private LoginDialogController loginDialogController;

    /**
     * Holds a message key rather than finished text; the label resolves it when setText is called
     * with the key.
     */
    private JLocalizableLabel messageLabel = null;

    // main data bean
    private LoginDialogMessageBean loginDialogMessageBean;
    
    
    // ===========================================================================
    // Constructors.
    // ===========================================================================

    public NewMessagesPanel(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
        build();
    }

    /**
     * Build panel. Create comps.
     */
    private void build() {
        // Runs before any child exists, because the height depends only on the common label font
        // and not on the content.
        calculateAndChangePanelHeight();
        
        messageLabel = new JLocalizableLabel("");
        // Main panel.
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // A blank label, stretched horizontally, sits ahead of the message label, which is
        // anchored to the line end, so the message is drawn at the right edge of the row.
        GridBagLayoutHelper.add(0, 0, 1, 0, 1, 1, 0, 0, 0, 0,
                gridBagConstraints, this, new CommonLabel(" "));

        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(1, 0, 0, 0, 1, 1, 0, 0, 0, 0,
                gridBagConstraints, this, messageLabel);
    }

    /**
     * Sets the panel height to the line height of the common label font.
     */
    private void calculateAndChangePanelHeight() {
        try {
    		Font standardCommonLabelFont = UICoreServiceProvider.getAppearanceThemeManager()
                    .getFont("CommonLabel.font");
            FontMetrics fontMetrics = getFontMetrics(standardCommonLabelFont);
            // The minimum and preferred size both become 10 wide by one font line high; for
            // example, a font whose metrics report a height of 16 gives 10 by 16. If the font
            // lookup fails, the error is logged and the panel keeps its previous size.
            int _height = fontMetrics.getHeight();
            setMinimumSize(new Dimension(10, _height));
            setPreferredSize(new Dimension(10, _height));
        }
        catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        
        // Reapplies the message so its color matches the new theme; error messages keep ERR_COLOR.
        displayMessage();
    }
    
    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        
        // Zoom changes the font, so the height is recomputed before the message is redrawn.
        calculateAndChangePanelHeight();
        displayMessage();
    }
    
    // ===========================================================================
    // ===========================================================================
    @Override
    public void addMessage(String message) {
        // Messages without a type are treated as info.
        addInfoMessage(message);
    }

    @Override
    public void addInfoMessage(String message) {
        loginDialogMessageBean = new LoginDialogMessageBean(message, 
                LoginDialogMessageBean.LoginDialogMessageType.INFO);
        displayMessage();
    }

    @Override
    public void addErrorMessage(String message) {
        loginDialogMessageBean = new LoginDialogMessageBean(message, 
                LoginDialogMessageBean.LoginDialogMessageType.ERROR);
        displayMessage();
    }

    @Override
    public void addInfoMessage(String message, Object[] messageParameters) {
        loginDialogMessageBean = new LoginDialogMessageBean(message, 
                LoginDialogMessageBean.LoginDialogMessageType.INFO, messageParameters);
        displayMessage();
    }

    @Override
    public void addErrorMessage(String message, Object[] messageParameters) {
        loginDialogMessageBean = new LoginDialogMessageBean(message, 
                LoginDialogMessageBean.LoginDialogMessageType.ERROR, messageParameters);
        displayMessage();
    }

    @Override
    public void clear() {
        messageLabel.setText(" ");
        // With the bean gone, later theme, zoom or localize calls do not bring the old message
        // back.
        loginDialogMessageBean = null;
    }

    @Override
    public void localize() {
        displayMessage();
    }

    
    // ===========================================================================
    // Private methods.
    // ===========================================================================
    /**
     * Shows the current message; errors in the error color, everything else in the default color.
     */
    private void displayMessage() {
        // Before the first message or after clear there is nothing to redraw, and the label keeps
        // its current text.
        if (loginDialogMessageBean == null) {
            return;
        }
        String messageKey = loginDialogMessageBean.getMessageKey();
        Object[] messageParameters = loginDialogMessageBean.getMessageParameters();
        messageLabel.setTextKeyParams(messageParameters);
        messageLabel.setText(messageKey);
        // Only the error branch clears this flag. Warning, infoclient, notifclient and plain info
        // messages all fall through to the default foreground. For example, an error message turns
        // the label ERR_COLOR, and a following info message resets it to the default.
        boolean changeColorBackOnCommonColor = true;
        if (loginDialogMessageBean.isWarning()) {
        	// default color
        }
        else if (loginDialogMessageBean.isError()) {
            messageLabel.setForeground(ERR_COLOR);
            changeColorBackOnCommonColor = false;
        }
        else if (loginDialogMessageBean.isInfoclient()) {
        	// default color
        }
        else if (loginDialogMessageBean.isNotifclient()) {
        	// default color
        }
        
        if (changeColorBackOnCommonColor) {
        	// The default color is read from UIManager on every call, so it follows the active
        	// look-and-feel values.
        	Color defaultCommonLabelForeground = UIManager.getColor("CommonLabel.defaultForeground");
            messageLabel.setForeground(defaultCommonLabelForeground);
        }
    }
}
