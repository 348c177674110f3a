/*
 * Configures an mxGraph for Alvis diagrams: edges need both a source and a target, labels are
 * HTML, and cells cannot be folded and labels cannot be moved. Edge checks go to AlvisValidator,
 * and agent cells are checked against their subpages. Deleting agents that own pages asks for
 * confirmation, then removes those pages through the shared AlvisManager's editor. Renaming an
 * agent reloads the hierarchy, cloned agents are bound to this graph, and ports move relative to
 * their agent's size.
 */
package pl.edu.agh.alvis.editor.main;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxMultiplicity;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Model for Alvis graph. Implements necessary behaviour for Alvis graph, such
 * as edge connection rules.
 *
 */
public class AlvisGraph extends mxGraph {

	private static AlvisManager manager = AlvisManager.getAlvisGraphManager();

	/**
	 * Disabling dangling edges (minimal length for edge is 2 ports: source and
	 * target), enabling HTML labels.
	 */
	public AlvisGraph() {
		super();
		setDisconnectOnMove(false);
		setAllowDanglingEdges(false);
		setModel(new AlvisGraphModel());
		setHtmlLabels(true);
		// An empty multiplicity array means no multiplicity rules are applied to connections.
		setMultiplicities(new mxMultiplicity[] {});
	}

	/**
	 * Sets validator for edges.
	 */
	@Override
	public String validateEdge(Object edge, Object source, Object target) {
		try {
			// When source or target is not an AlvisPortCell, the cast throws and the edge gets
			// null, which mxGraph treats as no error.
			return AlvisValidator.validate((mxCell) edge, (AlvisPortCell) source, (AlvisPortCell) target);
		} catch (ClassCastException e) {
			return null;
		}
	}

	@Override
	public String validateCell(Object cell, Hashtable<Object, Object> context) {
		if (cell instanceof AlvisAgentCell) {
			StringBuilder warning = new StringBuilder();
			// The subpage port check runs before the running-state check, and the first error
			// found is returned.
			String err = AlvisValidator.valPortsCorrespondingSubPage((AlvisAgentCell) cell);
			if (err != null) {
				return err;
			}
			err = AlvisValidator.valRunningStateCorrespondingSubPage((AlvisAgentCell) cell);
			if (err != null) {
				return err;
			}
			// An agent with no error yields an empty string; cells that are not agents yield null.
			return warning.toString();
		}
		return null;
	}

	@Override
	public Object createEdge(Object parent, String id, Object value, Object source, Object target, String style) {
		// Only the style is kept; parent, id, value, source and target are ignored when the cell
		// is built.
		return new AlvisEdgeCell(style);
	}

	/**
	 * Alvis ports are not treated as ports; other cells are ports when their
	 * geometry is relative.
	 */
	@Override
	public boolean isPort(Object cell) {
		if (cell instanceof AlvisPortCell) {
			return false;
		} else {
			mxGeometry geo = getCellGeometry(cell);
			return (geo != null) ? geo.isRelative() : false;
		}
	}

	@Override
	public boolean isCellFoldable(Object cell, boolean collapse) {
		return false;
	}

	@Override
	public boolean isCellEditable(Object cell) {
		// Ports are always editable and edges never are; other mxCells defer to mxGraph.
		if (cell instanceof AlvisPortCell) {
			return true;
		} else if (cell instanceof mxCell) {
			return !((mxCell) cell).isEdge() && super.isCellEditable(cell);
		} else {
			return super.isCellEditable(cell);
		}
	}

	@Override
	public boolean isCellResizable(Object cell) {
		if (cell instanceof mxCell) {
			// Connectable cells can never be resized, whatever mxGraph would allow.
			return !((mxCell) cell).isConnectable() && super.isCellResizable(cell);
		} else {
			return super.isCellResizable(cell);
		}

	}

	@Override
	public boolean isCellMovable(Object cell) {
		if (cell instanceof mxCell) {
			// Agents are always movable, and connectable cells are movable even when mxGraph would
			// refuse.
			if (cell instanceof AlvisAgentCell) {
				return true;
			} else {
				return ((mxCell) cell).isConnectable() || super.isCellMovable(cell);
			}
		} else {
			return super.isCellMovable(cell);
		}
	}

	@Override
	public boolean isLabelMovable(Object cell) {
		return false;
	}

	@Override
	public Object[] removeCells() {
		boolean hasPage = false;
		// Only the current selection is checked, matching what the no-argument removeCells of
		// mxGraph removes.
		Object[] cells = getSelectionCells();

		for (Object object : cells) {
			if (object instanceof AlvisAgentCell) {
				AlvisAgentCell agent = (AlvisAgentCell) object;
				// The loop stops at the first agent that owns a page, so one such agent is enough
				// to ask.
				hasPage = agent.getHasPage();

				if (hasPage) {
					break;
				}
			}
		}

		// Any answer other than YES, including closing the dialog, cancels the deletion.
		if (hasPage && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, mxResources.get("confirmDeleteAgent"), "Confirm Delete", JOptionPane.YES_NO_OPTION)) {
			return null;
		}

		cells = super.removeCells();
		// The open page is captured after removal but before any page is removed, so it can be
		// chosen again afterwards.
		AlvisGraphComponent currentAlvis = manager.getAlvis();
		boolean isRemove = false;

		for (int i = 0; i < cells.length; i++) {
			if (cells[i] instanceof AlvisAgentCell) {
				// Each removed agent that owns a page has that page removed through the editor.
				AlvisGraphComponent alvis = manager.getAlvisByParentAgent((AlvisAgentCell) cells[i]);
				if (alvis != null) {
					manager.getEditor().removePage(alvis);
					isRemove = true;
				}
			}
		}

		if (isRemove) {
			// Choosing the captured page again restores it as the current page after removePage
			// calls.
			manager.chooseAlvis(currentAlvis);
		}

		return cells;
	}

	@Override
	public void cellLabelChanged(Object cell, Object value, boolean autoSize) {
		super.cellLabelChanged(cell, value, autoSize);
		if (cell instanceof AlvisAgentCell) {
			manager.getEditor().reloadHierarchy();
		}
	}

	@Override
	public Object[] cloneCells(Object[] cells, boolean allowInvalidEdges) {
		Object[] clonedCells = super.cloneCells(cells, allowInvalidEdges);

		for (int i = 0; i < clonedCells.length; i++) {
			// Clones line up by index with the originals, so each cloned agent is pointed at this
			// graph as its context graph.
			if (cells[i] instanceof AlvisAgentCell) {
				((AlvisAgentCell) clonedCells[i]).setContextGraph(this);
			}
		}

		return clonedCells;
	}

	@Override
	public void translateCell(Object cell, double dx, double dy) {
		if (cell instanceof AlvisPortCell) {
			mxGeometry geo = model.getGeometry(cell);

			if (geo != null) {
				mxGeometry agentGeo = model.getGeometry(((mxICell) cell).getParent());

				if (agentGeo != null) {
					// Port geometry is relative to the agent, so pixel offsets are divided by the
					// agent's size: moving 20 px on a 100 px-wide agent adds 0.2 to x. The
					// geometry is cloned so that the model receives a new value rather than a
					// mutated one.
					geo = (mxGeometry) geo.clone();
					geo.setX(geo.getX() + dx / agentGeo.getWidth());
					geo.setY(geo.getY() + dy / agentGeo.getHeight());
					model.setGeometry(cell, geo);
				}
			}
			// Ports never reach the default translation, even when they or their agent have no
			// geometry.
			return;
		}
		super.translateCell(cell, dx, dy);
	}

}
