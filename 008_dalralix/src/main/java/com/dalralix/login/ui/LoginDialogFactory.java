package com.dalralix.login.ui;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.ui.common.BasicDecoratedFrame;
import com.dalralix.login.ui.helper.AWTThreadExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Builds the login dialog: its controller and its window, which holds the login panel.
 */
public final class LoginDialogFactory {

    private LoginDialogFactory() {
    }

    /**
     * The dialog of the stand-alone installation. The environments offered are those the
     * launcher's configuration has a JNLP for (its keys DEMO, DEMO_3, LIVE, LIVE_3); a _3 key
     * adds the beta choice of its environment.
     */
    public static ILoginDialogController createStandAloneInstallationVersion(final IResourcesProvider resourcesProvider,
            final LoginDialogBean loginDialogBean, final Properties parameters) {
        final LoginDialogController controller = new LoginDialogController();
        final LoginDialogMode mode = LoginDialogMode.STAND_ALONE;
        mode.setDemoAndDemoBeta(parameters.getProperty(PlatformEnvironment.DEMO_3.name()) != null);
        mode.setLiveAndLiveBeta(parameters.getProperty(PlatformEnvironment.LIVE_3.name()) != null);
        final List<PlatformEnvironment> environments = new ArrayList<PlatformEnvironment>();
        for (PlatformEnvironment environment : new PlatformEnvironment[] { PlatformEnvironment.DEMO, PlatformEnvironment.LIVE }) {
            if (parameters.getProperty(environment.name()) != null) {
                environments.add(environment);
            }
        }
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                controller.setResourcesProvider(resourcesProvider);
                controller.setLoginDialogMode(mode);
                LoginPanel loginPanel = new LoginPanel(controller);
                JFrame frame = new BasicDecoratedFrame(controller) {
                    private static final long serialVersionUID = 1L;
                };
                if (resourcesProvider != null) {
                    frame.setIconImage(resourcesProvider.getPlatformLogo());
                }
                frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                frame.setResizable(false);
                frame.setContentPane(loginPanel);
                controller.setWindow(frame);
                controller.setPlatformEnvironments(environments);
                controller.setLoginDialogBean(loginDialogBean);
                controller.setView(ILoginDialogController.LoginDialogView.USER_PASSWORD_VIEW);
                frame.pack();
                frame.setLocationRelativeTo(null);
            }
        }.executeAndWait();
        return controller;
    }
}
