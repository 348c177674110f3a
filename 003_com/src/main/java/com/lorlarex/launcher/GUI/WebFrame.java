/*
 * Bridges Java and the launcher's HTML page inside a JavaFX WebView. initFX builds the scene,
 * registers a WebFrame as the load-state listener and loads launcher/index.html from the working
 * directory. When the load succeeds, the object is published to the page as window.app, so page
 * scripts can call exit, minimize, requestAction and the other public methods, and ready passes it
 * to MainWindow. Calls from Java towards the page are queued with Platform.runLater because
 * WebEngine may only be used on the JavaFX thread.
 */
package com.lorlarex.launcher.GUI;

import com.lorlarex.launcher.UpdateManager;
import com.lorlarex.launcher.util.LauncherUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSObject;

public class WebFrame implements ChangeListener<State> {
	private final WebEngine webEngine;
	private MainWindow main;
	private String lastMessage = "";
	/**
	 * Always this object; it is what gets published as window.app and handed to MainWindow in
	 * ready.
	 */
	private WebFrame instance = null;

	public WebFrame(WebEngine web, MainWindow main) {
		super();
		this.webEngine = web;
		this.main = main;
		this.instance = this;
	}

	// Escapes a value for use inside a double-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null)
			return null;
		// Backslashes are doubled first so that the backslashes added later for quotes and line
		// breaks are not escaped again; for example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

	public void exit() {
		UpdateManager.getInstance().shutdown();
	}

	public void ready() {
		main.WebFrameInitialized(instance);
	}

	public void minimize() {
		main.getMainFrame().setExtendedState(JFrame.ICONIFIED);
	}

	public void setLoadingMessage(String message) {
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" showLoading(true) ");
				webEngine.executeScript(" setLoadingMessage(\"" + escapeJs(message) + "\") ");
			}
		});

	}

	public void setMajorProgressBar(int value, int max) {
		// For example, value 37 and max 50 give 0.74, and Math.round(74.0) sends 74. With max 0,
		// 0/0 gives NaN, which rounds to 0, and any other value gives infinity, which rounds to
		// Integer.MAX_VALUE.
		float percent = new Float((float) value / max);
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" setMajor(" + Math.round(percent * 100) + ") ");
			}
		});
	}

	public void showMessageBox(String message, String button) {
		Platform.runLater(new Runnable() {
			public void run() {
				// A null or empty button calls showError with one argument; otherwise the label is
				// passed as the second argument.
				if (button == null || button.isEmpty())
					webEngine.executeScript(" showError(\"" + escapeJs(message) + "\") ");
				else
					webEngine.executeScript(" showError(\"" + escapeJs(message) + "\", \"" + escapeJs(button) + "\") ");
			}
		});
	}

	public void requestAction(String message) {
		System.out.println("REquest action!" + message);
		main.doAction(message);
	}

	public void setMinorProgressBar(int value, int max) {
		float percent = new Float((float) value / max);
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" setMinor(" + Math.round(percent * 100) + ") ");
			}
		});
	}

	public void setMessage(String message) {
		// Stored at once on the calling thread, so getMessage returns the new text even before the
		// queued script has updated the page.
		lastMessage = message;
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" setMessage(\"" + escapeJs(message) + "\") ");
			}
		});
	}

	public void enableOptions(boolean enable) {
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" enablePlayNow(" + enable + ") ");
				webEngine.executeScript(" enableOptions(" + enable + ") ");
			}
		});
	}

	public void showAdvanced(boolean e) {
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" showAdvanced(" + e + ") ");
			}
		});
	}

	public void requestExternalLink(String url) {
		// Does nothing where Desktop is unsupported, and a malformed URL only prints a stack
		// trace.
		if (Desktop.isDesktopSupported()) {
			new Thread(() -> { // off the JavaFX thread: on Linux browse waits for the GTK lock that thread holds
			try {
				Desktop.getDesktop().browse(new URI(url));
			} catch (IOException | URISyntaxException e) {
				e.printStackTrace();
			}
			}).start();
		}
	}

	public String getMessage() {
		return lastMessage;
	}

	public void showGame(String slidesUrl, String newsUrl) {
		Platform.runLater(new Runnable() {
			public void run() {
				webEngine.executeScript(" fetchSlides(\"" + escapeJs(slidesUrl) + "\") ");
				webEngine.executeScript(" fetchNews(\"" + escapeJs(newsUrl) + "\") ");

				webEngine.executeScript(" showLoading(false) ");
				webEngine.executeScript("showGame();");
			}
		});

	}

	/**
	 * Must run on the JavaFX thread; MainWindow.getMainFrame queues it there.
	 */
	public static void initFX(final JFXPanel fxPanel, MainWindow main) {

		Group group = new Group();
		Scene scene = new Scene(group);
		fxPanel.setScene(scene);

		// Swallow right-click releases
		scene.addEventFilter(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
			public void handle(MouseEvent t) {
				// An event filter runs before the WebView's own handlers, so consuming the event
				// here stops any secondary-button release from reaching the page.
				if (t.getButton() == MouseButton.SECONDARY) {
					t.consume();
				}
			}
		});
		WebView view = new WebView();
		group.getChildren().add(view);

		// Setting both the minimum and the maximum to 915 by 617 fixes the view at the frame's
		// size.
		view.setMinSize(MainWindow.DEFAULT_MAIN_LARGE.getWidth(), MainWindow.DEFAULT_MAIN_LARGE.getHeight());
		view.setMaxSize(MainWindow.DEFAULT_MAIN_LARGE.getWidth(), MainWindow.DEFAULT_MAIN_LARGE.getHeight());
		final WebEngine webEngine = view.getEngine();
		WebFrame web = new WebFrame(webEngine, main);
		// The listener is added before load is called, so the SUCCEEDED transition cannot be
		// missed.
		webEngine.getLoadWorker().stateProperty().addListener(web);
		String url = LauncherUtil.getWorkingDirectory() + "launcher/index.html";
		File file = new File(url);
		System.out.println("LOadig: " + file.getPath());
		webEngine.load("file:///" + file.getPath());

	}

	@Override
	public void changed(ObservableValue<? extends State> ov, State oldState, State newState) {
		// Runs on the JavaFX thread. setLoadingMessage is only queued, and runLater runs tasks in
		// the order they were submitted, so "Initializing...." appears before the showGame task
		// that WebFrameInitialized queues later hides the loading view. app is set before ready,
		// so page scripts can reach this object from then on.
		if (newState == State.SUCCEEDED) {
			JSObject win = (JSObject) webEngine.executeScript("window");
			setLoadingMessage("Initializing....");
			win.setMember("app", instance);
			ready();
		}
	}

}
