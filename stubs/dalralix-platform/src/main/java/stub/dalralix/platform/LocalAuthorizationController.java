// Stand-in for the trading platform's authorization controller (its login, captcha and wiki
// servers are not rebuilt). It checks logins against local accounts:
//   the properties file named by the system property "platform.accounts" (the launcher puts the
//   JNLP's <property> values into the system properties) holds "<user>=<password>" and, for users
//   who must also give a PIN, "pin.<user>=true".
// Remember-me tokens it hands out are kept in "<user.home>/JForex/platform-stand-in.tokens". The
// environment it serves is the JNLP property "jnlp.environment".
package stub.dalralix.platform;

import com.dalralix.login.controller.ICaptchaListener;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.ILoginDialogController.AuthorizationPhase;
import com.dalralix.login.controller.ILoginDialogController.LoginDialogState;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.utils.DesktopApi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LocalAuthorizationController implements IPlatformAuthorizationController {
    private static final long CHECK_DELAY_MS = Long.getLong("platform.check.delay", 1000L);

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());
    private volatile ILoginDialogController dialog;
    private volatile boolean canceling;
    private volatile boolean canceled;
    private volatile String jnlpUrl;
    private volatile String pendingUser;
    private volatile JFrame platformWindow;

    @Override
    public boolean isCanceling() {
        return canceling;
    }

    @Override
    public void setCanceling(boolean isCancelling) {
        canceling = isCancelling;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setCanceled(boolean isCanceled) {
        canceled = isCanceled;
    }

    @Override
    public void setLoginDialogController(ILoginDialogController loginDialogController) {
        dialog = loginDialogController;
    }

    @Override
    public void initialize() {
        canceled = false;
        canceling = false;
        pendingUser = null;
    }

    public void setStandalonePlatformJNLPUrl(String url) {
        jnlpUrl = url;
    }

    public String getStandalonePlatformJNLPUrl() {
        return jnlpUrl;
    }

    @Override
    public PlatformEnvironment getPlatformEnvironment() {
        String value = System.getProperty("jnlp.environment");
        return value == null ? PlatformEnvironment.UNDEFINED : PlatformEnvironment.fromValue(value);
    }

    /**
     * Checks the credentials on a thread of its own, as a server round trip would.
     */
    @Override
    public void connect() {
        canceled = false;
        final LoginDialogBean bean = dialog.getLoginDialogBean();
        final AuthorizationPhase phase = dialog.getAuthorizationPhase();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(CHECK_DELAY_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (canceled) {
                    return;
                }
                try {
                    check(bean, phase);
                } catch (Exception e) {
                    fail("The accounts cannot be read: " + e.getMessage());
                }
            }
        }, "platform-login").start();
    }

    private void check(LoginDialogBean bean, AuthorizationPhase phase) throws Exception {
        Properties accounts = load(accountsFile());
        String user = bean.getLoginName() == null ? "" : bean.getLoginName().trim();
        if (phase == AuthorizationPhase.PIN) {
            String expected = bean.getCaptchaId() == null ? null : captchas.remove(bean.getCaptchaId());
            if (pendingUser == null || expected == null || !expected.equals(bean.getSecureCode())) {
                // Ready again, as after a wrong password; the error follows the new image, whose
                // fetching replaces the message area's text.
                dialog.setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
                dialog.obtainCaptcha(new ICaptchaListener() {
                    @Override
                    public void captchaObtainingAfter(boolean failed) {
                        if (!failed) {
                            dialog.addErrorMessage("The PIN code is wrong.");
                        }
                    }
                });
                return;
            }
            succeed(pendingUser, bean);
            return;
        }
        String password = accounts.getProperty(user);
        boolean valid;
        if (bean.isFictivePassword() || bean.getPassword() == null || bean.getPassword().isEmpty()) {
            UserBean stored = dialog.getAccountService().getUserBean(user, getPlatformEnvironment());
            String token = stored == null ? null : stored.getRememberMeToken();
            valid = password != null && token != null && user.equals(load(tokensFile()).getProperty(token));
        } else {
            valid = password != null && password.equals(bean.getPassword());
        }
        if (!valid) {
            fail("Wrong user name or password.");
            return;
        }
        if (Boolean.parseBoolean(accounts.getProperty("pin." + user))) {
            pendingUser = user;
            dialog.obtainCaptcha();
            return;
        }
        succeed(user, bean);
    }

    private void fail(String message) {
        dialog.setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
        dialog.addErrorMessage(message);
    }

    private void succeed(final String user, LoginDialogBean bean) throws Exception {
        pendingUser = null;
        String token = null;
        if (bean.isRememberMe()) {
            token = UUID.randomUUID().toString();
            File tokensFile = tokensFile();
            Properties tokens = load(tokensFile);
            tokens.setProperty(token, user);
            try (OutputStream out = new FileOutputStream(tokensFile)) {
                tokens.store(out, "remember-me tokens");
            }
        }
        int passwordLength = bean.getPassword() == null ? 0 : bean.getPassword().length();
        dialog.getAccountService().saveAuthorizedUser(getPlatformEnvironment(), user, bean.isRememberMe(), token, passwordLength);
        dialog.setVisible(false);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame("Platform stand-in - " + user + " - " + getPlatformEnvironment());
                JLabel label = new JLabel("Logged in as " + user + " (" + getPlatformEnvironment() + ")", SwingConstants.CENTER);
                frame.getContentPane().add(label);
                frame.setSize(420, 160);
                frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        dialog.closeLoginDialog();
                    }
                });
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
                platformWindow = frame;
            }
        });
    }

    public JFrame getPlatformWindow() {
        return platformWindow;
    }

    @Override
    public void cancel() {
        canceled = true;
        pendingUser = null;
        dialog.setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
        dialog.addInfoMessage("authorization.canceled");
    }

    /**
     * A new image of four random digits; the id names it when the digits are checked.
     */
    @Override
    public Map<String, BufferedImage> getCaptcha() {
        String code = String.format("%04d", random.nextInt(10000));
        String id = UUID.randomUUID().toString();
        captchas.put(id, code);
        BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 50);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
        g.drawString(code, 40, 36);
        g.dispose();
        Map<String, BufferedImage> captcha = new HashMap<String, BufferedImage>();
        captcha.put(id, image);
        return captcha;
    }

    /**
     * The digits of the captcha with that id, for whoever reads the image.
     */
    public String getCaptchaCode(String id) {
        return captchas.get(id);
    }

    @Override
    public void showWiki(WikiParametersBean parameters) {
        String base = parameters.getBaseUrl() == null ? "" : parameters.getBaseUrl();
        String part = parameters.getPartOfUrl() == null ? "" : parameters.getPartOfUrl();
        DesktopApi.browse(base.endsWith("/") || part.isEmpty() ? base + part : base + "/" + part, false);
    }

    private static File accountsFile() {
        String path = System.getProperty("platform.accounts");
        if (path == null) {
            throw new IllegalStateException("The JNLP property platform.accounts is not set");
        }
        return new File(path);
    }

    private static File tokensFile() {
        return new File(System.getProperty("user.home"), "JForex" + File.separator + "platform-stand-in.tokens");
    }

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }
}
