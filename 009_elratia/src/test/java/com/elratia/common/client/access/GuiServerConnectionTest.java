package com.elratia.common.client.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.elratia.common.client.components.LogonDialog;
import com.elratia.common.core.access.ManagerLoader;

/**
 * The GUI sign-on, run on a display (xvfb-run); without one it is skipped.
 */
public class GuiServerConnectionTest {

    private static Window showing(Predicate<Window> p) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
    }

    @Test(timeout = 30000)
    public void refusedThenCancelledSignOnGivesUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        JFrame owner = new JFrame();
        GuiServerConnection connection = new GuiServerConnection(new AbstractManagerLoaderFactory("LIB") {
            protected ManagerLoader getDirectConnectLoader(ConnectionInfo userInfo) {
                return null;
            }

            protected ManagerLoader getTLLoader(ConnectionInfo userInfo) {
                return null;
            }
        }, null, new DualLogonValidator());
        // No sign-on server listens on loopback, so the sign-on is refused.
        ConnectionInfo info = GuiServerConnection.getDefaultConnection("127.0.0.1");
        info.setUserName("QSECOFR");
        info.setPassword("secret");

        Thread user = new Thread(() -> {
            try {
                // Closes the error box; the prompt comes back, and Escape (which presses Cancel) is pressed on it.
                Window error = showing(w -> !(w instanceof LogonDialog));
                SwingUtilities.invokeAndWait(error::dispose);
                LogonDialog prompt = (LogonDialog) showing(w -> w instanceof LogonDialog);
                SwingUtilities.invokeAndWait(prompt::cancelButtonAction);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        user.setDaemon(true);
        user.start();

        assertFalse(connection.connectAndLogIn(owner, info));
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing));
        owner.dispose();
    }

    @Test(timeout = 30000)
    public void promptOverADialogCancelledThenDisconnected() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        JDialog owner = new JDialog();
        GuiServerConnection connection = new GuiServerConnection(null, null, new DualLogonValidator());
        // No password yet, so the prompt opens over the dialog at once.
        ConnectionInfo info = GuiServerConnection.getDefaultConnection("127.0.0.1");
        info.setUserName("QSECOFR");

        Thread user = new Thread(() -> {
            try {
                LogonDialog prompt = (LogonDialog) showing(w -> w instanceof LogonDialog);
                SwingUtilities.invokeAndWait(prompt::cancelButtonAction);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        user.setDaemon(true);
        user.start();

        assertFalse(connection.connectAndLogIn(owner, info));
        // Nothing was loaded, and disconnecting after the cancel is quiet.
        connection.disconnect();
        owner.dispose();
    }

    @Test
    public void aCloneWithAnotherAliasStaysEqualAndHashesAlike() {
        // Needs no display.
        ConnectionInfo info = GuiServerConnection.getDefaultConnection("127.0.0.1");
        info.setSystemAlias("PROD");
        ConnectionInfo copy = (ConnectionInfo) info.clone();
        copy.setSystemAlias("TEST");
        assertEquals(info, copy);
        assertEquals(info.hashCode(), copy.hashCode());
    }
}
