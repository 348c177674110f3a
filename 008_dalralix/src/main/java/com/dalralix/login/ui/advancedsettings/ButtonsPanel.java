/*
 * Builds the OK, Cancel and Reset row of the advanced settings dialog and wires each button to the
 * sibling panels passed to the constructor. OK reads the proxy, login, visual and memory panels
 * and copies their values into the controller's LoginDialogBean. It then applies the proxy values
 * as JVM system properties and a default Authenticator, and sends any theme or zoom change to the
 * appearance theme manager. It saves settings, and when heap settings changed it launches the
 * platform command and exits the JVM. Cancel resets only the login panel, Reset resets whichever
 * settings view is showing, and both Cancel and a completed OK hide the shared dialog.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformExecuteCommandBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.IAppearanceThemeManager.AppearanceTheme;
import com.dalralix.login.service.IAppearanceThemeManager.ZoomMode;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.button.CommonButton;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.ui.helper.PlatformSpecific;
import com.dalralix.login.utils.ObjectUtils;
import com.dalralix.login.utils.ProxyAuthenticator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.Authenticator;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ButtonsPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ButtonsPanel.class);
    
    /**
     * The dialog this row belongs to: it is the parent of the error messages, and OK and Cancel
     * hide it with setVisible(false) instead of disposing it.
     */
    private JDialog dialog;

    /**
     * Supplies the LoginDialogBean that OK writes into, plus the persistence calls, the main
     * window that is re-laid out after theme or zoom changes, and the restart command.
     */
    private LoginDialogController loginDialogController;

    private ProxySettingsPanel proxySettingsPanel;
    
    private VisualSettingsPanel visualSettingsPanel;

    private MemoryPanel memoryPanel;

    private LoginPanel loginPanel;

    /**
     * Read only by Reset, to find which settings view is currently showing.
     */
    private TabsPanel tabsPanel;

    private CommonButton okButton;

    private CommonButton cancelButton;

    private CommonButton resetButton;

    /**
     * The panels are not created here; every one is shared with the dialog that owns them, so the
     * values OK reads are the ones the user sees.
     */
    public ButtonsPanel(JDialog dialog, ProxySettingsPanel proxySettingsPanel, VisualSettingsPanel visualSettingsPanel,
            MemoryPanel memoryPanel, LoginPanel loginPanel, TabsPanel tabsPanel, LoginDialogController loginDialogController) {
        this.dialog = dialog;
        this.proxySettingsPanel = proxySettingsPanel;
        this.visualSettingsPanel = visualSettingsPanel;
        this.memoryPanel = memoryPanel;
        this.loginPanel = loginPanel;
        this.tabsPanel = tabsPanel;
        this.loginDialogController = loginDialogController;

        // build must run before addListeners, because addListeners attaches to the three button
        // fields that build creates; in the other order the buttons would still be null.
        build();
        addListeners();
    }

    private void build() {
        okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
        resetButton = new CommonButton("button.reset", CommonButton.ButtonType.BLUE);
        // Putting the three buttons in one ButtonGroup lets at most one of them be selected at a
        // time; it has no effect on the action listeners.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(okButton);
        buttonGroup.add(cancelButton);
        buttonGroup.add(resetButton);
        // All three buttons take the Cancel button's preferred width with a fixed height of 25, so
        // they match in size whatever their label lengths.
        int buttonWidth = cancelButton.getPreferredSize().width;
        Dimension dimension = new Dimension(buttonWidth, 25);
        okButton.setAllSizes(dimension);
        cancelButton.setAllSizes(dimension);
        resetButton.setAllSizes(dimension);
        setLayout(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        // The helper's integer arguments position each button and set its weight and spacing; the
        // three calls differ in their first argument and in the spacing values.
        GridBagLayoutHelper.add(0, 0, 1, 0, 1, 1, 0, 5, 1, 0, constraints, this, okButton);
        GridBagLayoutHelper.add(1, 0, 1, 0, 1, 1, 1, 5, 0, 0, constraints, this, cancelButton);
        GridBagLayoutHelper.add(2, 0, 1, 0, 1, 1, 0, 5, 1, 0, constraints, this, resetButton);
    }

    private void addListeners() {
        // OK validates the port, then applies settings in a fixed order: bean fields, proxy
        // properties, theme and zoom, change detection and saving, and last the optional restart,
        // which ends the process.
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String enteredProxyPort = proxySettingsPanel.getProxyPort();
                // Pre-check before any state is touched: for example "80a" shows an error and
                // returns here, outside the try below, so its finally does not run and the dialog
                // stays open for correction. A null or blank port skips the check.
                if (enteredProxyPort != null && !enteredProxyPort.trim().isEmpty()) {
                    try {
                        // The parsed value is discarded; only the NumberFormatException matters.
                        // Surrounding spaces are trimmed, so " 8080 " passes.
                        Integer.valueOf(enteredProxyPort.trim());
                    } catch (NumberFormatException nfe) {
                        JOptionPane.showMessageDialog(dialog, "The proxy port must be a number.", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                try {
                    LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                    LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
                    // The beta choice is copied only when the controller is in STAND_ALONE mode
                    // and that mode reports demo or live. The old value is read before the setter
                    // so a real change can be detected.
                    if (LoginDialogMode.STAND_ALONE == loginDialogMode && (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta())) {
                        boolean betaPlatformVersionSelected = loginPanel.isBetaPlatformVersionSelected();
                        boolean savedBetaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();
                        loginDialogBean.setBetaPlatformVersionSelected(betaPlatformVersionSelected);
                        if (betaPlatformVersionSelected != savedBetaPlatformVersionSelected) {
                            // Called only when the selection flipped, for example saved false and
                            // now true; leaving it unchanged triggers nothing.
                            loginDialogController.handlePlatformBetaVersionChangedEvent();
                        }
                    }
                    loginDialogBean.setPlatformLanguage(loginPanel.getSelectedLanguage());
                    Integer proxyPort = null;
                    String proxyHost = proxySettingsPanel.getProxyAddress();
                    String proxyPortValue = proxySettingsPanel.getProxyPort();
                    boolean systemProxyDetecting = proxySettingsPanel.isSystemProxyDetecting();
                    String proxyUserName = proxySettingsPanel.getProxyUserName();
                    String proxyPassword = proxySettingsPanel.getProxyPassword();
                    boolean proxyUserCredentialsUsed = proxySettingsPanel.isProxyUserCredentialsUsed();
                    if (proxyPortValue != null) {
                        proxyPortValue = proxyPortValue.trim();
                    }
                    // Trimming happens first, so a whitespace-only entry becomes empty and leaves
                    // proxyPort null.
                    if (proxyPortValue != null && !proxyPortValue.isEmpty()) {
                        // A non-numeric port is rejected before the outer try with an error
                        // message, and the dialog stays open. A blank or whitespace-only entry
                        // gives a null port, which clears the port properties below.
                        proxyPort = Integer.valueOf(proxyPortValue);
                    }
                    // The bean gets the raw panel values, including the password, before
                    // saveProxySettings, which is passed only port, host and the detect flag.
                    loginDialogBean.setProxyPort(proxyPort);
                    loginDialogBean.setProxyHost(proxyHost);
                    loginDialogBean.setSystemProxyDetecting(systemProxyDetecting);
                    loginDialogBean.setProxyUserName(proxyUserName);
                    loginDialogBean.setProxyPassword(proxyPassword);
                    loginDialogBean.setProxyUserCredentialsUsed(proxyUserCredentialsUsed);
                    loginDialogController.saveProxySettings(proxyPort, proxyHost, systemProxyDetecting);
                    // With system proxy detection on, every host and port property for http, https
                    // and ftp is cleared, whatever host or port was typed in.
                    if (systemProxyDetecting) {
                        LOGGER.info("Remove proxy settings for the http, https, ftp protocols.");
                        System.clearProperty("http.proxyHost");
                        System.clearProperty("http.proxyPort");
                        System.clearProperty("https.proxyHost");
                        System.clearProperty("https.proxyPort");
                        System.clearProperty("ftp.proxyHost");
                        System.clearProperty("ftp.proxyPort");
                    } else {
                        // Port and host are set or cleared separately, so a host with a blank port
                        // leaves only the host properties set.
                        if (proxyPort != null) {
                            final String message = String.format("Setting the proxy '%s' port for the http, https, ftp protocols.", proxyPort.toString());
                            LOGGER.info(message);
                            System.setProperty("http.proxyPort", proxyPort.toString());
                            System.setProperty("https.proxyPort", proxyPort.toString());
                            System.setProperty("ftp.proxyPort", proxyPort.toString());
                        } else {
                            LOGGER.info("Remove the proxy port for the http, https, ftp protocols.");
                            System.clearProperty("http.proxyPort");
                            System.clearProperty("https.proxyPort");
                            System.clearProperty("ftp.proxyPort");
                        }
                        // isNullOrEmpty decides the case: an empty host string clears the three
                        // host properties rather than setting them to "".
                        if (!ObjectUtils.isNullOrEmpty(proxyHost)) {
                            final String message = String.format("Setting the proxy '%s' host for the http, https, ftp protocols.", proxyHost);
                            LOGGER.info(message);
                            System.setProperty("http.proxyHost", proxyHost);
                            System.setProperty("https.proxyHost", proxyHost);
                            System.setProperty("ftp.proxyHost", proxyHost);
                        } else {
                            LOGGER.info("Remove the proxy host for the http, https, ftp protocols.");
                            System.clearProperty("http.proxyHost");
                            System.clearProperty("https.proxyHost");
                            System.clearProperty("ftp.proxyHost");
                        }
                    }
                    // Credentials are applied only when the checkbox is on and both name and
                    // password are non-empty. They go into the http and https properties only and
                    // into the process-wide default Authenticator; if either field is empty, those
                    // properties and the Authenticator are cleared.
                    if (proxyUserCredentialsUsed) {
                        if (!ObjectUtils.isNullOrEmpty(proxyUserName) && !ObjectUtils.isNullOrEmpty(proxyPassword)) {
                            System.setProperty("http.proxyUser", proxyUserName);
                            System.setProperty("https.proxyUser", proxyUserName);
                            System.setProperty("http.proxyPassword", proxyPassword);
                            System.setProperty("https.proxyPassword", proxyPassword);
                            Authenticator.setDefault(new ProxyAuthenticator(proxyUserName, proxyPassword));
                            LOGGER.info("The proxy authentication credentials are used");
                        } else {
                            System.clearProperty("http.proxyUser");
                            System.clearProperty("https.proxyUser");
                            System.clearProperty("http.proxyPassword");
                            System.clearProperty("https.proxyPassword");
                            Authenticator.setDefault(null);
                        }
                    } else {
                        // clearProperty returns the previous value, which is used only to log the
                        // removal when any credential had been set before.
                        String httpProxyUserProperty = System.clearProperty("http.proxyUser");
                        String httpProxyPasswordProperty = System.clearProperty("http.proxyPassword");
                        String httpsProxyUserProperty = System.clearProperty("https.proxyUser");
                        String httpsProxyPasswordProperty = System.clearProperty("https.proxyPassword");
                        if (!ObjectUtils.isNullOrEmpty(httpProxyUserProperty) || !ObjectUtils.isNullOrEmpty(httpProxyPasswordProperty) || !ObjectUtils.isNullOrEmpty(httpsProxyUserProperty) || !ObjectUtils.isNullOrEmpty(httpsProxyPasswordProperty)) {
                            LOGGER.info("Remove the proxy authentication credentials.");
                        }
                    }
                    final PlatformThemeValue platformThemeValue = visualSettingsPanel.getPlatformThemeValue();
                    final PlatformZoomValue platformZoomValue = visualSettingsPanel.getPlatformZoomValue();
                    // The bean still holds the previously saved theme here, since it is updated
                    // further down, so this compares old against new. The default case covers any
                    // enum value not listed and falls back to DEFAULT with an error log.
                    if (loginDialogBean.getPlatformThemeValue() != platformThemeValue) {
                        IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
                        AppearanceTheme appearanceTheme;
                        switch (platformThemeValue) {
                            case DARK_THEME:
                                appearanceTheme = AppearanceTheme.DARK;
                                break;
                            case DARK_BLUE_THEME:
                                appearanceTheme = AppearanceTheme.DARK_BLUE;
                                break;
                            case DEFAULT_THEME:
                                appearanceTheme = AppearanceTheme.DEFAULT;
                                break;
                            default:
                                appearanceTheme = AppearanceTheme.DEFAULT;
                                LOGGER.error("Default appearance theme is used.");
                                break;
                        }
                        appearanceThemeManager.changeAppearanceTheme(appearanceTheme, null);
                        // The window refresh is posted as a later event so it runs after the
                        // current listener returns, and the pack resizes the window to fit the new
                        // theme.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                Window window = loginDialogController.getWindow();
                                window.revalidate();
                                window.repaint();
                                window.pack();
                            }
                        });
                    }
                    // Same old-versus-new comparison for zoom. x100, x110, x125 and x150 map to
                    // STANDARD, LARGE_110, LARGE_125 and LARGE_150; any other value falls back to
                    // STANDARD.
                    if (loginDialogBean.getPlatformZoomValue() != platformZoomValue) {
                        IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
                        ZoomMode zoomMode;
                        switch (platformZoomValue) {
                            case x100:
                                zoomMode = ZoomMode.STANDARD;
                                break;
                            case x110:
                                zoomMode = ZoomMode.LARGE_110;
                                break;
                            case x125:
                                zoomMode = ZoomMode.LARGE_125;
                                break;
                            case x150:
                                zoomMode = ZoomMode.LARGE_150;
                                break;
                            default:
                                LOGGER.error("Default zoom value is used.");
                                zoomMode = ZoomMode.STANDARD;
                                break;
                        }
                        appearanceThemeManager.changeZoomMode(zoomMode);
                        // Outside Linux one queued task packs and then centres the window. On
                        // Linux the centring goes in a second queued task, so it runs only after
                        // the pack event has finished.
                        if (!PlatformSpecific.LINUX) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    Window window = loginDialogController.getWindow();
                                    window.revalidate();
                                    window.repaint();
                                    window.pack();
                                    window.setLocationRelativeTo(null);
                                }
                            });
                        } else {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    Window window = loginDialogController.getWindow();
                                    window.revalidate();
                                    window.repaint();
                                    window.pack();
                                }
                            });
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    Window window = loginDialogController.getWindow();
                                    window.setLocationRelativeTo(null);
                                }
                            });
                        }
                    }
                    // This must stay ahead of the bean updates below: once the theme and zoom
                    // setters run, both comparisons would be equal and the flag could never become
                    // true.
                    boolean windowSizeHaveChanged = false;
                    if (loginDialogBean.getPlatformThemeValue() != platformThemeValue
                            || loginDialogBean.getPlatformZoomValue() != platformZoomValue) {
                        windowSizeHaveChanged = true;
                        // After a theme or zoom change, a new captcha is requested when the PIN
                        // option is selected, and this happens on a later event.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                boolean pin = loginDialogController.isPinSelected();
                                if (pin) {
                                    loginDialogController.obtainCaptcha();
                                }
                            }
                        });
                    }
                    // Each block compares a panel value with the bean, sets
                    // settingsHasBeedChanged, and copies the new value into the bean. Only the max
                    // heap text and the use-system-heap flag also set heapSizeHasBeedChanged.
                    boolean heapSizeHasBeedChanged = false;
                    boolean settingsHasBeedChanged = false;
                    String maxHeapSizeValue = memoryPanel.getMaxHeapSize();
                    String savedMaxHeapSizeValue = loginDialogBean.getMaxHeapSize();
                    boolean showJavaHeapSize = memoryPanel.isShowJavaHeapSize();
                    boolean useSystemMaxHeapSize = memoryPanel.isUseSystemMaxHeapSize();
                    // These read the same panel values as platformThemeValue and platformZoomValue
                    // above; here they are the values written into the bean.
                    PlatformThemeValue currentPlatformThemeValue = visualSettingsPanel.getPlatformThemeValue();
                    PlatformZoomValue currentPlatformZoomValue = visualSettingsPanel.getPlatformZoomValue();
                    boolean autologin = loginPanel.isAutologin();
                    // The text comparison ignores case, so for example "2G" and "2g" count as
                    // unchanged. The entered text itself is not written to the bean.
                    if (!savedMaxHeapSizeValue.equalsIgnoreCase(maxHeapSizeValue)) {
                        settingsHasBeedChanged = true;
                        heapSizeHasBeedChanged = true;
                    }
                    if (loginDialogBean.isShowJavaHeapSize() != showJavaHeapSize) {
                        settingsHasBeedChanged = true;
                        loginDialogBean.setShowJavaHeapSize(showJavaHeapSize);
                    }
                    if (loginDialogBean.isUseSystemMaxHeapSize() != useSystemMaxHeapSize) {
                        settingsHasBeedChanged = true;
                        heapSizeHasBeedChanged = true;
                        loginDialogBean.setUseSystemMaxHeapSize(useSystemMaxHeapSize);
                    }
                    if (loginDialogBean.getPlatformThemeValue() != currentPlatformThemeValue) {
                        settingsHasBeedChanged = true;
                        loginDialogBean.setPlatformThemeValue(currentPlatformThemeValue);
                    }
                    if (loginDialogBean.getPlatformZoomValue() != currentPlatformZoomValue) {
                        settingsHasBeedChanged = true;
                        loginDialogBean.setPlatformZoomValue(currentPlatformZoomValue);
                    }
                    if (autologin != loginDialogBean.isAutologin()) {
                        settingsHasBeedChanged = true;
                        loginDialogBean.setAutologin(autologin);
                    }
                    // saveSettings runs only when at least one compared value differs, so pressing
                    // OK with nothing changed saves nothing here. Before saving, a heap change
                    // nulls the bean's max heap size.
                    if (settingsHasBeedChanged) {
                        if (heapSizeHasBeedChanged) {
                            loginDialogBean.setMaxHeapSize(null);
                        }
                        loginDialogController.saveSettings();
                    }
                    // On Linux, after a theme or zoom change with no PIN selected and no heap
                    // change, a new thread posts one more revalidate, repaint and pack. The layout
                    // work itself still runs on the event thread through invokeLater.
                    if (windowSizeHaveChanged && PlatformSpecific.LINUX) {
                        LOGGER.error("The fix for LINUX is applied.");
                        boolean pin = loginDialogController.isPinSelected();
                        if (!pin && !heapSizeHasBeedChanged) {
                            Runnable runnable = new Runnable() {

                                @Override
                                public void run() {
                                    SwingUtilities.invokeLater(new Runnable() {

                                        @Override
                                        public void run() {
                                            Window window = loginDialogController.getWindow();
                                            window.revalidate();
                                            window.repaint();
                                            window.pack();
                                        }
                                    });
                                }
                            };
                            Thread thread = new Thread(runnable);
                            thread.start();
                        }
                    }
                    // From here the process always ends. The finally calls System.exit(0) after
                    // the command runs, after the missing-file error dialog, after any exception,
                    // and also after the return when the controller has no command bean.
                    if (heapSizeHasBeedChanged) {
                        // Restart the platform with the new heap settings, then exit this application
                        try {
                            final PlatformExecuteCommandBean platformExecuteCommandBean = loginDialogController.getPlatformExecuteCommandBean();
                            if (platformExecuteCommandBean == null) {
                                return;
                            }
                            if (PlatformSpecific.MACOSX) {
                                // On macOS "--args" is added before the heap argument; the
                                // argument order follows the order of these addArgument calls.
                                platformExecuteCommandBean.addArgument("--args");
                            }
                            // With the system heap option on, no "-J" argument is added, so the
                            // command starts without an explicit heap size.
                            if (!useSystemMaxHeapSize) {
                                platformExecuteCommandBean.addArgument("-J", maxHeapSizeValue);
                            }
                            String executableFile = platformExecuteCommandBean.getExecutableFile();
                            String[] startPlatformCommand = platformExecuteCommandBean.getStartPlatformCommand();
                            File file = new File(executableFile);
                            // The executable is checked first; if it is missing, the user sees an
                            // error dialog and the process still exits in the finally.
                            if (file.exists()) {
                                LOGGER.info("Execute command: " + Arrays.toString(startPlatformCommand));
                                // exec does not wait for the child; it only starts the new
                                // platform process before this one exits.
                                Runtime.getRuntime().exec(startPlatformCommand);
                            } else {
                                LOGGER.error("The executable file does not exist: " + executableFile);
                                JOptionPane.showMessageDialog(dialog, "The platform cannot be restarted.", "Error", JOptionPane.ERROR_MESSAGE);
                            }
                        } catch (Exception ex) {
                            LOGGER.error(ex.getMessage(), ex);
                        } finally {
                            System.exit(0);
                        }
                    }
                } catch (Throwable ex) {
                    // Any failure after validation, in the theme, zoom, saving or restart setup
                    // steps as well as the proxy ones, is logged under this proxy message.
                    LOGGER.error("Cannot set the proxy settings.");
                    LOGGER.error(ex.getMessage(), ex);
                } finally {
                    // The dialog is hidden whether the steps above succeeded or threw, but not
                    // after the early port-error return or once System.exit has been called.
                    dialog.setVisible(false);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the login panel is reset. The other panels keep their edited values, but
                // nothing reaches the bean because only OK copies values into it.
                loginPanel.reset();
                dialog.setVisible(false);
            }
        });
        resetButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // getPanelComponent may return a tabbed pane or a single panel. With tabs,
                    // only the selected tab is reset; otherwise the panel is reset only if it
                    // implements IReset.
                    Component component = tabsPanel.getPanelComponent();
                    IReset iReset = null;
                    if (component instanceof JTabbedPane) {
                        JTabbedPane tabbedPane = (JTabbedPane) component;
                        Component selectedComponent = tabbedPane.getSelectedComponent();
                        // A selected component that does not implement IReset leaves iReset null,
                        // so the click does nothing.
                        if (IReset.class.isAssignableFrom(selectedComponent.getClass())) {
                            iReset = (IReset) selectedComponent;
                        }
                    } else if (component instanceof TransparentPanel) {
                        if (IReset.class.isAssignableFrom(component.getClass())) {
                            iReset = (IReset) component;
                        }
                    }
                    if (iReset != null) {
                        iReset.reset();
                    }
                } catch (Throwable ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        });
    }
}
