/*
 * Fetches a captcha on a new thread and reports progress, success or failure through
 * LoginDialogController, then notifies the listener on the AWT thread. An optional lifecycle
 * listener can stop the fetch first, in which case the pin check box is cleared. The fetch prefers
 * a public getCaptcha(boolean) found by reflection and called with true, and otherwise falls back
 * to getCaptcha(); which path worked decides whether the dialog shows reload and cancel buttons.
 * Only a first map entry with a non-blank id and a non-null image counts as success; anything
 * else, including any exception, leads to captchaObtainingFailed and a listener call with true.
 */
package com.dalralix.login.ui.helper;

import com.dalralix.login.controller.ICaptchaLifeCycleListener;
import com.dalralix.login.controller.ICaptchaListener;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogController;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaptchaObtainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(CaptchaObtainer.class);

    /**
     * volatile because the worker thread reassigns it after the lifecycle listener runs.
     */
    private volatile IPlatformAuthorizationController platformAuthorizationController;

    private volatile LoginDialogController loginDialogController;

    private volatile ICaptchaLifeCycleListener captchaLifeCycleListener;

    private volatile ICaptchaListener captchaListener;

    public CaptchaObtainer(IPlatformAuthorizationController platformAuthorizationController, LoginDialogController loginDialogController, ICaptchaLifeCycleListener captchaLifeCycleListener, ICaptchaListener captchaListener) {
        this.platformAuthorizationController = platformAuthorizationController;
        this.loginDialogController = loginDialogController;
        this.captchaLifeCycleListener = captchaLifeCycleListener;
        this.captchaListener = captchaListener;
    }

    /**
     * Returns at once; each call starts a new thread that does the whole fetch.
     */
    public void obtain() {
        Runnable captchaRunnable = new Runnable() {

            @SuppressWarnings("unchecked")
            private Map<String, BufferedImage> getCaptcha() {
                Method method = null;

                boolean methodFounded = false;

                try {
                    // getMethod looks only at public methods of the runtime class; when none
                    // matches, the NoSuchMethodException is ignored and the no-arg call is used.
                    method = platformAuthorizationController.getClass().getMethod("getCaptcha", boolean.class);
                    methodFounded = method != null;
                } catch (NoSuchMethodException e) {
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }

                Map<String, BufferedImage> captcha = null;

                if (methodFounded) {
                    try {
                        // If the reflective call throws, the error is logged and the code drops
                        // through to the no-arg call.
                        captcha = (Map<String, BufferedImage>) method.invoke(platformAuthorizationController, true);
                        loginDialogController.setCaptchaHaveReloadAndCancelButtons(false);
                        return captcha;
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }

                // The fallback path enables the reload and cancel buttons, unlike the reflective
                // path.
                captcha = platformAuthorizationController.getCaptcha();
                loginDialogController.setCaptchaHaveReloadAndCancelButtons(true);

                return captcha;
            }

            @Override
            public void run() {
                try {
                    if (captchaLifeCycleListener != null) {
                        if (!captchaLifeCycleListener.beforeCaptchaObtaining()) {
                            loginDialogController.setPinCheckBoxSelected(false);
                            return;
                        }
                        // Re-reads the controller because the lifecycle listener may have changed
                        // it on the dialog controller.
                        platformAuthorizationController = loginDialogController.getPlatformAuthorizationController();
                    }

                    // Order matters: the waiting message and the before hook run before the fetch,
                    // which may block.
                    loginDialogController.addInfoMessage("platform.waiting.for.captcha");
                    loginDialogController.captchaObtainingBefore();

                    Map<String, BufferedImage> captcha = getCaptcha();
                    if (captcha != null) {
                        Set<Map.Entry<String, BufferedImage>> captchaEntrySet = captcha.entrySet();
                        // Only the first entry returned by the iterator is checked; any further
                        // entries are ignored.
                        if (captchaEntrySet != null && captchaEntrySet.iterator().hasNext()) {
                            Map.Entry<String, BufferedImage> captchaEntry = captchaEntrySet.iterator().next();
                            String captchaId = captchaEntry.getKey();
                            BufferedImage captchaImage = captchaEntry.getValue();
                            // An id of only spaces trims to empty and is treated as a failure, the
                            // same as a null image.
                            if (captchaId != null && !captchaId.trim().isEmpty() && captchaImage != null) {
                                loginDialogController.setCaptcha(captcha);
                                loginDialogController.captchaObtainingAfter();
                                fireCaptchaObtaining();
                                return;
                            }
                            loginDialogController.captchaObtainingFailed();
                            fireFailedCaptchaObtaining();
                            return;
                        } else {
                            loginDialogController.captchaObtainingFailed();
                            fireFailedCaptchaObtaining();
                            return;
                        }
                    } else {
                        loginDialogController.captchaObtainingFailed();
                        fireFailedCaptchaObtaining();
                        return;
                    }
                } catch (Throwable t) {
                    loginDialogController.captchaObtainingFailed();
                    fireFailedCaptchaObtaining();
                    LOGGER.error(t.getMessage(), t);
                }
            }

            // The argument true means failure; exceptions from the listener are logged and don't
            // reach the worker thread.
            private void fireFailedCaptchaObtaining() {
                if (captchaListener != null) {
                    new AWTThreadExecutor() {

                        @Override
                        public void invoke() {
                            try {
                                captchaListener.captchaObtainingAfter(true);
                            } catch (Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                    }.execute();
                }
            }

            private void fireCaptchaObtaining() {
                if (captchaListener != null) {
                    new AWTThreadExecutor() {

                        @Override
                        public void invoke() {
                            try {
                                captchaListener.captchaObtainingAfter(false);
                            } catch (Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                    }.execute();
                }
            }
        };

        // A plain new thread per fetch, so the fetch does not block the caller.
        Thread captchaThread = new Thread(captchaRunnable);
        captchaThread.start();
    }
}
