/*
 * Connects the login window's Swing panels, one shared LoginDialogBean model and an external
 * IPlatformAuthorizationController, so that code on any thread can drive the dialog. Nearly every
 * public method wraps its work in an AWTThreadExecutor. Updates whose result is not needed use
 * execute. Reads, and changes the caller must see finished, use executeAndWait and pass the value
 * back through an AtomicBoolean, an AtomicInteger or the private Container. The dialog switches
 * between a user/password view and a PIN (captcha) view, and authorizationPhase records which one
 * is showing; many methods branch on it to send messages, captcha events and button changes to the
 * matching panel. setLoginDialogState rewires the single OK button's listeners, colour and caption
 * for each state, so that button also serves as the retry-update and cancel button.
 */
package com.dalralix.login.controller;

import com.dalralix.login.handlers.TimerEventHandler;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.factory.AccountFactory;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.settings.CurrentLoginFormSettins;
import com.dalralix.login.ui.AdvancedSettingsLinkPanel;
import com.dalralix.login.ui.ButtonsPanel;
import com.dalralix.login.ui.CaptchaImagePanel;
import com.dalralix.login.ui.CaptchaPanel;
import com.dalralix.login.ui.FooterPanel;
import com.dalralix.login.ui.HeaderImagePanel;
import com.dalralix.login.ui.ILoginDialogMessage;
import com.dalralix.login.ui.IPlatformEnvironmentsComponent;
import com.dalralix.login.ui.IProgressComponent;
import com.dalralix.login.ui.LoginPanel;
import com.dalralix.login.ui.NewFooterPanel;
import com.dalralix.login.ui.NewMessagesPanel;
import com.dalralix.login.ui.PopupMessage;
import com.dalralix.login.ui.ProgressBarPanel;
import com.dalralix.login.ui.UserInputPanel;
import com.dalralix.login.ui.advancedsettings.AdvancedSettingsDialogNew;
import com.dalralix.login.ui.components.button.CommonButton;
import com.dalralix.login.ui.helper.AWTThreadExecutor;
import com.dalralix.login.ui.helper.CaptchaObtainer;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.login.util.RememberMeMigrationHelper;
import com.dalralix.login.utils.DesktopApi;
import com.dalralix.login.utils.JNLPObject;

import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the interaction between the {@link IPlatformAuthorizationController}, UI and the internal model.
 *
 */
public class LoginDialogController extends LoginDialogControllerAdapter {

    /**
     * Logger for this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginDialogController.class);

    /** The version- used when the platform run in the snapshot mode. */
    public final static String SNAPSHOT_VERSION = "99.99.99";

    /**
     * Provides UI for show messages.
     */
    private ILoginDialogMessage loginDialogMessage;

    /** Provides UI for setting up the user credential and platform environment. */
    private UserInputPanel userInputPanel;

    /**
     * Provides UI for showing the progress.
     */
    private ProgressBarPanel progressBarPanel;

    /** Provides UI with login dialog messages. */
    private NewMessagesPanel messagesPanel;

    /** Provides UI for the visualise the login dialog header. */
    private HeaderImagePanel headerImagePanel;

    /** Provides UI with footer (chose platform mode). */
    private FooterPanel footerPanel;

    /** Provides UI with buttons panel. */
    private ButtonsPanel buttonsPanel;

    /** Provides UI for showing the captcha. */
    private CaptchaImagePanel captchaImagePanel;

    /** Provides UI with the main container. */
    private LoginPanel loginPanel;

    /**
     * Optional panel. setEnabledAdvancedSettings checks it for null, and returns without doing
     * anything when both this and newFooterPanel are unset.
     */
    private AdvancedSettingsLinkPanel advancedSettingsLinkPanel;

    /**
     * Optional footer whose components are enabled and disabled together with the
     * advanced-settings link.
     */
    private NewFooterPanel newFooterPanel;

    /**
     * Content pane of the PIN view. While authorizationPhase is PIN it also supplies the secure
     * code, the captcha id, the captcha progress bar and the messages panel.
     */
    private CaptchaPanel captchaPanel;

    /** The current login dialog view. */
    private LoginDialogView loginDialogView;

    /** The current login dialog authorization phase. */
    private AuthorizationPhase authorizationPhase = AuthorizationPhase.USER_NAME_PASSWORD;

    /** The current login dialog window. */
    private Window window;

    /**
     * Passed as the OK button's text in AUTHORIZATION_CANCEL_ENABLE and
     * PLATFORM_UPDATE_CANCEL_ENABLE, where the OK button acts as a cancel button.
     */
    private final String cancelButtonTranslationKey = "button.cancel";
    /**
     * Put on the OK button when the dialog returns to AUTHORIZATION_READY.
     */
    private final String loginButtonTranslationKey = "button.login";
    /**
     * Put on the OK button in RETRY_UPDATE_READY, next to the blue button type.
     */
    private final String retryUpdateButtonTranslationKey = "login.dialog.retry.update";

    /**
     * Timer counting the captcha expiration time.
     */
    private Timer pinTimer;

    /**
     * The UI flag, indicate is the captcha obtaining is in progress.
     *
     */
    private volatile boolean captchaReceivingInProgress = false;

    /**
     * Service for interaction between this controller API and the platform.
     *
     */
    private volatile IPlatformAuthorizationController platformAuthorizationController;

    /**
     * Listeners supplied from outside and attached to the OK button by setLoginDialogState.
     * deleteListeners removes every non-null one before each state change, so only the listeners
     * for the current state stay attached.
     */
    private volatile ActionListener  platformUpdateActionListener;
    private volatile ActionListener  platformAuthorizationActionListener;
    private volatile ActionListener  platformUpdateCancelActionListener;
    private volatile ActionListener  platformAuthorizationCancelListener;
    /**
     * Built in the constructor. It saves the bean freshly read from the UI and logs any exception,
     * so a failed save does not reach the button's event dispatch.
     */
    private volatile ActionListener  saveSettingsActionListener;
    /**
     * Built in the constructor. It chains a settings save and the platform authorization listener,
     * and getPlatformAuthorizationActionListener returns this combined listener.
     */
    private volatile ActionListener  authActionListener;
    /**
     * Kept so that setDialogWindowListener can detach the previous adapter from the window before
     * it attaches a new one.
     */
    private volatile WindowAdapter   windowListener;

    /**
     * Handed to every CaptchaObtainer that obtainCaptcha creates, so it must be set before a
     * captcha is requested for its callbacks to run.
     */
    private volatile ICaptchaLifeCycleListener captchaLifeCycleListener;
    private volatile IOpenWikiDialogListener   openWikiDialogListener;

    /**
     * Plain holder that is set and read directly, without the executor; volatile makes a value set
     * on one thread visible on another.
     */
    private volatile PlatformExecuteCommandBean platformExecuteCommandBean;

    /**
     * Handles the captcha expiration timer events.
     *
     */
    private TimerEventHandler timerEventHandler;

    /**
     * Held strongly. Adds and removes go through the executor, while
     * firePlatformEnvironmentSelected walks the list directly on the calling thread.
     */
    private List<IPlatformEnvironmentListener> platformEnvironmentListeners = new ArrayList<IPlatformEnvironmentListener>();

    /**
     * Holds each listener only through a WeakReference. firePlatformLanguageSelected drops entries
     * whose listener has been garbage collected while it walks the list.
     */
    private final List<WeakReference<IPlatformLanguageListener>> platformLanguageListeners = new LinkedList<WeakReference<IPlatformLanguageListener>>();

    /**
     * The current login dialog browse mode.
     */
    private LoginDialogMode loginDialogMode = LoginDialogMode.STAND_ALONE;

    /**
     * The current login dialog data.
     */
    private LoginDialogBean loginDialogBean = new LoginDialogBean();

    /**
     * Indicates whether the Advanced Settings dialog is visible.
     */
    private boolean advancedSettingsDialogIsVisible = false;

    /**
     * Indicates whether the first platform update has occurred.
     */
    private boolean firstUpdateOccured = false;

    /**
     * Define current state of the login dialog.
     */
    private LoginDialogState loginDialogState;

    /**
     * Used to display a Title.
     */
    private String title = "";

    /**
     * Used for display a platform version.
     */
    private String platformVersion = "";

    /**
     * Link (API) to the translation provider.
     */
    private volatile IResourcesProvider resourcesProvider;


    /**
     * List of languages available for the current platform.
     */
    private volatile List<Language> platformLanguages;

    /**
     * Local log directory.
     */
    private volatile String localLogDirectory = null ;

    /**
     * Determinates whether captcha is able to reload and cancel.
     */
    private volatile boolean captchaHaveReloadAndCancelButtons = false;

    /**
     * The account service - is made for operation with login and password,
     * for example RememberMe functionality.
     */
    private IAccountService accountService;

    /**
     * The platform name.
     */
    private String platformName;

    /**
     * The JNLP objects per platform environment.
     */
    private Map<PlatformEnvironment, JNLPObject> jnlpObjects;

    /**
     * The stand-alone version.
     */
    private String standAloneVersion = "unknown";

    /**
     * Constructor.
     *
     */
    public LoginDialogController() {
        // The handler gets this controller and is shared by the timer and by the captcha methods
        // that read or reset its current captcha time.
        timerEventHandler = new TimerEventHandler(this);
        // Fires every 15000 ms (15 seconds) while it runs. start is overridden so the progress bar
        // caption is refreshed at once, not only on the first tick.
        pinTimer = new Timer(15000, timerEventHandler) {
            /** The serial version UID. */
            private static final long serialVersionUID = 1L;

            @Override
            public void start() {
                // Start the Swing timer first, then refresh the caption from the handler.
                super.start();
                timerEventHandler.updateProgressBarCaption();
            }
        };

        saveSettingsActionListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                try {
                    // getLoginDialogBean copies the current UI input into the bean, so the stored
                    // settings match what is on screen at click time.
                    LoginDialogBean loginDialogBean =  getLoginDialogBean();
                    saveSettings(loginDialogBean);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            } // end actionPerformed
        };

        authActionListener = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent event) {
                // Order matters: settings are written before the authorization listener runs, so
                // the credentials and options used for the attempt are persisted first.
                saveSettingsActionListener.actionPerformed(event);
                // The field is read at click time, so the listener that runs is the one set last
                // through setPlatformAuthorizationActionListener. If none has been set yet, this
                // call throws after the save.
                platformAuthorizationActionListener.actionPerformed(event);
            } // end actionPerformed
        };

        try{
            // Remember-me storage is created here. If creation fails, the error is logged and
            // accountService stays null; isRememberMeSupported then catches the resulting error
            // and returns false.
            accountService = AccountFactory.createAccountServiceBasedOnLocalXMLStorage(this);
        }catch(Exception e){
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void setResourcesProvider(IResourcesProvider resourcesProvider) {
        // Stored directly, without the executor. The field is volatile, so other threads see the
        // new provider.
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public IResourcesProvider getResourcesProvider() {
        return resourcesProvider;
    }

    public void setLoginDialogMessagesImpl(ILoginDialogMessage loginDialogMessage) {
        // Reassigns only when a different implementation is passed. setView uses this to send
        // messages to the messages panel of the view being shown.
        if (this.loginDialogMessage != loginDialogMessage) {
            this.loginDialogMessage = loginDialogMessage;
        }
    }

    public void setWindow(Window window) {
        // Must be set before any method that touches the window. setView casts it to JFrame, and
        // updateTitle sets a title only when it is a Frame.
        this.window = window;
    }

    public void setUserInputPanel(UserInputPanel userInputPanel) {
        // This setter and the panel setters below store references directly, without the executor.
        // Most methods use these panels without a null check, so each needed panel must be set
        // before those methods run.
        this.userInputPanel = userInputPanel;
    }

    public void setProgressBarPanel(ProgressBarPanel progressBarPanel) {
        this.progressBarPanel = progressBarPanel;
    }

    public void setMessagesPanel(NewMessagesPanel messagesPanel) {
        this.messagesPanel = messagesPanel;
    }

    public void setFooterPanel(FooterPanel footerPanel) {
        this.footerPanel = footerPanel;
    }

    public void setHeaderImagePanel(HeaderImagePanel headerImagePanel) {
        this.headerImagePanel = headerImagePanel;
    }

    public void setButtonsPanel(ButtonsPanel buttonsPanel) {
        this.buttonsPanel = buttonsPanel;
    }

    public void setLoginPanel(LoginPanel loginPanel) {
        this.loginPanel = loginPanel;
    }

    public void setAdvancedSettingsLinkPanel(AdvancedSettingsLinkPanel advancedSettingsLinkPanel) {
        this.advancedSettingsLinkPanel = advancedSettingsLinkPanel;
    }

    public void setNewFooterPanel(NewFooterPanel newFooterPanel) {
        this.newFooterPanel = newFooterPanel;
    }

    public void setCaptchaImagePanel(CaptchaImagePanel captchaImagePanel) {
        this.captchaImagePanel = captchaImagePanel;
    }

    public void setCaptchaPanel(CaptchaPanel captchaPanel) {
        this.captchaPanel = captchaPanel;
    }

    public CaptchaPanel getCaptchaPanel() {
        return captchaPanel;
    }

    @Override
    public boolean captchaHaveReloadAndCancelButtons() {
        return captchaHaveReloadAndCancelButtons;
    }

    @Override
    public void setCaptchaHaveReloadAndCancelButtons(boolean captchaHaveReloadAndCancelButtons) {
        this.captchaHaveReloadAndCancelButtons = captchaHaveReloadAndCancelButtons;
    }

    @Override
    public void setVisible(final boolean visible) {
        // The visibility change comes first. Then revalidate and repaint refresh the layout, and
        // pack sizes the window to its content last.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                /* Please does not change the order of methods. */
                window.setVisible(visible);

                window.revalidate();
                window.repaint();
                window.pack();
            } // end invoke
        }.execute();
    }

    @Override
    public void addMessage(final String message) {
        // Behaves like addInfoMessage. The text goes to whichever ILoginDialogMessage is active,
        // which setView switches between the login panel's messages panel and the captcha panel's.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addInfoMessage(message);
            } // end invoke
        }.execute();
    }

    @Override
    public void addInfoMessage(final String message) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addInfoMessage(message);
            } // end invoke
        }.execute();
    }

    @Override
    public void clearMessages() {
        // Clears only the currently active message target; the other view's messages panel is left
        // alone.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.clear();
            } // end invoke
        }.execute();
    }

    @Override
    public void showAdvancedSettinsDialog() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // A fresh dialog is built on every call. Its orientation follows the current
                // language's locale, which is right-to-left for such locales, and it is centred on
                // the login window.
                AdvancedSettingsDialogNew advancedSettingsDialog = new AdvancedSettingsDialogNew(LoginDialogController.this);
                final Language currentLanguage = LocalizationManager.getCurrentLanguage();
                final Locale    locale          = currentLanguage.getLocale();
                final ComponentOrientation componentOrientation = ComponentOrientation.getOrientation(locale);
                advancedSettingsDialog.applyComponentOrientation(componentOrientation);
                advancedSettingsDialog.setLocationRelativeTo(window);
                // The flag is true only while setVisible(true) runs. A call that arrives during
                // that time still builds a dialog, but skips showing a second one.
                if (!advancedSettingsDialogIsVisible) {
                    advancedSettingsDialogIsVisible = true;
                    advancedSettingsDialog.setVisible(true);
                    advancedSettingsDialogIsVisible = false;
                }
            }
        }.execute();
    }

    @Override
    public void addErrorMessage(final String errorMessage) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addErrorMessage(errorMessage);
            } //end invoke
        }.execute();
    }

    @Override
    public void addInfoMessage(final String infoMessage, final Object[] messageParams) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // messageParams are passed on unchanged. How they combine with the message is
                // decided by the ILoginDialogMessage implementation.
                loginDialogMessage.addInfoMessage(infoMessage, messageParams);
            }
        }.execute();
    }

    @Override
    public void addErrorMessage(final String errorMessage, final Object[] messageParams) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addErrorMessage(errorMessage, messageParams);
            }
        }.execute();
    } // end addErrorMessage

    @Override
    public LoginDialogBean loadAndGetSettings() {
        // An anonymous invoke body can capture only effectively final locals, so the result
        // travels back through this holder.
        final Container<LoginDialogBean> container = new Container<LoginDialogBean>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Reads stored settings into a new bean without replacing this controller's
                // loginDialogBean. If anything fails while loading, the error is logged and null
                // is returned, because the container is never filled.
                try {
                    CurrentLoginFormSettins currentLoginFormSettins = null;
                    currentLoginFormSettins = new CurrentLoginFormSettins();
                    currentLoginFormSettins.loadProperties();
                    LoginDialogBean loginDialogBean = currentLoginFormSettins.getLoginDialogBean();
                    container.set(loginDialogBean);
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        return container.get();
    }

    @Override
    public void saveSettings() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Writes the bean only after getLoginDialogBean has refreshed it from the UI,
                // together with the current dialog mode read through getLoginDialogMode.
                LoginDialogBean loginDialogBean = getLoginDialogBean();
                CurrentLoginFormSettins currentLoginFormSettins = null;
                currentLoginFormSettins = new CurrentLoginFormSettins();
                currentLoginFormSettins.saveProperties(loginDialogBean, getLoginDialogMode());
            }
        }.executeAndWait();
    }

    @Override
    public void saveSettings(final LoginDialogBean loginDialogBean) {
        // Persists the given bean as it is, without pulling UI input. The constructor's
        // saveSettingsActionListener wraps this call in its own try block.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                CurrentLoginFormSettins currentLoginFormSettins = null;
                currentLoginFormSettins = new CurrentLoginFormSettins();
                currentLoginFormSettins.saveProperties(loginDialogBean, getLoginDialogMode());
            }
        }.executeAndWait();
    }

    @Override
    public void saveProxySettings(final Integer proxyPort, final String proxyHost, final boolean systemProxyDetecting) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // Sets only the proxy fields of the in-memory bean. saveSettings() then also
                    // copies the current UI input into the bean before writing everything.
                    loginDialogBean.setProxyHost(proxyHost);
                    loginDialogBean.setProxyPort(proxyPort);
                    loginDialogBean.setSystemProxyDetecting(systemProxyDetecting);
                    saveSettings();
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);

                }
            }
        }.executeAndWait();

    }

    @Override
    public void deleteProxySettings() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // With host and port nulled, isProxySettingsExist reports false.
                    // systemProxyDetecting keeps its current value.
                    loginDialogBean.setProxyHost(null);
                    loginDialogBean.setProxyPort(null);
                    saveSettings();
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
    }

    @Override
    public void setPlatformVersion(final String platformVersion) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The version is stored both in the field read by updateTitle and in the bean. For
                // example, title "Login" and version "1.0" give the window title "Login   1.0".
                LoginDialogController.this.platformVersion = platformVersion;
                loginDialogBean.setPlatformVersion(platformVersion);
                updateTitle();
            }
        }.execute();
    }

    @Override
    public void setLoginDialogMode(final LoginDialogMode loginDialogMode) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The field starts as STAND_ALONE until this runs. It decides whether beta
                // environments are mapped and whether update buttons are offered.
                LoginDialogController.this.loginDialogMode = loginDialogMode;
            }
        }.execute();
    }

    @Override
    public boolean isProxySettingsExist() {
        final AtomicBoolean value = new AtomicBoolean();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (loginDialogBean != null) {
                    String proxyHost = loginDialogBean.getProxyHost();
                    Integer proxyPort = loginDialogBean.getProxyPort();

                    // The host is trimmed first, so a host made only of spaces counts as missing.
                    // Host " proxy " with port 8080 gives true; host "   " or a null port gives
                    // false.
                    if (proxyHost != null) {
                        proxyHost = proxyHost.trim();
                    }

                    if (proxyHost == null || proxyHost.isEmpty() || proxyPort == null) {
                        value.set(false);
                    } else {
                        value.set(true);
                    }

                } else {
                    // With no bean, only the error is logged, and the AtomicBoolean's default
                    // false is returned.
                    LOGGER.error("The loginDialogBean is null.");
                }
            }
        }.executeAndWait();

        return value.get();
    }

    @Override
    public LoginDialogMode getLoginDialogMode() {
        // The mode is read inside invoke and handed back through the container after
        // executeAndWait returns.
        final Container<LoginDialogMode> container = new Container<LoginDialogMode>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    container.set(loginDialogMode);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        return container.get();
    }

    @Override
    public boolean isStandAloneDialogMode() {
        final Container<Boolean> container = new Container<Boolean>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // getLoginDialogMode is called from inside this invoke, so one executeAndWait
                    // runs nested in another. The result is true only for STAND_ALONE.
                    LoginDialogMode mode = getLoginDialogMode();
                    boolean value = mode == LoginDialogMode.STAND_ALONE;
                    container.set(value);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        return container.get();
    }

    @Override
    public void setPlatformVersions(final Map<PlatformEnvironment, String> platformVersions) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {

                    // Each version is written onto its PlatformEnvironment. After each entry, the
                    // environment now selected in the UI is read again and its version is shown,
                    // so the title follows the selection rather than the map order.
                    Set<Map.Entry<PlatformEnvironment, String>> entrySet = platformVersions.entrySet();

                    for (Iterator<Map.Entry<PlatformEnvironment, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
                        Map.Entry<PlatformEnvironment, String> entry = iterator.next();
                        PlatformEnvironment platformEnvironment = entry.getKey();
                        String version = entry.getValue();
                        platformEnvironment.setPlatformVersion(version);

                        // getLoginDialogBean copies the UI input into the bean on every loop pass,
                        // including the mapping of DEMO or LIVE to their beta counterparts.
                        LoginDialogBean loginDialogBean = getLoginDialogBean();
                        platformEnvironment = loginDialogBean.getPlatformEnvironment();

                        if (platformEnvironment != null) {
                            setPlatformVersion(platformEnvironment.getVersion());
                        } else {
                            LOGGER.error("Cannot set the current platform version.");
                        }
                    }

                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.execute();
    }

    @Override
    public void setPlatformMode(final PlatformMode platformMode) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The footer holds the mode choice; getLoginDialogBean later reads it back through
                // footerPanel.getPlatformMode.
                footerPanel.setPlatformMode(platformMode);
            } //end invoke
        }.execute();
    }

    @Override
    public void restoreCaptchaProgressBar() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Copies timerEventHandler's current captcha time into the PIN view's bar.
                // captchaObtainingFailed calls this in the PIN phase so the bar shows the time of
                // the captcha still on screen.
                if (authorizationPhase == AuthorizationPhase.PIN) {
                    int currentCaptchaTime = timerEventHandler.getCurrentCaptchaTime();
                    IProgressComponent progressBar = captchaPanel.getProgressBar();
                    progressBar.setValue(currentCaptchaTime);
                } else {
                    LOGGER.error("Cannot show the captcha progress bar, the PIN is not selected.");
                } //end if
            } //end invoke
        }.execute();
    } //end restoreCaptchaProgressBar

    @Override
    public void hideCaptcha() {
        // Returns early while a captcha fetch is flagged as running, leaving the view unchanged.
        // Otherwise it switches back to the user/password view, and only from the PIN phase.
        if (this.isCaptchaReceivingInProgress()) {
            return;
        } //end if

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (authorizationPhase == AuthorizationPhase.PIN) {
                    setView(LoginDialogView.USER_PASSWORD_VIEW);
                } //end if
            } //end invoke
        }.execute();
    } //end hideCaptcha

    @Override
    public void captchaObtainingBefore() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Marks the fetch as running. obtainCaptcha and hideCaptcha return early until
                // captchaObtainingAfter or captchaObtainingFailed clears the flag.
                captchaReceivingInProgress = true;

                // In the user/password phase the login panel shows the wait cursor and the input
                // panel is told the fetch started. In the PIN phase only the captcha panel is
                // told.
                if (authorizationPhase == AuthorizationPhase.USER_NAME_PASSWORD) {
                    updateLoginPanelCursor();
                    userInputPanel.captchaObtainingStarted();
                } else if(authorizationPhase == AuthorizationPhase.PIN) {
                    captchaPanel.captchaObtainingStarted();
                }

                // The main dialog's bar runs indeterminate for the fetch; captchaObtainingAfter
                // and the user/password branch of captchaObtainingFailed turn this off again.
                setProgressBarIndeterminate(true);
            } //end invoke
        }.execute();
    }

    @Override
    public void obtainCaptcha() {
        // The flag check stops a second fetch from starting while one is running. Each call builds
        // a new CaptchaObtainer with the authorization controller, this controller, the life-cycle
        // listener and no per-call listener.
        if (this.isCaptchaReceivingInProgress()) {
            return;
        } //end if

        CaptchaObtainer captchaObtainer = new CaptchaObtainer(platformAuthorizationController, this, captchaLifeCycleListener, null);
        captchaObtainer.obtain();
    } //end obtainCaptcha

    @Override
    public void obtainCaptcha(ICaptchaListener captchaListener) {
        if (this.isCaptchaReceivingInProgress()) {
            return;
        } //end if

        // Same as obtainCaptcha(), but the given listener is passed to the CaptchaObtainer along
        // with the life-cycle listener.
        CaptchaObtainer captchaObtainer = new CaptchaObtainer(platformAuthorizationController, this, captchaLifeCycleListener, captchaListener);
        captchaObtainer.obtain();
    }

    @Override
    public void setCaptcha(final Map<String, BufferedImage> captcha) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // A cancel requested in the user/password phase takes priority over the arriving
                // captcha. The cancel flag is cleared, the dialog returns to AUTHORIZATION_READY,
                // an empty message resets the message area, and the captcha is not shown.
                if ((authorizationPhase == AuthorizationPhase.USER_NAME_PASSWORD) && (platformAuthorizationController.isCanceling())) {
                    platformAuthorizationController.setCanceling(false);
                    setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
                    addMessage("");
                    return;
                } //end if

                // The first captcha moves the dialog from the user/password view to the PIN view.
                // A later captcha in the PIN phase only replaces the image.
                switch (authorizationPhase) {
                    case USER_NAME_PASSWORD:
                        captchaPanel.setCaptcha(captcha);
                        setView(LoginDialogView.PIN_VIEW);
                        break;

                    case PIN:
                        captchaPanel.setCaptcha(captcha);
                        break;

                    default:
                        break;
                } //end switch

                // The captcha bar gets a maximum of 300 and starts again from zero for every new
                // captcha.
                IProgressComponent progressBar = captchaPanel.getProgressBar();
                progressBar.setMaximum(300);
                // The caption is worked out from the bar, which may still hold an earlier
                // captcha's time, e.g. after it expired.
                progressBar.setValue(0);

                // Stopping and then starting restarts the expiration timer for the new captcha.
                // startCaptchaExpirationTimer also resets the handler's current captcha time.
                stopCaptchaExpirationTimer();
                startCaptchaExpirationTimer();
            }
        }.execute();
    } //end setCaptcha

    @Override
    public void captchaObtainingAfter() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The flag is cleared before the cursor update, because updateLoginPanelCursor
                // chooses the wait or default cursor from this flag.
                captchaReceivingInProgress = false;
                updateLoginPanelCursor();
                setProgressBarIndeterminate(false);

                if (authorizationPhase == AuthorizationPhase.PIN) {
                    captchaPanel.captchaObtainingFinished();
                } //end if
            } //end invoke
        }.execute();
    } //end captchaObtainingAfter

    @Override
    public void captchaObtainingFailed() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The flag is cleared first in both phases, so a new captcha request is accepted
                // afterwards.
                captchaReceivingInProgress = false;

                // In the PIN phase the captcha panel handles the failure and its bar is set back
                // to the current captcha time; the method returns before the cursor and main-bar
                // updates below.
                if (authorizationPhase == AuthorizationPhase.PIN) {
                    captchaPanel.captchaObtainingFailed();
                    restoreCaptchaProgressBar();
                    return;
                } //end if

                // In the user/password phase, the wait cursor and indeterminate bar set by
                // captchaObtainingBefore are undone, and an error message key is shown.
                updateLoginPanelCursor();
                setProgressBarIndeterminate(false);
                userInputPanel.captchaObtainingFailed();
                addErrorMessage("platform.captcha.cannot.be.received.");
            } //end invoke
        }.execute();
    } //end captchaObtainingFailed

    @Override
    public void setProgressBarCaption(final String caption) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // This method and the other progress-bar methods below act on progressBarPanel's
                // bar in the main dialog, not on the captcha panel's bar used in the PIN view.
                progressBarPanel.getProgressBar().setString(caption);
            } //end invoke
        }.execute();
    } //end setProgressBarCaption

    @Override
    public void setProgressBarValue(final int position) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setValue(position);
            } //end invoke
        }.execute();
    } //end setProgressBarValue

    @Override
    public void setProgressBarMaximumValue(final int maximumValue) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setMaximum(maximumValue);
            } //end invoke
        }.execute();
    } //end setProgressBarMaximumValue

    @Override
    public int getProgressBarMaximumValue() {
        // Reads use executeAndWait and an AtomicInteger, so the value read inside invoke is passed
        // to the caller after the wait.
        final AtomicInteger value = new AtomicInteger();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(progressBarPanel.getProgressBar().getMaximum());
            } //end invoke
        }.executeAndWait();

        return value.get();
    } //end getProgressBarMaximumValue

    @Override
    public int getProgressBarValue() {
        final AtomicInteger value = new AtomicInteger();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(progressBarPanel.getProgressBar().getValue());
            } //end invoke
        }.executeAndWait();

        return value.get();
    } //end getProgressBarValue

    @Override
    public void setProgressBarIndeterminate(final boolean indeterminate) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setIndeterminate(indeterminate);
            } //end invoke
        }.execute();
    } //end setProgressBarIndeterminate

    @Override
    public boolean isProgressBarStringPainted() {
        final AtomicBoolean value = new AtomicBoolean();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(progressBarPanel.getProgressBar().isStringPainted());
            } //end invoke
        }.executeAndWait();

        return value.get();
    } //end isProgressBarStringPainted

    @Override
    public void setProgressBarStringPainted(final boolean stringPainted) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setStringPainted(stringPainted);
            } //end invoke
        }.execute();
    } //end setProgressBarStringPainted

    @Override
    public void setProgressBarVisible(final boolean visible) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setProgressBarVisible(visible);
            } //end invoke
        }.execute();
    } //end setProgressBarVisible

    @Override
    public void setEnabled(final boolean enabled, final LoginDialogComponents... loginDialogComponents) {

        // Disabling only CANCEL_BUTTON is turned into the AUTHORIZATION_CANCEL_DISABLE state,
        // because the OK button doubles as the cancel button. That state calls back here with
        // OK_BUTTON, which skips this branch, and in the PIN phase the captcha panel handles it
        // instead.
        if (!enabled && loginDialogComponents.length == 1 && loginDialogComponents[0] == LoginDialogComponents.CANCEL_BUTTON) {
            setLoginDialogState(LoginDialogState.AUTHORIZATION_CANCEL_DISABLE);
            return;
        } //end if

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // If ALL_COMPONENTS appears anywhere in the array, every enum constant is handled.
                // For example, (false, LOGIN_FIELD, ALL_COMPONENTS) disables everything listed
                // below.
                boolean allComponents = false;

                for (LoginDialogComponents lc : loginDialogComponents) {
                    if (LoginDialogComponents.ALL_COMPONENTS == lc) {
                        allComponents = true;
                        break;
                    }
                } //end for

                LoginDialogComponents[] components = loginDialogComponents;

                if (allComponents) {
                    components = LoginDialogComponents.values();
                    // The remember-me and forgotten labels follow the flag only in the
                    // ALL_COMPONENTS case, and only in whether they can take focus.
                    userInputPanel.setFocusableRememberMeLabel(enabled);
                    userInputPanel.setFocusableForgottenLabel(enabled);
                }

                for (LoginDialogComponents lc : components) {
                    switch (lc) {
                        // LANGUAGE, CANCEL_BUTTON, PIN, SECURE_CODE_FIELD, and ALL_COMPONENTS
                        // itself through default, are accepted here but change nothing.
                        case LANGUAGE:
                            break;

                        case ENVIRONMENT:
                            IPlatformEnvironmentsComponent platformEnvironmentsComponent = userInputPanel.getPlatformEnvironmentsComponent();
                            platformEnvironmentsComponent.setPlatformEnvironmentsEnabled(enabled);
                            break;

                        case LOGIN_FIELD:
                            userInputPanel.getLoginField().setEnabled(enabled);
                            break;

                        case REMEMBER_ME_FIELD:
                            userInputPanel.setRememberMeEnabled(enabled);
                            break;

                        case PASSWORD_FIELD:
                            userInputPanel.getPasswordField().setEnabled(enabled);
                            break;

                        case OK_BUTTON:
                            buttonsPanel.getOkButton().setEnabled(enabled);
                            break;

                        case CANCEL_BUTTON:
                            break;

                        case JFOREX_MODE:
                            footerPanel.getJforexMode().setEnabled(enabled);
                            break;

                        case STANDARD_MODE:
                            footerPanel.getClassicMode().setEnabled(enabled);
                            break;

                        case PIN:
                            break;

                        case SECURE_CODE_FIELD:
                            break;

                        case ADVANCED_SETTINGS_COMPONENT:
                            // Goes through setEnabledAdvancedSettings, which also enables or
                            // disables the buttons panel components when an advanced-settings
                            // panel is present.
                            setEnabledAdvancedSettings(enabled);
                            break;

                        default:
                            break;
                        }//end switch
                    }//end for
                }//end invoke
        }.execute();
    }//end setEnabled

    /**
     * These caption and listener overrides leave all state unchanged. The OK button's caption and
     * listeners are set by setLoginDialogState.
     */
    @Override
    public void setOkButtonCaption(final String caption) {
    } //end setOkButtonCaption

    @Override
    public void setCancelButtonCaption(final String caption) {
    } //end setCancelButtonCaption

    @Override
    public void setExitButtonCaption(final String caption) {
    } //end setExitButtonCaption

    @Override
    public void setOkButtonActionListener(ActionListener actionListener) {
    }

    @Override
    public void setCancelButtonActionListener(ActionListener actionListener) {
    }

    @Override
    public void setExitButtonActionListener(ActionListener actionListener) {
    } //end setExitButtonActionListener

    @Override
    public void setCaptchaLifeCycleListener(final ICaptchaLifeCycleListener captchaLifeCycleListenerParam) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Affects only CaptchaObtainers created after this assignment runs.
                captchaLifeCycleListener = captchaLifeCycleListenerParam;
            }
        }.execute();
    } //end setCaptchaLifeCycleListener

    @Override
    public void setOpenWikiDialogListener(final IOpenWikiDialogListener openWikiDialogListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.openWikiDialogListener = openWikiDialogListener;
            }
        }.execute();
    }

    @Override
    public IOpenWikiDialogListener getOpenWikiDialogListener() {
        // The listener is read inside invoke and handed back through the container once
        // executeAndWait returns.
        final Container<IOpenWikiDialogListener> container = new Container<IOpenWikiDialogListener>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                container.set(openWikiDialogListener);
            }
        }.executeAndWait();

        return container.get();
    } //end getOpenWikiDialogListener

    @Override
    public void setPlatformUpdateActionListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // This setter and the three listener setters below only store the reference.
                // Nothing is attached to the OK button until the next setLoginDialogState call
                // rewires it.
                platformUpdateActionListener = actionListener;
            }
        }.execute();
    } //end setPlatformUpdateActionListener

    @Override
    public void setPlatformAuthorizationActionListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformAuthorizationActionListener = actionListener;
            }
        }.execute();
    } //end setPlatformAuthorizationActionListener

    @Override
    public void setPlatformUpdateCancelActionListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformUpdateCancelActionListener = actionListener;
            }
        }.execute();
    } //end setPlatformUpdateCancelActionListener

    @Override
    public void setPlatformAuthorizationCancelListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformAuthorizationCancelListener = actionListener;
            }
        }.execute();
    } //end setPlatformAuthorizationCancelListener

    @Override
    public void setDialogWindowListener(final WindowAdapter windowAdapter) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Passing null detaches the current adapter and leaves none attached.
                if (windowListener != null) {
                    window.removeWindowListener(windowListener);
                }

                windowListener = windowAdapter;

                if (windowListener != null) {
                    window.addWindowListener(windowListener);
                }
            } //end invoke
        }.execute();
    } //end setDialogWindowListener

    @Override
    public void setFocus(final LoginDialogComponents loginDialogComponent) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // requestFocusInWindow only asks for focus, and Swing can refuse, for example for
                // a disabled or hidden component. Components not listed here are ignored.
                switch (loginDialogComponent) {
                    case LOGIN_FIELD:
                        userInputPanel.getLoginField().requestFocusInWindow();
                        break;

                    case PASSWORD_FIELD:
                        userInputPanel.getPasswordField().requestFocusInWindow();
                        break;

                    case OK_BUTTON:
                        buttonsPanel.getOkButton().requestFocusInWindow();
                        break;

                    case JFOREX_MODE:
                        footerPanel.getJforexMode().requestFocusInWindow();
                        break;

                    case STANDARD_MODE:
                        footerPanel.getClassicMode().requestFocusInWindow();
                        break;

                    default:
                        break;
                    } //end switch
            } //end invoke
        }.execute();
    } //end setFocus

    @Override
    public void setFocus(final LoginDialogComponents loginDialogComponent, final boolean selectText) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Calls the one-argument setFocus from inside this invoke, then selects the whole
                // text. A login of "abc" gets the selection 0 to 3.
                setFocus(loginDialogComponent);

                JTextField textField = null;
                switch (loginDialogComponent) {
                case LOGIN_FIELD:
                    textField = userInputPanel.getLoginField();
                    break;

                case PASSWORD_FIELD:
                    textField = userInputPanel.getPasswordField();
                    break;

                default:
                    break;
                }

                if (textField != null) {
                    final String text = textField.getText();
                    // Selection is skipped when selectText is false or the field is empty. For any
                    // component other than the two text fields, only an error is logged.
                    if (selectText && text != null && text.length() > 0) {
                        textField.select(0, text.length());
                    }
                } else {
                    LOGGER.error(new StringBuilder("Cannot select the text in the ").append(loginDialogComponent).toString());
                }
            } // end invoke
        }.execute();
    } //end setFocus

    @Override
    public void setFocusOnFirstEmptyField(final boolean includeSecureField) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setFocusOnFirstEmptyField(includeSecureField);
            } //end invoke
        }.execute();
    } //end setFocusOnFirstEmptyField

    @Override
    public LoginDialogBean getLoginDialogBean() {
        // Works in two passes. In the PIN phase the first pass copies the secure code and captcha
        // id and the method returns at once, leaving the user/password fields in the bean as they
        // were.
        final AtomicBoolean isPinAuthorizationPhase = new AtomicBoolean(false);

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    if (authorizationPhase == AuthorizationPhase.PIN) {
                        isPinAuthorizationPhase.set(true);

                        final String secureCode = captchaPanel.getSecureCode();
                        final String captchaId = captchaPanel.getCaptchaId();

                        loginDialogBean.setSecureCode(secureCode);
                        loginDialogBean.setCaptchaId(captchaId);
                    }
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        if (isPinAuthorizationPhase.get()) {
            return loginDialogBean;
        }

        // Outside the PIN phase, the PIN fields are cleared and the user's input is copied into
        // the bean field by field.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    loginDialogBean.setSecureCode(null);
                    loginDialogBean.setCaptchaId(null);

                    final String loginName =  userInputPanel.getLoginName();
                    final String password = userInputPanel.getPassword();
                    final String fictivePassword = userInputPanel.getFictivePassword();
                    final boolean isFictivePassword = userInputPanel.isFictivePassword();
                    final PlatformMode platformMode = footerPanel.getPlatformMode();
                    PlatformEnvironment platformEnvironment = userInputPanel.getSelectedEnvironment();
                    final boolean rememberMe = userInputPanel.isRememberMe();

                    loginDialogBean.setLoginName(loginName);

                    // Only one password property is written. A fictive password goes to its own
                    // property, and the real password property keeps its previous value.
                    if (isFictivePassword) {
                        loginDialogBean.setFictivePassword(fictivePassword);
                    } else {
                        loginDialogBean.setPassword(password);
                    }

                    loginDialogBean.setPlatformMode(platformMode);
                    loginDialogBean.setRememberMe(rememberMe);

                    // In stand-alone mode, when the mode reports isDemoAndDemoBeta and beta is
                    // selected, DEMO is stored as DEMO_3; the next block maps LIVE to LIVE_3 the
                    // same way through isLiveAndLiveBeta.
                    if (LoginDialogMode.STAND_ALONE == loginDialogMode && loginDialogMode.isDemoAndDemoBeta()) {
                        boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();

                        if (platformEnvironment == PlatformEnvironment.DEMO && betaPlatformVersionSelected) {
                            platformEnvironment = PlatformEnvironment.DEMO_3;
                        }
                    }

                    if (LoginDialogMode.STAND_ALONE == loginDialogMode && loginDialogMode.isLiveAndLiveBeta()) {
                        boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();

                        if (platformEnvironment == PlatformEnvironment.LIVE && betaPlatformVersionSelected) {
                            platformEnvironment = PlatformEnvironment.LIVE_3;
                        }
                    }

                    // A null selection keeps the environment already stored in the bean.
                    if (platformEnvironment != null) {
                        loginDialogBean.setPlatformEnvironment(platformEnvironment);
                    }

                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        // Returns the controller's own bean object, so later changes made here are visible to the
        // caller, and the caller's changes are visible here.
        return loginDialogBean;
    } //end getLoginDialogBean

    @Override
    public LoginDialogBean getLoginDialogBean(boolean applyInput) {
        // With applyInput false, the bean is returned as last set, without reading the UI.
        if (applyInput) {
            return getLoginDialogBean();
        } //end if

        final Container<LoginDialogBean> container = new Container<LoginDialogBean>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    container.set(loginDialogBean);
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        return container.get();
    } //end getLoginDialogBean

    @Override
    public void setLoginDialogBean(final LoginDialogBean loginDialogBean, final boolean applay) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // When applay is true, the bean's values are also pushed into the panels. When it
                // is false, only the reference is replaced and the UI keeps showing the old
                // values.
                if (applay) {
                    setLoginDialogBean(loginDialogBean);
                } else {
                    LoginDialogController.this.loginDialogBean = loginDialogBean;
                } //end if
            } //end invoke
        }.executeAndWait();
    } //end setLoginDialogBean

    @Override
    public void setLoginDialogBean(final LoginDialogBean loginDialogBean) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // Replaces the model, then copies each value to the UI in turn. If any step
                    // throws, it is logged and the steps after it are skipped.
                    LoginDialogController.this.loginDialogBean = loginDialogBean;

                    userInputPanel.setLoginName(loginDialogBean.getLoginName());

                    if (loginDialogBean.isFictivePassword()) {
                        userInputPanel.setFictivePassword(loginDialogBean.getFictivePassword());
                    } else {
                        userInputPanel.setPassword(loginDialogBean.getPassword());
                    }

                    userInputPanel.setRememberMe(loginDialogBean.isRememberMe());

                    final PlatformMode platformMode = loginDialogBean.getPlatformMode();

                    // A null mode leaves the footer's current mode unchanged.
                    if (platformMode != null) {
                        setPlatformMode(platformMode);
                    } //end if

                    final PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
                    // The parameters bean is built with false for every environment pushed from a
                    // stored bean.
                    final PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(false);
                    userInputPanel.setPlatformEnvironment(platformEnvironment, platformEnvironmentParametersBean);

                    final String platformVersion = loginDialogBean.getPlatformVersion();
                    setPlatformVersion(platformVersion);

                    final Language platformLanguage = loginDialogBean.getPlatformLanguage();
                    // Done last. setPlatformLanguage switches the global language and then
                    // notifies the language listeners.
                    setPlatformLanguage(platformLanguage);
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

    } //end setLoginDialogBean

    @Override
    public void setPlatformEnvironments(final List<PlatformEnvironment> platformEnvironments) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Copies the list so the caller's list is left unchanged, then removes DEMO_3 and
                // LIVE_3 by name, ignoring case. For example, [DEMO, DEMO_3, LIVE] becomes [DEMO,
                // LIVE]. These two are reached through the beta mapping in getLoginDialogBean and
                // handlePlatformBetaVersionChangedEvent.
                final List<PlatformEnvironment> pe = new ArrayList<PlatformEnvironment>(platformEnvironments);

                for (Iterator<PlatformEnvironment> iterator = pe.iterator(); iterator.hasNext();) {
                    PlatformEnvironment platformEnvironment = iterator.next();
                    if ("DEMO_3".equalsIgnoreCase(platformEnvironment.name())) {
                        iterator.remove();
                    }
                    if ("LIVE_3".equalsIgnoreCase(platformEnvironment.name())) {
                        iterator.remove();
                    }
                }

                userInputPanel.setPlatformEnvironments(pe);
            }
        }.execute();
    } //end setPlatformEnvironments

    @Override
    public void setPlatformEnvironment(final PlatformEnvironment platformEnvironment, final PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setPlatformEnvironment(platformEnvironment, platformEnvironmentParametersBean);
            }
        }.execute();
    } //end setPlatformEnvironment

    @Override
    public void setPlatformEnvironment(final PlatformEnvironment platformEnvironment) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Delegates with a null parameters bean, going through the executor a second time.
                setPlatformEnvironment(platformEnvironment, null);
            }
        }.execute();
    } //end setPlatformEnvironment

    @Override
    public void setPlatformLanguages(final List<Language> platformLanguages) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The list is stored as given, not copied.
                LoginDialogController.this.platformLanguages = platformLanguages;
            }
        }.execute();
    } //end setPlatformLanguages

    @Override
    public List<Language> getPlatformLanguages() {
        final Container<List<Language>> container = new Container<List<Language>>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                container.set(platformLanguages);
            }
        }.executeAndWait();

        return container.get();
    } //end getPlatformLanguages

    @Override
    public void setPlatformLanguage(final Language language) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The global language changes first, so listeners notified next already see the
                // new language active.
                LocalizationManager.changeLanguage(language);
                firePlatformLanguageSelected(language);
            }
        }.execute();
    } //end setPlatformLanguage

    @Override
    public void setPlatformAuthorizationController(final IPlatformAuthorizationController platformAuthorizationController) {
       // Set directly, without the executor. The field is volatile, and CaptchaObtainer and
       // setCaptcha read it later.
       this.platformAuthorizationController = platformAuthorizationController;
    } //end setPlatformAuthorizationController

    @Override
    public IPlatformAuthorizationController getPlatformAuthorizationController() {
       return platformAuthorizationController;
    } // end getPlatformAuthorizationController

    @Override
    public void addPlatformEnvironmentListener(final IPlatformEnvironmentListener platformEnvironmentListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformEnvironmentListeners.add(platformEnvironmentListener);
            }
        }.execute();
    } //end addPlatformEnvironmentListener

    @Override
    public void addPlatformLanguageListener(final IPlatformLanguageListener platformLanguageListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Only a WeakReference is kept, so the caller must hold its own strong reference
                // for the listener to keep receiving events.
                platformLanguageListeners.add(new WeakReference<IPlatformLanguageListener>(platformLanguageListener));
            }
        }.execute();
    }

    @Override
    public void removePlatformEnvironmentListener(final IPlatformEnvironmentListener platformEnvironmentListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // List.remove uses equals and removes only the first matching entry.
                platformEnvironmentListeners.remove(platformEnvironmentListener);
            }
        }.execute();
    } //end removePlatformEnvironmentListener

    /**
     * Returns true if captcha receiving is in progress, otherwise returns false.
     *
     * @return Returns true if captcha receiving is in progress, otherwise returns false.
     */
    public boolean isCaptchaReceivingInProgress() {
        return captchaReceivingInProgress;
    } //end isCaptchaReceivingInProgress

    /**
     * Returns instance of the CaptchaImagePanel {@link #captchaImagePanel}
     *
     * @return Returns instance of the captchaImagePanel.
     */
    public CaptchaImagePanel getCaptchaImagePanel() {
        return captchaImagePanel;
    } //end getCaptchaImagePanel

    /**
     * Returns instance of the ProgressBarPanel {@link #progressBarPanel}
     *
     * @return Returns instance of the progressBarPanel.
     */
    public ProgressBarPanel getProgressBarPanel() {
        return progressBarPanel;
    } //end getProgressBarPanel

    /**
     * Returns ActionListener for platform authorization mode.
     *
     * @return Returns ActionListener for platform authorization mode.
     */
    public ActionListener getPlatformAuthorizationActionListener() {
        // Returns the combined authActionListener rather than the raw platform listener, so a
        // click routed through it saves settings before authorizing.
        return authActionListener;
    } //end getPlatformAuthorizationActionListener

    /**
     * Returns ActionListener for platform update cancel.
     *
     * @return Returns ActionListener for platform update cancel.
     */
    public ActionListener getPlatformUpdateCancelActionListener() {
        return platformUpdateCancelActionListener;
    } //end getPlatformUpdateCancelActionListener

    /**
     * Return the platfom authorization cancel action listener.
     * @return
     *              The action listener.
     */
    public ActionListener getPlatformAuthorizationCancelListener() {
        return platformAuthorizationCancelListener;
    } //end getPlatformAuthorizationCancelListener

    /**
     * Fire the event  to all {@link IPlatformEnvironmentListener} registered {@link #platformEnvironmentListeners}.
     *
     * @param newEnvironment
     *            The new selected environment.
     *
     * @param oldEnvironment
     *            The old current value of the selected environment.
     */
    public void firePlatformEnvironmentSelected(final PlatformEnvironment newEnvironment, final PlatformEnvironment oldEnvironment) {
        // Runs on the calling thread without the executor. A listener that throws is logged, and
        // the remaining listeners are still notified.
        for (final IPlatformEnvironmentListener platformEnvironmentListener : platformEnvironmentListeners) {
            try {
                platformEnvironmentListener.newEnvironmentSelected(newEnvironment, oldEnvironment);
            } catch (final Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    } //end firePlatformEnvironmentSelected

    /**
     * Fire the event  to all {@link IPlatformLanguageListener} registered {@link #platformLanguageListeners}.
     *
     * @param language
     *            The new selected language.
     */
    @Override
    public void firePlatformLanguageSelected(final Language language) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Runs under executeAndWait, so every live listener has been told before this
                // returns.
                final Iterator<WeakReference<IPlatformLanguageListener>> iterator = platformLanguageListeners.iterator();

                IPlatformLanguageListener  platformLanguageListener;
                WeakReference<IPlatformLanguageListener> reference;

                while (iterator.hasNext()) {
                    reference = iterator.next();
                    platformLanguageListener = reference.get();

                    // The listener was garbage collected, so its entry is removed through the
                    // iterator, which allows removal during the walk.
                    if (platformLanguageListener == null) {
                        iterator.remove();
                        continue;
                    } //end if

                    try {
                        platformLanguageListener.languageSelected(language);
                    } catch (final Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                } //end while
            } //end invoke
        }.executeAndWait();
    } //end firePlatformLanguageSelected

    /**
     * Updates the login panel cursor - set it default if
     * captcha receiving is not in progress or override progress captcha receiving
     * cursor setting to WAIT cursor.
     *
     */
    public void updateLoginPanelCursor() {
        // Called directly, not through the executor; every caller in this class calls it from
        // inside an invoke. loginPanel must be set, while captchaImagePanel is optional.
        if (captchaReceivingInProgress) {
            loginPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if(captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } //end if
        } else {
            loginPanel.setCursor(Cursor.getDefaultCursor());

            if(captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getDefaultCursor());
            } //end if
        } //end if
    } //end updateLoginPanelCursor

    @Override
    public void setCursor(final Cursor cursor) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Both panels are optional here, unlike in updateLoginPanelCursor.
                if (loginPanel != null) {
                    loginPanel.setCursor(cursor);
                } //end if

                if(captchaImagePanel != null) {
                    captchaImagePanel.setCursor(cursor);
                } //end if
            } //end invoke
        }.execute();
    } //end setCursor

    @Override
    public void setDefaultCursor() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Calls setCursor from inside this invoke, so the work goes through the executor
                // twice.
                setCursor(Cursor.getDefaultCursor());
            } //end invoke
        }.execute();
    } //end setDefaultCursor

    @Override
    public boolean isPinSelected() {
        // Reads the bean directly on the caller's thread, without the executor.
        return loginDialogBean.isPinSelected();
    } //end isPinSelected

    private void deleteListeners() {
        // Removes from the OK button every listener that setLoginDialogState may have added, so
        // the next state can attach only its own.
        if (platformUpdateActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformUpdateActionListener);
        }

        if (platformAuthorizationActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformAuthorizationActionListener);
        }

        if (saveSettingsActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(saveSettingsActionListener);
        }

        if (platformUpdateCancelActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformUpdateCancelActionListener);
        }

        if (platformAuthorizationCancelListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformAuthorizationCancelListener);
        }
    } //end deleteListeners

    @Override
    public void setEnabledAdvancedSettings(final boolean enabled) {
        // Returns early when neither optional panel is set; buttonsPanel is then left untouched as
        // well.
        if (advancedSettingsLinkPanel == null && newFooterPanel == null) {
            return;
        }

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (advancedSettingsLinkPanel != null) {
                    advancedSettingsLinkPanel.setEnabledAdvancedSettings(enabled);
                }

                if (newFooterPanel != null) {
                    newFooterPanel.setComponentsEnabled(enabled);
                }

                if (buttonsPanel != null) {
                    buttonsPanel.setComponentsEnabled(enabled);
                }
            } //end invoke
        }.execute();
    } //end setEnabledAdvancedSettings

    /**
     * Start counting the captcha expiration time.
     *
     */
    private void startCaptchaExpirationTimer() {
        // A running timer is stopped first, so start begins a full 15-second interval. The
        // handler's time is reset after start, whose override has already refreshed the caption.
        if (pinTimer.isRunning()) {
            pinTimer.stop();
        } //end if

        pinTimer.start();
        timerEventHandler.resetCurrentCaptchaTime();
    } //end startCaptchaExpirationTimer

    /**
     * Stop the captcha expiration timer.
     */
    public void stopCaptchaExpirationTimer() {
        // Does nothing when the timer is not running. setView calls it when the dialog goes back
        // to the user/password view.
        if (pinTimer.isRunning()) {
            pinTimer.stop();
        } //end if
    } //end stopCaptchaExpirationTimer

    @Override
    public void setPinCheckBoxSelected(final boolean pinCheckBoxSelected) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
            } // end invoke
        }.execute();
    } //end setPinCheckBoxSelected

    @Override
    public void setLoginName(final String loginName) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setLoginName(loginName);
                loginDialogBean.setLoginName("");

            } //end invoke
        }.execute();
    } //end setLoginName

    @Override
    public void setPassword(final String password) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setPassword(password);
                loginDialogBean.setPassword("");

            } //end invoke
        }.execute();
    } //end setPassword

    @Override
    public void setRememberMe(final boolean rememberMe) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Keeps the check box and the bean in step.
                userInputPanel.setRememberMe(rememberMe);
                loginDialogBean.setRememberMe(rememberMe);
            } //end invoke
        }.execute();
    } //end setRememberMe

    @Override
    public PopupMessageResponse showModalPopupMessage(final String message, final ModalMessageMode modalMessageMode) {
        // Delegates with null text insets.
        return showModalPopupMessage(message, modalMessageMode, null);
    } //end showModalPopupMessage

    @Override
    public PopupMessageResponse showModalPopupMessage(final String message, final ModalMessageMode modalMessageMode,
            final Insets textIsets) {
        // The caller waits through executeAndWait until PopupMessage.showModalMessage returns, and
        // its response is handed back through the container.
        final Container<PopupMessageResponse> container = new Container<PopupMessageResponse>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                final PopupMessageResponse response = PopupMessage.showModalMessage(message, modalMessageMode, LoginDialogController.this, textIsets);
                container.set(response);
            } //end invoke
        }.executeAndWait();

        return container.get();
    } //end showModalPopupMessage

    @Override
    public void setCancelMode(final boolean cancelMode) {
        // Only false has an effect: it returns the dialog to AUTHORIZATION_READY. True leaves the
        // state as it is.
        if(! cancelMode) {
            setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
        } //end if
    } //end setCancelMode

    @Override
    public void setLoginDialogState(final LoginDialogState loginDialogState) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The state is stored in both phases. In the PIN phase only the captcha panel
                // reacts, and the main panel's OK button keeps its current listeners.
                LoginDialogController.this.loginDialogState = loginDialogState;

                if (authorizationPhase == AuthorizationPhase.PIN) {
                    captchaPanel.setLoginDialogState(loginDialogState);
                    return;
                } //end if

                // All OK button listeners are removed first, so each state ends with just the
                // listeners it adds. The two DISABLE states add none.
                deleteListeners();
                final CommonButton okButton = buttonsPanel.getOkButton();
                // The remember-me and forgotten labels can take focus only in AUTHORIZATION_READY.
                if (LoginDialogController.this.loginDialogState == LoginDialogState.AUTHORIZATION_READY) {
                    userInputPanel.setFocusableRememberMeLabel(true);
                    userInputPanel.setFocusableForgottenLabel(true);
                } else {
                    userInputPanel.setFocusableRememberMeLabel(false);
                    userInputPanel.setFocusableForgottenLabel(false);
                }

                switch (loginDialogState) {
                    case AUTHORIZATION_READY:
                        // Ready state: the green login button is wired to authorization plus
                        // settings save, the bar is zeroed and all components are enabled. The
                        // fictive password check runs last, after the UI is enabled again.
                        if (platformAuthorizationActionListener != null) {
                            addInfoMessage("");
                            okButton.setButtonType(CommonButton.ButtonType.GREEN);
                            okButton.setText(loginButtonTranslationKey);
                            okButton.addActionListener(platformAuthorizationActionListener);
                            okButton.addActionListener(saveSettingsActionListener);
                            setProgressBarValue(0);
                            setProgressBarIndeterminate(false);
                            setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                            checkAndRresetFictivePassword();
                        } else {
                            LOGGER.error("The okButtonActionListener is null");
                        } //end if
                        break;

                    case RETRY_UPDATE_READY:
                        // Retry update: the button turns blue, everything is enabled, then
                        // credentials, PIN and remember-me are disabled again. A failed update is
                        // reported before a failed version check.
                        if (platformUpdateActionListener != null) {
                            okButton.setButtonType(CommonButton.ButtonType.BLUE);
                            okButton.setText(retryUpdateButtonTranslationKey);
                            okButton.addActionListener(platformUpdateActionListener);
                            setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                            setEnabled(false, LoginDialogComponents.LOGIN_FIELD);
                            setEnabled(false, LoginDialogComponents.PASSWORD_FIELD);
                            setEnabled(false, LoginDialogComponents.PIN);
                            setEnabled(false, LoginDialogComponents.REMEMBER_ME_FIELD);

                            // getLoginDialogBean reads the UI again here, so the message matches
                            // the environment currently selected.
                            final LoginDialogBean loginDialogBean = getLoginDialogBean();
                            final PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();

                            if (platformEnvironment.isPlatformUpdateFailed()) {
                                addErrorMessage("platform.update.failed");
                            } else if(platformEnvironment.isPlatformVersionVerifyFailed()) {
                                addErrorMessage("version.cannot.be.verified");
                            } //end if

                        } else {
                            LOGGER.error("The platformUpdateActionListener is null");
                        } //end if
                        break;

                    case AUTHORIZATION_CANCEL_ENABLE:
                        // Authorization cancel: the red button is wired to cancel, everything is
                        // disabled, and then only the OK button is enabled again and focused.
                        if (platformAuthorizationCancelListener != null) {
                            okButton.setButtonType(CommonButton.ButtonType.RED);
                            okButton.addActionListener(platformAuthorizationCancelListener);
                            setProgressBarIndeterminate(true);
                            okButton.setText(cancelButtonTranslationKey);
                            setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
                            setEnabled(true, LoginDialogComponents.OK_BUTTON);
                            setFocus(LoginDialogComponents.OK_BUTTON);
                        } else {
                            LOGGER.error("The platformAuthorizationCancelListener is null");
                        } //end if
                        break;

                    case PLATFORM_UPDATE_CANCEL_ENABLE:
                        // Update cancel differs in that it leaves the other components and the
                        // progress bar as they were.
                        if (platformUpdateCancelActionListener != null) {
                            okButton.setButtonType(CommonButton.ButtonType.RED);
                            okButton.addActionListener(platformUpdateCancelActionListener);
                            okButton.setText(cancelButtonTranslationKey);
                            setEnabled(true, LoginDialogComponents.OK_BUTTON);
                            setFocus(LoginDialogComponents.OK_BUTTON);
                        } else {
                            LOGGER.error("The platformUpdateCancelActionListener is null");
                        } //end if
                        break;

                    case AUTHORIZATION_CANCEL_DISABLE:
                        // Both disable states leave the OK button disabled and, after
                        // deleteListeners, without any listener.
                        setEnabled(false, LoginDialogComponents.OK_BUTTON);
                        break;

                    case PLATFORM_UPDATE_CANCEL_DISABLE:
                        setEnabled(false, LoginDialogComponents.OK_BUTTON);
                        break;

                    default:
                        LOGGER.error(new StringBuilder("Unsupported login dialog state:").append(loginDialogState.toString()).toString());
                } //end switch

                // The window is refreshed so the button's new colour and caption are shown.
                if (window != null) {
                    window.revalidate();
                    window.repaint();
                } //end if
            } //end invoke
        }.executeAndWait();
    } //end setLoginDialogState


    @Override
    public void setPlatformExecuteCommandBean(final PlatformExecuteCommandBean bean) {
        platformExecuteCommandBean = bean;
    } //end setPlatformExecuteCommandBean

    @Override
    public PlatformExecuteCommandBean getPlatformExecuteCommandBean() {
        return platformExecuteCommandBean;
    } //end getPlatformExecuteCommandBean

    @Override
    public void closeLoginDialog() {
        // Dispatches a WINDOW_CLOSING event instead of disposing the window, so the registered
        // window listeners, including the one set through setDialogWindowListener, decide what
        // closing does.
        WindowEvent dialogWindowClosingWindowEvent = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
        window.dispatchEvent(dialogWindowClosingWindowEvent);
    } //end closeLoginDialog

    @Override
    public Window getWindow() {
        return window;
    } //end getWindow

    @Override
    public boolean isFirstPlatformUpdateOccured() {
        final AtomicBoolean value = new AtomicBoolean();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The flag is read inside invoke and returned through the AtomicBoolean after the
                // wait.
                value.set(firstUpdateOccured);
            } // end invoke
        }.executeAndWait();

        return value.get();
    } //end isFirstPlatformUpdateOccured

    @Override
    public void setFirstPlatformUpdateOccured(final boolean firstUpdateOccured) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.firstUpdateOccured = firstUpdateOccured;
            } // end invoke
        }.execute();
    } //end setFirstPlatformUpdateOccured

    @Override
    public boolean isSystemProxyDetecting() {
        final AtomicBoolean value = new AtomicBoolean();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Reads the flag from the bean. activateSystemProxyDetecting changes only the
                // in-memory bean, while saveProxySettings also persists it.
                value.set(loginDialogBean.isSystemProxyDetecting());
            } // end invoke
        }.executeAndWait();

        return value.get();
    } //end isSystemProxyDetecting

    @Override
    public void activateSystemProxyDetecting(final boolean systemProxyDetecting) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogBean.setSystemProxyDetecting(systemProxyDetecting);
            } // end invoke
        }.execute();
    } //end activateSystemProxyDetecting

    @Override
    public void setTitle(final String title) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The title is stored, then the frame title is rebuilt together with the current
                // version.
                LoginDialogController.this.title = title;
                updateTitle();
            } // end invoke
        }.execute();
    } //end setTitle

    @Override
    public void setVisibleRememberMeRelatedComponents(final boolean visible) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setVisibleRememberMeUI(visible);
            } // end invoke
        }.execute();
    } //end setVisibleRememberMeRelatedComponents

    @Override
    public boolean isRememberMeSupported(String environmentName) {
        try {
            // Both checks must pass: the account service's general support and
            // RememberMeMigrationHelper's answer for this environment name. Any Throwable,
            // including one caused by a null accountService, gives false.
            boolean rememberMeSupported = accountService.isRememberMeSupported();

            if (rememberMeSupported) {
                rememberMeSupported = RememberMeMigrationHelper.isRememberMeSupported(environmentName);
            }

            return rememberMeSupported;

        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        } //end try catch

        return false;
    } //end isRememberMeSupported

    @Override
    public IAccountService getAccountService() {
        return accountService;
    } //end getAccountService

    @Override
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    } //end setPlatformName

    @Override
    public String getPlatformName() {
        // A null name is replaced by an empty string and kept, so later calls return that stored
        // value.
        if (platformName == null) {
            platformName = "";
        } //end if

        return platformName;
    } //end getPlatformName

    @Override
    public String getPlatformName(PlatformEnvironment pl) {
        // Looks up the JNLP object for the environment and returns its trimmed jnlp.platform.name
        // resource. A missing map, a missing entry or a failure gives "", while a missing resource
        // gives null.
        String value = "";

        try {
            JNLPObject jnlpObject = null;

            if (jnlpObjects != null) {
                jnlpObject = jnlpObjects.get(pl);
            } //end if

            if (jnlpObject != null) {
                value = jnlpObject.getResource("jnlp.platform.name");

                if(value != null) {
                    value = value.trim();
                } //end if
            } //end if
        } catch(Throwable e) {
            LOGGER.error(e.getMessage(), e);
        } //end try catch

        return value;
    } //end getPlatformName

    @Override
    public String getProperty(PlatformEnvironment pl, String key) {
        // Same lookup as getPlatformName for any key, but the default result is null instead of
        // "".
        String value = null;

        try {
            JNLPObject jnlpObject = null;

            if (jnlpObjects != null) {
                jnlpObject = jnlpObjects.get(pl);
            } //end if

            if (jnlpObject != null) {
                value = jnlpObject.getResource(key);

                if(value != null) {
                    value = value.trim();
                } //end if
            } //end if
        } catch(Throwable e) {
            LOGGER.error(e.getMessage(), e);
        } //end try catch

        return value;
    } //end getProperty

    /**
     * Updates title.
     *
     */
    private void updateTitle() {
        // Null title and version are stored back as empty strings. The two are joined with three
        // spaces, so "Login" and "" give "Login   ".
        if (title == null) {
            title = "";
        } //end if

        if (platformVersion == null) {
            platformVersion = "";
        } //end if

        final String title = this.title + "   " + platformVersion;

        // This check matches any Frame subclass, including JFrame. Other windows get only a logged
        // error.
        if(Frame.class.isAssignableFrom(window.getClass())) {
            Frame frame = (Frame)window;

            frame.setTitle(title);
        } else {
            LOGGER.error("Cannot set title, window is not frames.");
        } //end if
    } //end updateTitle

    /**
     * Reset fictive password value in the password field if the current platform does not supports
     * "Remember me" functionality for current user.
     *
     */
    private void checkAndRresetFictivePassword() {
        try {
            // Clears the password field when the fictive password it holds cannot be used. That
            // happens when remember-me is unsupported for the environment, or when the stored user
            // for this environment and login does not allow auto login as remember-me.
            final LoginDialogBean loginDialogBean = getLoginDialogBean();
            final PlatformEnvironment environment = loginDialogBean.getPlatformEnvironment();
            final String platformEnvironmentName = environment.getEnvironment();
            final boolean rememberMeSupported = isRememberMeSupported(platformEnvironmentName);

            if (!rememberMeSupported) {
                if (loginDialogBean.isFictivePassword()) {
                    setPassword("");
                } //end if

                return;
            } //end if

            final String loginName = loginDialogBean.getLoginName();

            // Without a login name there is no stored user to check, so the field is left as it
            // is.
            if (loginName == null || loginName.isEmpty()) {
                return;
            } //end if

            if (environment != null) {
                // Users are loaded from the account service and matched by environment and login
                // name. No stored user means no change.
                final Users users = accountService.loadUsers();
                UserBean userBean = users.getUser(environment,loginName);

                if (userBean != null) {
                    final boolean autoLoginAsRememberMePossible = userBean.isAutoLoginAsRememberMePossible();

                    if (!autoLoginAsRememberMePossible) {
                        if (loginDialogBean.isFictivePassword()) {
                            setPassword("");
                        }
                    } //end if
                } //end if
            } //end if

        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }//end checkAndRresetFictivePassword

    @Override
    public void setJnlpObjects(Map<PlatformEnvironment, JNLPObject> jnlpObjects) {
        this.jnlpObjects = jnlpObjects;
    }

    @Override
    public void saveAutologinIgnoreFlag(final boolean autoLoginIgnore) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The flag is set on the in-memory bean and on a freshly loaded copy of the stored
                // settings. Only that copy is saved, so the other stored values are written back
                // as loaded, not taken from the UI.
                loginDialogBean.setAutoLoginIgnore(autoLoginIgnore);
                CurrentLoginFormSettins currentLoginFormSettins = new CurrentLoginFormSettins();
                currentLoginFormSettins.loadProperties();
                // From here the local bean hides the field of the same name, so the save below
                // writes the loaded copy.
                LoginDialogBean loginDialogBean = currentLoginFormSettins.getLoginDialogBean();
                loginDialogBean.setAutoLoginIgnore(autoLoginIgnore);
                currentLoginFormSettins.saveProperties(loginDialogBean, getLoginDialogMode());
            } //end invoke
        }.execute();
    } //end saveAutologinIgnoreFlag

    @Override
    public void saveForceAutologinFlag(final boolean forceAutologin) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Same pattern as saveAutologinIgnoreFlag: the in-memory bean and a freshly loaded
                // copy both get the flag, and only the copy is written.
                loginDialogBean.setForceAutologin(forceAutologin);
                CurrentLoginFormSettins currentLoginFormSettins = new CurrentLoginFormSettins();
                currentLoginFormSettins.loadProperties();
                LoginDialogBean loginDialogBean = currentLoginFormSettins.getLoginDialogBean();
                loginDialogBean.setForceAutologin(forceAutologin);
                currentLoginFormSettins.saveProperties(loginDialogBean, getLoginDialogMode());
            } //end invoke
        }.execute();
    } //end saveForceAutologinFlag

    @Override
    public String getStandAloneVersion() {
        return standAloneVersion;
    } //end getStandAloneVersion

    @Override
    public void setStandAloneVersion(final String standAloneVersion) {
        this.standAloneVersion = standAloneVersion;
    } //end setStandAloneVersion

    @Override
    public void setLocalLogDirectory(String localLogDirectory) {
        this.localLogDirectory = localLogDirectory;
    } //end setLocalLogDirectory

    @Override
    public String getlocalLogDirectory() {
        return localLogDirectory;
    } //end getlocalLogDirectory

    @Override
    public boolean isFictivePasswordInPasswordField() {
        // Reads the panel directly on the caller's thread.
        return userInputPanel.isFictivePassword();
    } //end isFictivePasswordInPasswordField

    @Override
    public void showJF2WarningDialog() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Fully qualified because a different LoginPanel class, from the ui package, is
                // imported. The three trailing arguments are passed as null, null and false.
                com.dalralix.login.ui.advancedsettings.LoginPanel.showJF2WarningDialog(LoginDialogController.this, null, null, false);
            } //end invoke
        }.execute();
    } //end showJF2WarningDialog

    @Override
    public void handlePlatformBetaVersionChangedEvent() {
        try {
            boolean clearMessagesNeeded = true;

            // The bean is refreshed from the UI first, so in stand-alone mode the environment may
            // already be mapped to its beta counterpart.
            LoginDialogBean loginDialogBean = getLoginDialogBean();
            PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();

            boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();
            PlatformEnvironment newPlatformEnvironment = null;
            PlatformEnvironment oldPlatformEnvironment = null;

            // Picks the new environment and the one being left based on the beta flag. For
            // example, LIVE with beta selected gives new LIVE_3 and old LIVE, and DEMO_3 with beta
            // cleared gives new DEMO and old DEMO_3.
            if (platformEnvironment == PlatformEnvironment.DEMO || platformEnvironment == PlatformEnvironment.DEMO_3) {
                if (betaPlatformVersionSelected) {
                    newPlatformEnvironment = PlatformEnvironment.DEMO_3;
                    oldPlatformEnvironment = PlatformEnvironment.DEMO;
                } else {
                    newPlatformEnvironment = PlatformEnvironment.DEMO;
                    oldPlatformEnvironment = PlatformEnvironment.DEMO_3;
                } //end if
            } else if (platformEnvironment == PlatformEnvironment.LIVE || platformEnvironment == PlatformEnvironment.LIVE_3) {
                if (betaPlatformVersionSelected) {
                    newPlatformEnvironment = PlatformEnvironment.LIVE_3;
                    oldPlatformEnvironment = PlatformEnvironment.LIVE;
                } else {
                    newPlatformEnvironment = PlatformEnvironment.LIVE;
                    oldPlatformEnvironment = PlatformEnvironment.LIVE_3;
                } //end if
            } //end if

            String version = newPlatformEnvironment.getVersion();
            setPlatformVersion(version);
            boolean needUpdateButton = false;

            LoginDialogMode loginDialogMode = getLoginDialogMode();

            // Only stand-alone mode changes the button state: RETRY_UPDATE_READY when the new
            // environment must be updated, otherwise AUTHORIZATION_READY.
            if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
                needUpdateButton = newPlatformEnvironment.platformMustBeUpdated();

                if (needUpdateButton) {
                    setLoginDialogState(LoginDialogState.RETRY_UPDATE_READY);
                } else {
                    setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
                } //end if
            } //end if

            // Environment listeners are told about the switch on the current thread.
            firePlatformEnvironmentSelected(newPlatformEnvironment, oldPlatformEnvironment);

            if (isPinSelected() && needUpdateButton) {
                setPinCheckBoxSelected(false);
            } //end if

            // With PIN selected and no fetch running, a new captcha is requested with a listener
            // that ignores the outcome. Otherwise a failed update or version check of an existing
            // platform is reported, and the messages are not cleared.
            if (isPinSelected() && !isCaptchaReceivingInProgress()) {
                obtainCaptcha(new ICaptchaListener() {
                    @Override
                    public void captchaObtainingAfter(boolean captchaObtained) {
                    } //end captchaObtainingAfter
                });
            } else {
                if(newPlatformEnvironment.isPlatformExists()) {
                    if(newPlatformEnvironment.isPlatformUpdateFailed()) {
                        clearMessagesNeeded = false;
                        addErrorMessage("platform.update.failed");
                    } else if(newPlatformEnvironment.isPlatformVersionVerifyFailed()) {
                        clearMessagesNeeded = false;
                        addErrorMessage("version.cannot.be.verified");
                    } //end if
                } //end if
            } //end if

            // Messages are cleared unless an error was just added above.
            if (clearMessagesNeeded) {
                clearMessages();
            } //end if


        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } //end try catch
    } //end handlePlatformBetaVersionChangedEvent

    @Override
    public void setView(final LoginDialogView view) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Stores the view, clears the PIN field in both cases, and then swaps the frame's
                // content pane and the active message target.
                loginDialogView = view;
                JFrame jFrame = (JFrame)window;
                captchaPanel.clearPinTextField();

                switch (loginDialogView) {
                    case USER_PASSWORD_VIEW:
                        // Going back to user/password also stops the captcha expiration timer and
                        // resets the message area with an empty message.
                        authorizationPhase = AuthorizationPhase.USER_NAME_PASSWORD;
                        setLoginDialogMessagesImpl(messagesPanel);
                        addInfoMessage("");
                        jFrame.setContentPane(loginPanel);
                        stopCaptchaExpirationTimer();
                        break;

                    case PIN_VIEW:
                        // The phase switches to PIN before the messages target changes, so later
                        // message calls go to the captcha panel's own messages panel.
                        authorizationPhase = AuthorizationPhase.PIN;
                        jFrame.setContentPane(captchaPanel);
                        NewMessagesPanel messagesPanel = captchaPanel.getMessagesPanel();
                        setLoginDialogMessagesImpl(messagesPanel);
                        captchaPanel.processForgotPinLabel();
                        LocalizationManager.fireLanguageChanged();
                        break;

                    default:
                        break;
                } //end switch

                // authorizationPhase has already changed, so this call takes the captcha-panel
                // branch in the PIN view and the full OK-button rewiring in the user/password
                // view. pack then sizes the frame to the new content.
                setLoginDialogState(LoginDialogState.AUTHORIZATION_READY);
                jFrame.pack();
            } //end invoke
        }.execute();
    } //end setView

    /**
     *  Returns current authorization dialog phase.
     *
     * @return Returns current authorization dialog phase.
     */
    @Override
    public AuthorizationPhase getAuthorizationPhase() {
        // The phase is read inside invoke and handed back through the container once
        // executeAndWait returns.
        final Container<AuthorizationPhase> container = new Container<AuthorizationPhase>();

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    container.set(authorizationPhase);
                } catch (final Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();

        return container.get();
    } //end getAuthorizationPhase

    @Override
    public void openForgottenPinPasswordPage(final ForgottenCredentialsBean forgottenCredentialsBean) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // Builds the URL through RegisterDemoUrlProvider and opens it only when it is
                    // non-empty. In stand-alone mode DesktopApi.browse is asked to add the local
                    // login protocol, and the caller waits until browse returns.
                    final RegisterDemoUrlProvider urlProvider = new RegisterDemoUrlProvider(LoginDialogController.this);
                    final String url = urlProvider.getForgottenUrl(forgottenCredentialsBean);

                    if (url != null && ! url.isEmpty()) {

                        final boolean addLocalLoginProtocol = loginDialogMode == LoginDialogMode.STAND_ALONE;
                        DesktopApi.browse(url, addLocalLoginProtocol);
                    } //end if
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            } //end invoke
        }.executeAndWait();
    } //end openForgottenPinPasswordPage

    /**
     * Mutable holder that lets an invoke body, which can capture only effectively final locals,
     * pass a value back to the enclosing method. The field is volatile, so a value written inside
     * invoke is visible to the thread that reads it after executeAndWait.
     */
    private static class Container<T> {
        private volatile T value;

        public Container () {
        }

        public Container (T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
