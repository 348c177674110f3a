package pl.edu.agh.alvis.editor.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mxgraph.view.mxGraph;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.xml.transform.TransformerException;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.alvis.editor.cell.ARROW_STYLE;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.cell.EDGE_STYLE;
import pl.edu.agh.alvis.editor.main.AlvisGraph;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisEditor;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * Saving a model with two pages to an .alvis file and opening it again, as Save and Open do.
 */
public class ModelFileTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AlvisManager manager = AlvisManager.getAlvisGraphManager();

    private AlvisEditor editor;

    @Before
    public void newEditor()
    {
        // the editor's graph components and text area need a display (xvfb-run)
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        manager.removeGraphAll();
        editor = new AlvisEditor();
        manager.setEditor(editor);
    }

    @Test
    public void savedModelOpensWithItsPagesAgentsConnectionsAndCode() throws Exception
    {
        mxGraph graph = manager.getGraph();
        AlvisAgentCell a = new AlvisAgentCell(graph, "A", 10, 20, 140, 100, true, true, "#FF8000");
        AlvisAgentCell b = new AlvisAgentCell(graph, "B", 300, 20, 140, 100, false, false, "white");
        AlvisPortCell out = new AlvisPortCell("out", 1, 0.5, "white");
        AlvisPortCell in = new AlvisPortCell("in", 0, 0.5, "white");
        a.addPort(out, 0, 0);
        b.addPort(in, 0, 0);
        graph.insertEdge(graph.getDefaultParent(), null, null, out, in,
                ARROW_STYLE.valueOfAlvis("source", EDGE_STYLE.RELATIONAL).getStyle());

        b.setHasPage(true);
        AlvisGraphComponent sub = new AlvisGraphComponent(manager.getAlvis(), new AlvisGraph(), b, "Inside");
        new AlvisAgentCell(sub.getGraph(), "C", 5, 5, 140, 100, true, true, "white");
        manager.chooseAlvis(sub);
        editor.setAlvisTextual("agent A {\n  out out;\n}");

        File file = folder.newFile("model.alvis");
        new SaveAction(false).saveXml(file.getAbsolutePath(), editor);

        manager.removeGraphAll();
        manager.chooseAlvis(new AlvisGraphComponent(null, new AlvisGraph(), null));
        editor.setAlvisTextual("");
        new OpenAction().openXml(editor, file);

        assertEquals(file, editor.getCurrentFile());
        assertEquals("agent A {\n  out out;\n}", editor.getAlvisTextual());
        assertEquals("[Inside, System]", manager.getMapAlvis().keySet().toString());

        AlvisGraphComponent root = manager.getAlvis("System");
        AlvisAgentCell a2 = root.getAgentByName("A");
        AlvisAgentCell b2 = root.getAgentByName("B");
        assertTrue(a2.isActive() && a2.isStartRunningState());
        assertTrue(!b2.isActive() && !b2.isStartRunningState() && b2.getHasPage());
        assertEquals("#FF8000", a2.getColor());
        assertEquals(20.0, a2.getY(), 0.001);

        AlvisPortCell out2 = a2.getPorts().get(0);
        assertEquals("out", out2.getName());
        AlvisEdgeCell edge = out2.getEdges().get(0);
        assertEquals(b2, edge.getTarget().getParent());
        assertEquals(ARROW_STYLE.SOURCE, edge.getArrowStyle());
        assertEquals(EDGE_STYLE.RELATIONAL, edge.getEdgeStyle());

        AlvisGraphComponent sub2 = manager.getAlvis("Inside");
        assertEquals(b2, sub2.getParentAgent());
        assertEquals(root, sub2.getParentAlvisComponent());
        assertEquals("C", sub2.getAgents().get(0).getName());
    }

    @Test(expected = TransformerException.class)
    public void aFailedWriteIsReportedAsAnError() throws Exception
    {
        // a full disk takes no byte
        OutputStream full = new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                throw new IOException("No space left on device");
            }
        };
        new SaveAction(false).printNodes(new PrintWriter(full), editor);
    }
}
