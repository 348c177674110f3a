/*
 * Swing canvas for one page of an Alvis diagram, built on JGraphX's mxGraphComponent: it applies a
 * shared stylesheet, records edits for undo and passes mouse input to the editor held by
 * AlvisManager. A component may hold a parent component and the agent cell whose sub-page it
 * shows, and double-clicking an agent's triangle asks the editor to switch to that agent's page.
 * Each model change marks the editor modified and re-runs graph validation. Model and view undo
 * events feed one undo manager, whose undo and redo reselect the affected cells. Agent and port
 * queries walk the model's cell tree.
 */
package pl.edu.agh.alvis.editor.main;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.handler.mxGraphHandler;
import com.mxgraph.swing.handler.mxKeyboardHandler;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.view.mxCellEditor;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.TransferHandler;

import org.w3c.dom.Document;

import pl.edu.agh.alvis.editor.AlvisGraphHandler;
import pl.edu.agh.alvis.editor.EditorKeyboardHandler;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.handler.AlvisGraphTransferHandler;
import pl.edu.agh.alvis.main.AlvisEditor;
import pl.edu.agh.alvis.main.AlvisManager;

public final class AlvisGraphComponent extends mxGraphComponent {

	/**
	 * Used as the page name when the constructor is given a null name.
	 */
	public static String DEFAULT_ALVIS_GRAPH_NAME = "System";

	/**
	 * Parsed once when the class loads and decoded into the stylesheet of every graph passed to a
	 * constructor.
	 */
	private static Document doc = mxUtils.loadDocument(AlvisEditor.class.getResource("/basic-style.xml").toString());

	protected String name;
	protected AlvisAgentCell agent;
	protected mxUndoManager undoManager;
	protected mxKeyboardHandler keyboardHandler;
	protected mxRubberband rubberband;
	
	/**
	 * Component of the enclosing page; null for the top-level page.
	 */
	private AlvisGraphComponent alvisParent;

	public AlvisGraphComponent(AlvisGraphComponent graphComponentParent, mxGraph graph, AlvisAgentCell agent) {
		this(graphComponentParent, graph, agent, null);
	}

	public AlvisGraphComponent(AlvisGraphComponent graphComponentParent, mxGraph graph, AlvisAgentCell agent, String name) {
		super(graph);
		this.agent = agent;
		this.alvisParent = graphComponentParent;
	    
	    setPageVisible(false);
	    setGridVisible(true);
	    setToolTips(true);
	    setCellEditor(new mxCellEditor(this));
	    setEnterStopsCellEditing(true);
		
		// Merges the shared style definitions into this graph's own stylesheet, so named styles in
		// cells resolve on this page.
		mxCodec codec = new mxCodec();
		codec.decode(doc.getDocumentElement(), graph.getStylesheet());
		
		getViewport().setOpaque(false);
		setBackground(Color.WHITE);
		
		if (name == null)
			this.name = DEFAULT_ALVIS_GRAPH_NAME;
		else
			this.name = name;
		// Must run before the undo listeners below are added, since undoHandlerField reads
		// undoManager each time it fires.
		undoManager = createUndoManager();
		
		// changeTracker and undoHandlerField are field initializers, which Java runs right after
		// super(graph), so both are already set here.
		graph.getModel().addListener(mxEvent.CHANGE, changeTracker);
		graph.getModel().addListener(mxEvent.UNDO, undoHandlerField);
		graph.getView().addListener(mxEvent.UNDO, undoHandlerField);

		// After an undo or redo, selects the cells the reverted changes touched so the user sees
		// what moved.
		mxEventSource.mxIEventListener undoHandler = new mxEventSource.mxIEventListener() {
			@Override
			public void invoke(Object source, mxEventObject evt) {
				List<mxUndoableEdit.mxUndoableChange> changes = ((mxUndoableEdit) evt.getProperty("edit"))
						.getChanges();
				graph.setSelectionCells(getGraph().getSelectionCellsForChanges(changes));
			}
		};

		undoManager.addListener(mxEvent.UNDO, undoHandler);
		undoManager.addListener(mxEvent.REDO, undoHandler);
		
		getGraphControl().addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Only Ctrl with the wheel goes to the editor; a plain wheel keeps the default
				// scrolling.
				if (e.isControlDown())
					AlvisManager.getAlvisGraphManager().getEditor().mouseWheelMoved(e);
			}
		});
		
		getGraphControl().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Swing reports the popup trigger on press on some platforms and on release on
				// others, so both go through one check.
				mouseReleased(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					AlvisManager.getAlvisGraphManager().getEditor().showGraphPopupMenu(e);
				}
				// A consumed event was already handled, for example by the popup menu, and must
				// not also switch pages.
				if (!e.isConsumed()) {
					if (e.getClickCount() == 2) {
						Object cell = getCellAt(e.getX(), e.getY());
						// A double click on an agent's triangle opens that agent's page; the
						// triangle's parent is the agent itself.
						if (isAgentsTriangle((mxICell) cell)) {

							AlvisAgentCell parent = (AlvisAgentCell) ((mxICell) cell).getParent();
							AlvisManager.getAlvisGraphManager().getEditor().changePage(parent);
							e.consume();
						}
					}
				}
			}
		});
		
		getGraphControl().addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseDragged(MouseEvent e) {
				// Moves and drags are both reported, so the editor sees the pointer position at
				// all times.
				AlvisManager.getAlvisGraphManager().getEditor().mouseLocationChanged(e);
				
			}
			
			@Override
			public void mouseMoved(MouseEvent e) {
				mouseDragged(e);
			}
		});

		installHandlers();
	}
	
	/**
	 * True for a vertex that cannot take connections and whose parent is an agent cell; null gives
	 * false.
	 */
	protected boolean isAgentsTriangle(mxICell triangle) {
		if (triangle == null)
			return false;
		if (!triangle.isConnectable() && triangle.isVertex() && !triangle.isEdge())
			if (triangle.getParent() instanceof AlvisAgentCell)
				return true;
		return false;
	}

	protected void installHandlers() {
		// The rubberband and keyboard handler attach to this component when they are built, so the
		// fields only keep them alive.
		rubberband = new mxRubberband(this);
		keyboardHandler = new EditorKeyboardHandler(this);
		graph.getModel().addListener(mxEvent.CHANGE, new mxEventSource.mxIEventListener() {
			public void invoke(Object sender, mxEventObject evt) {
				validateGraph();
			}
		});
		// Validates once now, since the listener above fires only on later changes.
		validateGraph();
	}

	/**
	 * When a single cell is dropped on an existing cell and the two agree on being a vertex or on
	 * being an edge, the dropped cell's style is copied onto the target instead of inserting
	 * anything, and null reports that no cell was added.
	 */
	public Object[] importCells(Object[] cells, double dx, double dy, Object target, Point location) {
		if (target == null && cells.length == 1 && location != null) {
			target = getCellAt(location.x, location.y);

			if (target instanceof mxICell && cells[0] instanceof mxICell) {
				mxICell targetCell = (mxICell) target;
				mxICell dropCell = (mxICell) cells[0];

				if (targetCell.isVertex() == dropCell.isVertex()
						|| targetCell.isEdge() == dropCell.isEdge()) {
					mxIGraphModel model = graph.getModel();
					model.setStyle(target, model.getStyle(cells[0]));
					graph.setSelectionCell(target);
					return null;
				}
			}
		}

		return super.importCells(cells, dx, dy, target, location);
	}

	protected mxGraphHandler createGraphHandler() {
		return new AlvisGraphHandler(this);
	}

	protected TransferHandler createTransferHandler() {
		return new AlvisGraphTransferHandler();
	}

	protected mxUndoManager createUndoManager() {
		return new mxUndoManager();
	}

	/**
	 * Passes each undoable edit from the model or view into this page's undo manager.
	 */
	protected mxEventSource.mxIEventListener undoHandlerField = new mxEventSource.mxIEventListener() {
		public void invoke(Object source, mxEventObject evt) {
			undoManager.undoableEditHappened((mxUndoableEdit) evt.getProperty("edit"));
		}
	};
	
	/**
	 * Marks the editor as modified on every model change.
	 */
	protected mxEventSource.mxIEventListener changeTracker = new mxEventSource.mxIEventListener() {
		public void invoke(Object source, mxEventObject evt) {
			AlvisManager.getAlvisGraphManager().getEditor().setModified(true);
		}
	};

	public mxUndoManager getUndoManager() {
		return undoManager;
	}
	
	public AlvisGraphComponent getParentAlvisComponent() 
	{
		return alvisParent;
	}
	
	public AlvisAgentCell getParentAgent() 
	{
		return agent;
	}
	
	public boolean hasAlvisComponentParent() 
	{
		return alvisParent != null;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	@Override
	@Deprecated
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNameFull() {
		// For page "System" under agent "A" this gives "System < A"; with no agent it is just the
		// name.
		return name + (agent == null ? "" : " < " + agent.getName());
	}
	
	/**
	 * Compares against each agent's value, not getName, and returns the first match or null.
	 */
	public AlvisAgentCell getAgentByName(String agentName) {
		List<AlvisAgentCell> list = getAgents();
		for (AlvisAgentCell alvisAgentCell : list) {
			if (agentName.equals(alvisAgentCell.getValue()))
				return alvisAgentCell;
		}
		return null;
	}
	
	public List<AlvisAgentCell> getAgents() {
		List<AlvisAgentCell> list = new LinkedList<AlvisAgentCell>();
		// Starts from the root alone, so the outer loop runs once; agents are collected from the
		// root's children and their children only, and deeper cells are not visited.
		Object[] cells = new Object[] { graph.getModel().getRoot() };
		for (int i = 0; i < cells.length; i++) {
			mxCell cellI = (mxCell) cells[i];
			for (int j = 0; j < cellI.getChildCount(); j++) {
				mxICell cellJ = cellI.getChildAt(j);
				for (int x = 0; x < cellJ.getChildCount(); x++) {
					mxICell cellX = cellJ.getChildAt(x);
					if (!cellX.isEdge() && cellX instanceof AlvisAgentCell)
						list.add((AlvisAgentCell) cellX);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Collects, agent by agent, each port the agent reports as unconnected.
	 */
	public List<AlvisPortCell> getPortsNotConnect() {
		List<AlvisPortCell> result = new LinkedList<AlvisPortCell>();
		for(AlvisAgentCell a : getAgents()) {
			result.addAll(a.getPortsNotConnect());
		}
		return result;
	}
	
	/**
	 * Copies the whole page through the Swing clipboard actions: copy with this as the source,
	 * paste with the target as the event source.
	 */
	public void copyTo(AlvisGraphComponent copyTo) {
		getGraph().selectAll();
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(this, 0, ""));
		TransferHandler.getPasteAction().actionPerformed(new ActionEvent(copyTo, 0, ""));
		getGraph().clearSelection();
		copyTo.getGraph().clearSelection();
		// Clearing the target's history keeps the paste itself from being undone.
		copyTo.getUndoManager().clear();
		copyTo.refresh();
	}

	/**
	 * @param agent the agent to set
	 */
	public void setAgent(AlvisAgentCell agent) {
		this.agent = agent;
	}

	/**
	 * @param alvisParent the alvisParent to set
	 */
	public void setAlvisParent(AlvisGraphComponent alvisParent) {
		this.alvisParent = alvisParent;
	}
	
}
