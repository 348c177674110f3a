/*
 * A Swing panel that asks for a numeric secure code beside a captcha image, and routes every step
 * of captcha loading and authorization through the shared LoginDialogController. The controller
 * pushes state into the panel: setCaptcha supplies the image and its id, the captchaObtaining
 * methods wrap a captcha fetch by disabling inputs and showing an indeterminate progress bar, and
 * setLoginDialogState puts either the controller's authorization listener or its cancel listener
 * on the submit button. User actions go back out to the controller: Enter in the code field, the
 * Back button and the three link labels. Submit stays disabled while the code field is empty, and
 * this is checked again on every document change. The controller reads the result through
 * getSecureCode and getCaptchaId.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.ForgottenCredentialsBean;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IOpenWikiDialogListener;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.button.CommonButton;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.textfield.CommonPasswordField;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no authorization logic of its own and delegates every action to the controller passed at
 * construction. That controller must be non-null, because build hands it to the sub-panels and
 * addListeners calls it straight away.
 */
public class CaptchaPanel extends CommonPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(CaptchaPanel.class);

    private LoginDialogController loginDialogController;
    private CaptchaImagePanel captchaImagePanel;

    private ProgressBarPanel progressBarPanel;
    private NewMessagesPanel messagesPanel;

    private CommonButton submitButton;
    private CommonButton backButton;

    private CommonPasswordField pinTextField;
    /**
     * Stays null until setCaptcha is first called, and is replaced with each new captcha so that
     * it always pairs with the image on screen.
     */
    private String captchaId = null;

    private JLocalizableLinkLabel needHelpLabel;
    private JLocalizableLinkLabel forgotPinLabel;
    private JLocalizableLinkLabel reloadCaptchaLabel;
    private JLocalizableLabel secureCodeLabel;
    private JLocalizableLabel pinLabel;

    /**
     * These are translation keys handed to the localizable components, not display text.
     */
    private final String CANCEL_TRANSLATION_KEY = "button.cancel";
    private final String SECURE_CODE = "label.secure.code";
    private final String PIN_AUTH_IS_REQUIRED = "login.dialog.pin.auth.required";
    private final String FORGOT_PIN = "login.dialog.pin.forgot";
    private final String NEED_HELP = "login.dialog.needhelp";
    private final String BACK = "login.dialog.pin.back";
    private final String BACK_TOOLTIP = "login.dialog.pin.back.tooltip";
    private final String LABEL_RELOAD_CAPTCHA = "label.reload.captcha";
    private final String SUBMIT = "button.submit";


    public CaptchaPanel(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
        // build must run before addListeners, because the listeners are attached to fields that
        // build creates; in the other order they would throw NullPointerException.
        build();
        addListeners();
        // Registers the panel for theme changes, so the manager keeps a reference to it after
        // construction.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    private void build() {

        int xPosition = 0;
        int yPosition = 0;
        GridBagConstraints constraints = new GridBagConstraints();

        // The layout is a two-column grid; the rows are pin label 0, captcha image 1, reload link
        // 2, secure code label and field 3, forgot link 4, messages 5, progress 6, buttons 7, help
        // link 8 and filler 9.
        setLayout(new GridBagLayout());

        pinLabel = new JLocalizableLabel(PIN_AUTH_IS_REQUIRED);
        // fill and anchor are set again before every add because one constraints object is reused
        // for all children, so a value left from the previous row would otherwise carry over.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(xPosition, yPosition++, 1.0, 0.0, 2, 1, 25, 15, 0, 0, constraints, this, pinLabel);

        captchaImagePanel = new CaptchaImagePanel(loginDialogController);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        GridBagLayoutHelper.add(xPosition, yPosition++, 0.0, 0.0, 2, 1, 0, 20, 0, 0, constraints, this, captchaImagePanel);
        captchaImagePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        reloadCaptchaLabel = new JLocalizableLinkLabel(LABEL_RELOAD_CAPTCHA);
        reloadCaptchaLabel.setLafPropertyForeground(null);
        reloadCaptchaLabel.applyNewTheme();
        reloadCaptchaLabel.setFocusable(true);
        reloadCaptchaLabel.setBorderOnFocusMode(true);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_END;
        // Column 1 with LINE_END places the reload link under the right edge of the image row.
        GridBagLayoutHelper.add(xPosition + 1, yPosition++, 0.0, 0.0, 1, 1, 0, 5, 18, 0, constraints, this, reloadCaptchaLabel);

        secureCodeLabel = new JLocalizableLabel(SECURE_CODE);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        // yPosition is not incremented here, so the secure code label and the field added next
        // share row 3, with the label in column 0 and the field in column 1.
        GridBagLayoutHelper.add(xPosition, yPosition, 0.0, 0.0, 1, 1, 25, 7, 15, 0, constraints, this, secureCodeLabel);

        pinTextField = new CommonPasswordField();

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(xPosition + 1, yPosition++, 1.0, 0.0, 1, 1, 0, 7, 18, 0, constraints, this, pinTextField);

        forgotPinLabel = new JLocalizableLinkLabel(FORGOT_PIN);
        forgotPinLabel.setLafPropertyForeground(null);
        forgotPinLabel.applyNewTheme();
        forgotPinLabel.setFocusable(true);
        forgotPinLabel.setBorderOnFocusMode(true);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(xPosition + 1, yPosition++, 0.0, 0.0, 1, 1, 0, 5, 18, 0, constraints, this, forgotPinLabel);

        messagesPanel = new NewMessagesPanel(loginDialogController);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(xPosition, yPosition++, 1.0, 0.0, 2, 1, 0, 8, 18, 0, constraints, this, messagesPanel);

        progressBarPanel = new ProgressBarPanel(loginDialogController);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(xPosition, yPosition++, 1.0, 0.0, 2, 1, 25, 7, 18, 0, constraints, this, progressBarPanel);
        // The progress bar starts hidden and is only shown while a captcha is being fetched or, in
        // the cancel state, while authorization runs.
        progressBarPanel.getProgressBar().setProgressBarVisible(false);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(xPosition, yPosition++, 1.0, 0.0, 2, 1, 25, 10, 18, 0, constraints, this, getButtonsPanel());

        needHelpLabel = new JLocalizableLinkLabel(NEED_HELP);
        needHelpLabel.setLafPropertyForeground(null);
        needHelpLabel.applyNewTheme();
        needHelpLabel.setFocusable(true);
        needHelpLabel.setBorderOnFocusMode(true);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(xPosition + 1, yPosition++, 0.0, 0.0, 1, 1, 0, 7, 18, 0, constraints, this, needHelpLabel);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        // An empty filler panel, and the only child with a nonzero second weight, so it takes all
        // extra vertical space and keeps the real rows packed at the top.
        GridBagLayoutHelper.add(xPosition, yPosition++, 1.0, 1.0, 2, 1, 0, 0, 0, 0, constraints, this, new CommonPanel());
    }

    /**
     * Creates backButton and submitButton as a side effect, so this must run inside build before
     * addListeners uses them.
     */
    private CommonPanel getButtonsPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        int xPosition = 0;

        CommonPanel buttonsPanel = new CommonPanel();
        buttonsPanel.setLayout(new GridBagLayout());

        backButton = new CommonButton(BACK);

        backButton.setToolTipText(BACK_TOOLTIP);
        backButton.setButtonType(CommonButton.ButtonType.BLUE);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        // The weights 0.37 and 0.63 split any extra width between Back and Submit in roughly that
        // ratio, which keeps Submit the wider button.
        GridBagLayoutHelper.add(xPosition++, 0, 0.37, 0.0, 1, 1, 3, 0, 0, 0, constraints, buttonsPanel, backButton);

        submitButton = new CommonButton(SUBMIT);
        submitButton.setButtonType(CommonButton.ButtonType.GREEN);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(xPosition++, 0, 0.63, 0.0, 1, 1, 5, 0, 0, 0, constraints, buttonsPanel, submitButton);

        return buttonsPanel;
    }

    /**
     * Only the first entry the map's iterator returns is used: its key becomes captchaId and its
     * value is shown as the image. Any further entries are ignored.
     */
    public void setCaptcha(Map<String, BufferedImage> captchaImageMap) {
        Set<Map.Entry<String, BufferedImage>> entries = captchaImageMap.entrySet();
        Iterator<Map.Entry<String, BufferedImage>> it = entries.iterator();
        // The map must hold at least one entry; on an empty map Iterator.next throws
        // NoSuchElementException, and captchaId and the image stay as they were.
        Map.Entry<String, BufferedImage> entry = it.next();

        captchaId = entry.getKey();
        BufferedImage img = entry.getValue();

        ImageIcon icon = new ImageIcon(img);
        captchaImagePanel.setImage(icon);
    }

    /**
     * All handlers call the controller on the thread that delivers the event; none of them
     * validates the code beyond checking that the field is non-empty.
     */
    private void addListeners() {

        // Looked up once here and captured by the Enter handler, so if the controller later
        // returns a different listener, Enter still fires this one.
        final ActionListener platformAuthorizationActionListener = loginDialogController.getPlatformAuthorizationActionListener();

        backButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                loginDialogController.hideCaptcha();
                loginDialogController.setFocus(LoginDialogComponents.LOGIN_FIELD, true);
            }
        });

        // The same adapter filters typed characters and turns Enter into a submit.
        pinTextField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    char[] password = pinTextField.getPassword();
                    if (password != null && password.length > 0) {
                        // Fires the authorization listener directly with a null event, bypassing
                        // the submit button, so the listener must not rely on the event argument.
                        // An empty field does nothing.
                        platformAuthorizationActionListener.actionPerformed(null);
                    }
                }
            }

            @Override
            public void keyTyped(KeyEvent event) {
                char keyChar = event.getKeyChar();
                // Consuming a typed character that is not a digit keeps it out of the field. For
                // example, typing "4a7" leaves "47".
                if (!Character.isDigit(keyChar)) {
                    event.consume();
                }
            }
        });

        // Inserts, removals and attribute changes all re-check the submit button, so it tracks the
        // field contents however they change, including setText("").
        Document document = pinTextField.getDocument();

        document.addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                enableOrDisableValidateButton();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                enableOrDisableValidateButton();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                enableOrDisableValidateButton();
            }
        });

        // Mouse press and Enter on the help link both lead to the same showPinHelp, so the link
        // works from the keyboard as well as with the mouse.
        needHelpLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                showPinHelp();
            }
        });

        needHelpLabel.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    showPinHelp();
                }
            }
        });

        forgotPinLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // A new bean marked for the PIN credential is built on every press and passed to
                // the controller.
                ForgottenCredentialsBean forgottenCredentialsBean = new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PIN);
                loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
            }
        });

        forgotPinLabel.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    ForgottenCredentialsBean forgottenCredentialsBean = new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PIN);
                    loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
                }
            }
        });

        reloadCaptchaLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Reloading only asks the controller for a new captcha; the panel itself is
                // updated later when the controller calls the captchaObtaining methods and
                // setCaptcha.
                loginDialogController.obtainCaptcha();
            }
        });

        reloadCaptchaLabel.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    loginDialogController.obtainCaptcha();
                }
            }
        });
    }

    /**
     * Call this when a captcha fetch begins. It clears the entered code, because a code typed for
     * the old image no longer applies, and it locks all inputs and links until
     * captchaObtainingFinished or captchaObtainingFailed runs.
     */
    public void captchaObtainingStarted() {
        pinTextField.setText("");

        pinTextField.setEnabled(false);
        submitButton.setEnabled(false);
        backButton.setEnabled(false);

        IProgressComponent progressBar = getProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setProgressBarVisible(true);

        // The wait cursor appears only if the controller already reports the fetch as in progress,
        // so the controller must set that flag before calling this method.
        updateLoginPanelCursor();

        forgotPinLabel.setEnabled(false);
        // Turning focusability off along with enabled keeps the disabled links out of the Tab
        // order.
        forgotPinLabel.setFocusable(false);

        needHelpLabel.setEnabled(false);
        needHelpLabel.setFocusable(false);

        reloadCaptchaLabel.setEnabled(false);
        reloadCaptchaLabel.setFocusable(false);

        secureCodeLabel.setEnabled(false);
        pinLabel.setEnabled(false);
    }

    /**
     * captchaObtainingAfter runs first and posts an empty info message; the error key is added
     * afterwards, so it is the last message added.
     */
    public void captchaObtainingFailed() {
        captchaObtainingAfter();

        loginDialogController.addErrorMessage("platform.captcha.cannot.be.received.");
    }

    public void captchaObtainingFinished() {
        captchaObtainingAfter();
    }

    /**
     * Unlocks what captchaObtainingStarted locked and hides the progress bar again.
     */
    private void captchaObtainingAfter() {
        loginDialogController.addInfoMessage("");

        pinTextField.setEnabled(true);
        submitButton.setEnabled(true);
        backButton.setEnabled(true);

        IProgressComponent progressBar = getProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setProgressBarVisible(false);
        // Focus returns to the code field so the user can type at once.
        pinTextField.requestFocus();

        updateLoginPanelCursor();

        forgotPinLabel.setEnabled(true);
        forgotPinLabel.setFocusable(true);
        needHelpLabel.setEnabled(true);
        needHelpLabel.setFocusable(true);
        reloadCaptchaLabel.setEnabled(true);
        reloadCaptchaLabel.setFocusable(true);

        secureCodeLabel.setEnabled(true);
        pinLabel.setEnabled(true);

        // Called last so it overrides the unconditional enable above; since the field was cleared
        // when the fetch started, Submit ends up disabled until at least one digit is typed.
        enableOrDisableValidateButton();
    }

    public void clearPinTextField() {
        pinTextField.setText("");
    }

    public IProgressComponent getProgressBar() {
        return progressBarPanel.getProgressBar();
    }

    public NewMessagesPanel getMessagesPanel() {
        return messagesPanel;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    /**
     * Removes both of the controller's listeners, whichever is attached; a null listener is
     * skipped.
     */
    private void deleteListenersFromValidateButton() {
        ActionListener platformAuthorizationActionListener = loginDialogController.getPlatformAuthorizationActionListener();
        ActionListener platformAuthorizationCancelListener = loginDialogController.getPlatformAuthorizationCancelListener();

        if (platformAuthorizationActionListener != null) {
            submitButton.removeActionListener(platformAuthorizationActionListener);
        }
        if (platformAuthorizationCancelListener != null) {
            submitButton.removeActionListener(platformAuthorizationCancelListener);
        }
    }

    /**
     * Each call first strips both controller listeners from Submit and then attaches at most one,
     * so repeated calls never stack listeners. For example, READY followed by CANCEL_ENABLE leaves
     * only the cancel listener, with a red button showing the cancel key.
     */
    public void setLoginDialogState(ILoginDialogController.LoginDialogState newState) {
        deleteListenersFromValidateButton();

        IProgressComponent progressBar = progressBarPanel.getProgressBar();

        final ActionListener platformAuthorizationActionListener = loginDialogController.getPlatformAuthorizationActionListener();
        final ActionListener platformAuthorizationCancelListener = loginDialogController.getPlatformAuthorizationCancelListener();

        switch (newState) {
            case AUTHORIZATION_READY:
                if (platformAuthorizationActionListener != null) {
                    submitButton.setText(SUBMIT);
                    submitButton.setButtonType(CommonButton.ButtonType.GREEN);
                    submitButton.addActionListener(platformAuthorizationActionListener);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgressBarVisible(false);
                    // Entering the ready state stops the controller's captcha expiration timer and
                    // clears the message area with an empty message.
                    loginDialogController.stopCaptchaExpirationTimer();
                    loginDialogController.addMessage("");

                    backButton.setEnabled(true);
                    pinTextField.setEnabled(true);
                    submitButton.setEnabled(true);

                    // The code field is cleared on every return to the ready state.
                    pinTextField.setText("");
                    pinTextField.requestFocus();

                    forgotPinLabel.setEnabled(true);
                    forgotPinLabel.setFocusable(true);
                    needHelpLabel.setEnabled(true);
                    needHelpLabel.setFocusable(true);
                    reloadCaptchaLabel.setEnabled(true);
                    reloadCaptchaLabel.setFocusable(true);

                    secureCodeLabel.setEnabled(true);
                    pinLabel.setEnabled(true);

                    // Overrides the submitButton.setEnabled(true) above: with the field just
                    // cleared, Submit ends disabled until a digit is typed.
                    enableOrDisableValidateButton();
                } else {
                    LOGGER.error("The AuthorizationActionListener is null");
                }
                break;

            // Switches Submit into a cancel button while authorization runs and locks every other
            // input; the progress bar is set indeterminate here, but its visibility is not
            // changed.
            case AUTHORIZATION_CANCEL_ENABLE:
                if (platformAuthorizationCancelListener != null) {
                    submitButton.setButtonType(CommonButton.ButtonType.RED);
                    submitButton.addActionListener(platformAuthorizationCancelListener);
                    submitButton.setText(CANCEL_TRANSLATION_KEY);
                    submitButton.requestFocus();

                    backButton.setEnabled(false);
                    pinTextField.setEnabled(false);
                    progressBar.setIndeterminate(true);

                    forgotPinLabel.setEnabled(false);
                    forgotPinLabel.setFocusable(false);
                    needHelpLabel.setEnabled(false);
                    needHelpLabel.setFocusable(false);
                    reloadCaptchaLabel.setEnabled(false);
                    reloadCaptchaLabel.setFocusable(false);

                    secureCodeLabel.setEnabled(false);
                    pinLabel.setEnabled(false);
                } else {
                    LOGGER.error("The platformAuthorizationCancelListener is null");
                }
                break;

            // Listeners were already removed at the top of the method, so after this state Submit
            // is disabled and has neither controller listener.
            case AUTHORIZATION_CANCEL_DISABLE:
                submitButton.setEnabled(false);
                break;

            // Any other state still loses both listeners, through the removal done at the top of
            // the method.
            default:
                break;
        }
    }

    /**
     * Returns null for an empty field; otherwise it returns the field contents as a new String
     * with leading and trailing whitespace trimmed.
     */
    public String getSecureCode() {
        char[] password = pinTextField.getPassword();
        if (password != null && password.length != 0) {
            // String.valueOf copies the char array into an immutable String, which remains in
            // memory independently of the field's own buffer.
            String secureCodeStr = String.valueOf(password);
            if (secureCodeStr != null) {
                secureCodeStr = secureCodeStr.trim();
            }
            return secureCodeStr;
        }
        return null;
    }

    /**
     * The wait cursor is set on both the panel and the image panel, so hovering over the captcha
     * shows it too while the controller reports a fetch in progress.
     */
    public void updateLoginPanelCursor() {
        if (loginDialogController.isCaptchaReceivingInProgress()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        } else {
            setCursor(Cursor.getDefaultCursor());
            if (captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Submit is enabled exactly when the field holds at least one character; there is no length or
     * format check.
     */
    private void enableOrDisableValidateButton() {
        char[] password = pinTextField.getPassword();

        if (password != null && password.length != 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Uses a fixed help location and page path, so every call opens the same page, in the platform
     * language.
     */
    private void showPinHelp() {
        String baseUrl = "https://www.vendor.example/wiki/api/format/json";
        String partOfUrl = "getting-started/login/pin-code";
        showPinHelp(baseUrl, partOfUrl);
    }

    /**
     * Collects the dialog window, the platform language and the current zoom ratio into a modal
     * WikiParametersBean, then opens the dialog through openWikiDialog. Any exception while
     * gathering these values is logged and no dialog is opened.
     */
    private void showPinHelp(String baseUrl, String partOfUrl) {
        try {
            Window window = loginDialogController.getWindow();
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

            // Only the STAND_ALONE mode takes the background-thread path; every other mode opens
            // the dialog on the calling thread.
            final boolean standAlone = LoginDialogMode.STAND_ALONE == loginDialogMode;

            Language platformLanguage = loginDialogBean.getPlatformLanguage();
            Locale locale = platformLanguage.getLocale();

            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            IAppearanceThemeManager.ZoomMode currentZoomMode = appearanceThemeManager.getCurrentZoomMode();
            float ratio = currentZoomMode.getRatio();

            final WikiParametersBean wikiParametersBean = new WikiParametersBean();
            // Passing the window as the component and using modal mode tie the help dialog to the
            // login dialog; the zoom ratio carries the current theme zoom over to it.
            wikiParametersBean.withModal(true).withBaseUrl(baseUrl).withPartOfUrl(partOfUrl).withLanguage(locale).withComponent(window).withRatio(ratio);

            if (standAlone) {
                Runnable wikiRunnable = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // In stand-alone mode beforeOpen must return true before the
                            // controller is asked to show the dialog; when it returns false, only
                            // an error is logged.
                            IOpenWikiDialogListener openWikiDialogListener = loginDialogController.getOpenWikiDialogListener();
                            boolean beforeOpen = openWikiDialogListener.beforeOpen();
                            if (beforeOpen) {
                                IPlatformAuthorizationController platformAuthorizationController = loginDialogController.getPlatformAuthorizationController();
                                openWikiDialog(platformAuthorizationController, wikiParametersBean);
                            } else {
                                LOGGER.error("Cannot open WIKI dialog, platform initialization failed.");
                            }
                        } catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                    }
                };

                // A new, unnamed and non-daemon thread is started on each request, so the caller
                // does not wait for beforeOpen or the dialog.
                Thread thread = new Thread(wikiRunnable);
                thread.start();
            } else {
                // Without stand-alone mode there is no beforeOpen check, and the call blocks the
                // current thread, which is the event thread when triggered from the link.
                IPlatformAuthorizationController platformAuthorizationController = loginDialogController.getPlatformAuthorizationController();
                openWikiDialog(platformAuthorizationController, wikiParametersBean);
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * The direct call is tried first. Only a NoSuchMethodError or AbstractMethodError leads to a
     * reflective lookup of a public showWiki(WikiParametersBean) on the controller's runtime class.
     * Any other failure of the direct call is logged and showWiki is not entered again. Failure of
     * both paths is only logged.
     */
    private void openWikiDialog(IPlatformAuthorizationController platformAuthorizationController, final WikiParametersBean wikiParametersBean) {
        boolean success = false;
        try {
            platformAuthorizationController.showWiki(wikiParametersBean);
            success = true;
        } catch (NoSuchMethodError | AbstractMethodError t) {
            // falls back to a reflective call below
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            return;
        }
        if (!success) {
            try {
                Class<? extends IPlatformAuthorizationController> c = platformAuthorizationController
                        .getClass();

                // Class.getMethod finds only public methods, including inherited ones, with
                // exactly one WikiParametersBean parameter.
                Method method = c.getMethod("showWiki", new Class[] { WikiParametersBean.class });
                method.invoke(platformAuthorizationController, wikiParametersBean);

            } catch (NoSuchMethodException t) {
                LOGGER.error("The <showWiki> method is absent.");
                LOGGER.error(t.getMessage(), t);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }
    }

    /**
     * Decides whether the forgotten-PIN link is shown for the current environment and partner id;
     * the controller is expected to call it after the dialog bean is filled in.
     */
    public void processForgotPinLabel() {
        try {
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();

            int wlPartnerId = loginDialogBean.getWlPartnerId();
            // The link is hidden first and then shown only for the listed environment and partner
            // pairs. For example, LIVE with partner 16 shows it, while DEMO with partner 16 leaves
            // it hidden.
            forgotPinLabel.setVisible(false);

            // A null environment makes the switch throw NullPointerException after the link was
            // hidden, so the catch below leaves it hidden. An exception raised before the hide
            // leaves its visibility unchanged.
            switch (platformEnvironment) {
                case DEMO:
                case DEMO_3:
                    switch (wlPartnerId) {
                        case 1:
                            forgotPinLabel.setVisible(true);
                            break;
                        case 37:
                            forgotPinLabel.setVisible(true);
                            break;
                        default:
                            break;
                    }
                    break;

                case LIVE:
                case LIVE_3:
                    switch (wlPartnerId) {
                        case 1:
                            forgotPinLabel.setVisible(true);
                            break;
                        case 16:
                            forgotPinLabel.setVisible(true);
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

}
