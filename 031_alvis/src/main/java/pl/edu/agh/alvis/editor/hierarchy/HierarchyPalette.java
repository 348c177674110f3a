/*
 * Shows the Alvis pages held by the manager as a tree and lets the user open, rename or delete a
 * page from it. reloadHierarchy sorts all pages by name, ignoring case, and picks the first page
 * without a parent as root. It then builds child nodes recursively from parent references and
 * selects the page currently open in the manager. A double click switches the editor to the
 * selected page. A popup trigger selects the row under the pointer and shows an edit/delete menu
 * whose actions read that selection and refuse the root.
 */
package pl.edu.agh.alvis.editor.hierarchy;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisManager;

public class HierarchyPalette extends JPanel {

	// main attributes
	private JTree tree;
	private final AlvisManager manager;

	protected mxEventSource eventSource = new mxEventSource(this);

	public HierarchyPalette(BasicGraphEditor editor) {
		manager = AlvisManager.getAlvisGraphManager();
		setLayout(new BorderLayout());
		tree = new JTree();
		tree.setBackground(null);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		add(new JScrollPane(tree));
		
		tree.setCellRenderer(new AlvisTreeCellRenderer());
		
		// Both mouse listeners see every press: the popup listener acts only on a popup trigger,
		// the adapter below only on a second or later click.
		tree.addMouseListener(new AlvisTreePopupListener(new HierarchyPopupMenu(editor)));
		
		tree.addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) { 
				// A count of 2 or more means a double click; the page opened is the tree's last
				// selected node.
				if (e.getClickCount() >= 2) {
					Object selectedNode = tree.getLastSelectedPathComponent();
					if (selectedNode instanceof AlvisHierarchyNode) {
						editor.changePage(((AlvisHierarchyNode) selectedNode).getAlvis());
					}
				}
			}
			
		});

		reloadHierarchy();
	}

	/**
	 * Sets the preferred width of the palette. The preferred height is
	 * computed from the number of child components.
	 */
	public void setPreferredWidth(int width) {
		// Example: width 200 gives 200/55 = 3 columns, and 6 components give a height of 6*55/3 +
		// 30 = 140 in integer math; the max keeps cols at 1 for widths below 55, so there is no
		// division by zero.
		int cols = Math.max(1, width / 55);
		setPreferredSize(new Dimension(width, (getComponentCount() * 55 / cols + 30)));
		revalidate();
	}
	
	private final AlvisComparator alvisComparator = new AlvisComparator();
	
	public final void reloadHierarchy() {
		Collection<AlvisGraphComponent> sortAlvis = new LinkedList<AlvisGraphComponent>();
		sortAlvis.addAll(manager.getMapAlvis().values());
		// The collection is a LinkedList, so the cast to List holds. Name order decides both which
		// page becomes root and the order of siblings.
		Collections.sort((List<AlvisGraphComponent>) sortAlvis, alvisComparator);

		DefaultMutableTreeNode root = null;
		
		// Only the first parentless page in name order becomes the root; other parentless pages
		// and their subtrees do not appear in the tree.
		for (AlvisGraphComponent graphComp : sortAlvis) {
			if (!graphComp.hasAlvisComponentParent()) {
				root = new AlvisHierarchyNode(graphComp);
				break;
			}
		}
		
		// With no parentless page, the tree keeps its previous model unchanged.
		if (root == null)
			return;
		
		// Holder whose user object receives the node of the page open in the editor, the root
		// included.
		DefaultMutableTreeNode selectedNode = new DefaultMutableTreeNode(
				manager.getAlvis() == root.getUserObject() ? root : null);

		createHierarchyTree(root, sortAlvis, selectedNode);
		
		tree.setModel(new DefaultTreeModel(root));
		// The holder stays empty when the open page is not in the tree just built, and then
		// nothing is selected.
		if (selectedNode.getUserObject() != null) {
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) selectedNode.getUserObject()).getPath()));
		}
		tree.repaint();
	}
	
	private class AlvisComparator implements Comparator<AlvisGraphComponent> {

		@Override
		public int compare(AlvisGraphComponent o1, AlvisGraphComponent o2) {
			// Case is ignored, so "agent" sorts before "Buffer".
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
		
	}

	
	public void reloadRenderer(mxGraphComponent graphComponent) {
		((DefaultTreeModel) tree.getModel()).reload();
		// Recursion starts at the model root, so every node ends up expanded.
		expandAll(tree, new TreePath(tree.getModel().getRoot()), true);
	}

	private void createHierarchyTree(DefaultMutableTreeNode root, Collection<AlvisGraphComponent> sortAlvis,
			DefaultMutableTreeNode selectedNode) {
		for (AlvisGraphComponent graphComp : sortAlvis) {
			// Identity comparison: a page becomes a child of the node whose user object is the
			// very component returned as its parent. Each call scans the whole list, so the build
			// costs one full scan per node.
			if (root.getUserObject() == graphComp.getParentAlvisComponent()) {
				DefaultMutableTreeNode node = new AlvisHierarchyNode(graphComp);
				root.add(node);

				if (manager.getAlvis() == graphComp) {
					selectedNode.setUserObject(node);
				}

				// Depth-first recursion attaches the grandchildren before the next sibling is
				// found.
				createHierarchyTree(node, sortAlvis, selectedNode);
			}
		}
	}

	/**
	 * Registers the listener for the specified event.
	 * 
	 * @param eventName
	 *            Specifies the type of the event.
	 * @param listener
	 *            <mxIEventListener> that specifies the listener to be added.
	 * @see com.mxgraph.util.mxEventSource#addListener(String, mxEventSource.mxIEventListener)
	 */
	public void addListener(String eventName, mxEventSource.mxIEventListener listener) {
		eventSource.addListener(eventName, listener);
	}

	private void expandAll(JTree tree, TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration<? extends TreeNode> e = node.children(); e.hasMoreElements();) {
				TreeNode n = e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}
		// Expansion or collapse must be done bottom-up
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	
	private class AlvisTreePopupListener extends MouseAdapter {

		private final JPopupMenu popupMenu;
		
		public AlvisTreePopupListener(JPopupMenu popupMenu) {
			this.popupMenu = popupMenu;
		}
		
		
	    /**
	     * Some platforms signal popup triggers on press and others on release, so a press is
	     * routed through the same check.
	     */
	    public void mousePressed(final MouseEvent e) {
	        mouseReleased(e);
	    }


	    public void mouseReleased(final MouseEvent e) {
	        if (e.isPopupTrigger()) {
	            int row = tree.getRowForLocation(e.getX(), e.getY());
	            // -1 means the pointer is not over any row, so no menu appears.
	            if (row == -1) {
	                return;
	            }

	            // The row is selected before the menu is shown because the menu's actions act on
	            // the tree selection, not on the click location.
	            tree.setSelectionRow(row);
	            popupMenu.show((JComponent) e.getSource(),e.getX(), e.getY());
	        }
	    }
		
	}
	
	private class HierarchyPopupMenu extends JPopupMenu {
		public HierarchyPopupMenu(BasicGraphEditor editor) {
			add(editor.bind(mxResources.get("edit"), new EditPageAction(editor)));
			add(editor.bind(mxResources.get("delete"), new DeletePageAction(editor), "/images/delete.gif"));
		}
	}
	
	
	private class DeletePageAction extends AbstractAction {

		private final BasicGraphEditor editor;
		
		public DeletePageAction(BasicGraphEditor editor) {
			this.editor = editor;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Object selected = tree.getLastSelectedPathComponent();
			
			if (selected instanceof AlvisHierarchyNode) {
				AlvisHierarchyNode selectedAlvisNode = (AlvisHierarchyNode) selected;
				
				// isRoot here means the page has no Alvis parent component, not its position in
				// the tree.
				if (selectedAlvisNode.isRoot()) {
					JOptionPane.showMessageDialog(null, "\"System\" node can not be deleted.");
				} else if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete page \"" + selectedAlvisNode.getAlvis().getName() + "\" ?", "Confirm Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// The page is removed first, and the editor then switches to the page reached
					// through getParentAgent.
					editor.removePage(selectedAlvisNode.getAlvis());
					editor.changePage(selectedAlvisNode.getAlvis().getParentAgent());
				}
			}
		}
		
	}
	
	private class EditPageAction extends AbstractAction {

		private final BasicGraphEditor editor;
		
		public EditPageAction(BasicGraphEditor editor) {
			this.editor = editor;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Object selected = tree.getLastSelectedPathComponent();
			
			if (selected instanceof AlvisHierarchyNode) {
				AlvisHierarchyNode selectedAlvis = (AlvisHierarchyNode) selected;
				
				// The same root rule as delete applies: a page with no Alvis parent cannot be
				// renamed.
				if (selectedAlvis.isRoot()) {
					JOptionPane.showMessageDialog(null, "\"System\" node can not be edited.");
				} else {
					editor.editPageName(selectedAlvis.getAlvis());
				}
			}
		}
		
	}
	
}
