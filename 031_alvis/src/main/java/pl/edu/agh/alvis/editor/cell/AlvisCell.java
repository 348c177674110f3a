/*
 * Base of the editor's cells: an mxCell whose subclasses report whether they are a port or an
 * agent.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;

public abstract class AlvisCell extends mxCell {

	public AlvisCell(Object value, mxGeometry geometry, String string) {
		super(value, geometry, string);
	}
	
	public abstract boolean isAlvisPort();
	
	public abstract boolean isAlvisAgent();

}
