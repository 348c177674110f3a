package com.lorlarex.launcher.GUI;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.HierarchyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The start's order: the JavaFX thread may build the web view only once the panel is on the shown
 * frame, since both threads initialising JavaFX's node classes at once deadlocked them. Needs a
 * display (xvfb); skipped without one.
 */
public class StartOrderTest {

	/** Waits until the JavaFX thread has run everything queued so far. */
	private static void drainFx() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void webViewIsBuiltOnlyAfterThePanelIsShown() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final Boolean[] sceneWhenShown = new Boolean[1];
		final MainWindow[] window = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow(null, "") {
			@Override
			JFXPanel getFxPanel() {
				JFXPanel panel = super.getFxPanel();
				if (panel.getHierarchyListeners().length == 0)
					panel.addHierarchyListener(e -> {
						if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && panel.isDisplayable()) {
							try {
								// Whatever the JavaFX thread was handed before the panel was shown runs now.
								drainFx();
							} catch (InterruptedException ex) {
								throw new IllegalStateException(ex);
							}
							sceneWhenShown[0] = panel.getScene() != null;
						}
					});
				return panel;
			}
		});
		drainFx();
		assertEquals(Boolean.FALSE, sceneWhenShown[0]);
		assertNotNull(window[0].fxPanel.getScene());
		SwingUtilities.invokeAndWait(() -> window[0].getMainFrame().dispose());
	}
}
