/*
 * Models a port: a 20-pixel ellipse vertex placed on an agent with relative geometry, with its
 * label to its right, for edges to attach to. Its position is stored as fractions of the parent's
 * size. getEdges returns the attached edges typed as AlvisEdgeCell, and callers can store a label
 * position on it.
 */
package pl.edu.agh.alvis.editor.cell;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;

import java.util.LinkedList;
import java.util.List;

import pl.edu.agh.alvis.editor.main.AlvisUtils;

public class AlvisPortCell extends AlvisCell {

	final int PORT_DIAMETER = 20;
	AlvisUtils.ALVIS_LABEL_POSITION label;

	/**
	 * x and y are fractions of the parent's size. The half-diameter offset centres the circle on
	 * that point. With the defaults (0, 0.2) on a 100x50 agent, the centre is at (0,10) and the
	 * box spans (-10,0) to (10,20).
	 */
	public AlvisPortCell(String name, double x, double y, String color) {
		super(
				name,
				null,
				"shape="
						+ mxConstants.SHAPE_ELLIPSE
						+ ";"
						+ mxConstants.STYLE_PERIMETER
						+ "="
						+ mxConstants.PERIMETER_ELLIPSE
						+ ";"
						+ mxConstants.STYLE_LABEL_POSITION
						+ "="
						+ mxConstants.ALIGN_RIGHT
						+ ";"
						+ mxConstants.STYLE_ALIGN
						+ "="
						+ mxConstants.ALIGN_LEFT
						+ ";"
						+ mxConstants.STYLE_VERTICAL_LABEL_POSITION
						+ "="
						+ mxConstants.ALIGN_MIDDLE
						+ ";"
						+ mxConstants.STYLE_VERTICAL_ALIGN
						+ "="
						+ mxConstants.ALIGN_MIDDLE
						+ ";"
						+ mxConstants.STYLE_FILLCOLOR + "=" + color);
		mxGeometry geo = new mxGeometry(x, y, PORT_DIAMETER, PORT_DIAMETER);
		geo.setOffset(new mxPoint(-PORT_DIAMETER / 2.0, -PORT_DIAMETER / 2.0));
		geo.setRelative(true);
		setGeometry(geo);
		setVertex(true);
	}

	public AlvisPortCell(String name) {
		// Defaults to the parent's left edge, 20% of the way down, with a white fill.
		this(name, 0, 0.2, "white");
	}
	

	public String getName() {
		return mxUtils.getBodyMarkup((String)getValue(), false);
	}

	public double getX() {
		return getGeometry().getX();
	}

	public double getY() {
		return getGeometry().getY();
	}
	
	/**
	 * Returns the geometry's centre X, which is x plus half the width.
	 */
	public double getYR() {
		return getGeometry().getCenterX();
	}

	/**
	 * A fixed diameter, not read from the geometry.
	 */
	public int getWidth() {
		return PORT_DIAMETER;
	}

	/**
	 * This method returns white color for every port
	 * 
	 * @return color string
	 */
	public String getColor() {
		return "white";
	}

	/**
	 * Builds a new port from the name, the relative coordinates and white. This method does not
	 * insert it anywhere.
	 */
	public AlvisPortCell copyTo(AlvisAgentCell agent) {
		return new AlvisPortCell(getName(), getX(), getY(), getColor());
	}

	/**
	 * The inherited edge list is null when there are no edges, and an empty list is returned then.
	 * Any edge that is not an AlvisEdgeCell fails the cast.
	 */
	public List<AlvisEdgeCell> getEdges() {
		List<AlvisEdgeCell> edges = new LinkedList<AlvisEdgeCell>();
		if(this.edges!=null)
		for (Object child : this.edges) {
			edges.add((AlvisEdgeCell) child);
		}
		return edges;
	}

	@Override
	public boolean isAlvisPort() {
		return true;
	}

	@Override
	public boolean isAlvisAgent() {
		return false;
	}

	public AlvisUtils.ALVIS_LABEL_POSITION getLabel() {
		return label;
	}

	public void setLabel(AlvisUtils.ALVIS_LABEL_POSITION label) {
		this.label = label;
	}

}
