package pl.edu.agh.alvis.editor;

import com.mxgraph.swing.util.mxGraphActions;
import com.mxgraph.util.mxResources;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import pl.edu.agh.alvis.editor.action.ChooseColorAction;
import pl.edu.agh.alvis.editor.action.CompileAction;
import pl.edu.agh.alvis.editor.action.OpenAction;
import pl.edu.agh.alvis.editor.action.SaveAction;
import pl.edu.agh.alvis.editor.action.ShowPreferencesAction;
import pl.edu.agh.alvis.editor.main.AlvisGraph;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisManager;
import pl.edu.agh.alvis.main.CrashReport;

/**
 * The editor's main menu: File, Edit, View, Model, Options and Help.
 */
@SuppressWarnings("serial")
public class EditorMenuBar extends JMenuBar
{

    public EditorMenuBar(final BasicGraphEditor editor)
    {
        JMenu menu = add(new JMenu(mxResources.get("file")));
        item(menu, new AbstractAction(mxResources.get("new"))
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!editor.isModified()
                        || JOptionPane.showConfirmDialog(editor, mxResources.get("loseChanges")) == JOptionPane.YES_OPTION)
                {
                    // one empty root page, no code and no file, as after a failed open
                    AlvisManager manager = AlvisManager.getAlvisGraphManager();
                    manager.removeGraphAll();
                    manager.chooseAlvis(new AlvisGraphComponent(null, new AlvisGraph(), null));
                    editor.setAlvisTextual("");
                    editor.resetEditor();
                    editor.setCurrentFile(null);
                }
            }
        }, KeyEvent.VK_N);
        item(menu, editor.bind(mxResources.get("openFile"), new OpenAction()), KeyEvent.VK_O);
        item(menu, editor.bind(mxResources.get("save"), new SaveAction(false)), KeyEvent.VK_S);
        item(menu, editor.bind(mxResources.get("saveAs"), new SaveAction(true)), 0);
        menu.addSeparator();
        item(menu, new AbstractAction(mxResources.get("saveCrashReport"))
        {
            public void actionPerformed(ActionEvent e)
            {
                new CrashReport();
            }
        }, 0);
        menu.addSeparator();
        item(menu, new AbstractAction(mxResources.get("exit"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.exit();
            }
        }, KeyEvent.VK_Q);

        menu = add(new JMenu(mxResources.get("edit")));
        item(menu, editor.bind(mxResources.get("undo"), new EditorKeyboardHandler.HistoryAction(true)), 0);
        item(menu, editor.bind(mxResources.get("redo"), new EditorKeyboardHandler.HistoryAction(false)), 0);
        menu.addSeparator();
        item(menu, editor.bind(mxResources.get("cut"), TransferHandler.getCutAction()), 0);
        item(menu, editor.bind(mxResources.get("copy"), TransferHandler.getCopyAction()), 0);
        item(menu, editor.bind(mxResources.get("paste"), TransferHandler.getPasteAction()), 0);
        item(menu, editor.bind(mxResources.get("delete"), mxGraphActions.getDeleteAction(), "/images/delete.gif"), 0);
        menu.addSeparator();
        item(menu, editor.bind(mxResources.get("selectAll"), mxGraphActions.getSelectAllAction()), 0);

        menu = add(new JMenu(mxResources.get("view")));
        item(menu, editor.bind(mxResources.get("zoomIn"), mxGraphActions.getZoomInAction()), 0);
        item(menu, editor.bind(mxResources.get("zoomOut"), mxGraphActions.getZoomOutAction()), 0);
        item(menu, editor.bind(mxResources.get("actualSize"), mxGraphActions.getZoomActualAction()), 0);
        menu.addSeparator();
        item(menu, new AbstractAction(mxResources.get("rootPage"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.choosePageToRoot();
            }
        }, 0);

        menu = add(new JMenu(mxResources.get("model")));
        item(menu, editor.bind(mxResources.get("compile"), new CompileAction()), KeyEvent.VK_B);

        menu = add(new JMenu(mxResources.get("options")));
        item(menu, editor.bind(mxResources.get("color"), new ChooseColorAction()), 0);
        item(menu, editor.bind(mxResources.get("preferences"), new ShowPreferencesAction()), 0);

        menu = add(new JMenu(mxResources.get("help")));
        item(menu, new AbstractAction(mxResources.get("aboutAlvis"))
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.about();
            }
        }, 0);
    }

    /**
     * Adds the action to the menu, with Ctrl and the key as accelerator unless the key is 0.
     */
    protected void item(JMenu menu, Action action, int key)
    {
        JMenuItem item = menu.add(action);
        if (key != 0)
        {
            item.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.CTRL_DOWN_MASK));
        }
    }
}
