/*
 * Builds the login dialog controller for the stand-alone launcher. createController obtains the
 * login settings bean and applies its proxy settings to the JVM. It then downloads the JNLP
 * descriptors listed in the given properties, copies values from the one for the selected
 * environment into system properties and initializes the look and feel. Each of those steps
 * catches and logs its own failures, so the dialog is still created. Finally it builds the
 * controller and hands it the log directory, JNLP map, version, title, languages and beta flag.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.PlatformFileAppender;
import com.dalralix.launcher.PlatformParameters;
import com.dalralix.launcher.files.InstallationVersion;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.resources.ResourcesProviderFactory;
import com.dalralix.login.service.AppearanceThemeManager;
import com.dalralix.login.service.AppearanceThemesSettingsStorage;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.settings.CurrentLoginFormSettins;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.login.ui.LoginDialogFactory;
import com.dalralix.login.utils.JNLPCache;
import com.dalralix.login.utils.JNLPObject;
import com.dalralix.login.utils.ObjectUtils;
import com.dalralix.login.utils.ProxyAuthenticator;

import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginDialogBootstrap
{
    
    private static final Logger logger = LoggerFactory.getLogger(LoginDialogBootstrap.class);

    /**
     * The properties map environment keys to JNLP URLs and are also passed unchanged to the dialog
     * factory.
     */
    public static ILoginDialogController createController(Properties loginDialogParamenters)
    {
        // Unless the system proxy detection is on, the proxy settings
        // of the login dialog bean are applied to the JVM.
        
        final LoginDialogBean loginDialogBean = loadLoginDialogBean();
        
		if (!loginDialogBean.isSystemProxyDetecting())
		{
			try
			{
				final String proxyHost = loginDialogBean.getProxyHost();
				final String proxyPort = loginDialogBean.getProxyPortAsString();
				String proxyLogin = loginDialogBean.getProxyUserName();
				String proxyPassword = loginDialogBean.getProxyPassword();
				
				// Host and port are set for all three protocols together. Credentials are applied
				// only when host settings exist, the bean asks for credentials and they are
				// present; otherwise an error is logged.
				if (loginDialogBean.isProxyHostSettingsExist())
				{
					System.setProperty("http.proxyHost", proxyHost);
					System.setProperty("http.proxyPort", proxyPort);
					
					System.setProperty("https.proxyHost", proxyHost);
					System.setProperty("https.proxyPort", proxyPort);
					
					System.setProperty("ftp.proxyHost", proxyHost);
					System.setProperty("ftp.proxyPort", proxyPort);
					
					String message = String.format("Applying the proxy host settings (%s:%s) for the http, https, ftp protocols.", proxyHost, proxyPort);
					logger.debug(message);
					
					if (loginDialogBean.isProxyUserCredentialsUsed())
					{
						if (loginDialogBean.isProxyCredentialsSettingsExist())
						{
							System.setProperty("http.proxyUser", proxyLogin);
							System.setProperty("https.proxyUser", proxyLogin);
							
							System.setProperty("http.proxyPassword", proxyPassword);
							System.setProperty("https.proxyPassword", proxyPassword);
							
							// Also installs a process-wide default Authenticator built from the
							// same login and password.
							Authenticator.setDefault(new ProxyAuthenticator(proxyLogin, proxyPassword));
							
							logger.debug("Applying the user credentials for the proxy authentication.");
						}
						else
						{
							logger.error("The proxy authentication cannot be performed, the user credentials are absent.");
						}
					}

				}
				else
				{
					String errorMsg = String.format("The proxy host settings (%s:%s) for the http, https, ftp protocols.", proxyHost, proxyPort);
					logger.debug(errorMsg);
					logger.error("The proxy host settings are absent and cannot be applied:" + errorMsg);
				}
			}
			catch (final Throwable e)
			{
				// A failure here is logged, and the bootstrap continues with whatever properties
				// were set before the error.
				logger.error("Cannot set the proxy settings");
				logger.error(e.getMessage(), e);
			}
		}

        // load the JNLP objects
		
        Map<PlatformEnvironment, JNLPObject> jnlpObjects = null;
        // Stays null when no JNLP exists for the selected environment; the resources provider
        // below is then created with null.
        JNLPObject jnlpObject = null;
        try
        {
            jnlpObjects = loadJnlpObjects(loginDialogParamenters);
            
            final PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
            
            // Only the descriptor for the bean's environment is used here; the whole map is still
            // handed to the controller later.
            jnlpObject = jnlpObjects.get(platformEnvironment);
            if (jnlpObject != null)
            {
                // Copies these named properties from the descriptor into JVM system properties,
                // then caches the descriptor so a later start that lacks it can restore them
                // through the else branch.
                jnlpObject.setSystemProperty("jnlp.company.logo.url");
                jnlpObject.setSystemProperty("jnlp.platform.logo.url");

                jnlpObject.setSystemProperty("jnlp.platform.name");

                jnlpObject.setSystemProperty("jnlp.register.new.demo.url");
                jnlpObject.setSystemProperty("jnlp.open.live.url");

                jnlpObject.setSystemProperty("jnlp.localize.reg.form.url");

                jnlpObject.setSystemProperty("jnlp.japanese.reg.form.url");

                JNLPCache.savePropertiesToCache(jnlpObject);
            }
            else
            {
                // Fallback: restores the JVM properties from the previously saved cache instead.
                JNLPCache.updateJVMWithPropertiesFromCache();

                String environmentAsString = "null"; //$NON-NLS-1$
                if (platformEnvironment != null)
                {
                    environmentAsString = platformEnvironment.toString();
                }
                
                String errorMessage = "Cannot get JNLP object for the environment:" + environmentAsString + ", JNLP properties loaded from cache";
                logger.error(errorMessage);
            }
        }
        catch (final Throwable t)
        {
            logger.error(t.getMessage(), t);
        }
        
        
        try
        {
            // Registers a new theme manager with the service provider, then loads the initial look
            // and feel from settings backed by the login bean. Errors are logged so a theme
            // problem does not stop the dialog from being built.
            AppearanceThemeManager themeAppearanceManager = new AppearanceThemeManager();
            UICoreServiceProvider.initAppearanceThemeManager(themeAppearanceManager);

            final AppearanceThemesSettingsStorage settingsStorage = new AppearanceThemesSettingsStorage();
            settingsStorage.setLoginDialogBean(loginDialogBean);
            UICoreServiceProvider.getAppearanceThemeManager().loadInitialLookAndFeel(settingsStorage);
        }
        catch (final Throwable t)
        {
            logger.error(t.getMessage(), t);
        }

        final IResourcesProvider resourcesProvider = ResourcesProviderFactory.createStandAloneResourcesProvider(jnlpObject);
        final ILoginDialogController controller =
                LoginDialogFactory.createStandAloneInstallationVersion(resourcesProvider, loginDialogBean, loginDialogParamenters);

        controller.setLocalLogDirectory(PlatformFileAppender.getCurrentLogDirectory());
        // The JNLP map is null here if loadJnlpObjects threw.
        controller.setJnlpObjects(jnlpObjects);
        controller.setStandAloneVersion(InstallationVersion.installationVersion);

        String title = PlatformParameters.getTitle();
        
        // A missing or empty title from the platform parameters falls back to a fixed default.
        if (title == null || title.isEmpty())
        {
            title = "FX Marketplace";
        }
        
        controller.setTitle(title);
        
        final PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
        final LoginDialogMode loginDialogMode = controller.getLoginDialogMode();

        controller.setPlatformLanguages(loginDialogBean.getPlatformLanguages());
        
        // The beta flag is recomputed on each start. For example, in a demo-plus-beta mode with
        // environment DEMO_3 it becomes true, while the same mode with DEMO gives false.
        if (loginDialogMode.isDemoAndDemoBeta() && (PlatformEnvironment.DEMO_3 == platformEnvironment))
        {
            loginDialogBean.setBetaPlatformVersionSelected(true);
        }
        else if (loginDialogMode.isLiveAndLiveBeta() && (PlatformEnvironment.LIVE_3 == platformEnvironment))
        {
            loginDialogBean.setBetaPlatformVersionSelected(true);
        }
        else
        {
            loginDialogBean.setBetaPlatformVersionSelected(false);
        }

        return controller;
    }
    
    /**
     * Builds the settings bean in three layers: values saved locally, then platform parameters
     * applied on top, then defaults only when nothing was loaded. Each layer logs its own failure,
     * and the next one still runs.
     */
    private static LoginDialogBean loadLoginDialogBean()
    {
        LoginDialogBean loginDialogBean = null;
        
        try
        {
            CurrentLoginFormSettins loginFormSettins = new CurrentLoginFormSettins();
            loginFormSettins.loadProperties();
            loginDialogBean = loginFormSettins.getLoginDialogBean();
        }
        catch (Throwable t)
        {
            logger.error("Cannot fill the loginDialogBean by by the local settings values.");
            logger.error(t.getMessage(), t);
        }
        
        try
        {
            // Receives the bean from the previous step, which is null if loading the local
            // settings failed.
            PlatformParameters.fillLoginDialogBean(loginDialogBean);
        }
        catch (Throwable t)
        {
            logger.error("Cannot fill the loginDialogBean by the platform parameters.");
            logger.error(t.getMessage(), t);
        }

        try
        {
            if (loginDialogBean == null)
            {
                final DefaultLoginFormSettins defaultSettins = new DefaultLoginFormSettins();
                loginDialogBean = defaultSettins.getLoginDialogBean();
            }
        }
        catch (Throwable t)
        {
            logger.error(t.getMessage(), t);
        }

        // Every Language constant is offered, replacing any language list the bean had.
        List<Language> platformLangs = new ArrayList<Language>();
        platformLangs.addAll(Arrays.asList(Language.values()));
        loginDialogBean.setPlatformLanguages(platformLangs);
        
        final PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
        
        // TEST and PREDEMO are switched to DEMO; every other environment is kept.
        switch (platformEnvironment)
        {
            case TEST:
            case PREDEMO:
                loginDialogBean.setPlatformEnvironment(PlatformEnvironment.DEMO);
                break;
        }
        
        return loginDialogBean;
    }

    /**
     * Turns each property into a downloaded JNLP descriptor: the key names the environment via
     * PlatformEnvironment.fromValue, and the trimmed value is the URL. Blank URLs are skipped, and
     * an error on one entry is logged without stopping the loop. For example, a value of only
     * spaces trims to empty, is logged, and adds no map entry.
     */
    private static Map<PlatformEnvironment, JNLPObject> loadJnlpObjects(final Properties properties)
    {
        final Map<PlatformEnvironment, JNLPObject> jnlpObjectMap = new HashMap<PlatformEnvironment, JNLPObject>();
        
        final Enumeration<?> propertyNames = properties.propertyNames();
        while (propertyNames.hasMoreElements())
        {
            try
            {
                // nextElement() runs inside the try, so an entry that throws has already been
                // consumed and the loop moves on.
                final String key = (String) propertyNames.nextElement();
                String jnlpUrl = properties.getProperty(key);
                if (jnlpUrl != null)
                {
                    jnlpUrl = jnlpUrl.trim();
                }
                if (ObjectUtils.isNullOrEmpty(jnlpUrl))
                {
                    logger.error("The JNLP " + key + " url is null or empty.");
                    continue;
                }
                
                final JNLPObject jnlp = new JNLPObject(jnlpUrl);
                
                if (jnlp.downloadAndParse(5))
                {
                	logger.error("Cannot load or parse the JNLP, url=" + jnlpUrl); //$NON-NLS-1$
                    continue;
                }
                
                // If two keys resolve to the same environment, the later put replaces the earlier
                // descriptor.
                jnlpObjectMap.put(PlatformEnvironment.fromValue(key), jnlp);
            }
            catch (final Throwable t)
            {
            	logger.error(t.getMessage(), t);
            }
        }
        
        return jnlpObjectMap;
    }

}
