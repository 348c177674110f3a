package com.dalralix.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.dalralix.launcher.files.DownloadDirectories;
import com.dalralix.launcher.files.InstallationVersion;
import com.dalralix.launcher.logindialog.ProcessCallback;
import com.dalralix.launcher.logindialog.StandaloneLauncher;
import com.dalralix.launcher.updater.UpdateManager;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.IAppearanceThemeManager.AppearanceTheme;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.LoginPanel;
import com.dalralix.login.ui.PlatformEnvironmentsToggleComponent;
import com.dalralix.login.ui.components.button.CommonToggleButton;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the launcher as its main does, against JNLP files of this machine: DEMO serves a plain
 * jar, LIVE a pack200 one. Needs a display (xvfb); skipped without one.
 */
public class LauncherStartTest {
    private static Path server;
    private static ILoginDialogController dialog;

    @BeforeClass
    public static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path root = Files.createTempDirectory("launcher");
        System.setProperty("user.home", root.resolve("home").toString());
        server = root.resolve("server");
        Files.createDirectories(server.resolve("demo"));
        Files.createDirectories(server.resolve("live"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(server.resolve("demo/platform.jar")))) {
            jar.putNextEntry(new ZipEntry("platform.txt"));
            jar.write("demo".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = LauncherStartTest.class.getResourceAsStream("/updates/platform.jar.pack.gz")) {
            Files.copy(in, server.resolve("live/platform.jar.pack.gz"));
        }
        writeJnlp("demo", "1.0.0", false);
        writeJnlp("live", "2.0.0", true);
        try (OutputStream out = Files.newOutputStream(Paths.get("lskfjklsjdklfjsdkli313oweurio2312wasdas232daseuo.properties"))) {
            out.write(("DEMO=" + server.resolve("demo/jforex-demo.jnlp").toUri() + "\nLIVE="
                    + server.resolve("live/jforex-live.jnlp").toUri() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        UpdateManager.main(new String[0]);
        Field field = UpdateManager.class.getDeclaredField("loginDialog");
        field.setAccessible(true);
        dialog = (ILoginDialogController) field.get(UpdateManager.instance);
    }

    private static void writeJnlp(String mode, String version, boolean packed) throws Exception {
        String jnlp = "<jnlp spec=\"1.0+\" version=\"" + version + "\"><resources><jar href=\"platform.jar\"/>"
                + "<property name=\"jnlp.packEnabled\" value=\"" + packed + "\"/>"
                + "<property name=\"platform.mode\" value=\"" + mode + "\"/></resources>"
                + "<application-desc main-class=\"com.dalralix.launcher.TestPlatformMain\"/></jnlp>";
        Files.write(server.resolve(mode + "/jforex-" + mode + ".jnlp"), jnlp.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void startShowsTheLoginDialogAndInstallsEachPlatform() throws Exception {
        JFrame frame = (JFrame) dialog.getWindow();
        assertTrue(frame.isVisible());
        assertTrue(frame.getContentPane() instanceof LoginPanel);
        assertEquals(PlatformEnvironment.DEMO, dialog.getLoginDialogBean().getPlatformEnvironment());

        Path demo = DownloadDirectories.findLatestVersionDir(LaunchMode.DEMO);
        assertEquals("1.0.0", demo.getFileName().toString());
        assertTrue(Files.exists(demo.resolve("jforex-demo.jnlp")));
        Path live = DownloadDirectories.findLatestVersionDir(LaunchMode.LIVE);
        try (JarFile jar = new JarFile(live.resolve("platform.jar").toFile())) {
            assertNotNull("unpacked from pack200", jar.getEntry("platform.txt"));
        }
        assertEquals("1.0.0", PlatformEnvironment.DEMO.getVersion());
        assertFalse(PlatformEnvironment.LIVE.platformMustBeUpdated());
    }

    @Test
    public void newVersionReplacesTheInstalledOne() throws Exception {
        Path old = DownloadDirectories.findLatestVersionDir(LaunchMode.DEMO);
        writeJnlp("demo", "1.0.1", false);
        UpdateManager.runUpdate(Arrays.asList(LaunchMode.DEMO));
        assertEquals("1.0.1", DownloadDirectories.findLatestVersionDir(LaunchMode.DEMO).getFileName().toString());
        assertFalse(Files.exists(old));
    }

    @Test
    public void platformIsLaunchedInProcessWithItsJnlpProperties() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean success = new AtomicBoolean();
        StandaloneLauncher.launchPlatform(PlatformEnvironment.LIVE, dialog, new ProcessCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                success.set(true);
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(success.get());
        assertEquals("live", System.getProperty("platform.mode"));
        assertArrayEquals(new String[] { "standalone_installation", "standalone_installation_version=" + InstallationVersion.installationVersion },
                TestPlatformMain.arguments);
        assertNotNull(dialog.getPlatformAuthorizationController());
    }

    @Test
    public void themeChangeRecolorsTheDialog() throws Exception {
        final JFrame frame = (JFrame) dialog.getWindow();
        java.awt.Color light = frame.getContentPane().getBackground();
        UICoreServiceProvider.getAppearanceThemeManager().changeAppearanceTheme(AppearanceTheme.DARK, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        java.awt.Color dark = frame.getContentPane().getBackground();
        UICoreServiceProvider.getAppearanceThemeManager().changeAppearanceTheme(AppearanceTheme.DEFAULT, null);
        assertEquals(UIManager.getColor("CommonPanel.background"), light);
        assertFalse(light.equals(dark));
    }

    /**
     * A click released off an environment button selects nothing; a click on the selected one
     * leaves it selected.
     */
    @Test
    public void environmentButtonsAreSelectedOnlyByACompletedClick() throws Exception {
        final CommonToggleButton live = (CommonToggleButton) new PlatformEnvironmentsToggleComponent().getComponent(0);
        live.setSize(60, 28);
        press(live, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_RELEASED);
        assertFalse(live.isSelected());
        press(live, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        press(live, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        assertTrue(live.isSelected());
    }

    private static void press(final CommonToggleButton button, final int... ids) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                boolean inside = true;
                for (int id : ids) {
                    inside &= id != MouseEvent.MOUSE_EXITED;
                    button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                            inside ? 10 : -10, 10, 1, false, MouseEvent.BUTTON1));
                }
            }
        });
    }
}
