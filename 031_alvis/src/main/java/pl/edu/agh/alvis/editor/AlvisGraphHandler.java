package pl.edu.agh.alvis.editor;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.handler.mxGraphHandler;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import java.awt.event.MouseEvent;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.editor.main.AlvisUtils;

/**
 * Moves and drops on a page. A port stays a child of its agent wherever it is dropped, and after a
 * move its label is placed again so that it faces the inside of the agent.
 */
public class AlvisGraphHandler extends mxGraphHandler
{

    public AlvisGraphHandler(AlvisGraphComponent graphComponent)
    {
        super(graphComponent);
    }

    @Override
    protected boolean shouldRemoveCellFromParent(Object parent, Object[] cells, MouseEvent e)
    {
        return !(parent instanceof AlvisAgentCell) && super.shouldRemoveCellFromParent(parent, cells, e);
    }

    @Override
    protected void moveCells(Object[] cells, double dx, double dy, Object target, MouseEvent e)
    {
        boolean hasPort = false;
        for (Object cell : cells)
        {
            hasPort |= cell instanceof AlvisPortCell;
        }
        // ports are never dropped into another cell
        super.moveCells(cells, dx, dy, hasPort ? null : target, e);

        if (hasPort)
        {
            mxGraph graph = graphComponent.getGraph();
            for (Object cell : cells)
            {
                if (cell instanceof AlvisPortCell)
                {
                    AlvisPortCell port = (AlvisPortCell) cell;
                    mxCellState state = graph.getView().getState(port);
                    mxGeometry agentGeometry = graph.getModel().getGeometry(port.getParent());
                    if (state != null)
                    {
                        AlvisUtils.changeLabelPortPosition(graph, port, state.getCenterX(), state.getCenterY(),
                                agentGeometry, graph.getView().getScale());
                    }
                }
            }
        }
    }
}
