package pl.edu.agh.alvis.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * One tab per open page, titled with the page name. Choosing a tab makes its page the current one,
 * and the outline and the hierarchy follow it. The outline's popup menu is opened from here too.
 */
@SuppressWarnings("serial")
public class AlvisGraphComponentTabbedPane extends JTabbedPane
{

    protected final BasicGraphEditor editor;

    public AlvisGraphComponentTabbedPane(final BasicGraphEditor editor)
    {
        this.editor = editor;

        addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // removeAll leaves no tab selected; then there is nothing to follow
                if (getSelectedComponent() instanceof AlvisGraphComponent)
                {
                    AlvisGraphComponent alvis = (AlvisGraphComponent) getSelectedComponent();
                    AlvisManager.getAlvisGraphManager().chooseAlvis(alvis);
                    editor.getGraphOutline().setGraphComponent(alvis);
                    // the outline's buffer still holds the page shown before
                    editor.getGraphOutline().destroyTripleBuffer();
                    editor.getGraphOutline().repaint();
                    editor.reloadHierarchyRenderer();
                }
            }
        });

        MouseAdapter outlinePopup = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    editor.showOutlinePopupMenu(e);
                }
            }
        };
        editor.getGraphOutline().addMouseListener(outlinePopup);
    }

    /**
     * Adds a tab for the page, titled with its name.
     */
    public void add(AlvisGraphComponent alvis)
    {
        addTab(alvis.getName(), alvis);
    }

    /**
     * Selects the page's tab, opening one first if the page has none.
     */
    public void changePage(AlvisGraphComponent alvis)
    {
        if (indexOfComponent(alvis) < 0)
        {
            add(alvis);
        }
        setSelectedComponent(alvis);
    }

    /**
     * Renames the page's tab, if it is open.
     */
    public void setTitleName(AlvisGraphComponent alvis, String name)
    {
        int index = indexOfComponent(alvis);
        if (index >= 0)
        {
            setTitleAt(index, name);
        }
    }
}
