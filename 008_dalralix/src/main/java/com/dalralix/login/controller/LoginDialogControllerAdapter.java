/*
 * Implements ILoginDialogController with methods that do nothing: every void method has an empty
 * body, and every method with a result returns null, false or 0 as its type allows. A subclass can
 * extend it and override only the calls it cares about, instead of writing out the whole
 * interface. The adapter keeps no fields and shares no state, so calls may come in any order and
 * any number of times with no effect. A caller that needs a result, such as a bean, window,
 * listener or account service, gets null from here unless a subclass supplies one.
 */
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
 * Adapter which implements {@link ILoginDialogController} and overrides all interface methods with empty bodies.
 * 
 */
public class LoginDialogControllerAdapter implements ILoginDialogController {

    /**
     * Ignores the flag; no mode is kept, so nothing here can report it back later.
     */
    @Override
    public void setCancelMode(boolean cancelMode) {

    }

    @Override
    public boolean captchaHaveReloadAndCancelButtons() {
        // Reports that the captcha has no reload and cancel buttons; the matching setter below
        // cannot change this, since it stores nothing.
        return false;
    }

    @Override
    public void setCaptchaHaveReloadAndCancelButtons(boolean captchaHaveReloadAndCancelButtons) {

    }

    @Override
    public PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode mode) {
        // Returns null rather than a response, so a caller that branches on the user's choice must
        // handle a missing response unless a subclass overrides this.
        return null;
    }

    @Override
    public PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode mode, Insets aInsets) {
        // Behaves like the two-argument form; the insets are ignored as well.
        return null;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    /**
     * Accepts any number of components, including none, and ignores all of them.
     */
    @Override
    public void setEnabled(boolean enabled, LoginDialogComponents... components) {

    }

    /**
     * Messages given to any of the add methods are dropped, so clearMessages has nothing to clear.
     */
    @Override
    public void addMessage(String message) {

    }

    @Override
    public void addInfoMessage(String message) {

    }

    @Override
    public void addErrorMessage(String message) {

    }

    /**
     * The params array is not read, so no formatting of the message takes place.
     */
    @Override
    public void addInfoMessage(String message, Object[] params) {

    }

    @Override
    public void addErrorMessage(String message, Object[] params) {

    }

    @Override
    public void clearMessages() {

    }

    /**
     * The captcha map is neither stored nor shown; a null map is accepted because it is never
     * read.
     */
    @Override
    public void setCaptcha(Map<String, BufferedImage> captcha) {

    }

    @Override
    public void restoreCaptchaProgressBar() {

    }

    @Override
    public void saveSettings() {

    }

    /**
     * Returns null rather than loaded settings; nothing is read from storage, and neither
     * saveSettings form writes anything, so a save followed by a load does not give the bean back.
     */
    @Override
    public LoginDialogBean loadAndGetSettings() {
        return null;
    }

    @Override
    public void saveSettings(LoginDialogBean loginDialogBean) {

    }

    @Override
    public void setPlatformVersion(String platformVersion) {

    }

    @Override
    public void setPlatformMode(PlatformMode platformMode) {

    }

    @Override
    public void obtainCaptcha() {

    }

    /**
     * The listener is never called back, so code that waits on it for a captcha gets no
     * notification from this adapter.
     */
    @Override
    public void obtainCaptcha(ICaptchaListener responseListener) {

    }

    @Override
    public void hideCaptcha() {

    }

    @Override
    public void captchaObtainingFailed() {

    }

    @Override
    public void captchaObtainingBefore() {

    }

    @Override
    public void captchaObtainingAfter() {

    }

    @Override
    public void setProgressBarCaption(String caption) {

    }

    /**
     * Progress values are discarded; getProgressBarValue and getProgressBarMaximumValue return 0
     * whatever was set here.
     */
    @Override
    public void setProgressBarValue(int value) {

    }

    @Override
    public void setProgressBarMaximumValue(int maximumValue) {

    }

    @Override
    public void setProgressBarIndeterminate(boolean indeterminate) {

    }

    @Override
    public void setProgressBarVisible(boolean visibl) {

    }

    @Override
    public void setOkButtonCaption(String caption) {

    }

    @Override
    public void setCancelButtonCaption(String caption) {

    }

    @Override
    public void setExitButtonCaption(String caption) {

    }

    /**
     * Listeners given to the button setters are not attached to anything, so no action events
     * reach them from this adapter.
     */
    @Override
    public void setOkButtonActionListener(ActionListener actionListener) {

    }

    @Override
    public void setCancelButtonActionListener(ActionListener actionListener) {

    }

    @Override
    public void setExitButtonActionListener(ActionListener actionListener) {

    }

    @Override
    public void setPlatformUpdateActionListener(ActionListener actionListener) {

    }

    @Override
    public void setFocus(LoginDialogComponents focusComponent) {

    }

    @Override
    public void setFocus(LoginDialogComponents focusComponent, boolean clearMessages) {

    }

    @Override
    public void setFocusOnFirstEmptyField(boolean focusOnFirstEmptyField) {

    }

    @Override
    public LoginDialogBean getLoginDialogBean() {
        return null;
    }

    @Override
    public LoginDialogBean getLoginDialogBean(boolean storeDigestFromViewInBean) {
        // Returns null whether or not the digest from the view is asked for.
        return null;
    }

    @Override
    public void setLoginDialogBean(LoginDialogBean loginDialogBean) {

    }

    @Override
    public void setLoginDialogBean(LoginDialogBean loginDialogBean, boolean clearCaptchaAndMessages) {

    }

    @Override
    public void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments) {

    }

    @Override
    public void setPlatformEnvironment(PlatformEnvironment platformEnvironment) {

    }

    @Override
    public void setPlatformEnvironment(PlatformEnvironment platformEnvironment,
            PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {

    }

    @Override
    public void setPlatformLanguages(List<Language> platformLanguages) {

    }

    @Override
    public List<Language> getPlatformLanguages() {
        // Returns null, not an empty list, so code that iterates the result must check for null
        // first.
        return null;
    }

    @Override
    public void setPlatformLanguage(Language platformLanguage) {

    }

    /**
     * Listeners are neither registered nor removed, and firePlatformLanguageSelected notifies no
     * one.
     */
    @Override
    public void addPlatformEnvironmentListener(IPlatformEnvironmentListener listener) {

    }

    @Override
    public void removePlatformEnvironmentListener(IPlatformEnvironmentListener listener) {

    }

    @Override
    public void addPlatformLanguageListener(IPlatformLanguageListener listener) {

    }

    @Override
    public void firePlatformLanguageSelected(Language platformLanguage) {

    }

    @Override
    public void setPlatformAuthorizationController(IPlatformAuthorizationController platformAuthorizationController) {

    }

    @Override
    public IPlatformAuthorizationController getPlatformAuthorizationController() {
        // Returns null even after setPlatformAuthorizationController has been called, since that
        // argument is not kept.
        return null;
    }

    @Override
    public int getProgressBarMaximumValue() {
        return 0;
    }

    @Override
    public int getProgressBarValue() {
        return 0;
    }

    @Override
    public boolean isProgressBarStringPainted() {
        return false;
    }

    @Override
    public void setProgressBarStringPainted(boolean flag) {

    }

    @Override
    public void setDialogWindowListener(WindowAdapter listener) {

    }

    @Override
    public boolean isPinSelected() {
        // Reports the PIN option as unselected, consistent with setPinCheckBoxSelected storing
        // nothing.
        return false;
    }

    @Override
    public void setLoginName(String loginName) {

    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public void setCaptchaLifeCycleListener(ICaptchaLifeCycleListener captchaLifeCycleListener) {

    }

    @Override
    public void setOpenWikiDialogListener(IOpenWikiDialogListener openWikiDialogListener) {

    }

    @Override
    public IOpenWikiDialogListener getOpenWikiDialogListener() {
        // Returns null even after setOpenWikiDialogListener, because the listener is not kept.
        return null;
    }

    @Override
    public void setCursor(Cursor cursor) {

    }

    @Override
    public void setDefaultCursor() {

    }

    @Override
    public void setPlatformVersions(Map<PlatformEnvironment, String> platformVersions) {

    }

    @Override
    public void setPlatformExecuteCommandBean(PlatformExecuteCommandBean platformExecuteCommandBean) {

    }

    @Override
    public PlatformExecuteCommandBean getPlatformExecuteCommandBean() {
        // Returns null even after setPlatformExecuteCommandBean.
        return null;
    }

    @Override
    public void closeLoginDialog() {

    }

    @Override
    public void setPinCheckBoxSelected(boolean flag) {

    }

    @Override
    public Window getWindow() {
        // No window is ever created, so a caller that uses the result as a parent or owner must
        // cope with null.
        return null;
    }

    @Override
    public void setLoginDialogMode(LoginDialogMode loginDialogMode) {

    }

    @Override
    public LoginDialogMode getLoginDialogMode() {
        // Returns null, not one of the LoginDialogMode constants, so a switch over the result
        // would throw a NullPointerException.
        return null;
    }

    @Override
    public boolean isStandAloneDialogMode() {
        // Answers false whatever mode setLoginDialogMode was given.
        return false;
    }

    @Override
    public void showAdvancedSettinsDialog() {

    }

    @Override
    public void setEnabledAdvancedSettings(boolean enabled) {

    }

    @Override
    public boolean isProxySettingsExist() {
        // Reports that no proxy settings exist even after saveProxySettings, which stores nothing;
        // deleteProxySettings likewise has nothing to remove.
        return false;
    }

    @Override
    public void saveProxySettings(Integer port, String host, boolean needAuth) {

    }

    @Override
    public void deleteProxySettings() {

    }

    @Override
    public boolean isFirstPlatformUpdateOccured() {
        // Answers false regardless of setFirstPlatformUpdateOccured.
        return false;
    }

    @Override
    public void setFirstPlatformUpdateOccured(boolean firstPlatformUpdateOccured) {

    }

    @Override
    public boolean isSystemProxyDetecting() {
        // Answers false regardless of activateSystemProxyDetecting.
        return false;
    }

    @Override
    public void activateSystemProxyDetecting(boolean detecting) {

    }

    @Override
    public void setLoginDialogState(LoginDialogState loginDialogState) {

    }

    @Override
    public void setPlatformAuthorizationActionListener(ActionListener actionListener) {

    }

    @Override
    public void setPlatformUpdateCancelActionListener(ActionListener actionListener) {

    }

    @Override
    public void setPlatformAuthorizationCancelListener(ActionListener actionListener) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setResourcesProvider(IResourcesProvider resourcesProvider) {

    }

    @Override
    public IResourcesProvider getResourcesProvider() {
        return null;
    }

    @Override
    public void setPlatformName(String platformName) {

    }

    @Override
    public String getPlatformName() {
        return null;
    }

    @Override
    public String getProperty(PlatformEnvironment environment, String key) {
        // Lookups by environment and key return null for any arguments, including null.
        return null;
    }

    @Override
    public String getPlatformName(PlatformEnvironment environment) {
        return null;
    }

    @Override
    public void setJnlpObjects(Map<PlatformEnvironment, JNLPObject> jnlpObjects) {

    }

    @Override
    public void setVisibleRememberMeRelatedComponents(boolean visible) {

    }

    @Override
    public boolean isRememberMeSupported(String systemInfo) {
        // Answers false for any systemInfo, including null, since the argument is not read.
        return false;
    }

    @Override
    public IAccountService getAccountService() {
        // Returns null; no account service is created here.
        return null;
    }

    @Override
    public void saveAutologinIgnoreFlag(boolean flag) {

    }

    @Override
    public void saveForceAutologinFlag(boolean flag) {

    }

    @Override
    public void setRememberMe(boolean rememberMe) {

    }

    @Override
    public String getStandAloneVersion() {
        return null;
    }

    @Override
    public void setStandAloneVersion(String standAloneVersion) {

    }

    @Override
    public String getlocalLogDirectory() {
        // Returns null even after setLocalLogDirectory, because the folder is not kept.
        return null;
    }

    @Override
    public void setLocalLogDirectory(String logFolder) {

    }

    @Override
    public boolean isFictivePasswordInPasswordField() {
        return false;
    }

    @Override
    public void showJF2WarningDialog() {

    }

    @Override
    public void handlePlatformBetaVersionChangedEvent() {

    }

    @Override
    public void setView(LoginDialogView view) {

    }

    @Override
    public void openForgottenPinPasswordPage(ForgottenCredentialsBean forgottenCredentialsBean) {

    }

    @Override
    public AuthorizationPhase getAuthorizationPhase() {
        // Returns null rather than any phase, so callers must check before using it.
        return null;
    }

}
