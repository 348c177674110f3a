/*
 * Models an agent vertex in an mxGraph: a rectangle holding port children and a hidden triangle
 * marker that becomes visible when the agent has a page. Bounds, colour and port queries go
 * through the stored graph reference, so after deserialization or cloning, setContextGraph must
 * run before those queries. The active and start-running flags are kept both as fields and as
 * style flags. copyTo rebuilds the agent in another graph from the values read through the current
 * one.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxStyleUtils;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;

import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.alvis.editor.main.AlvisUtils;

public final class AlvisAgentCell extends AlvisCell {

	/**
	 * Transient, so this is lost on serialization. setContextGraph restores it and takes the
	 * agent's own triangle child, adding one only if none exists.
	 */
	private transient mxGraph contextGraph;
	/**
	 * Child marker cell whose visibility is the has-page flag.
	 */
	private mxCell triangle;
	private boolean active;
	private boolean startRunningState;

	public AlvisAgentCell(mxGraph graph, String name, double x, double y,
			double width, double height, boolean active,
			boolean startRunningState, String color) {
		this(graph, name, active, startRunningState, new mxGeometry(x, y, width, height), color);
	}
	
	/**
	 * The triangle child is inserted and the style flags are set before addCell, so the graph
	 * receives the cell already complete.
	 */
	public AlvisAgentCell(mxGraph graph, String name, boolean active,
			boolean startRunningState, mxGeometry geometry, String color){
		super(name, geometry, mxConstants.STYLE_FILLCOLOR + "=" + color);
				
		this.contextGraph = graph;

		setVertex(true);
		setConnectable(false);
		insert(triangle = createTriangle());
		
		setActive(active);
		setStartRunningState(startRunningState);
		
		contextGraph.addCell(this);
	}

	/**
	 * Filters children by type, which skips the triangle marker.
	 */
	public List<AlvisPortCell> getPorts() {
		Object[] children = contextGraph.getChildCells(this);
		List<AlvisPortCell> ports = new LinkedList<AlvisPortCell>();
		for (Object child : children) {
			if (child instanceof AlvisPortCell)
				ports.add((AlvisPortCell) child);
		}
		return ports;
	}

	/**
	 * Returns ports with at least one edge. Together with getPortsNotConnect, it splits getPorts
	 * in two.
	 */
	public List<AlvisPortCell> getPortsConnect() {
		Object[] children = contextGraph.getChildCells(this);
		List<AlvisPortCell> ports = new LinkedList<AlvisPortCell>();
		for (Object child : children) {
			if (child instanceof AlvisPortCell) {
				AlvisPortCell port = (AlvisPortCell) child;
				if (port.getEdgeCount() > 0)
					ports.add(port);
			}
		}
		return ports;
	}

	public List<AlvisPortCell> getPortsNotConnect() {
		Object[] children = contextGraph.getChildCells(this);
		List<AlvisPortCell> ports = new LinkedList<AlvisPortCell>();
		for (Object child : children) {
			if (child instanceof AlvisPortCell) {
				AlvisPortCell port = (AlvisPortCell) child;
				if (port.getEdgeCount() == 0)
					ports.add(port);
			}
		}
		return ports;
	}

	public String getName() {
		// The value must be a String, or the cast fails. The text is taken from its HTML body
		// markup.
		return mxUtils.getBodyMarkup((String)getValue(), true);
	}

	/**
	 * Position and size come from the graph's computed bounding box, not from the stored geometry.
	 */
	public double getX() {
		return contextGraph.getBoundingBox(this).getX();
	}

	public double getY() {
		return contextGraph.getBoundingBox(this).getY();
	}

	public double getWidth() {
		return contextGraph.getBoundingBox(this).getWidth();
	}

	/**
	 * Reads the fill colour from the style the graph resolves for this cell, so it is null if none
	 * is set.
	 */
	public String getColor() {
		return (String) contextGraph.getCellStyle(this).get(
				mxConstants.STYLE_FILLCOLOR);
	}

	public double getHeight() {
		return contextGraph.getBoundingBox(this).getHeight();
	}

	public void setHasPage(boolean hasPage) {
		triangle.setVisible(hasPage);
	}

	public boolean getHasPage() {
		return triangle.isVisible();
	}

	/**
	 * Flag indicating agent is active
	 * @param isActive
	 */
	protected void setActive(boolean isActive) {
		active = isActive;
		mxStyleUtils.setCellStyleFlags(contextGraph.getModel(), new Object[] { this },
				mxConstants.STYLE_ROUNDED, active ? 1 : 0, true);
	}

	/**
	 * Flag indicating agent is active
	 * @return
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Flag indicating agent is start running
	 * @param startRunningState
	 */
	public void setStartRunningState(boolean startRunningState) {
		this.startRunningState = startRunningState;
		// Start-running agents are drawn with underlined labels.
		mxStyleUtils.setCellStyleFlags(contextGraph.getModel(), new Object[] { this },
				mxConstants.STYLE_FONTSTYLE, mxConstants.FONT_UNDERLINE,
				startRunningState);
	}

	/**
	 * Flag indicating agent is start running
	 * @return
	 */
	public boolean isStartRunningState() {
		return startRunningState;
	}


	/**
	 * The geometry is relative, so 0.9 means 90% of the agent's width and height. The offset then
	 * moves the 10x20 marker left and up by 10. For a 100x60 agent, the anchor is (90,54) and the
	 * marker starts at (80,44). It is rotated 90 degrees, and it is hidden and not connectable, so
	 * edges cannot attach to it.
	 */
	protected mxCell createTriangle() {
		mxGeometry geo = new mxGeometry(0.9, 0.9, 10, 20);
		geo.setOffset(new mxPoint(-10, -10));
		geo.setRelative(true);
		mxCell triangle = new mxCell(
				null,
				geo,
				"shape=" + mxConstants.SHAPE_TRIANGLE + ";"
						+ mxConstants.STYLE_ROTATION + "=90;"
						+ mxConstants.STYLE_FILLCOLOR + "=black;"
						+ "perimter" + "="
						+ mxConstants.PERIMETER_TRIANGLE);
		triangle.setVertex(true);
		triangle.setConnectable(false);
		triangle.setVisible(false);
		return triangle;
	}

	/**
	 * The copy gets a fresh, hidden triangle, so the page marker is not carried over. Each port's
	 * copyTo is called with the new agent.
	 */
	public AlvisAgentCell copyTo(mxGraph graph) {
		AlvisAgentCell agent = new AlvisAgentCell(graph, getName(), getX(),
				getY(), getWidth(), getHeight(), isActive(),
				isStartRunningState(), getColor());
		List<AlvisPortCell> ports = getPorts();
		for (AlvisPortCell port : ports) {
			port.copyTo(agent);
		}
		return agent;
	}

	public void setContextGraph(mxGraph contextGraph) {
		this.contextGraph = contextGraph;
		// A clone's triangle field still names the original's triangle, so the clone's own copy
		// of it is taken, and hidden: a copy has no page until its caller gives it one.
		triangle = null;
		// The last child that is not a port is taken as the triangle.
		for (int i = 0; i < getChildCount(); i++) {
			if (!(getChildAt(i) instanceof AlvisPortCell))
				triangle = (mxCell) getChildAt(i);
		}
		if (triangle == null)
			insert(triangle = createTriangle());
		triangle.setVisible(false);
	}

	public mxGraph getContextGraph() {
		return contextGraph;
	}

	public void addPort(AlvisPortCell port) {
		addPort(port, getX(), getY());
	}

	/**
	 * Adds the port as a child, then places its label from the centre of the port's bounds, the
	 * agent geometry and the current view scale.
	 */
	public void addPort(AlvisPortCell port, double pointX, double pointY) {
		contextGraph.addCell(port, this);
		mxRectangle rect = contextGraph.getCellBounds(port);
		AlvisUtils.changeLabelPortPosition(contextGraph, port, rect.getCenterX(),
				rect.getCenterY(), getGeometry(), 
				contextGraph.getView().getScale());
	}

	@Override
	public boolean isAlvisPort() {
		return false;
	}

	@Override
	public boolean isAlvisAgent() {
		return true;
	}
}
