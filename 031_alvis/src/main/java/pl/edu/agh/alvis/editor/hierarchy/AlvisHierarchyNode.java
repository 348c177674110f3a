/*
 * Wraps a page's graph component as a tree node for the hierarchy palette, labelled with its full
 * name and treated as root when the component has no Alvis parent component.
 */
package pl.edu.agh.alvis.editor.hierarchy;

import com.mxgraph.swing.mxGraphComponent;

import javax.swing.tree.DefaultMutableTreeNode;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;

public class AlvisHierarchyNode extends DefaultMutableTreeNode {

	public AlvisHierarchyNode(mxGraphComponent graphComponent) {
		super(graphComponent);
	}
	
	public AlvisGraphComponent getAlvis() {
		// The cast means the constructor must be given an AlvisGraphComponent, even though it
		// accepts any mxGraphComponent.
		return (AlvisGraphComponent) getUserObject();
	}

	@Override
	public boolean isRoot() {
		return !getAlvis().hasAlvisComponentParent();
	}

	@Override
	public String toString() {
		return getAlvis().getNameFull();
	}
	
}
