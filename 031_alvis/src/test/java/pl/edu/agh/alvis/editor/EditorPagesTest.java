package pl.edu.agh.alvis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mxgraph.view.mxGraph;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.main.AlvisGraph;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisEditor;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Editing pages: connection rules, the undo history of each page, and flattening a page.
 */
public class EditorPagesTest
{
    private final AlvisManager manager = AlvisManager.getAlvisGraphManager();

    private AlvisEditor editor;

    private mxGraph graph;

    @Before
    public void newEditor()
    {
        // the editor's graph components and text area need a display (xvfb-run)
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        manager.removeGraphAll();
        editor = new AlvisEditor()
        {
            @Override
            protected Object showAddPageInputPane()
            {
                // the name typed into the new page dialog
                return new Object[] {"Group", null};
            }
        };
        manager.setEditor(editor);
        graph = manager.getGraph();
    }

    private AlvisPortCell port(AlvisAgentCell agent, String name)
    {
        AlvisPortCell port = new AlvisPortCell(name);
        agent.addPort(port);
        return port;
    }

    @Test
    public void connectionsJoinPortsOfDifferentAgentsOnce()
    {
        AlvisAgentCell a = new AlvisAgentCell(graph, "A", 0, 0, 140, 100, true, false, "white");
        AlvisAgentCell b = new AlvisAgentCell(graph, "B", 300, 0, 140, 100, true, false, "white");
        AlvisPortCell a1 = port(a, "a1");
        AlvisPortCell a2 = port(a, "a2");
        AlvisPortCell b1 = port(b, "b1");
        // asked with no edge, as while a connection is drawn
        assertEquals("Edge Must Connect Different Agents.", graph.getEdgeValidationError(null, a1, a2));
        assertNull(graph.getEdgeValidationError(null, a1, b1));
        graph.insertEdge(graph.getDefaultParent(), null, null, a1, b1);
        assertEquals("Ports already connected.", graph.getEdgeValidationError(null, a1, b1));
    }

    @Test
    public void undoAndRedoActOnTheirOwnPage()
    {
        AlvisGraphComponent root = manager.getAlvis();
        new AlvisAgentCell(graph, "A", 0, 0, 140, 100, true, false, "white");
        AlvisAgentCell b = new AlvisAgentCell(graph, "B", 300, 0, 140, 100, true, false, "white");
        b.setHasPage(true);
        AlvisGraphComponent sub = new AlvisGraphComponent(root, new AlvisGraph(), b, "Sub");
        new AlvisAgentCell(sub.getGraph(), "C", 0, 0, 140, 100, true, false, "white");

        new EditorKeyboardHandler.HistoryAction(true).actionPerformed(new ActionEvent(root, 0, ""));
        assertEquals(1, root.getAgents().size());
        assertEquals(1, sub.getAgents().size());

        new EditorKeyboardHandler.HistoryAction(false).actionPerformed(new ActionEvent(root, 0, ""));
        assertEquals(2, root.getAgents().size());
    }

    @Test
    public void groupingKeepsTheOuterConnectionsOfSameNamedPorts()
    {
        AlvisAgentCell a = new AlvisAgentCell(graph, "A", 0, 0, 140, 100, true, false, "white");
        AlvisAgentCell b = new AlvisAgentCell(graph, "B", 0, 200, 140, 100, true, false, "white");
        AlvisAgentCell c = new AlvisAgentCell(graph, "C", 300, 0, 140, 100, true, false, "white");
        AlvisAgentCell d = new AlvisAgentCell(graph, "D", 300, 200, 140, 100, true, false, "white");
        graph.insertEdge(graph.getDefaultParent(), null, null, port(a, "x"), port(c, "x"));
        graph.insertEdge(graph.getDefaultParent(), null, null, port(b, "x"), port(d, "x"));

        editor.addChildPageToHierarchy(manager.getAlvis(), new Object[] {a, b});

        AlvisAgentCell group = manager.getAlvis("Group").getParentAgent();
        assertEquals(1, group.getPorts().size());
        assertEquals(2, group.getPorts().get(0).getEdges().size());
    }

    @Test
    public void flatteningMovesThePageUpAndRewiresConnectionsByPortName()
    {
        AlvisGraphComponent root = manager.getAlvis();
        AlvisAgentCell a = new AlvisAgentCell(graph, "A", 0, 0, 140, 100, true, false, "white");
        AlvisAgentCell b = new AlvisAgentCell(graph, "B", 300, 0, 140, 100, true, false, "white");
        AlvisPortCell out = port(a, "out");
        graph.insertEdge(graph.getDefaultParent(), null, null, out, port(b, "in"));

        b.setHasPage(true);
        AlvisGraphComponent sub = new AlvisGraphComponent(root, new AlvisGraph(), b, "Sub");
        manager.chooseAlvis(sub);
        AlvisAgentCell c = new AlvisAgentCell(sub.getGraph(), "C", 20, 20, 140, 100, true, false, "white");
        port(c, "in");
        manager.chooseAlvis(root);

        editor.removeHierarchy(root, b);

        assertNull(manager.getAlvis("Sub"));
        assertNull(root.getAgentByName("B"));
        AlvisAgentCell c2 = root.getAgentByName("C");
        assertEquals(1, out.getEdges().size());
        assertEquals(c2, out.getEdges().get(0).getTarget().getParent());
    }
}
