package com.dalralix.login.controller;

import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.utils.JNLPObject;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

/**
 * The login dialog as the platform and the launcher see it.
 */
public interface ILoginDialogController {

    enum LoginDialogState {
        AUTHORIZATION_READY, RETRY_UPDATE_READY, AUTHORIZATION_CANCEL_ENABLE, AUTHORIZATION_CANCEL_DISABLE,
        PLATFORM_UPDATE_CANCEL_ENABLE, PLATFORM_UPDATE_CANCEL_DISABLE
    }

    enum ModalMessageMode {
        OK_BUTTON, OK_CANCEL_BUTTON
    }

    enum LoginDialogView {
        USER_PASSWORD_VIEW, PIN_VIEW
    }

    enum AuthorizationPhase {
        USER_NAME_PASSWORD, PIN
    }

    void setCancelMode(boolean cancelMode);

    boolean captchaHaveReloadAndCancelButtons();

    void setCaptchaHaveReloadAndCancelButtons(boolean captchaHaveReloadAndCancelButtons);

    PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode mode);

    PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode mode, Insets aInsets);

    void setVisible(boolean visible);

    void setEnabled(boolean enabled, LoginDialogComponents... components);

    void addMessage(String message);

    void addInfoMessage(String message);

    void addErrorMessage(String message);

    void addInfoMessage(String message, Object[] params);

    void addErrorMessage(String message, Object[] params);

    void clearMessages();

    void setCaptcha(Map<String, BufferedImage> captcha);

    void restoreCaptchaProgressBar();

    void saveSettings();

    LoginDialogBean loadAndGetSettings();

    void saveSettings(LoginDialogBean loginDialogBean);

    void setPlatformVersion(String platformVersion);

    void setPlatformMode(PlatformMode platformMode);

    void obtainCaptcha();

    void obtainCaptcha(ICaptchaListener responseListener);

    void hideCaptcha();

    void captchaObtainingFailed();

    void captchaObtainingBefore();

    void captchaObtainingAfter();

    void setProgressBarCaption(String caption);

    void setProgressBarValue(int value);

    void setProgressBarMaximumValue(int maximumValue);

    void setProgressBarIndeterminate(boolean indeterminate);

    void setProgressBarVisible(boolean visibl);

    void setOkButtonCaption(String caption);

    void setCancelButtonCaption(String caption);

    void setExitButtonCaption(String caption);

    void setOkButtonActionListener(ActionListener actionListener);

    void setCancelButtonActionListener(ActionListener actionListener);

    void setExitButtonActionListener(ActionListener actionListener);

    void setPlatformUpdateActionListener(ActionListener actionListener);

    void setFocus(LoginDialogComponents focusComponent);

    void setFocus(LoginDialogComponents focusComponent, boolean clearMessages);

    void setFocusOnFirstEmptyField(boolean focusOnFirstEmptyField);

    LoginDialogBean getLoginDialogBean();

    LoginDialogBean getLoginDialogBean(boolean storeDigestFromViewInBean);

    void setLoginDialogBean(LoginDialogBean loginDialogBean);

    void setLoginDialogBean(LoginDialogBean loginDialogBean, boolean clearCaptchaAndMessages);

    void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments);

    void setPlatformEnvironment(PlatformEnvironment platformEnvironment);

    void setPlatformEnvironment(PlatformEnvironment platformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean);

    void setPlatformLanguages(List<Language> platformLanguages);

    List<Language> getPlatformLanguages();

    void setPlatformLanguage(Language platformLanguage);

    void addPlatformEnvironmentListener(IPlatformEnvironmentListener listener);

    void removePlatformEnvironmentListener(IPlatformEnvironmentListener listener);

    void addPlatformLanguageListener(IPlatformLanguageListener listener);

    void firePlatformLanguageSelected(Language platformLanguage);

    void setPlatformAuthorizationController(IPlatformAuthorizationController platformAuthorizationController);

    IPlatformAuthorizationController getPlatformAuthorizationController();

    int getProgressBarMaximumValue();

    int getProgressBarValue();

    boolean isProgressBarStringPainted();

    void setProgressBarStringPainted(boolean flag);

    void setDialogWindowListener(WindowAdapter listener);

    boolean isPinSelected();

    void setLoginName(String loginName);

    void setPassword(String password);

    void setCaptchaLifeCycleListener(ICaptchaLifeCycleListener captchaLifeCycleListener);

    void setOpenWikiDialogListener(IOpenWikiDialogListener openWikiDialogListener);

    IOpenWikiDialogListener getOpenWikiDialogListener();

    void setCursor(Cursor cursor);

    void setDefaultCursor();

    void setPlatformVersions(Map<PlatformEnvironment, String> platformVersions);

    void setPlatformExecuteCommandBean(PlatformExecuteCommandBean platformExecuteCommandBean);

    PlatformExecuteCommandBean getPlatformExecuteCommandBean();

    void closeLoginDialog();

    void setPinCheckBoxSelected(boolean flag);

    Window getWindow();

    void setLoginDialogMode(LoginDialogMode loginDialogMode);

    LoginDialogMode getLoginDialogMode();

    boolean isStandAloneDialogMode();

    void showAdvancedSettinsDialog();

    void setEnabledAdvancedSettings(boolean enabled);

    boolean isProxySettingsExist();

    void saveProxySettings(Integer port, String host, boolean needAuth);

    void deleteProxySettings();

    boolean isFirstPlatformUpdateOccured();

    void setFirstPlatformUpdateOccured(boolean firstPlatformUpdateOccured);

    boolean isSystemProxyDetecting();

    void activateSystemProxyDetecting(boolean detecting);

    void setLoginDialogState(LoginDialogState loginDialogState);

    void setPlatformAuthorizationActionListener(ActionListener actionListener);

    void setPlatformUpdateCancelActionListener(ActionListener actionListener);

    void setPlatformAuthorizationCancelListener(ActionListener actionListener);

    void setTitle(String title);

    void setResourcesProvider(IResourcesProvider resourcesProvider);

    IResourcesProvider getResourcesProvider();

    void setPlatformName(String platformName);

    String getPlatformName();

    String getProperty(PlatformEnvironment environment, String key);

    String getPlatformName(PlatformEnvironment environment);

    void setJnlpObjects(Map<PlatformEnvironment, JNLPObject> jnlpObjects);

    void setVisibleRememberMeRelatedComponents(boolean visible);

    boolean isRememberMeSupported(String systemInfo);

    IAccountService getAccountService();

    void saveAutologinIgnoreFlag(boolean flag);

    void saveForceAutologinFlag(boolean flag);

    void setRememberMe(boolean rememberMe);

    String getStandAloneVersion();

    void setStandAloneVersion(String standAloneVersion);

    String getlocalLogDirectory();

    void setLocalLogDirectory(String logFolder);

    boolean isFictivePasswordInPasswordField();

    void showJF2WarningDialog();

    void handlePlatformBetaVersionChangedEvent();

    void setView(LoginDialogView view);

    void openForgottenPinPasswordPage(ForgottenCredentialsBean forgottenCredentialsBean);

    AuthorizationPhase getAuthorizationPhase();
}
