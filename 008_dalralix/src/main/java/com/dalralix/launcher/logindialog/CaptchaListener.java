/*
 * Before a captcha is fetched, checks that the platform authorization controller belongs to the
 * environment chosen in the login dialog. If it already matches, obtaining proceeds at once.
 * Otherwise the platform for that environment is launched, and the calling thread blocks on a
 * SignalLatch until the launch callback reports success or failure. The UI is put into a busy
 * state on start. On failure or on any thrown error the UI is restored, the captcha is hidden and
 * false is returned.
 */
package com.dalralix.launcher.logindialog;

import com.dalralix.launcher.files.PlatformControllerUtil;
import com.dalralix.launcher.files.SignalLatch;
import com.dalralix.login.controller.ICaptchaLifeCycleListener;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.PlatformEnvironment;

import java.awt.Cursor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaptchaListener implements ICaptchaLifeCycleListener
{

    private static final Logger logger = LoggerFactory.getLogger(CaptchaListener.class);
    
    private ILoginDialogController dialogController;

    public CaptchaListener(final ILoginDialogController dialogController)
    {
        super();
        this.dialogController = dialogController;
    }

    @Override
	public boolean beforeCaptchaObtaining()
    {
        try
        {
            final LoginDialogBean loginDialogBean = dialogController.getLoginDialogBean();
            final PlatformEnvironment expectedPlatformEnvironment = loginDialogBean.getPlatformEnvironment();
            final IPlatformAuthorizationController platformController = dialogController.getPlatformAuthorizationController();
            final boolean matchesEnvironment = PlatformControllerUtil.matchesEnvironment(platformController, expectedPlatformEnvironment);
            if (matchesEnvironment)
            {
                return true;
            }
            // Set by whichever callback fires: onSuccess leaves it true, onFailure sets it false.
            // It is read only after the latch has been released.
            final AtomicBoolean obtained = new AtomicBoolean(true);
            final SignalLatch latch = new SignalLatch();
            
            StandaloneLauncher.launchPlatform(expectedPlatformEnvironment, dialogController, new ProcessCallback()
            {

				@Override
				public final void onSuccess()
                {
                    obtained.set(true);
                    latch.signal();
                }
                
				@Override
				public final void onStart()
                {
                    // Locks the whole dialog and shows an indeterminate progress bar with an empty
                    // caption while the launch runs.
                    dialogController.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
                    dialogController.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    dialogController.setProgressBarCaption("");
                    dialogController.setProgressBarIndeterminate(true);
                }
                
                @Override
				public final void onFailure()
                {
                    dialogController.setDefaultCursor();
                    dialogController.setProgressBarIndeterminate(false);
                    dialogController.setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                    dialogController.hideCaptcha();
                    obtained.set(false);
                    latch.signal();
                }
            });
            
            // Blocks this thread until onSuccess or onFailure calls signal(); onStart does not
            // release it.
            latch.await();
            
            return obtained.get();
        }
        catch (final Throwable t)
        {
            logger.error(t.getMessage(), t);
            
            // Mirrors the UI restore done in onFailure, so the dialog is usable again after an
            // unexpected error.
            dialogController.setDefaultCursor();
            dialogController.setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
            dialogController.hideCaptcha();
            
            return false;
        }
    }
    
}
