package pl.edu.agh.alvis.editor.hierarchy;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Shows each page as its full name ("Page < Agent") and sets the page now chosen in bold.
 */
@SuppressWarnings("serial")
public class AlvisTreeCellRenderer extends DefaultTreeCellRenderer
{

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        boolean current = false;
        if (value instanceof AlvisHierarchyNode)
        {
            try
            {
                current = ((AlvisHierarchyNode) value).getAlvis() == AlvisManager.getAlvisGraphManager().getAlvis();
            }
            catch (IllegalAccessError e)
            {
                // no page is chosen while a model is being loaded
            }
        }
        setFont(tree.getFont().deriveFont(current ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
