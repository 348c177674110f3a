package com.dalralix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.launcher.PlatformParameters;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.factory.AccountFactory;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.settings.CurrentLoginFormSettins;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stored users (users.xml) and the saved dialog settings, in a home folder of their own.
 */
public class AccountAndSettingsTest {
    private static Path jforex;

    @BeforeClass
    public static void home() throws Exception {
        Path home = Files.createTempDirectory("home");
        System.setProperty("user.home", home.toString());
        jforex = home.resolve("JForex");
    }

    @Test
    public void rememberedUserIsStoredEncryptedAndReadBack() throws Exception {
        IAccountService service = AccountFactory.createAccountServiceBasedOnLocalXMLStorage(null);
        assertTrue(service.saveAuthorizedUser(PlatformEnvironment.DEMO, "alice", true, "token-1", 6));

        String xml = new String(Files.readAllBytes(jforex.resolve("users.xml")), StandardCharsets.UTF_8);
        assertFalse(xml.contains("alice"));
        assertFalse(xml.contains("token-1"));

        UserBean user = AccountFactory.createAccountServiceBasedOnLocalXMLStorage(null).getLastLoggedInUserAsRememberMe(PlatformEnvironment.DEMO);
        assertEquals("alice", user.getUserName());
        assertEquals("token-1", user.getRememberMeToken());
        assertEquals("******", user.getFictivePassword());
        assertTrue(service.isRememberMeAuthorizationPossible("alice", PlatformEnvironment.DEMO));
        assertTrue(service.deleteRememberMeToken(PlatformEnvironment.DEMO, "alice"));
        assertNull(service.getLastLoggedInUserAsRememberMe(PlatformEnvironment.DEMO));
    }

    @Test
    public void settingsAreSavedForTheNextStart() {
        CurrentLoginFormSettins settings = new CurrentLoginFormSettins();
        settings.loadProperties();
        LoginDialogBean bean = settings.getLoginDialogBean();
        assertEquals(PlatformEnvironment.DEMO, bean.getPlatformEnvironment());
        assertTrue(bean.isSystemProxyDetecting());

        bean.setPlatformEnvironment(PlatformEnvironment.LIVE_3);
        bean.setPlatformLanguage(Language.ARABIC);
        bean.setPlatformThemeValue(PlatformThemeValue.DARK_THEME);
        bean.setAutologin(true);
        bean.setSystemProxyDetecting(false);
        bean.setProxyHost("127.0.0.1");
        bean.setProxyPort(3128);
        bean.setProxyUserName("proxyuser");
        bean.setProxyPassword("proxy-secret");
        bean.setPassword("never-saved");
        new CurrentLoginFormSettins().saveProperties(bean, LoginDialogMode.STAND_ALONE);

        CurrentLoginFormSettins next = new CurrentLoginFormSettins();
        next.loadProperties();
        LoginDialogBean loaded = next.getLoginDialogBean();
        assertEquals(PlatformEnvironment.LIVE_3, loaded.getPlatformEnvironment());
        assertEquals(Language.ARABIC, loaded.getPlatformLanguage());
        assertEquals(PlatformThemeValue.DARK_THEME, next.getPlatformThemeValue());
        assertTrue(loaded.isAutologin());
        assertFalse(next.isSystemProxyDetecting());
        assertTrue(loaded.isProxyHostSettingsExist());
        assertEquals("3128", loaded.getProxyPortAsString());
        assertEquals("proxy-secret", loaded.getProxyPassword());
        assertNull(loaded.getPassword());
    }

    @Test
    public void languageGivenAtStartIsTakenOnATurkishMachine() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        System.setProperty("platform.language", "english");
        try {
            LoginDialogBean bean = new LoginDialogBean();
            PlatformParameters.fillLoginDialogBean(bean);
            assertEquals(Language.ENGLISH, bean.getPlatformLanguage());
        } finally {
            System.clearProperty("platform.language");
            Locale.setDefault(locale);
        }
    }
}
