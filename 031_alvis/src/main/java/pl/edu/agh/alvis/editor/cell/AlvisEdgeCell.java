/*
 * Represents an edge whose single style string encodes both arrow placement and routing.
 * getArrowStyle parses the string back through ARROW_STYLE.valueOfStyle, and setStyleAlvis
 * rebuilds it.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.view.mxGraph;

public class AlvisEdgeCell extends AlvisCell {

	final int PORT_DIAMETER = 20;
	final int PORT_RADIUS = PORT_DIAMETER / 2;
	
	/**
	 * A null or empty style falls back to a target arrow, with whatever routing the shared TARGET
	 * constant currently holds.
	 */
	public AlvisEdgeCell(String style) {
		super(null, new mxGeometry(), 
				(style == null || "".equals(style)) ? ARROW_STYLE.TARGET.getStyle() : style);
		setId(null);
		setEdge(true);
		getGeometry().setRelative(true);
	}

	/**
	 * The cast fails if the terminal is not a port.
	 */
	public AlvisPortCell getSourceAlvis(){
		return (AlvisPortCell) super.getSource();
	}
	
	public AlvisPortCell getTargetAlvis(){
		return (AlvisPortCell) super.getTarget();
	}
	
	public ARROW_STYLE getArrowStyle(){
		return ARROW_STYLE.valueOfStyle(getStyle());
	}
	
	public EDGE_STYLE getEdgeStyle(){
		return getArrowStyle().getEdgeStyle();
	}

	/**
	 * A null argument keeps the value parsed from the current style. The routing is written into
	 * the shared enum constant before its string is built.
	 */
	public void setStyleAlvis(mxGraph graph, ARROW_STYLE arrowStyle, EDGE_STYLE edgeStyle) {
		if(edgeStyle==null){
			edgeStyle = getArrowStyle().getEdgeStyle();
		}
		if(arrowStyle==null){
			arrowStyle = getArrowStyle();
		}
		arrowStyle.setEdgeStyle(edgeStyle);
		graph.setCellStyle(arrowStyle.getStyle(), new Object[] { this });		
	}

	@Override
	public boolean isAlvisPort() {
		return false;
	}

	@Override
	public boolean isAlvisAgent() {
		return false;
	}

}
