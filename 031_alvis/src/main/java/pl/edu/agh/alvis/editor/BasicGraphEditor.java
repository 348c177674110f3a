/*
 * Builds the main Swing panel of a graph editor for Alvis models and handles its pages, hierarchy
 * and simulation. The constructor asks an AlvisManager to select the given graph component, then
 * assembles the panel: a left tab pane with the hierarchy and a source text area, an outline under
 * it, the page tabs with a console below, a toolbar and a status bar. All page operations run
 * through the manager's current component: `chooseAlvis` switches which page `getAlvis()` and
 * `getGraph()` return, so the order of calls decides which graph later calls change. Child pages
 * are created by grouping agents or by giving one agent a page, and removed by merging a page's
 * cells back into its parent. A simulation can be started against an executable, with output shown
 * in the tab panes and console.
 */
package pl.edu.agh.alvis.editor;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.mxGraphOutline;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.dialog.AlvisInputDialogFrame;
import pl.edu.agh.alvis.editor.dialog.EditorAboutFrame;
import pl.edu.agh.alvis.editor.dialog.ValidateNamePageDialog;
import pl.edu.agh.alvis.editor.hierarchy.AlvisHierarchyNode;
import pl.edu.agh.alvis.editor.hierarchy.HierarchyPalette;
import pl.edu.agh.alvis.editor.main.AlvisGraph;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.editor.main.AlvisUtils;
import pl.edu.agh.alvis.editor.simulation.communication.StdInOutConnection;
import pl.edu.agh.alvis.editor.simulation.main.Simulation;
import pl.edu.agh.alvis.editor.simulation.ui.TabsSimulationUIWorker;
import pl.edu.agh.alvis.main.AlvisManager;
import pl.edu.agh.alvis.textual.AlvisSyntaxTextArea;

/**
 * Every layout component is built once in the constructor, so fields such as `console`,
 * `hierarchy` and `alvisTextArea` are non-null after construction.
 */
public class BasicGraphEditor extends JPanel
{

    /**
     * Holds the graph outline.
     */
    protected mxGraphOutline graphOutline;

    /**
     * Holds the Hierarchy tree.
     */
    protected HierarchyPalette hierarchy;

    /**
     * Holds the Left tabbed pane.
     */
    protected JTabbedPane leftTabbedPane;

    /**
     * Holds the Main tabbed pane - Alvis.
     */
    protected AlvisGraphComponentTabbedPane mainTabbedPane;

    /**
     * Holds the application title shown in the window title.
     */
    protected String appTitle;

    /**
     * Holds the label that displays the current status.
     */
    protected JLabel statusBar;

    /**
     * Holds the current filename.
     */
    protected File currentFile;

    /**
     * Holds the down tabbed pane (console)
     */
    protected JTabbedPane downTabbedPane;

    /**
     * Stays null until `startSimulation` runs; each later start replaces it with a new instance.
     */
    private Simulation simulation;

    
    /**
     * Returns the console created by `insertConsole` during construction.
     */
    public Console getConsole()
    {
        return console;
    }

    /**
     * The console window
     */
    protected Console console;

    /**
     * Holds the current opened color.
     */
    protected Color currentColor = Color.WHITE;

    /**
     * Final and assigned as the constructor's last step; `showGraphPopupMenu` uses it to build the
     * context menu for the current selection.
     */
    private final EditorPopupMenuFactory editorPopupMenuFactory;

    @SuppressWarnings("javadoc")
    public Color getCurrentColor()
    {
        return currentColor;
    }

    @SuppressWarnings("javadoc")
    public void setCurrentColor(Color color)
    {
        this.currentColor = color;
    }

    /**
     * Formats each RGB channel as two upper-case hex digits and drops alpha; for example red 255,
     * green 128, blue 0 gives "#FF8000", and the default white gives "#FFFFFF".
     */
    public String getCurrentColorHTML()
    {
        return String.format("#%02X%02X%02X", currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue());
    }

    /**
     * Holds the flag indicating whether the current graph has been modified.
     */
    protected boolean modified = false;

    /**
     * Source of the current page: `getAlvis()` and `getGraph()` on it follow whichever component
     * was last passed to `chooseAlvis`.
     */
    protected AlvisManager manager;

    /**
     * Holds alvis source editor.
     */
    protected AlvisSyntaxTextArea alvisTextArea;

    /**
     * Registers the "editor" resource bundle once, when the class loads, so the `mxResources.get`
     * keys used below can resolve; any exception is swallowed so a missing bundle does not stop
     * the class from loading.
     */
    static
    {
        try
        {
            mxResources.add("editor");
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * The component must be an `AlvisGraphComponent`, because it is cast before being handed to
     * the manager; the cast fails for any other `mxGraphComponent`.
     */
    public BasicGraphEditor(String appTitle, mxGraphComponent component)
    {
        // Stores the frame title
        this.appTitle = appTitle;

        // The component is selected first because the outline and the page tabs below are built
        // from `manager.getAlvis()`.
        manager = AlvisManager.getAlvisGraphManager();
        manager.chooseAlvis((AlvisGraphComponent) component);

        // Creates the graph outline component
        // Keeps the current scale and translation when the graph root is replaced.
        manager.getAlvis().getGraph().setResetViewOnRootChange(false);
        // The outline is bound to the page that is current now, not to pages chosen later.
        graphOutline = new mxGraphOutline(manager.getAlvis());

        // Creates the hierarchy panel
        leftTabbedPane = new JTabbedPane();
        // The left tab pane sits above the outline; resize weight 1 gives any extra height to the
        // tabs and keeps the outline's height fixed.
        JSplitPane inner = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftTabbedPane, graphOutline);
        inner.setDividerLocation(420);
        inner.setResizeWeight(1);
        inner.setDividerSize(6);
        inner.setBorder(null);

        // Creates the Main tabbed panel
        mainTabbedPane = new AlvisGraphComponentTabbedPane(this);
        // The initial page becomes the first tab of the page area.
        mainTabbedPane.add(manager.getAlvis());

        // Creates the down JTabbedPane
        downTabbedPane = new JTabbedPane();
        // The page tabs sit above the console area, with the divider at 500 pixels.
        JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainTabbedPane, downTabbedPane);
        main.setOneTouchExpandable(true);
        main.setDividerLocation(500);
        main.setDividerSize(6);
        main.setBorder(null);

        // Creates the outer split pane
        JSplitPane outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, inner, main);
        // The outer split puts the left column at 350 pixels and gives the rest of the width to
        // the pages and console.
        outer.setOneTouchExpandable(true);
        outer.setDividerLocation(350);
        outer.setDividerSize(6);
        outer.setBorder(null);

        // Creates the status bar
        statusBar = createStatusBar();

        // Puts everything together
        setLayout(new BorderLayout());
        // The toolbar is added to NORTH later by `installToolBar`, so the BorderLayout must
        // already be set.
        add(outer, BorderLayout.CENTER);
        add(statusBar, BorderLayout.SOUTH);

        // Installs the toolbar and the listeners
        installToolBar();
        // The listeners need `graphOutline` and the manager's graph, both set above.
        install();
        // At this point the panel is not yet in a window, so the call has no effect; `createFrame`
        // repeats it once the frame exists.
        updateTitle();

        // Inserts hierarchy
        insertHierarchy(mxResources.get("hierarchy"));

        // Inserts console
        insertConsole(mxResources.get("console"));

        // Inserts source editor
        insertEditor(mxResources.get("editor"));

        // Built last, after every tab, so the factory is only created once the panel is complete.
        editorPopupMenuFactory = new EditorPopupMenuFactory();
    }

    /**
     * Wraps the console in a scroll pane in the lower tab area; it is the only tab added there at
     * construction.
     */
    private void insertConsole(String title)
    {
        console = new Console();
        downTabbedPane.add(title, new JScrollPane(console));
    }

    /**
     * Creates the editor pane which contains the alvis source.
     */
    private void insertEditor(String title)
    {
        alvisTextArea = new AlvisSyntaxTextArea();
        leftTabbedPane.add(title, new JScrollPane(alvisTextArea));
        // Index 1 selects the source editor tab only because `insertHierarchy` has already put the
        // hierarchy at index 0; changing the insertion order in the constructor changes which tab
        // is shown.
        leftTabbedPane.setSelectedIndex(1);
    }

    /**
     * Installs the repaint listener and the mouse listeners.
     */
    protected final void install()
    {
        installRepaintListener();
        installListeners();
    }

    /**
     * Constructs a new toolbar for this editor.
     */
    protected final void installToolBar()
    {
        // Must run after `setLayout(new BorderLayout())`, otherwise the NORTH constraint has no
        // layout to apply to.
        add(new EditorToolBar(this, JToolBar.HORIZONTAL), BorderLayout.NORTH);
    }

    /**
     * Creates the status bar component.
     */
    protected final JLabel createStatusBar()
    {
        // Starts with the "ready" text; `setStatusText` later replaces it with repaint, zoom or
        // mouse-position messages.
        JLabel sBar = new JLabel(mxResources.get("ready"));
        sBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        return sBar;
    }

    /**
     * Displays information about repaint events in the status bar.
     */
    protected void installRepaintListener()
    {
        // Listens on the graph that is current during construction; pages chosen later are not
        // registered here.
        manager.getGraph().addListener(mxEvent.REPAINT, new mxEventSource.mxIEventListener()
        {
            public void invoke(Object source, mxEventObject evt)
            {
                // The " (unbuffered)" suffix is added only when the current component has no
                // triple buffer.
                String buffer = (manager.getAlvis().getTripleBuffer() != null) ? "" : " (unbuffered)";
                // A null "region" means the whole graph was repainted; otherwise the rectangle
                // bounds the dirty area.
                mxRectangle dirty = (mxRectangle) evt.getProperty("region");

                if (dirty == null)
                {
                    setStatusText("Repaint all" + buffer);
                }
                else
                {
                    // Coordinates are truncated by the int casts; a region at x=10.7, y=20.2,
                    // 100.9 wide and 50 high shows "Repaint: x=10 y=20 w=100 h=50".
                    setStatusText("Repaint: x=" + (int) (dirty.getX()) + " y=" + (int) (dirty.getY()) + " w="
                            + (int) (dirty.getWidth()) + " h=" + (int) (dirty.getHeight()) + buffer);
                }
            }
        });
    }

    /**
     * Creates the hierarchy tree component.
     */
    private HierarchyPalette insertHierarchy(String title)
    {
        hierarchy = new HierarchyPalette(this);
        leftTabbedPane.add(title, hierarchy);

        return hierarchy;
    }

    /**
     * This is put here to shorten the code.
     * 
     * @param e
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // A negative rotation means the wheel turned up (away from the user), which zooms in; zero
        // or positive rotation zooms out.
        if (e.getWheelRotation() < 0)
        {
            manager.getAlvis().zoomIn();
        }
        else
        {
            manager.getAlvis().zoomOut();
        }

        // Shows the view scale as a whole percentage; a scale of 1.25 shows 125% and 0.333 shows
        // 33% because the cast truncates.
        setStatusText(mxResources.get("scale") + ": " + (int) (100 * manager.getAlvis().getGraph().getView().getScale())
                + "%");
    }

    protected void showOutlinePopupMenu(MouseEvent e)
    {
        // The point is converted to the Alvis component's coordinates because the menu is shown
        // relative to that component, not the outline.
        Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), manager.getAlvis());
        JCheckBoxMenuItem fitPageItem = new JCheckBoxMenuItem(mxResources.get("magnifyPage"));
        // Each check box shows the outline's state at the time the menu is built; its listener
        // flips the current value rather than reading the box.
        fitPageItem.setSelected(graphOutline.isFitPage());

        fitPageItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Repainting is needed because changing the flag alone does not redraw the
                // outline.
                graphOutline.setFitPage(!graphOutline.isFitPage());
                graphOutline.repaint();
            }

        });

        JCheckBoxMenuItem showLabelsItem = new JCheckBoxMenuItem(mxResources.get("showLabels"));
        showLabelsItem.setSelected(graphOutline.isDrawLabels());

        showLabelsItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                graphOutline.setDrawLabels(!graphOutline.isDrawLabels());
                graphOutline.repaint();
            }

        });

        JCheckBoxMenuItem bufferingItem = new JCheckBoxMenuItem(mxResources.get("buffering"));
        bufferingItem.setSelected(graphOutline.isTripleBuffered());

        bufferingItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                graphOutline.setTripleBuffered(!graphOutline.isTripleBuffered());
                graphOutline.repaint();
            }

        });

        JPopupMenu menu = new JPopupMenu();
        menu.add(fitPageItem);
        menu.add(showLabelsItem);
        menu.add(bufferingItem);

        // The menu is positioned on the current Alvis component at the converted point.
        menu.show(manager.getAlvis(), pt.x, pt.y);

        // Consuming the event keeps other mouse handlers from acting on the same popup trigger.
        e.consume();
    }

    public void showGraphPopupMenu(MouseEvent e)
    {
        Point pt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), manager.getAlvis());
        // The menu is built for the whole current selection, not just the cell under the cursor.
        Object[] source = getAlvis().getGraph().getSelectionCells();

        JPopupMenu menu = editorPopupMenuFactory.createPopupMenu(source, this, pt);
        // The factory may return null, for example when it has no menu for this selection; then
        // nothing is shown but the event is still consumed.
        if (menu != null)
        {
            menu.show(manager.getAlvis(), pt.x, pt.y);
        }
        e.consume();
    }

    public void mouseLocationChanged(MouseEvent e)
    {
        // Reports the raw event coordinates, in the space of the component that fired the event.
        setStatusText(e.getX() + ", " + e.getY());
    }

    protected void installListeners()
    {
        // Installs mouse wheel listener for zooming
        MouseWheelListener wheelTracker = new MouseWheelListener()
        {
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                // Only wheel events from the outline are forwarded to the zooming handler; the
                // listener is registered on nothing else.
                if (e.getSource() instanceof mxGraphOutline)
                {
                    BasicGraphEditor.this.mouseWheelMoved(e);
                }
            }

        };

        // Adds listeners to the graph outline as well
        graphOutline.addMouseWheelListener(wheelTracker);
    }

    /**
     * Sets the current file and updates the title.
     */
    public void setCurrentFile(File file)
    {
        // The old value is kept so the property change event and the title update can compare it
        // with the new one.
        File oldValue = currentFile;
        currentFile = file;

        // Fired before the title update; the Component implementation skips the event when old and
        // new are equal and both non-null.
        firePropertyChange("currentFile", oldValue, file);

        // This compares references, so passing a different File object for the same path still
        // refreshes the title.
        if (oldValue != file)
        {
            updateTitle();
        }
    }

    /**
     * Returns the current file.
     */
    public File getCurrentFile()
    {
        return currentFile;
    }

    /**
     * Sets the modified flag.
     */
    public void setModified(boolean modified)
    {
        boolean oldValue = this.modified;
        this.modified = modified;

        firePropertyChange("modified", oldValue, modified);

        if (oldValue != modified)
        {
            updateTitle();
        }
    }

    /**
     * Returns the modified flag.
     */
    public boolean isModified()
    {
        return modified;
    }

    @SuppressWarnings("javadoc")
    public AlvisGraphComponent getAlvis()
    {
        return manager.getAlvis();
    }

    @SuppressWarnings("javadoc")
    public mxGraphOutline getGraphOutline()
    {
        return graphOutline;
    }

    /**
     * Binds without an icon by passing a null icon path.
     */
    public Action bind(String name, final Action action)
    {
        return bind(name, action, null);
    }

    @SuppressWarnings("serial")
    public Action bind(String name, final Action action, String iconUrl)
    {
        // A null `iconUrl` gives an action with no icon; otherwise the icon is looked up as a
        // class resource relative to this class.
        return new AbstractAction(name, (iconUrl != null) ? new ImageIcon(BasicGraphEditor.class.getResource(iconUrl))
                : null)
        {
            public void actionPerformed(ActionEvent e)
            {
                // `getAlvis()` is called when the action fires, so the wrapped action always
                // receives the page current at that moment as the event source, keeping the ID and
                // command of the original event.
                action.actionPerformed(new ActionEvent(getAlvis(), e.getID(), e.getActionCommand()));
            }
        };
    }

    /**
     * Sets the status bar text.
     * 
     * @param message
     *            Text to be displayed in the status bar.
     */
    public void setStatusText(String message)
    {
        statusBar.setText(message);
    }

    /**
     * Updates the title of the frame using the title key. This is invoked when the current file or modified state
     * changes.
     */
    public final void updateTitle()
    {
        // Nothing happens until the panel is inside a window, which is why `createFrame` calls
        // this again after adding the panel.
        JFrame frame = (JFrame) SwingUtilities.windowForComponent(this);

        if (frame != null)
        {
            // With no file the "newDiagram" text is used; with a file the absolute path is shown.
            String title = (currentFile != null) ? currentFile.getAbsolutePath() : mxResources.get("newDiagram");

            if (modified)
            {
                // An asterisk marks unsaved changes, so a modified file gives "<absolute path>* -
                // <app title>".
                title += "*";
            }

            frame.setTitle(title + " - " + appTitle);
        }
    }

    /**
     * Show about frame
     */
    public void about()
    {
        JFrame frame = (JFrame) SwingUtilities.windowForComponent(this);

        if (frame != null)
        {
            EditorAboutFrame about = new EditorAboutFrame(frame);
            about.setModal(true);

            // Centers inside the application frame
            int x = frame.getX() + (frame.getWidth() - about.getWidth()) / 2;
            // Centers the dialog on the frame: a frame at x=100 and 870 wide with a 400-wide
            // dialog gives x = 100 + (870 - 400) / 2 = 335.
            int y = frame.getY() + (frame.getHeight() - about.getHeight()) / 2;
            about.setLocation(x, y);

            // Shows the modal dialog and waits
            about.setVisible(true);
        }
    }

    /**
     * Show the input pane of new page (agent child)
     * 
     * @return
     */
    protected Object showAddPageInputPane()
    {
        // Callers cast the result to Object[] and read index 0 as the new page name (null means
        // cancelled) and index 1 as the name of a page to copy from.
        AlvisInputDialogFrame dialog = new AlvisInputDialogFrame(this, mxResources.get("addPageInputMessage"),
                mxResources.get("addPageInputTitle"), new ValidateNamePageDialog(), null);
        // The result is read after the dialog returns, so the dialog must block until the user
        // closes it.
        return dialog.getResult();
    }

    /**
     * Show the input pane of edit page (agent child)
     * 
     * @return
     */
    protected Object showEditPageInputPane(String name)
    {
        // Same result layout as the add dialog; the current name is passed so the field starts
        // with it.
        AlvisInputDialogFrame dialog = new AlvisInputDialogFrame(this, mxResources.get("editPageInputMessage"),
                mxResources.get("editPageInputTitle"), new ValidateNamePageDialog(), name);
        return dialog.getResult();
    }

    /**
     * Disposes the frame
     * 
     */
    public void exit()
    {
        JFrame frame = (JFrame) SwingUtilities.windowForComponent(this);

        if (frame != null)
        {
            // When the panel is not in a window there is nothing to dispose and the call does
            // nothing.
            frame.dispose();
        }
    }

    // Creates the window for the editor.
    public JFrame createFrame(JMenuBar menuBar)
    {
        JFrame frame = new JFrame();
        frame.getContentPane().add(this);
        // Closing the frame ends the whole JVM, not just this window.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setJMenuBar(menuBar);
        // The frame is only sized here; the caller must make it visible.
        frame.setSize(870, 640);

        // Updates the frame title
        updateTitle();

        return frame;
    }

    /**
     * Moves the selected agents onto a new child page and replaces them with one new agent on the
     * current page, keeping connections that cross the selection boundary. It is refused when the
     * boundary edges cannot be represented by ports of the new agent.
     */
    public void addChildPageToHierarchy(AlvisGraphComponent graphComponentParent, Object[] selectedCells)
    {
        // Cleared by either check in the second pass; once false the operation stops before any
        // dialog is shown.
        boolean toCreate = true;

        // Collects the names of ports at both ends of edges whose two agents are both selected,
        // that is edges that will stay inside the new page.
        List<String> portList = new LinkedList<String>();
        for (Object selCell : selectedCells)
        {
            if (selCell instanceof AlvisAgentCell)
            {
                AlvisAgentCell toCheck = (AlvisAgentCell) selCell;
                List<AlvisPortCell> ports = toCheck.getPortsConnect();
                for (AlvisPortCell apc : ports)
                {
                    List<AlvisEdgeCell> edges = apc.getEdges();
                    for (AlvisEdgeCell aec : edges)
                    {
                        // An edge counts as internal only when the parent agents of both its
                        // source and its target port are in the selection.
                        if (Arrays.asList(selectedCells).contains(aec.getSource().getParent())
                         && Arrays.asList(selectedCells).contains(aec.getTarget().getParent()))
                        {
                            portList.add(aec.getSource().getValue().toString());
                            portList.add(aec.getTarget().getValue().toString());
                        }
                    }
                }
            }
        }
        // Second pass: looks only at edges that leave the selection, since internal edges were
        // recorded above.
        for (Object selCell : selectedCells)
        {
            if (selCell instanceof AlvisAgentCell)
            {
                AlvisAgentCell toCheck = (AlvisAgentCell) selCell;
                List<AlvisPortCell> ports = toCheck.getPortsConnect();
                for (AlvisPortCell apc : ports)
                {
                    List<AlvisEdgeCell> edges = apc.getEdges();
                    for (AlvisEdgeCell aec : edges)
                    {
                        if (Arrays.asList(selectedCells).contains(aec.getSource().getParent())
                         && Arrays.asList(selectedCells).contains(aec.getTarget().getParent()))
                        {
                            // Internal edges impose no rule here and are skipped.
                            continue;
                        }
                        // A boundary edge must join ports with equal values; for example an edge
                        // from port "out" to port "in" makes the grouping impossible.
                        if (!aec.getSource().getValue().equals(aec.getTarget().getValue()))
                            toCreate = false;
                        // A port that leaves the selection must not share its name with a port
                        // used by an internal edge, since the new agent gets one port per name.
                        if (portList.contains(apc.getValue().toString()))
                            toCreate = false;
                    }
                }
            }
        }
        if (!toCreate)
        {
            JOptionPane.showMessageDialog(null, mxResources.get("operationNotPossible"));
            return;
        }

        // Asking for the page name only after the checks means a refused grouping never shows the
        // dialog.
        Object[] newPageName = (Object[]) showAddPageInputPane();
        // A null name means the dialog was cancelled; nothing has been changed yet at this point.
        if (newPageName[0] == null)
        {
            return;
        }

        // The new agent is placed at the average top-left position of the selected agents' view
        // states; agents at (100, 50) and (300, 150) give (200, 100).
        double x = 0;
        double y = 0;
        double n = 0;
        for (Object cell : selectedCells)
        {
            if (cell instanceof AlvisAgentCell)
            {
                x += manager.getGraph().getView().getState(cell).getX();
                y += manager.getGraph().getView().getState(cell).getY();
                n++;
            }
        }
        // Only agent cells count toward n, so edges or ports in the selection do not shift the
        // average.
        x /= n;
        y /= n;

        // The new agent is 140 by 100, white, created on the current graph with its page flag set.
        AlvisAgentCell newAgent = new AlvisAgentCell(manager.getGraph(), AlvisUtils.getNewAgentName(), x, y, 140.0, 100.0,
                true, false, "white");
        newAgent.setHasPage(true);

        // The selection is cloned before any edges are added, so the copies moved to the child
        // page hold the original cells and not the new boundary links.
        Object[] cells = manager.getGraph().cloneCells(selectedCells);

        for (Object cell : selectedCells)
        {
            if (cell instanceof AlvisAgentCell)
            {
                List<AlvisPortCell> list = ((AlvisAgentCell) cell).getPortsConnect();
                for (AlvisPortCell port : list)
                {
                    List<AlvisEdgeCell> edges = port.getEdges();
                    boolean isInSelectionSource = true;
                    boolean isInSelectionTarget = true;
                    AlvisPortCell newAgentPort = null;
                    // Ports of the new agent are matched by value, so two selected agents with a
                    // port of the same name share one port on the new agent.
                    List<AlvisPortCell> porty = newAgent.getPorts();
                    boolean isPortAlreadyAdded = false;
                    for (AlvisPortCell p : porty)
                    {
                        if (p.getValue().equals(port.getValue()))
                        {

                            newAgentPort = p;
                            isPortAlreadyAdded = true;
                        }
                    }
                    try
                    {
                        // If cloning fails, newAgentPort stays null.
                        if (!isPortAlreadyAdded)
                            newAgentPort = (AlvisPortCell) port.clone();
                    }
                    catch (CloneNotSupportedException e2)
                    {
                        e2.printStackTrace();
                    }
                    // Each boundary edge is redrawn between the outside port and the new agent's
                    // port, in the same direction as the original.
                    for (AlvisEdgeCell e : edges)
                    {
                        // The source lies outside the selection, so the edge enters the group and
                        // becomes outside port to new port.
                        if (!Arrays.asList(selectedCells).contains(e.getSource().getParent()))
                        {
                            isInSelectionSource = false;
                            // Checks existing edges between the two ports so that two grouped
                            // agents fed from the same outside port produce only one new edge.
                            Object[] addedEdges = manager.getGraph().getEdgesBetween(e.getSource(), newAgentPort);
                            boolean toBeAdded = true;
                            for (Object addedEdge : addedEdges)
                            {

                                if (addedEdge instanceof AlvisEdgeCell
                                 && ((AlvisEdgeCell) addedEdge).getSource().equals(e.getSource()))
                                {
                                    toBeAdded = false;
                                }
                            }
                            if (toBeAdded)
                            {
                                manager.getGraph().insertEdge(manager.getGraph().getDefaultParent(), null, null,
                                        e.getSource(), newAgentPort);
                            }
                        }
                        else if (!Arrays.asList(selectedCells).contains(e.getTarget().getParent()))
                        {
                            // The target lies outside the selection, so the edge leaves the group
                            // and becomes new port to outside port.
                            isInSelectionTarget = false;
                            // Same duplicate check as for incoming edges, matched on the outside
                            // target.
                            Object[] addedEdges = manager.getGraph().getEdgesBetween(e.getTarget(), newAgentPort);
                            boolean toBeAdded = true;
                            for (Object addedEdge : addedEdges)
                            {

                                if (addedEdge instanceof AlvisEdgeCell
                                 && ((AlvisEdgeCell) addedEdge).getTarget().equals(e.getTarget()))
                                {
                                    toBeAdded = false;
                                }
                            }
                            if (toBeAdded)
                            {
                                manager.getGraph().insertEdge(manager.getGraph().getDefaultParent(), null, null, newAgentPort,
                                        e.getTarget());
                            }
                        }
                    }
                    // A port is added only if at least one of its edges crosses the boundary and
                    // it was cloned rather than reused, so ports used only inside the group do not
                    // appear on the new agent.
                    if ((!isInSelectionSource || !isInSelectionTarget) && !isPortAlreadyAdded)
                    {
                        newAgent.addPort(newAgentPort);
                    }
                }
            }
        }

        // Arranges the ports collected above around the new agent.
        AlvisUtils.organizePorts(manager.getGraph(), newAgent);

        // The selection still holds the grouped cells, so it is cleared before they are moved
        // away.
        manager.getGraph().getSelectionModel().clear();
        manager.getGraph().refresh();

        // Refresh Alvis manager
        manager.refreshAlvisAll();

        // Creates an child page and choose page
        AlvisGraphComponent newAlvis = new AlvisGraphComponent(graphComponentParent, new AlvisGraph(), newAgent,
                (String) newPageName[0]);

        // If copied name
        AlvisGraphComponent copyAlvis = manager.getAlvis((String) newPageName[1]);
        // When the dialog named an existing page in its second slot, that page's content is copied
        // into the new page.
        if (copyAlvis != null)
        {
            copyAlvis.copyTo(newAlvis);
        }

        // From here on `manager.getGraph()` refers to the new child page's graph, which is why the
        // clones are added after this call.
        manager.chooseAlvis(newAlvis);

        // Reload Hierarchy
        if (hierarchy != null)
        {
            hierarchy.reloadHierarchy();
        }

        // The clones made earlier land in the child page's graph.
        manager.getGraph().addCells(cells);

        // Each cloned agent is pointed at the graph it now lives in.
        for (Object cell : cells)
        {
            if (cell instanceof AlvisAgentCell)
            {
                ((AlvisAgentCell) cell).setContextGraph(manager.getGraph());
            }
        }

        // The clones are paired with originals by index, relying on the clone array being in the
        // same order as the selection.
        for (int i = 0; i < cells.length; i++)
        {
            if (cells[i] instanceof AlvisAgentCell)
            {
                // An agent that already had its own page hands that page to its clone, so
                // sub-pages survive the move.
                AlvisAgentCell oldCell = (AlvisAgentCell) selectedCells[i];
                AlvisAgentCell newCell = (AlvisAgentCell) cells[i];
                if (oldCell.getHasPage())
                {
                    newCell.setHasPage(true);

                    // The existing page is found by its owning agent and moved to the clone, with
                    // its parent set from the new page's parent component.
                    AlvisGraphComponent oldGraphComp = manager.getAlvisByParentAgent(oldCell);
                    oldGraphComp.setAgent(newCell);
                    oldGraphComp.setAlvisParent(newAlvis.getParentAlvisComponent());
                }
            }
        }

        // Every original selected cell is detached from its parent.
        for (Object ac : selectedCells)
        {
            ((mxCell) ac).removeFromParent();
        }

        // Cleans up the cells that were just detached.
        manager.getGraph().removeCells(selectedCells);

        manager.getGraph().refresh();

        // Changes the page to the selected agent.
        changePage(manager.getAlvis());
    }

    /**
     * Gives one existing agent its own empty child page, optionally filled from a copied page,
     * then switches to it.
     */
    public void addChildPageToAgent(AlvisGraphComponent graphComponentParent, AlvisAgentCell selectedCell)
    {
        // The page flag is set only after the dialog returns a name; a cancelled dialog leaves the
        // agent unchanged.
        Object[] newPageName = (Object[]) showAddPageInputPane();
        if (newPageName[0] == null)
        {
            return;
        }

        // The refresh redraws the agent with its page flag now set.
        selectedCell.setHasPage(true);
        manager.getGraph().refresh();

        // Creates an child page and choose page
        AlvisGraphComponent newAlvis = new AlvisGraphComponent(graphComponentParent, new AlvisGraph(), selectedCell,
                (String) newPageName[0]);

        // If copied name
        AlvisGraphComponent copyAlvis = manager.getAlvis((String) newPageName[1]);
        if (copyAlvis != null)
        {
            copyAlvis.copyTo(newAlvis);
        }

        // The new page becomes current so that `changePage` below shows it.
        manager.chooseAlvis(newAlvis);

        // Reload Hierarchy
        if (hierarchy != null)
        {
            hierarchy.reloadHierarchy();
        }

        // Changes the page to the selected agent.
        changePage(manager.getAlvis());
    }

    /**
     * Changes the page.
     */
    public void changePage(AlvisAgentCell agent)
    {
        // Chooses the page owned by this agent, then hands that component to the other overload,
        // which chooses it again and switches the tab.
        manager.chooseAlvis(agent);
        changePage(manager.getAlvis());
    }

    /**
     * Changes the page.
     * 
     * @param alvis
     */
    public void changePage(AlvisGraphComponent alvis)
    {
        // The manager is updated before the tabs so both agree on the current page.
        manager.chooseAlvis(alvis);

        if (mainTabbedPane != null)
        {
            mainTabbedPane.changePage(alvis);
        }
    }

    /**
     * Change page to the `overall` (root)
     */
    public void choosePageToRoot()
    {
        // All page tabs are closed first, so only the root page stays open afterwards.
        mainTabbedPane.removeAll();
        // The root becomes current, so `getAlvis()` on the next line returns it.
        manager.chooseRoot();
        mainTabbedPane.changePage(manager.getAlvis());
    }

    /**
     * Reloads of hierarchy.
     */
    public void reloadHierarchy()
    {
        if (hierarchy != null)
        {
            hierarchy.reloadHierarchy();
        }
    }

    /**
     * Reloads hierarchy renderer.
     */
    public void reloadHierarchyRenderer()
    {
        if (hierarchy != null)
        {
            hierarchy.reloadRenderer(manager.getAlvis());
        }
    }

    /**
     * Wraps a single page in an array and delegates.
     */
    public void removePage(AlvisGraphComponent alvis)
    {
        removePage(new AlvisGraphComponent[] { alvis });
    }

    /**
     * 
     * @param alvisArray
     */
    public void removePage(AlvisGraphComponent[] alvisArray)
    {
        // For each page the manager returns a list of components; each of them loses its tab and
        // is removed from the manager.
        for (AlvisGraphComponent alvis : alvisArray)
        {
            // The hierarchy is reloaded and the manager refreshed only once, after every page in
            // the array has been handled.
            List<AlvisGraphComponent> removedComponents = manager.removeAlvis(alvis);
            for (AlvisGraphComponent removedComp : removedComponents)
            {
                mainTabbedPane.remove(removedComp);
                manager.removeAlvis(removedComp);
            }
        }

        if (hierarchy != null)
        {
            hierarchy.reloadHierarchy();
        }

        // Refresh Alvis manager
        manager.refreshAlvisAll();
    }

    /**
     * Changes the name of the page.
     * 
     * @param alvis
     */
    public void editPageName(AlvisGraphComponent alvis)
    {
        // Shows an input dialog and changes the name of the page.
        Object[] newPageName = (Object[]) showEditPageInputPane(alvis.getName());
        if (newPageName[0] == null)
        {
            return;
        }

        // The manager is renamed first, then the tab title, so both show the same name.
        manager.changeName((String) newPageName[0], alvis);
        mainTabbedPane.setTitleName(alvis, (String) newPageName[0]);

        manager.getGraph().refresh();

        // As in page creation, a name in the second result slot copies that page's content, here
        // into the renamed page.
        AlvisGraphComponent copyAlvis = manager.getAlvis((String) newPageName[1]);
        if (copyAlvis != null)
        {
            copyAlvis.copyTo(alvis);
        }

        if (hierarchy != null)
        {
            hierarchy.reloadHierarchy();
        }
    }

    /**
     * Used to bring the editor back to a clean state: it refreshes the manager, clears the
     * modified flag, fits the view, reloads the hierarchy and finally shows the root page.
     */
    public void resetEditor()
    {
        // Refresh Alvis manager
        manager.refreshAlvisAll();

        // Entire graph has not been modified
        setModified(false);

        // Zoom to center and hierarchy
        getAlvis().zoomAndCenter();
        // The hierarchy is reloaded before switching to the root, since `choosePageToRoot` closes
        // every tab.
        reloadHierarchy();

        // Switches to the root page
        choosePageToRoot();
    }

    /**
     * Return alvis language.
     * 
     * @return
     */
    public String getAlvisTextual()
    {
        // Returns the text exactly as it stands in the source editor tab.
        return alvisTextArea.getText();
    }

    /**
     * Set alvis text area.
     * 
     * @param text
     */
    public void setAlvisTextual(String text)
    {
        alvisTextArea.setText(text);
    }

    /**
     * Merges an agent's child page back into the page that holds the agent: the child page's cells
     * replace the agent and the agent's outside edges are reattached to matching ports.
     * `selectedCell` must be an `AlvisAgentCell` that owns a page.
     */
    public void removeHierarchy(AlvisGraphComponent alvisGraphComponent, Object selectedCell)
    {
        // Saves previous selected page
        AlvisAgentCell agent = (AlvisAgentCell) selectedCell;
        // The page being shown is saved so it can be chosen again once the child page is gone.
        AlvisGraphComponent backup = manager.getAlvis();

        // The first call selects the page owned by the agent; the second passes that component to
        // the manager again, so the child page is current before it is read.
        manager.chooseAlvis(agent);
        manager.chooseAlvis(manager.getAlvis());

        mxGraph graph = manager.getGraph();

        // Selects all cells in the page
        graph.selectAll();
        // Every cell of the child page, found by selecting all, is what will move up.
        Object[] cells = graph.getSelectionCells();

        // An empty child page only needs a confirmation; if the user does not answer yes, the
        // saved page is chosen again and nothing changes.
        if (cells.length == 0)
        {
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, mxResources.get("confirmRemoveEmptyPage"),
                    "Confirm Delete", JOptionPane.YES_NO_OPTION))
            {
                manager.chooseAlvis(backup);
                return;
            }
        }

        // Clone cells (agents and ports)
        Object[] clonedCells = manager.getGraph().cloneCells(cells);

        // Removes all the cells in this page
        for (Object cell : cells)
        {
            ((mxCell) cell).removeFromParent();
        }

        // Remove all childs to this page
        List<AlvisGraphComponent> removedComponents = manager.removeAlvis(manager.getAlvis());
        // Removing the child page from the manager returns components that are also dropped from
        // the tabs and the manager.
        for (AlvisGraphComponent agc : removedComponents)
        {
            mainTabbedPane.remove(agc);
            manager.removeAlvis(agc);
        }

        // Reload Hierarchy
        if (hierarchy != null)
        {
            hierarchy.reloadHierarchy();
        }

        // Refresh Alvis manager
        manager.refreshAlvisAll();

        // The saved page becomes current again, so the clones below are added to the parent page's
        // graph.
        manager.chooseAlvis(backup);

        // Cloned the description graph
        manager.getGraph().addCells(clonedCells);

        // Each clone is pointed at the parent page's graph it now lives in.
        for (Object cell : clonedCells)
        {
            if (cell instanceof AlvisAgentCell)
            {
                ((AlvisAgentCell) cell).setContextGraph(manager.getGraph());
            }
        }

        // Clones and originals are paired by index; an agent with its own page passes that page to
        // its clone, with the parent taken from the saved page's parent component.
        for (int i = 0; i < cells.length; i++)
        {
            if (cells[i] instanceof AlvisAgentCell)
            {
                AlvisAgentCell oldCell = (AlvisAgentCell) cells[i];
                AlvisAgentCell newCell = (AlvisAgentCell) clonedCells[i];
                if (oldCell.getHasPage())
                {
                    newCell.setHasPage(true);

                    AlvisGraphComponent oldGraphComp = manager.getAlvisByParentAgent(oldCell);
                    oldGraphComp.setAgent(newCell);
                    oldGraphComp.setAlvisParent(backup.getParentAlvisComponent());
                }
            }
        }

        // Cloned arks
        for (Object clonedCell : clonedCells)
        {
            // Reconnects each unconnected port of a moved agent to whatever the merged agent's
            // port of the same name was linked to.
            if (clonedCell instanceof AlvisAgentCell)
            {
                // Only unconnected ports are linked, so ports already wired inside the child page
                // are left as they are.
                List<AlvisPortCell> lista = ((AlvisAgentCell) clonedCell).getPortsNotConnect();
                for (AlvisPortCell port : lista)
                {
                    String value = (String) port.getValue();
                    List<AlvisPortCell> listaDst = agent.getPortsConnect();
                    for (AlvisPortCell dst : listaDst)
                    {
                        if (dst.getValue().equals(value))
                        {
                            List<AlvisEdgeCell> edges = dst.getEdges();
                            for (AlvisEdgeCell edge : edges)
                            {
                                // When the merged agent's port was the source, the new edge goes
                                // from the moved port to the old target; when it was the target,
                                // the new edge runs from the old source to the moved port.
                                if (edge.getSource().equals(dst))
                                {
                                    manager.getGraph().insertEdge(manager.getGraph().getDefaultParent(), null, null,
                                            port, edge.getTarget());
                                }
                                else
                                {
                                    if (edge.getTarget().equals(dst))
                                    {
                                        manager.getGraph().insertEdge(manager.getGraph().getDefaultParent(), null, null,
                                                edge.getSource(), port);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Remove the agent child (no agent cloned)
        agent.removeFromParent();
        // The merged agent is removed last, after its edges have been read for reconnection.
        manager.getGraph().removeCells(new AlvisAgentCell[] { agent });

        // Clear selection
        manager.getGraph().getSelectionModel().clear();
        manager.getGraph().refresh();
    }

    /**
     * Merges every child page into its parent, deepest pages first, until no agent owns a page.
     * Does nothing when there is no hierarchy panel or no root page.
     */
    public void removeHierarchyAll(AlvisGraphComponent component)
    {
        if (this.hierarchy == null)
            return;

        // Create tree object structure
        List<AlvisGraphComponent> sortAlvis = new LinkedList<AlvisGraphComponent>();
        // A snapshot of the manager's components, used both to find the root and to build the
        // tree.
        sortAlvis.addAll(manager.getMapAlvis().values());

        DefaultMutableTreeNode root = null;
        // The root is the first component without a parent component; if several have none, only
        // the first one found is used.
        for (AlvisGraphComponent graphComp : sortAlvis)
        {
            if (graphComp.hasAlvisComponentParent() == false)
            {
                root = new AlvisHierarchyNode(graphComp);
                break;
            }
        }

        if (root == null)
            return;

        // Tree creation
        DefaultMutableTreeNode selectedNode = null;
        // Builds the tree from parent links so the traversal below can visit every page.
        createHierarchyTree(root, sortAlvis, selectedNode);

        // The depth-first enumeration of DefaultMutableTreeNode visits children before their
        // parent, so a page's children are merged before the page itself is merged upward.
        Enumeration treeSchema = root.depthFirstEnumeration();

        while (treeSchema.hasMoreElements())
        {
            AlvisHierarchyNode element = (AlvisHierarchyNode) treeSchema.nextElement();
            AlvisGraphComponent alvis = element.getAlvis();

            // Selecting all gives the cells of that page, used to find agents that still own a
            // page.
            alvis.getGraph().selectAll();

            Object[] cells = alvis.getGraph().getSelectionCells();
            for (Object cell : cells)
            {
                if ((cell instanceof AlvisAgentCell) && ((AlvisAgentCell) cell).getHasPage())
                {
                    // The page holding the agent is made current and shown before
                    // `removeHierarchy`, which saves the current page as the merge target.
                    manager.chooseAlvis(alvis);
                    changePage(alvis);
                    removeHierarchy(alvis, cell);
                }
            }
        }
    }

    // Create hierarchy tree structure
    private void createHierarchyTree(DefaultMutableTreeNode root, Collection<AlvisGraphComponent> sortAlvis,
            DefaultMutableTreeNode selectedNode)
    {
        // Recursively adds, under each node, every component whose parent is the node's component,
        // compared by reference.
        for (AlvisGraphComponent graphComp : sortAlvis)
        {
            // The root node's user object is the root component, so its direct children are the
            // components whose parent is that root.
            if (root.getUserObject() == graphComp.getParentAlvisComponent())
            {
                DefaultMutableTreeNode node = new AlvisHierarchyNode(graphComp);
                root.add(node);

                // If is chosen alvis get node
                if (manager.getAlvis() == graphComp)
                {
                    selectedNode = node;
                }

                // Find the children of this
                createHierarchyTree(node, sortAlvis, selectedNode);
            }
        }
    }

    /**
     * @return the simulation
     */
    public Simulation getSimulation()
    {
        // Returns null until the first `startSimulation` call.
        return simulation;
    }

    /**
     * Start simulation.
     * 
     * @param execFile
     * @param onEnd runs on the event thread when the run ends by itself, or when the simulator
     *        cannot be started
     * 
     */
    public void startSimulation(String execFile, Runnable onEnd)
    {
        // Each start runs the executable of the model open now.
        simulation = new Simulation(new TabsSimulationUIWorker(leftTabbedPane, downTabbedPane),
                new StdInOutConnection(execFile));
        // The callback is set before starting, so it is in place even if the run ends straight
        // away.
        simulation.setOnEnd(onEnd);

        // Only an UncheckedIOException from the start is handled here; any other exception reaches
        // the caller.
        try
        {
            simulation.startSimulation();
        }
        catch (UncheckedIOException e)
        {
            // The message comes from the cause, which an UncheckedIOException always carries, and
            // is shown in red in the console.
            console.append("Simulation could not be started: " + e.getCause().getMessage() + "\n", Color.RED);
            // When the start fails, `onEnd` is run directly here in the calling thread, so callers
            // can reset their state as they would after a normal end.
            onEnd.run();
        }
    }

};
