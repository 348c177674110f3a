package com.dalralix.login.settings;

import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformMode;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.util.EncoderUtil;
import com.dalralix.login.utils.FilePathManager;
import com.dalralix.login.utils.IFilePathManager;
import com.dalralix.login.utils.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The login dialog's settings as the user left them, in {@code loginform.properties} in the
 * platform's folder; what the file lacks comes from the defaults. The proxy password is stored
 * encrypted with this device's key.
 */
public class CurrentLoginFormSettins extends DefaultLoginFormSettins {
    private static final Logger LOGGER = LoggerFactory.getLogger(CurrentLoginFormSettins.class);
    private static final String FILE_NAME = "loginform.properties";

    private final Properties properties = new Properties();

    private static File getFile() {
        IFilePathManager manager = FilePathManager.getInstance();
        String folder = manager.getDefaultJForexFolderPath();
        manager.checkAndGetFolder(folder);
        return new File(manager.addPathSeparatorIfNeeded(folder) + FILE_NAME);
    }

    /**
     * Reads the saved settings; an unreadable file counts as no settings.
     */
    public void loadProperties() {
        properties.clear();
        File file = getFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (Exception e) {
                LOGGER.error("Cannot read the login dialog settings", e);
            }
        }
    }

    @Override
    public LoginDialogBean getLoginDialogBean() {
        LoginDialogBean bean = super.getLoginDialogBean();
        bean.setLoginName(properties.getProperty("login.name"));
        bean.setRememberMe(Boolean.parseBoolean(properties.getProperty("remember.me")));
        bean.setAutologin(Boolean.parseBoolean(properties.getProperty("autologin")));
        bean.setAutoLoginIgnore(Boolean.parseBoolean(properties.getProperty("autologin.ignore")));
        bean.setForceAutologin(Boolean.parseBoolean(properties.getProperty("autologin.force")));
        String value = properties.getProperty("platform.environment");
        if (value != null) {
            bean.setPlatformEnvironment(PlatformEnvironment.fromValue(value));
        }
        value = properties.getProperty("platform.language");
        if (value != null) {
            bean.setPlatformLanguage(Language.valueOf(value));
        }
        value = properties.getProperty("platform.mode");
        if (value != null) {
            bean.setPlatformMode(PlatformMode.valueOf(value));
        }
        bean.setBetaPlatformVersionSelected(Boolean.parseBoolean(properties.getProperty("platform.beta")));
        bean.setPlatformThemeValue(getPlatformThemeValue());
        bean.setPlatformZoomValue(getPlatformZoomValue());
        bean.setSystemProxyDetecting(isSystemProxyDetecting());
        bean.setProxyHost(properties.getProperty("proxy.host"));
        value = properties.getProperty("proxy.port");
        bean.setProxyPort(value == null ? null : Integer.valueOf(value));
        bean.setProxyUserCredentialsUsed(Boolean.parseBoolean(properties.getProperty("proxy.credentials.used")));
        bean.setProxyUserName(properties.getProperty("proxy.user"));
        value = properties.getProperty("proxy.password");
        if (value != null) {
            try {
                bean.setProxyPassword(EncoderUtil.decode(value, NetworkUtil.getNewId()));
            } catch (Exception e) {
                LOGGER.error("Cannot decode the proxy password", e);
            }
        }
        bean.setMaxHeapSize(getMaxHeapSize());
        bean.setUseSystemMaxHeapSize(isUseSystemMaxHeapSize());
        bean.setShowJavaHeapSize(isShowJavaHeapSize());
        return bean;
    }

    @Override
    public PlatformThemeValue getPlatformThemeValue() {
        String value = properties.getProperty("theme");
        return value == null ? super.getPlatformThemeValue() : PlatformThemeValue.valueOf(value);
    }

    @Override
    public PlatformZoomValue getPlatformZoomValue() {
        String value = properties.getProperty("zoom");
        return value == null ? super.getPlatformZoomValue() : PlatformZoomValue.valueOf(value);
    }

    @Override
    public boolean isSystemProxyDetecting() {
        String value = properties.getProperty("proxy.system");
        return value == null ? super.isSystemProxyDetecting() : Boolean.parseBoolean(value);
    }

    @Override
    public String getMaxHeapSize() {
        return properties.getProperty("heap.max", super.getMaxHeapSize());
    }

    @Override
    public boolean isUseSystemMaxHeapSize() {
        String value = properties.getProperty("heap.system");
        return value == null ? super.isUseSystemMaxHeapSize() : Boolean.parseBoolean(value);
    }

    @Override
    public boolean isShowJavaHeapSize() {
        return Boolean.parseBoolean(properties.getProperty("heap.show", String.valueOf(super.isShowJavaHeapSize())));
    }

    /**
     * Writes the settings of the bean. The password is never stored.
     */
    public void saveProperties(LoginDialogBean bean, LoginDialogMode loginDialogMode) {
        Properties out = new Properties();
        put(out, "login.name", bean.getLoginName());
        put(out, "remember.me", bean.isRememberMe());
        put(out, "autologin", bean.isAutologin());
        put(out, "autologin.ignore", bean.isAutoLoginIgnore());
        put(out, "autologin.force", bean.isForceAutologin());
        put(out, "platform.environment", bean.getPlatformEnvironment() == null ? null : bean.getPlatformEnvironment().getEnvironment());
        put(out, "platform.language", bean.getPlatformLanguage() == null ? null : bean.getPlatformLanguage().name());
        put(out, "platform.mode", bean.getPlatformMode() == null ? null : bean.getPlatformMode().name());
        put(out, "platform.beta", bean.isBetaPlatformVersionSelected());
        put(out, "theme", bean.getPlatformThemeValue() == null ? null : bean.getPlatformThemeValue().name());
        put(out, "zoom", bean.getPlatformZoomValue() == null ? null : bean.getPlatformZoomValue().name());
        put(out, "proxy.system", bean.isSystemProxyDetecting());
        put(out, "proxy.host", bean.getProxyHost());
        put(out, "proxy.port", bean.getProxyPort());
        put(out, "proxy.credentials.used", bean.isProxyUserCredentialsUsed());
        put(out, "proxy.user", bean.getProxyUserName());
        if (bean.getProxyPassword() != null && !bean.getProxyPassword().isEmpty()) {
            put(out, "proxy.password", EncoderUtil.encode(bean.getProxyPassword(), NetworkUtil.getNewId()));
        }
        put(out, "heap.max", bean.getMaxHeapSize());
        put(out, "heap.system", bean.isUseSystemMaxHeapSize());
        put(out, "heap.show", bean.isShowJavaHeapSize());
        try (OutputStream stream = new FileOutputStream(getFile())) {
            out.store(stream, "Login dialog settings (" + loginDialogMode + ")");
        } catch (Exception e) {
            LOGGER.error("Cannot save the login dialog settings", e);
        }
        properties.clear();
        properties.putAll(out);
    }

    private static void put(Properties properties, String key, Object value) {
        if (value != null) {
            properties.setProperty(key, String.valueOf(value));
        }
    }
}
