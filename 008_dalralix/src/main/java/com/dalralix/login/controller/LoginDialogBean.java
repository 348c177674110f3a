package com.dalralix.login.controller;

import java.util.List;

/**
 * What the login dialog shows and the user has chosen: credentials, environment, language,
 * look, proxy and memory settings.
 */
public class LoginDialogBean {
    private String loginName;
    private String password;
    private String fictivePassword;
    private boolean fictivePasswordUsed;
    private int passwordLength;
    private boolean rememberMe;
    private boolean autologin;
    private boolean autoLoginIgnore;
    private boolean forceAutologin;
    private boolean tokenSuccessfullyDecoded;
    private String captchaId;
    private String secureCode;
    private boolean pinSelected;
    private PlatformEnvironment platformEnvironment;
    private Language platformLanguage;
    private List<Language> platformLanguages;
    private PlatformMode platformMode;
    private PlatformThemeValue platformThemeValue;
    private PlatformZoomValue platformZoomValue;
    private boolean betaPlatformVersionSelected;
    private String platformVersion;
    private int wlPartnerId;
    private String proxyHost;
    private Integer proxyPort;
    private String proxyUserName;
    private String proxyPassword;
    private boolean proxyUserCredentialsUsed;
    private boolean systemProxyDetecting;
    private String maxHeapSize;
    private boolean useSystemMaxHeapSize;
    private boolean showJavaHeapSize;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        this.fictivePasswordUsed = false;
    }

    /**
     * True when the password field holds the placeholder of a remembered password, not a typed one.
     */
    public boolean isFictivePassword() {
        return fictivePasswordUsed;
    }

    public String getFictivePassword() {
        return fictivePassword;
    }

    public void setFictivePassword(String fictivePassword) {
        this.fictivePassword = fictivePassword;
        this.fictivePasswordUsed = fictivePassword != null;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public boolean isAutologin() {
        return autologin;
    }

    public void setAutologin(boolean autologin) {
        this.autologin = autologin;
    }

    public boolean isAutoLoginIgnore() {
        return autoLoginIgnore;
    }

    public void setAutoLoginIgnore(boolean autoLoginIgnore) {
        this.autoLoginIgnore = autoLoginIgnore;
    }

    public boolean isForceAutologin() {
        return forceAutologin;
    }

    public void setForceAutologin(boolean forceAutologin) {
        this.forceAutologin = forceAutologin;
    }

    public boolean isTokenSuccessfullyDecoded() {
        return tokenSuccessfullyDecoded;
    }

    public void setTokenSuccessfullyDecoded(boolean tokenSuccessfullyDecoded) {
        this.tokenSuccessfullyDecoded = tokenSuccessfullyDecoded;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getSecureCode() {
        return secureCode;
    }

    public void setSecureCode(String secureCode) {
        this.secureCode = secureCode;
    }

    public boolean isPinSelected() {
        return pinSelected;
    }

    public void setPinSelected(boolean pinSelected) {
        this.pinSelected = pinSelected;
    }

    public PlatformEnvironment getPlatformEnvironment() {
        return platformEnvironment;
    }

    public void setPlatformEnvironment(PlatformEnvironment platformEnvironment) {
        this.platformEnvironment = platformEnvironment;
    }

    public Language getPlatformLanguage() {
        return platformLanguage;
    }

    public void setPlatformLanguage(Language platformLanguage) {
        this.platformLanguage = platformLanguage;
    }

    public List<Language> getPlatformLanguages() {
        return platformLanguages;
    }

    public void setPlatformLanguages(List<Language> platformLanguages) {
        this.platformLanguages = platformLanguages;
    }

    public PlatformMode getPlatformMode() {
        return platformMode;
    }

    public void setPlatformMode(PlatformMode platformMode) {
        this.platformMode = platformMode;
    }

    public PlatformThemeValue getPlatformThemeValue() {
        return platformThemeValue;
    }

    public void setPlatformThemeValue(PlatformThemeValue platformThemeValue) {
        this.platformThemeValue = platformThemeValue;
    }

    public PlatformZoomValue getPlatformZoomValue() {
        return platformZoomValue;
    }

    public void setPlatformZoomValue(PlatformZoomValue platformZoomValue) {
        this.platformZoomValue = platformZoomValue;
    }

    public boolean isBetaPlatformVersionSelected() {
        return betaPlatformVersionSelected;
    }

    public void setBetaPlatformVersionSelected(boolean betaPlatformVersionSelected) {
        this.betaPlatformVersionSelected = betaPlatformVersionSelected;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public int getWlPartnerId() {
        return wlPartnerId;
    }

    public void setWlPartnerId(int wlPartnerId) {
        this.wlPartnerId = wlPartnerId;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName) {
        this.proxyUserName = proxyUserName;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public boolean isProxyUserCredentialsUsed() {
        return proxyUserCredentialsUsed;
    }

    public void setProxyUserCredentialsUsed(boolean proxyUserCredentialsUsed) {
        this.proxyUserCredentialsUsed = proxyUserCredentialsUsed;
    }

    public boolean isSystemProxyDetecting() {
        return systemProxyDetecting;
    }

    public void setSystemProxyDetecting(boolean systemProxyDetecting) {
        this.systemProxyDetecting = systemProxyDetecting;
    }

    public String getMaxHeapSize() {
        return maxHeapSize;
    }

    public void setMaxHeapSize(String maxHeapSize) {
        this.maxHeapSize = maxHeapSize;
    }

    public boolean isUseSystemMaxHeapSize() {
        return useSystemMaxHeapSize;
    }

    public void setUseSystemMaxHeapSize(boolean useSystemMaxHeapSize) {
        this.useSystemMaxHeapSize = useSystemMaxHeapSize;
    }

    public boolean isShowJavaHeapSize() {
        return showJavaHeapSize;
    }

    public void setShowJavaHeapSize(boolean showJavaHeapSize) {
        this.showJavaHeapSize = showJavaHeapSize;
    }

    public String getProxyPortAsString() {
        return proxyPort == null ? null : String.valueOf(proxyPort);
    }

    /**
     * True when a proxy host and port are set.
     */
    public boolean isProxyHostSettingsExist() {
        return proxyHost != null && !proxyHost.trim().isEmpty() && proxyPort != null;
    }

    /**
     * True when a proxy user name is set.
     */
    public boolean isProxyCredentialsSettingsExist() {
        return proxyUserName != null && !proxyUserName.trim().isEmpty();
    }
}
