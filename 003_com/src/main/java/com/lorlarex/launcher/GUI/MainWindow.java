/*
 * Hosts the launcher's web page in a Swing frame and routes actions between that page and the
 * update manager. The constructor builds the frame, whose content pane layers two transparent drag
 * labels over a JFXPanel, and queues WebFrame.initFX on the JavaFX thread. Once the page has
 * loaded, WebFrame calls WebFrameInitialized, which stores the bridge, starts the slides and news,
 * disables the options and starts the update checks. Later progress and status calls go through
 * the stored WebFrame, and button names sent back from the page are dispatched in doAction.
 */
package com.lorlarex.launcher.GUI;

import com.lorlarex.launcher.UpdateManager;
import com.draratro.soe.lorlarex.utils.Browser;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class MainWindow implements ActionListener, WindowListener, HyperlinkListener
{

    /**
     * Stays null until WebFrameInitialized runs, so update, updateMasterProgressBar and
     * onHideOptons can only be called after the page has loaded; hideAdvancedDialog and the
     * "Advanced" case check for null instead.
     */
    public WebFrame web = null;

    private MainFrame mainFrame = null;
    private JPanel mainPane = null;
    static final Dimension DEFAULT_MAIN_LARGE = new Dimension(915, 617);
    static final Dimension DEFAULT_MAIN_SMALL = new Dimension(915, 617);
    private String remoteUrl;
    private UpdateManager manager;

    // JavaFX components
    JFXPanel fxPanel = null;

    /**
     * getMainFrame runs before manager and remoteUrl are assigned; remoteUrl is only read later,
     * in WebFrameInitialized, once the queued JavaFX setup has loaded the page.
     */
    public MainWindow(UpdateManager manager, String remoteUrl)
    {
        super();
        getMainFrame();

        this.manager = manager;
        this.remoteUrl = remoteUrl;
    }

    public void WebFrameInitialized(WebFrame web)
    {
        // This must come first: onHideOptons and update both go through the web field and would
        // throw a NullPointerException if it were still null.
        this.web = web;

        // Show update from Updateserver
        web.showGame(remoteUrl + "slides.xml.index", remoteUrl + "news.xml.index" );

        // Disable until checking
        onHideOptons();

        update(0, 100, "Checking for Updates...");
        UpdateManager.getInstance().checkForDriverUpdate();
        UpdateManager.getInstance().checkForLauncherUpdate();
    }

    public MainFrame getMainFrame()
    {
        if (mainFrame == null)
        {
            mainFrame = new MainFrame();
            mainFrame.setContentPane((getMainPane()));
            mainFrame.addWindowListener(this);
            // The frame is shown, so adding the content pane ran the panel's addNotify, which
            // initialises JavaFX's node classes on this thread. Only now may the JavaFX thread create
            // nodes: building them at the same time deadlocked the two threads (white window).
            // Build the web view on the JavaFX thread
            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    WebFrame.initFX(fxPanel, MainWindow.this);
                }
            });
        }

        return mainFrame;
    }

    /**
     * Expects mainFrame to be set already, because it assigns mainFrame.target and registers
     * mainFrame as a listener; getMainFrame calls this only after creating the frame.
     */
    public JPanel getMainPane()
    {
        if (mainPane == null)
        {
            // JLabel to handle mouse events
            final JLabel toolStripTarget = new JLabel();
            toolStripTarget.setSize(new Dimension(75, 22));
            // The top-right strip is 75 by 22 pixels at x = 915 - 75 = 840, and the base label
            // below covers the 840 by 75 pixels to its left, so the two together span the top
            // edge.
            toolStripTarget.setLocation(new Point(DEFAULT_MAIN_LARGE.width - 75, 0));
            toolStripTarget.setOpaque(false);
            JLabel toolStripTargetBase = new JLabel();
            toolStripTargetBase.setSize(new Dimension(DEFAULT_MAIN_LARGE.width - 75, 75));
            toolStripTargetBase.setLocation(new Point(0, 0));
            toolStripTargetBase.setOpaque(false);
            mainPane = new JPanel();
            mainPane.setLayout(null);
            // With a null layout, Swing puts the components added earlier on top, so both labels
            // sit above the JFXPanel and get the mouse events there first.
            mainPane.add(toolStripTarget, null);
            mainPane.add(toolStripTargetBase, null);
            mainPane.add(getFxPanel(), null);

            // Set the mainframe target for drag purposes
            mainFrame.target = toolStripTarget;

            // Set the mouse listeners on both drag areas
            toolStripTarget.addMouseListener(mainFrame);
            toolStripTarget.addMouseMotionListener(mainFrame);
            toolStripTargetBase.addMouseListener(mainFrame);
            toolStripTargetBase.addMouseMotionListener(mainFrame);
        }
        return mainPane;
    }

    JFXPanel getFxPanel()
    {
        if (fxPanel == null)
        {
            fxPanel = new JFXPanel();
            fxPanel.setSize(DEFAULT_MAIN_LARGE);
            fxPanel.setLocation(new Point(0, 0));
        }
        return fxPanel;
    }

    public void close()
    {
        getMainFrame().setVisible(false);
    }

    /**
     * Takes raw counts and leaves the percentage conversion to WebFrame; web must already be set.
     */
    public void update(final int incremented, final int total, final String status)
    {
        web.setMinorProgressBar(incremented, total);
        web.setMessage(status);
    }

    public void updateMasterProgressBar(final int incremented, final int total)
    {
        web.setMajorProgressBar(incremented, total);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }


    @Override
    public void windowActivated(WindowEvent arg0)
    {
    }

    @Override
    public void windowClosed(WindowEvent arg0)
    {
    }

    @Override
    public void windowClosing(WindowEvent arg0)
    {
        // Only hides the advanced panel; it does not call the manager's shutdown, which the "Exit"
        // action does.
        System.out.println("WINDOW CLOSING!");
        hideAdvancedDialog();

    }
    @Override
    public void windowDeactivated(WindowEvent arg0)
    {
    }

    @Override
    public void windowDeiconified(WindowEvent arg0)
    {
    }

    @Override
    public void windowIconified(WindowEvent arg0)
    {

    }

    @Override
    public void windowOpened(WindowEvent arg0)
    {
    }

    public void doAction(String action)
    {

        // The names come from the page through WebFrame.requestAction. An unmatched name does
        // nothing, and a null one throws a NullPointerException from the string switch.
        switch (action)
        {
        case "Advanced":
            if (web != null)
                web.showAdvanced(true);
            break;
        case "Hide Advanced":
            hideAdvancedDialog();
            break;
        case "Exit":
            manager.shutdown();
            break;
        case "Play Now!":
            manager.playnow();
            break;
        case "Repair":
            manager.redownload();
            break;
        case "Reset Settings":
            manager.resetSettings();
            hideAdvancedDialog();
            break;
        case "Restart":
            manager.restart();
            break;
        case "Full Scan":
            System.out.println("Calling Full Rescan");
            manager.fullscan();
            break;
        case "Resume":
            // The advanced panel is hidden before the manager is told that the update is verified.
            hideAdvancedDialog();
            manager.onUpdateVerified();
            break;
        }

    }

    private void hideAdvancedDialog()
    {
        if (web == null)
            return;

        web.showAdvanced(false);
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        // Only clicks are handled; ENTERED and EXITED hover events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            Browser.open(event.getURL());
        }

    }

    public void onHideOptons()
    {
        // Unlike hideAdvancedDialog this does not check web for null, so it requires the page to
        // have loaded.
        web.enableOptions(false);
        hideAdvancedDialog();
    }

}
