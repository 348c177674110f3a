package pl.edu.agh.alvis.editor;

import com.mxgraph.swing.handler.mxKeyboardHandler;
import com.mxgraph.swing.mxGraphComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

/**
 * Key bindings of a page: those of JGraphX (Delete, F2, Ctrl+A, Ctrl+C, Ctrl+V, Ctrl+X, Ctrl+plus
 * and minus, ...) plus Ctrl+Z to undo and Ctrl+Y to redo on the page's own history.
 */
public class EditorKeyboardHandler extends mxKeyboardHandler
{

    public EditorKeyboardHandler(mxGraphComponent graphComponent)
    {
        super(graphComponent);
    }

    @Override
    protected InputMap getInputMap(int condition)
    {
        InputMap map = super.getInputMap(condition);

        if (condition == JComponent.WHEN_FOCUSED && map != null)
        {
            map.put(KeyStroke.getKeyStroke("control Z"), "undo");
            map.put(KeyStroke.getKeyStroke("control Y"), "redo");
        }

        return map;
    }

    @Override
    protected ActionMap createActionMap()
    {
        ActionMap map = super.createActionMap();

        map.put("undo", new HistoryAction(true));
        map.put("redo", new HistoryAction(false));

        return map;
    }

    /**
     * Undoes or redoes one step on the page that is the source of the event.
     */
    @SuppressWarnings("serial")
    public static class HistoryAction extends AbstractAction
    {
        protected boolean undo;

        public HistoryAction(boolean undo)
        {
            this.undo = undo;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() instanceof AlvisGraphComponent)
            {
                AlvisGraphComponent alvis = (AlvisGraphComponent) e.getSource();
                if (undo)
                {
                    alvis.getUndoManager().undo();
                }
                else
                {
                    alvis.getUndoManager().redo();
                }
                alvis.refresh();
            }
        }
    }
}
