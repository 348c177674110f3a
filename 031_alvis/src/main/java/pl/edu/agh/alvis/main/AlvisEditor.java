/*
 * Program entry point: builds the editor around a fresh graph component, opens its frame with the
 * editor menu bar, and registers the editor with the shared AlvisManager so other classes can
 * reach it through getEditor.
 */
package pl.edu.agh.alvis.main;

import com.mxgraph.swing.mxGraphComponent;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.EditorMenuBar;
import pl.edu.agh.alvis.editor.main.AlvisGraph;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

/**
 * Inez editor main class
 */
public class AlvisEditor
        extends BasicGraphEditor {

    private static final long serialVersionUID = -4601740824088314699L;

    public AlvisEditor() {
        this("Alvis", new AlvisGraphComponent(null, new AlvisGraph(), null));
    }

    public AlvisEditor(String appTitle, mxGraphComponent component) {
        super(appTitle, component);
    }

    public static void main(String[] args) {
        AlvisEditor editor = new AlvisEditor();
        editor.createFrame(new EditorMenuBar(editor)).setVisible(true);
        // Registration comes after the frame is shown, so getEditor returns null before this line
        // runs.
        AlvisManager.getAlvisGraphManager().setEditor(editor);
    }
}
