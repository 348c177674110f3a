package pl.edu.agh.alvis.editor;

import com.mxgraph.swing.util.mxGraphActions;
import com.mxgraph.util.mxResources;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;

import pl.edu.agh.alvis.editor.action.ChooseColorAction;
import pl.edu.agh.alvis.editor.action.CompileAction;
import pl.edu.agh.alvis.editor.action.OpenAction;
import pl.edu.agh.alvis.editor.action.SaveAction;
import pl.edu.agh.alvis.editor.action.SimulationActions;

/**
 * The editor's toolbar: files, history, clipboard, zoom, colour, compiling and the simulation
 * toggle. The buttons act on the page chosen when they are pressed.
 */
@SuppressWarnings("serial")
public class EditorToolBar extends JToolBar
{

    public EditorToolBar(final BasicGraphEditor editor, int orientation)
    {
        super(orientation);
        setFloatable(false);

        add(editor.bind(mxResources.get("openFile"), new OpenAction()));
        add(editor.bind(mxResources.get("save"), new SaveAction(false)));

        addSeparator();

        add(editor.bind(mxResources.get("undo"), new EditorKeyboardHandler.HistoryAction(true)));
        add(editor.bind(mxResources.get("redo"), new EditorKeyboardHandler.HistoryAction(false)));

        addSeparator();

        add(editor.bind(mxResources.get("cut"), TransferHandler.getCutAction()));
        add(editor.bind(mxResources.get("copy"), TransferHandler.getCopyAction()));
        add(editor.bind(mxResources.get("paste"), TransferHandler.getPasteAction()));
        add(editor.bind(mxResources.get("delete"), mxGraphActions.getDeleteAction()));

        addSeparator();

        add(editor.bind(mxResources.get("zoomIn"), mxGraphActions.getZoomInAction()));
        add(editor.bind(mxResources.get("zoomOut"), mxGraphActions.getZoomOutAction()));

        addSeparator();

        add(editor.bind(mxResources.get("color"), new ChooseColorAction()));

        addSeparator();

        add(editor.bind(mxResources.get("compile"), new CompileAction()));

        // the toggle keeps the action's selected state, which tells it to start or to stop
        JToggleButton simulation = new JToggleButton(new SimulationActions.SimulationStartStopAction());
        simulation.setText(mxResources.get("simulation"));
        add(simulation);
    }
}
