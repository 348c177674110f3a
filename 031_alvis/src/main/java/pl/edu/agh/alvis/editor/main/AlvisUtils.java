/*
 * Static helpers for Alvis cells: choosing the next free default agent and port names, cleaning
 * names the user typed, and placing ports and their labels around an agent's border. Label
 * placement finds where a point lies against the agent's two diagonals and writes mxGraph label
 * style keys so the label faces the agent's inside. organizePorts walks the ports along the
 * border, top edge first, then right, bottom and left, and sets each port's label through the same
 * placement. Agent names come from the AlvisManager instance taken when the class loads.
 */
package pl.edu.agh.alvis.editor.main;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxStyleUtils;
import com.mxgraph.view.mxGraph;

import java.awt.Rectangle;
import java.util.List;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.main.AlvisManager;

public abstract class AlvisUtils {

	private static final AlvisManager manager = AlvisManager.getAlvisGraphManager();
	
	public static String getNewAgentName() {
		// Gives one more than the highest number after "Agent_"; for "Agent_0", "Agent_3" and
		// "Agent_x" the result is "Agent_4", and with no such agents "Agent_0".
		int result = 0;
		List<AlvisAgentCell> agents = manager.getAlvis().getAgents();
		for(AlvisAgentCell cell : agents) {
			String name = cell.getName();
			if(name.indexOf("Agent_") == 0) {
				// 6 is the length of "Agent_".
				String nameWithout = name.substring(6);
				try {
					int valueWithout = Integer.parseInt(nameWithout);
					if(result <= valueWithout) {
						result = valueWithout+1;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return "Agent_" + result;
	}

	public static String getNewPortName(AlvisAgentCell cell) {
		int result = 0;
		List<AlvisPortCell> ports = cell.getPorts();
		for(AlvisPortCell port : ports) {
			String portName = port.getName();
			if(portName.indexOf("port_") == 0) {
				// 5 is the length of "port_"; the numbering works as in getNewAgentName.
				String nameWithout = portName.substring(5);
				try {
					int valueWithout = Integer.parseInt(nameWithout);
					if(result <= valueWithout) {
						result = valueWithout+1;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return "port_" + result;
	}

	public static String getProperAgentName(String name) {
		// Strips a leading run of digits or non-word characters, then any character outside
		// letters, digits, '_', '-' and '%'; "12 my agent!" becomes "myagent" and is returned as
		// "Myagent".
		String newName = name.replaceAll("(^(\\d|\\W)+|[^a-zA-Z0-9_\\-%]+)", "");
		if("".equals(newName)) {
			// Nothing usable was left, so the caller gets null rather than an empty name.
			return null;
		}
		return newName.substring(0,1).toUpperCase() + newName.substring(1);
	}

	public static String getProperPortName(String name) {
		String newName = name.replaceAll("(^(\\d|\\W)+|[^a-zA-Z0-9_\\-%]+)", "");
		if("".equals(newName)) {
			return null;
		}
		// Same cleaning as for agents, but the first letter is made lower case, so "Port1" becomes
		// "port1".
		return newName.substring(0,1).toLowerCase() + newName.substring(1);
	}

	public static void labelPortCloneAlignToLeft(mxIGraphModel model, AlvisPortCell port) {
		try
		{
		    // The style changes are made on a copy of the port, not on the port passed in.
		    labelPortAlignToLeft(model, (AlvisPortCell) port.clone());
		}
		catch (CloneNotSupportedException e)
		{
		}
	}
	
	/**
	 * Puts the label to the right of the port, left-aligned and vertically centred, and records
	 * RIGHT on the port.
	 */
	private static void labelPortAlignToLeft(mxIGraphModel model, AlvisPortCell port) {
		String style = mxStyleUtils.setStyle(model.getStyle(port), 
				mxConstants.STYLE_LABEL_POSITION, mxConstants.ALIGN_RIGHT);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_LEFT);
		style = mxStyleUtils.setStyle(style, 
				mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_MIDDLE);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_MIDDLE);
		model.setStyle(port, style);
		port.setLabel(ALVIS_LABEL_POSITION.RIGHT);
	}
	
	/**
	 * Mirror of labelPortAlignToLeft: the label sits to the left of the port, right-aligned, and
	 * LEFT is recorded.
	 */
	private static void labelPortAlignToRight(mxIGraphModel model, AlvisPortCell port) {
		String style = mxStyleUtils.setStyle(model.getStyle(port), 
				mxConstants.STYLE_LABEL_POSITION, mxConstants.ALIGN_LEFT);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_RIGHT);
		style = mxStyleUtils.setStyle(style, 
				mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_MIDDLE);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_MIDDLE);
		model.setStyle(port, style);
		port.setLabel(ALVIS_LABEL_POSITION.LEFT);
	}
	
	/**
	 * Puts the label below the port, top-aligned and centred, and records BOTTOM.
	 */
	private static void labelPortAlignToTop(mxIGraphModel model, AlvisPortCell port) {
		String style = mxStyleUtils.setStyle(model.getStyle(port), 
				mxConstants.STYLE_LABEL_POSITION, mxConstants.ALIGN_CENTER);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_CENTER);
		style = mxStyleUtils.setStyle(style, 
				mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_BOTTOM);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_TOP);
		model.setStyle(port, style);
		port.setLabel(ALVIS_LABEL_POSITION.BOTTOM);
	}
	
	/**
	 * Puts the label above the port, bottom-aligned and centred, and records TOP.
	 */
	private static void labelPortAlignToBottom(mxIGraphModel model, AlvisPortCell port) {
		String style = mxStyleUtils.setStyle(model.getStyle(port), 
				mxConstants.STYLE_LABEL_POSITION, mxConstants.ALIGN_CENTER);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_LABEL_POSITION, mxConstants.ALIGN_CENTER);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_CENTER);
		style = mxStyleUtils.setStyle(style, 
				mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_TOP);
		style = mxStyleUtils.setStyle(style, mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_BOTTOM);
		model.setStyle(port, style);
		port.setLabel(ALVIS_LABEL_POSITION.TOP);
	}
	
	public enum ALVIS_LABEL_POSITION {
		RIGHT, LEFT, BOTTOM, TOP
	}
	
	/**
	 * The point is divided by scale to get model coordinates; dx and dy are its distance from the
	 * agent's top-left corner, and slope is h/w, that of the diagonal. Example for a 100x50 agent
	 * (slope=0.5): offset (10,25) gives RIGHT, (90,25) gives LEFT and (50,0) gives BOTTOM, so the
	 * label faces the agent's inside.
	 */
	private static ALVIS_LABEL_POSITION calculateLabelPortPosition(double pointX, double pointY, mxGeometry agentGeometry, double scale) {
		Rectangle agentRect = agentGeometry.getRectangle();
		int dx = (int)Math.abs(agentRect.getX()-pointX/scale);
		int dy = (int)Math.abs(agentRect.getY()-pointY/scale);
		double slope = agentRect.getHeight() / agentRect.getWidth();
		// compare the point against both diagonals of the agent's rectangle
		if(dx * slope > dy) {
			// The line y = h - slope*x is the other diagonal; being above it means the point is
			// nearer the top or left edge.
			if(-slope*dx + agentRect.getHeight() > dy) {
				return ALVIS_LABEL_POSITION.BOTTOM;
			} else {
				return ALVIS_LABEL_POSITION.LEFT;
			}
		} else {
			if(-slope*dx + agentRect.getHeight() > dy) {
				return ALVIS_LABEL_POSITION.RIGHT;
			} else {
				return ALVIS_LABEL_POSITION.TOP;
			}
		}
	}

	public static void changeLabelPortPosition(mxGraph graph, AlvisPortCell port, double pointX, double pointY, 
			mxGeometry agentGeometry, double scale) {
		// Without the agent's geometry there is nothing to measure against, so the label is left
		// unchanged.
		if(agentGeometry == null) {
			return;
		}
		ALVIS_LABEL_POSITION position = calculateLabelPortPosition(pointX, pointY, agentGeometry, scale);
		// The edge position chosen by calculateLabelPortPosition picks the style; for RIGHT, the
		// point lies by the agent's left edge.
		switch (position) {
		case RIGHT:
			labelPortAlignToLeft(graph.getModel(), port);
			break;
		case LEFT:
			labelPortAlignToRight(graph.getModel(), port);
			break;
		case BOTTOM:
			labelPortAlignToTop(graph.getModel(), port);
			break;
		case TOP:
			labelPortAlignToBottom(graph.getModel(), port);
			break;
		}
	}
	
	public static void organizePorts(mxGraph graph, AlvisAgentCell agent) {
		List<AlvisPortCell> ports = agent.getPorts();
		if(ports.isEmpty()) {
			return;
		}
		// Both steps are fractions of the agent's size and use the first port's width; with
		// 10-wide ports on a 100x50 agent they are 0.1 and 0.2.
		double xepsilon = ports.get(0).getWidth() / agent.getWidth();
		double yepsilon = ports.get(0).getWidth() / agent.getHeight();
		double xmulti = 1.0;
		double ymulti = 0.0;
		// The first port sits one port width from the top-left corner, on the top edge.
		double xparam = xepsilon;
		double yparam = 0.0;
		// Adds a fifth for spacing; the steps above become 0.12 and 0.24.
		xepsilon = xepsilon + xepsilon / 5;
		yepsilon = yepsilon + yepsilon / 5;
		
		for(AlvisPortCell port : ports) {
			mxGeometry geo = port.getGeometry();
			geo.setX(xparam);
			geo.setY(yparam);
			mxRectangle rect = graph.getCellBounds(port);
			changeLabelPortPosition(graph, port, rect.getCenterX(), rect.getCenterY(),
					port.getParent().getGeometry(), graph.getView().getScale());

			// Turns downward before x would pass the right edge; with the numbers above, ports go
			// at x = 0.1, 0.22, ... 0.94, then the walk turns down.
			if(xparam + xmulti*xepsilon > 1.0) {
				xmulti = 0.0;
				ymulti = 1.0;
			}
			if(yparam + ymulti*yepsilon > 1.0) {
				xmulti = -1.0;
				ymulti = 0.0;
			}
			
			// Turns upward on the left edge, and the next check turns right again at the top, so
			// the walk keeps circling for any number of ports.
			if(xparam + xmulti*xepsilon < 0.0) {
				xmulti = 0.0;
				ymulti = -1.0;
			}
			if(yparam + ymulti*yepsilon < 0.0) {
				xmulti = 1.0;
				ymulti = 0.0;
			}
			
			xparam += xmulti * xepsilon;
			yparam += ymulti * yepsilon;
		}
	}
}
