/*
 * Builds the credentials part of a login dialog and passes user actions to the
 * LoginDialogController given to the constructor. The layout is an environment selector row,
 * user-name and password rows, and a remember-me row with a forgotten-password link, all on one
 * GridBagLayout. The panel tracks a "fictive" password, a stored placeholder shown in the password
 * field when the account service says auto-login as remember-me is possible. While the field still
 * holds exactly that text, getPassword returns null, and any edit drops the flag. Leaving the
 * login field, or an environment change made in the UI, looks up the stored user for the selected
 * environment and refills the name, password and checkbox. In stand-alone mode, environment
 * changes are mapped to their beta variants when the beta version is selected, then forwarded to
 * the controller together with the resulting dialog state and error messages.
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
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.login.handlers.RememberMeCheckboxHandler;
import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.ui.components.checkbox.CommonCheckBox;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.textfield.CommonPasswordField;
import com.dalralix.login.ui.components.textfield.CommonTextField;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInputPanel extends CommonPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserInputPanel.class);

    /**
     * Shared by every listener in this panel. The constructor never checks it, so only
     * processPasswordField tolerates it being null.
     */
    private LoginDialogController loginDialogController;

    private CommonTextField loginField = null;
    private CommonPasswordField passwordField = null;
    private JLocalizableLabel loginLabel = null;
    private JLocalizableLabel passwordLabel = null;
    private JLocalizableLabel rememberMeLabel = null;
    private JLocalizableLabel forgottenLabel = null;

    private CommonCheckBox rememberMeCheckBox = null;
    /**
     * True only while fictivePasswordValue holds the text that setFictivePassword put into the
     * password field. setPassword and checkFictivePassword always reset both fields together.
     */
    private boolean fictivePassword = false;
    private String fictivePasswordValue = null;
    private RememberMeCheckboxHandler rememberMeCheckboxHandler;

    private CommonPanel rememberMePanel;

    private IPlatformEnvironmentsComponent platformEnvironmentsComponent;

    /**
     * The handler must exist before build runs, because addListeners inside build registers it on
     * the remember-me checkbox.
     */
    public UserInputPanel(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
        rememberMeCheckboxHandler = new RememberMeCheckboxHandler(loginDialogController);
        build();
    }

    /**
     * Rows go top to bottom: the environment selector spans both columns, then user name,
     * password, and the remember-me panel. One GridBagConstraints object is reused, so anchor and
     * fill are set again before each add. After each label, y is incremented and the field is
     * added at y - 1, putting it in the label's row: the login label goes at row 1, y becomes 2,
     * and the login field also lands on row 1.
     */
    private void build() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        int y = 0;

        // initialize later adjusts this selector according to the dialog mode, so it has to be
        // created first.
        platformEnvironmentsComponent = new PlatformEnvironmentsToggleComponent();
        Component togglePanel = platformEnvironmentsComponent.getComponent();
        int insets = 15;
        int rightPadding = insets;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, y, 1, 0, 2, 1, 2,
            0, 0, rightPadding, gridBagConstraints, this, togglePanel);
        ++y;

        loginLabel = new JLocalizableLabel("label.username");
        loginField = new CommonTextField();
        loginField.setAllSizes(new Dimension(150, 22));
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        GridBagLayoutHelper.add(0, y, 0, 0, 1, 1, 2, 0, 0, 0, gridBagConstraints, this, loginLabel);
        gridBagConstraints.ipadx = 0;
        ++y;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(1, y - 1, 1, 0, 1, 1, 15, 0, 0, 0, gridBagConstraints, this, loginField);

        passwordLabel = new JLocalizableLabel("label.password");
        passwordField = new CommonPasswordField();
        passwordField.setAllSizes(new Dimension(150, 22));
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        GridBagLayoutHelper.add(0, y, 0, 0, 1, 1, 2, 5, 0, 0, gridBagConstraints, this, passwordLabel);
        ++y;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(1, y - 1, 1, 0, 1, 1, 15, 5, 0, 0, gridBagConstraints, this, passwordField);

        // Creates rememberMeLabel, rememberMeCheckBox and forgottenLabel as a side effect, which
        // addListeners and setRememberMeEnabled rely on. It also changes fill and anchor on the
        // shared constraints, so the next lines set them again.
        rememberMePanel = createAndGetRememberMePanel(gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // An empty label fills column 0 of this row so the remember-me panel sits in column 1,
        // aligned under the input fields.
        GridBagLayoutHelper.add(0, y, 0, 0, 1, 1, 2, 0, 0, 0,
            gridBagConstraints, this, new CommonLabel(""));
        ++y;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(1, y - 1, 1, 0, 1, 1, 15, 0, 0, 0, gridBagConstraints, this, rememberMePanel);

        // Runs after every component exists and before the listeners are attached, so the settings
        // applied in initialize fire no change events through this panel's listener.
        initialize();

        setKeysHandlers();
        addListeners();
    }

    /**
     * In stand-alone mode both demo and live are marked as existing, but the selector is disabled
     * and drawn with a flat border. In other modes nothing happens here; setPlatformEnvironment
     * decides which entries exist in web-start mode.
     */
    private void initialize() {
        LoginDialogMode dialogMode = loginDialogController.getLoginDialogMode();
        if (dialogMode == LoginDialogMode.STAND_ALONE) {
            platformEnvironmentsComponent.setDemoEnvironmentExists(true);
            platformEnvironmentsComponent.setLiveEnvironmentExists(true);
            platformEnvironmentsComponent.setPlatformEnvironmentsEnabled(false);
            platformEnvironmentsComponent.setDisabledFlatBorder();
        }
    }

    /**
     * Enter in the login field moves to the password field only when the user name is not blank.
     * Enter in the password field starts authorization only when the password is not blank. The
     * authorization listener is called directly with a null event, so it must not read its
     * ActionEvent.
     */
    private void setKeysHandlers() {

        loginField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                if (key == KeyEvent.VK_ENTER) {
                    String userName = loginField.getText();
                    if (userName == null || userName.trim().isEmpty()) {
                        // do nothing
                    } else {
                        loginDialogController.setFocus(LoginDialogComponents.PASSWORD_FIELD);
                        String password = passwordField.getText();
                        if (password == null || password.trim().isEmpty()) {
                            // do nothing
                        } else {
                            // Selecting the whole existing password lets the next keystroke
                            // replace it instead of appending to it.
                            passwordField.select(0, password.length());
                        }
                    }
                }
            }
        });

        passwordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                if (key == KeyEvent.VK_ENTER) {
                    String password = passwordField.getText();
                    if (password == null || password.trim().isEmpty()) {
                        // do nothing
                    } else {
                        loginDialogController.getPlatformAuthorizationActionListener().actionPerformed(null);
                    }
                }
            }
        });

        passwordField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent focusEvent) {
            }

            @Override
            public void focusGained(FocusEvent focusEvent) {
                String password = passwordField.getText();
                if (password == null || password.trim().isEmpty()) {
                    // do nothing
                } else {
                    // Same whole-text selection when focus arrives by mouse or Tab, so a filled-in
                    // or fictive password is replaced as soon as typing starts.
                    passwordField.select(0, password.length());
                }
            }
        });
    }

    /**
     * Leaving the login field looks up the stored account for the typed name; see
     * processPasswordField.
     */
    private void addListeners() {

        loginField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent focusEvent) {

                PlatformEnvironment selectedEnvironment = getSelectedEnvironment();

                processPasswordField(selectedEnvironment);
            }

            @Override
            public void focusGained(FocusEvent focusEvent) {
            }
        });

        rememberMeCheckBox.addActionListener(rememberMeCheckboxHandler);

        // The check runs on key release, after the key has changed the text. Any edit that makes
        // the field differ from the fictive value therefore clears the fictive state before
        // getPassword is called.
        passwordField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                checkFictivePassword();
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });

        // A change in the environment selector can carry a parameters bean. The bean decides
        // whether the name and password are refilled.
        platformEnvironmentsComponent.addPlatformEnvironmentChangeListener(new IPlatformEnvironmentChangeListener() {

            @Override
            public void changed(PlatformEnvironment oldEnvironment, PlatformEnvironment newEnvironment,
                PlatformEnvironmentParametersBean bean) {

                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
                LoginDialogMode dialogMode = loginDialogController.getLoginDialogMode();

                // switch to the beta environments when the beta version is selected
                if (LoginDialogMode.STAND_ALONE == dialogMode) {

                    // Example: in stand-alone mode with demo-beta support and the beta version
                    // selected, a switch from DEMO to LIVE turns oldEnvironment into DEMO_3. LIVE
                    // becomes LIVE_3 only when isLiveAndLiveBeta is also true.
                    boolean demoAndBetaSupported = dialogMode.isDemoAndDemoBeta();
                    if (demoAndBetaSupported) {

                        if (oldEnvironment == PlatformEnvironment.DEMO) {
                            boolean betaSelected = loginDialogBean.isBetaPlatformVersionSelected();
                            if (betaSelected) {
                                oldEnvironment = PlatformEnvironment.DEMO_3;
                            }
                        }
                        if (newEnvironment == PlatformEnvironment.DEMO) {
                            boolean betaSelected = loginDialogBean.isBetaPlatformVersionSelected();
                            if (betaSelected) {
                                newEnvironment = PlatformEnvironment.DEMO_3;
                            }
                        }

                    }
                    boolean liveAndBetaSupported = dialogMode.isLiveAndLiveBeta();
                    if (liveAndBetaSupported) {
                        if (oldEnvironment == PlatformEnvironment.LIVE) {
                            boolean betaSelected = loginDialogBean.isBetaPlatformVersionSelected();
                            if (betaSelected) {
                                oldEnvironment = PlatformEnvironment.LIVE_3;
                            }
                        }
                        if (newEnvironment == PlatformEnvironment.LIVE) {
                            boolean betaSelected = loginDialogBean.isBetaPlatformVersionSelected();
                            if (betaSelected) {
                                newEnvironment = PlatformEnvironment.LIVE_3;
                            }
                        }
                    }
                }

                // A failure while firing is logged and swallowed, so the version, state,
                // remember-me and message updates below still run.
                try {
                    loginDialogController.firePlatformEnvironmentSelected(oldEnvironment, newEnvironment);
                } catch (Exception e) {
                    LOGGER.error("error in the PlatformEnvironmentSelected event");
                    LOGGER.error(e.getMessage(), e);
                }

                // From here on, every step uses oldEnvironment as mapped above.
                loginDialogController.setPlatformVersion(oldEnvironment.getVersion());

                // The mode is read again after the event has fired. In stand-alone mode, an
                // environment whose platform must be updated leads to RETRY_UPDATE_READY; any
                // other environment leads to AUTHORIZATION_READY.
                LoginDialogMode currentDialogMode = loginDialogController.getLoginDialogMode();
                if (currentDialogMode == LoginDialogMode.STAND_ALONE) {
                    boolean containsUpdate = oldEnvironment.platformMustBeUpdated();
                    if (containsUpdate) {
                        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.RETRY_UPDATE_READY);
                    } else {
                        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                    }
                }

                // Each following step has its own catch on Throwable, so a failure in remember-me
                // visibility does not prevent the refill or the message update.
                try {
                    boolean visible = loginDialogController.isRememberMeSupported(oldEnvironment.getEnvironment());
                    loginDialogController.setVisibleRememberMeRelatedComponents(visible);
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }

                try {
                    // Only changes that the bean marks as made by the UI refill the fields.
                    // Programmatic changes, or a null bean, keep whatever the user typed.
                    if (bean != null && bean.isChangedByUi()) {
                        fillUserNameAndPasswordField();
                    }
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }
                // Old messages are cleared first. Update failure takes precedence over
                // version-verification failure, and neither message is added when the platform
                // does not exist.
                loginDialogController.clearMessages();
                if (oldEnvironment.isPlatformExists()) {
                    if (oldEnvironment.isPlatformUpdateFailed()) {
                        loginDialogController.addErrorMessage("platform.update.failed");
                    } else if (oldEnvironment.isPlatformVersionVerifyFailed()) {
                        loginDialogController.addErrorMessage("version.cannot.be.verified");
                    }
                }
            }
        });
    }

    /**
     * Disables every dialog component while a captcha is being fetched. On failure, the
     * AUTHORIZATION_READY state below is the path back.
     */
    public void captchaObtainingStarted() {
        loginDialogController.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
    }

    public void captchaObtainingFailed() {
        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
    }

    public IPlatformEnvironmentsComponent getPlatformEnvironmentsComponent() {
        return platformEnvironmentsComponent;
    }

    /**
     * Errors from the selector are logged and not rethrown, so callers continue with the previous
     * list.
     */
    public void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments) {
        try {
            platformEnvironmentsComponent.setPlatformEnvironments(platformEnvironments);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * A null environment is ignored. The error messages are added before the captcha check, so
     * they appear even when the change is then refused. Unlike the change listener, this method
     * does not clear earlier messages.
     */
    public void setPlatformEnvironment(PlatformEnvironment environment, PlatformEnvironmentParametersBean parametersBean) {
        if (environment == null) {
            return;
        }
        if (environment.isPlatformExists()) {
            if (environment.isPlatformUpdateFailed()) {
                loginDialogController.addErrorMessage("platform.update.failed");
            } else if (environment.isPlatformVersionVerifyFailed()) {
                loginDialogController.addErrorMessage("version.cannot.be.verified");
            }
        }

        boolean captchaReceivingInProgress = loginDialogController.isCaptchaReceivingInProgress();
        if (captchaReceivingInProgress) {
            LOGGER.error("Cannot set the platform environment: " + environment + ", the captcha receiving is in progress.");
            return;
        }

        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        // In web-start mode only one family is offered: TEST, PREDEMO and DEMO enable just DEMO,
        // and LIVE enables just LIVE. Any other value leaves the selector's existing and enabled
        // flags as they were.
        if (loginDialogMode == LoginDialogMode.WEB_START) {
            switch (environment) {

            case TEST:
            case PREDEMO:
            case DEMO:
                platformEnvironmentsComponent.setDemoEnvironmentExists(true);
                platformEnvironmentsComponent.setLiveEnvironmentExists(false);
                platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.DEMO, true);
                platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.LIVE, false);
                break;
            case LIVE:
                platformEnvironmentsComponent.setLiveEnvironmentExists(true);
                platformEnvironmentsComponent.setDemoEnvironmentExists(false);
                platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.LIVE, true);
                platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.DEMO, false);
                break;
            }
        }

        platformEnvironmentsComponent.setPlatformEnvironment(environment, parametersBean);
        if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
            // Stand-alone mode reports the selection to the controller with null as the second
            // argument.
            loginDialogController.firePlatformEnvironmentSelected(environment, null);
        }
    }

    /**
     * Returns early only when the label and the checkbox both already match the request. A mixed
     * state, such as a visible label with a hidden checkbox, is always applied. The window is
     * revalidated, repainted and packed so the dialog resizes to the new content.
     */
    public void setVisibleRememberMeUI(boolean visible) {
        boolean currentlyVisible = rememberMeLabel.isVisible();

        boolean checkBoxVisible = rememberMeCheckBox.isVisible();

        if (currentlyVisible && checkBoxVisible && visible) {
            return;
        }
        if (!currentlyVisible && !checkBoxVisible && !visible) {
            return;
        }

        rememberMeLabel.setVisible(visible);
        rememberMeCheckBox.setVisible(visible);
        rememberMePanel.setVisible(visible);
        Window window = loginDialogController.getWindow();

        window.revalidate();
        window.repaint();
        window.pack();
    }

    public PlatformEnvironment getSelectedEnvironment() {
        return platformEnvironmentsComponent.getPlatformEnvironment();
    }

    public boolean isRememberMe() {
        return rememberMeCheckBox.isSelected();
    }

    public void setRememberMe(boolean value) {
        rememberMeCheckBox.setSelected(value);
    }

    /**
     * The checkbox null check guards the remember-me row. The user-name and password labels and
     * the login field's focusability are always updated.
     */
    public void setRememberMeEnabled(boolean value) {
        if (rememberMeCheckBox != null) {
            rememberMeCheckBox.setEnabled(value);
            rememberMeLabel.setEnabled(value);
            rememberMeLabel.setFocusable(value);
            forgottenLabel.setEnabled(value);
            forgottenLabel.setFocusable(value);
        }
        loginLabel.setEnabled(value);
        passwordLabel.setEnabled(value);
        loginField.setFocusable(value);
    }

    public String getLoginName() {
        return loginField.getText();
    }

    /**
     * Re-checks the field first, so a password edited since the fictive value was set is returned
     * normally. Example: after setFictivePassword("abc"), typing "d" makes the field "abcd", the
     * check clears the flag, and "abcd" is returned. An untouched "abc" returns null, and callers
     * must use isFictivePassword and getFictivePassword instead.
     */
    public String getPassword() {
        checkFictivePassword();
        if (fictivePassword) {
            return null;
        }
        return passwordField.getText();
    }

    public String getFictivePassword() {
        return fictivePasswordValue;
    }

    public boolean isFictivePassword() {
        return fictivePassword;
    }

    public JTextField getLoginField() {
        return loginField;
    }

    public JTextField getPasswordField() {
        return passwordField;
    }

    /**
     * Null becomes the empty string. Any explicit password, even an empty one, ends the fictive
     * state.
     */
    public void setPassword(String value) {
        if (value == null) {
            value = "";
        }
        passwordField.setText(value);
        fictivePassword = false;
        fictivePasswordValue = null;
    }

    /**
     * A null value is ignored, leaving the field text and the fictive flag exactly as they were.
     */
    public void setFictivePassword(String pswValue) {
        if (pswValue == null) {
            return;
        }
        passwordField.setText(pswValue);
        fictivePasswordValue = pswValue;
        fictivePassword = true;
    }

    public void setLoginName(String value) {
        if (value == null) {
            value = "";
        }
        loginField.setText(value);
    }

    public void setFocusableRememberMeLabel(boolean value) {
        this.rememberMeLabel.setFocusable(value);
    }

    public void setFocusableForgottenLabel(boolean value) {
        forgottenLabel.setFocusable(value);
    }

    /**
     * Keeps the fictive state only while the field text equals the stored value. A null field text
     * returns without changing anything. When no fictive value is stored, this only confirms that
     * both fields are already cleared.
     */
    private void checkFictivePassword() {
        String pswValue = passwordField.getText();
        if (pswValue == null) {
            return;
        }
        if (pswValue.equals(fictivePasswordValue)) {
            return;
        }
        fictivePasswordValue = null;
        fictivePassword = false;
    }

    /**
     * Fills the fields from the last user stored as remember-me for the currently selected
     * environment. No stored user, auto-login not possible, or a blank trimmed name all clear the
     * name, password and checkbox. Otherwise the trimmed name and the fictive password are shown
     * and the checkbox is ticked. A null fictive password from the bean leaves the previous
     * password field content in place, because setFictivePassword ignores null.
     */
    private void fillUserNameAndPasswordField() {
        IPlatformEnvironmentsComponent platformEnvironmentsComponent = getPlatformEnvironmentsComponent();
        PlatformEnvironment platformEnvironment = platformEnvironmentsComponent.getPlatformEnvironment();
        IAccountService accountService = loginDialogController.getAccountService();
        UserBean userBean = accountService.getLastLoggedInUserAsRememberMe(platformEnvironment);
        if (userBean == null) {
            // no user bean - then clean
            setLoginName("");
            setPassword("");
            setRememberMe(false);
            return;
        }
        boolean autoLogin = userBean.isAutoLoginAsRememberMePossible();
        if (autoLogin) {
            String userName = userBean.getUserName();
            String fictivePassword = userBean.getFictivePassword();
            if (userName != null) {
                userName = userName.trim();
            }
            if (userName == null || userName.isEmpty()) {
                setLoginName("");
                setPassword("");
                setRememberMe(false);
            } else {
                setLoginName(userName);
                setFictivePassword(fictivePassword);
                setRememberMe(true);
            }
        } else {
            setLoginName("");
            setPassword("");
            setRememberMe(false);
        }
    }

    /**
     * @param environment can be null
     */
    public void processPasswordField(PlatformEnvironment environment) {

        // Safe to call with a null environment, for example before the selector has a selection.
        if (loginDialogController == null || environment == null) return;

        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        boolean demoAndBetaSupported = false;
        // In stand-alone mode, support for either the demo beta or the live beta sets this one
        // flag. For example, with only live-beta support and the beta version selected, DEMO is
        // still mapped to DEMO_3.
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            demoAndBetaSupported = loginDialogMode.isDemoAndDemoBeta();
            if (!demoAndBetaSupported) {
                demoAndBetaSupported = loginDialogMode.isLiveAndLiveBeta();
            }
        }

        if (demoAndBetaSupported) {
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
            boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();
            if (environment == PlatformEnvironment.DEMO && betaPlatformVersionSelected) {
                environment = PlatformEnvironment.DEMO_3;
            } else if (environment == PlatformEnvironment.LIVE && betaPlatformVersionSelected) {
                environment = PlatformEnvironment.LIVE_3;
            }
        }

        try {
            boolean supported = loginDialogController.isRememberMeSupported(environment.getEnvironment());
            // When remember-me is unsupported for the environment, the fields and checkbox are
            // left untouched.
            if (!supported) {
                return;
            }

            IAccountService accountService = loginDialogController.getAccountService();

            // empty user name?
            String loginName = getLoginName();
            if (loginName != null) {
                loginName = loginName.trim();
            }
            // A blank trimmed name removes only a fictive password and its tick. A password the
            // user typed stays.
            if (loginName == null || loginName.isEmpty()) {
                boolean fictive = isFictivePassword();
                if (fictive) {
                    setRememberMe(false);
                    // clear fictive password
                    setPassword("");
                }
                return;
            }

            // Lookup uses the trimmed name. An account allowing auto-login gets its fictive
            // password and a ticked box. Otherwise any fictive password is cleared and the
            // checkbox mirrors the stored remember-me choice.
            UserBean userBean = accountService.getUserBean(loginName, environment.getEnvironment());
            if (userBean != null) {
                boolean autoLogin = userBean.isAutoLoginAsRememberMePossible();
                if (autoLogin) {
                    String fictivePassword = userBean.getFictivePassword();
                    setFictivePassword(fictivePassword);
                    setRememberMe(true);
                } else {
                    boolean fictive = isFictivePassword();
                    if (fictive) {
                        // clear fictive password
                        setPassword("");
                    }
                    setRememberMe(userBean.isRememberMe());
                }
            } else {
                // With no stored account for this name, only a fictive password and its tick are
                // removed.
                boolean fictive = isFictivePassword();
                if (fictive) {
                    setRememberMe(false);
                    // clear fictive password
                    setPassword("");
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Focus goes to the first empty field in order: login, then password, then the OK button. The
     * login check does not trim, so a name made only of spaces counts as filled.
     */
    public void setFocusOnFirstEmptyField(boolean webStart) {
        try {
            String userName = loginField.getText();
            if (userName == null || userName.isEmpty()) {
                loginDialogController.setFocus(LoginDialogComponents.LOGIN_FIELD);
                return;
            }
            char[] passwordArray = passwordField.getPassword();
            if (passwordArray == null || passwordArray.length == 0) {
                loginDialogController.setFocus(LoginDialogComponents.PASSWORD_FIELD);
                return;
            }
            loginDialogController.setFocus(LoginDialogComponents.OK_BUTTON);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return;
        }
    }

    /**
     * Builds a focusable link-style label that opens the secure-code help page in the wiki dialog
     * when pressed.
     */
    private JLocalizableLabel createAndGetPinCodeLabel() {
        JLocalizableLabel pinCodeLabel = new JLocalizableLinkLabel("label.use.secure.code");
        pinCodeLabel.setLafPropertyForeground(null);
        pinCodeLabel.applyNewTheme();
        pinCodeLabel.setFocusable(true);
        pinCodeLabel.setBorderOnFocusMode(true);

        pinCodeLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                showPinHelp("https://wiki.example/api/format/json", "getting-started/login/pin-code");
            }
        });
        pinCodeLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                } else {
                    int keyCode = e.getKeyCode();
                    if (keyCode == KeyEvent.VK_ENTER) {
                    }
                }
            }
        });

        return pinCodeLabel;
    }

    /**
     * Collects the dialog window, the platform language's locale and the current zoom ratio into a
     * WikiParametersBean, which always requests a modal dialog. In stand-alone mode the dialog is
     * opened on a new thread, and only after the wiki listener's beforeOpen returns true. In other
     * modes it is opened on the calling thread. Every failure is logged and never reaches the
     * caller.
     */
    private void showPinHelp(final String baseUrl, final String partOfUrl) {
        try {
            final Window component = loginDialogController.getWindow();

            final LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            final LoginDialogMode dialogMode = loginDialogController.getLoginDialogMode();
            boolean modal = (LoginDialogMode.STAND_ALONE == dialogMode);
            Language locale = loginDialogBean.getPlatformLanguage();

            final Locale helpLocale = locale.getLocale();

            final IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();

            final WikiParametersBean wikiParametersBean = new WikiParametersBean();
            wikiParametersBean.
            withModal(true).
                withBaseUrl(baseUrl).
                withPartOfUrl(partOfUrl).
                withLanguage(helpLocale).
                withComponent(component).
                withRatio(appearanceThemeManager.getCurrentZoomMode().getRatio());

            if (modal) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IOpenWikiDialogListener dialogListener = loginDialogController.getOpenWikiDialogListener();
                            final boolean initialized = dialogListener.beforeOpen();
                            if (initialized) {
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
                Thread thread = new Thread(runnable);
                thread.start();
            } else {
                IPlatformAuthorizationController platformAuthorizationController = loginDialogController.getPlatformAuthorizationController();
                openWikiDialog(platformAuthorizationController, wikiParametersBean);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Tries the direct call first. If it throws anything, it looks up a public
     * showWiki(WikiParametersBean) on the runtime class of the controller and invokes it
     * reflectively. A second failure is only logged.
     */
    private void openWikiDialog(IPlatformAuthorizationController authorizationController, WikiParametersBean wikiParametersBean) {
        boolean success = true;
        try {
            authorizationController.showWiki(wikiParametersBean);
        } catch (Throwable t) {
            success = false;
        }
        if (success) {
            return;
        }
        // reflection
        try {
            Method showWiki = authorizationController.getClass().getMethod("showWiki", WikiParametersBean.class);
            showWiki.invoke(authorizationController, wikiParametersBean);
        } catch (Throwable t) {
            LOGGER.error("The <showWiki> method is absent.");
            LOGGER.error(t.getMessage(), t);
        }
    }

    /**
     * Also assigns rememberMeLabel, rememberMeCheckBox and forgottenLabel. The checkbox sits at
     * column 0 and the label at column 1 of the first row, and the forgotten link goes under the
     * label in column 1 of the second row. The caller's constraints object is reused and left with
     * the fill and anchor set here.
     */
    private CommonPanel createAndGetRememberMePanel(GridBagConstraints constraints) {
        CommonPanel rememberMePanel = new CommonPanel();
        rememberMePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        rememberMePanel.setLayout(new GridBagLayout());

        this.rememberMeLabel = new JLocalizableLabel("remember.me");
        rememberMeLabel.setBorderOnFocusMode(true);
        rememberMeLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        rememberMeCheckBox = new CommonCheckBox();
        rememberMeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The checkbox never takes focus, so keyboard users reach it through the label, whose key
        // handler below toggles it.
        rememberMeCheckBox.setFocusable(false);

        forgottenLabel = new JLocalizableLinkLabel("forgotten");
        forgottenLabel.setBorderOnFocusMode(true);
        forgottenLabel.setLafPropertyForeground(null);
        forgottenLabel.applyNewTheme();
        forgottenLabel.setFocusable(true);
        forgottenLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        rememberMeLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                // doClick fires the checkbox's action listeners, so RememberMeCheckboxHandler runs
                // exactly as for a direct click on the box.
                rememberMeCheckBox.doClick();
            }
        });
        rememberMeLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    rememberMeCheckBox.doClick();
                } else {
                    int keyCode = e.getKeyCode();
                    if (keyCode == KeyEvent.VK_ENTER) {
                        // Enter on the focused remember-me label submits the login, the same as
                        // Enter in the password field, including the null event.
                        loginDialogController.getPlatformAuthorizationActionListener().actionPerformed(null);
                    }
                }
            }
        });

        forgottenLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                // The mouse and the Enter key both open the forgotten-credentials page, always for
                // the PASSWORD credential.
                ForgottenCredentialsBean forgottenCredentialsBean = new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PASSWORD);
                loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
            }
        });

        forgottenLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                } else {
                    int keyCode = keyEvent.getKeyCode();
                    if (keyCode == KeyEvent.VK_ENTER) {
                        ForgottenCredentialsBean forgottenCredentialsBean = new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PASSWORD);
                        loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
                    }
                }
            }
        });

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 0, 0, 0, 1, 1, 0, 0, 0, 0, constraints, rememberMePanel, rememberMeCheckBox);

        GridBagLayoutHelper.add(1, 0, 1, 0, 1, 1, 7, 0, 0, 0, constraints, rememberMePanel, rememberMeLabel);

        GridBagLayoutHelper.add(1, 1, 1, 0, 1, 1, 7, 5, 0, 12, constraints, rememberMePanel, forgottenLabel);

        return rememberMePanel;
    }
}
