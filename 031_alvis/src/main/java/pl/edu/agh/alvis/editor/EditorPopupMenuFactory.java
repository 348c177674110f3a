package pl.edu.agh.alvis.editor;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphActions;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import pl.edu.agh.alvis.editor.cell.ARROW_STYLE;
import pl.edu.agh.alvis.editor.cell.AlvisAgentCell;
import pl.edu.agh.alvis.editor.cell.AlvisEdgeCell;
import pl.edu.agh.alvis.editor.cell.AlvisPortCell;
import pl.edu.agh.alvis.editor.cell.EDGE_STYLE;
import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.editor.main.AlvisUtils;

/**
 * Builds the context menu of a page from the selection: on empty space, new agents and flattening
 * of all pages; on one agent, a port, its page, start running, renaming; on agents, grouping into a
 * page; on a connection, its arrow and line style. Colour, clipboard and delete items are added
 * where they apply.
 */
public class EditorPopupMenuFactory
{

    /**
     * @param selectionCells
     *            the cells selected on the current page
     * @param pt
     *            the point of the click, in the coordinates of the current page component
     * @return the menu, or null when nothing applies
     */
    @SuppressWarnings("serial")
    public JPopupMenu createPopupMenu(final Object[] selectionCells, final BasicGraphEditor editor, Point pt)
    {
        final AlvisGraphComponent alvis = editor.getAlvis();
        final mxGraph graph = alvis.getGraph();

        // the click in model coordinates
        Point control = SwingUtilities.convertPoint(alvis, pt, alvis.getGraphControl());
        mxGraphView view = graph.getView();
        final double x = control.x / view.getScale() - view.getTranslate().getX();
        final double y = control.y / view.getScale() - view.getTranslate().getY();

        final List<AlvisAgentCell> agents = new LinkedList<AlvisAgentCell>();
        boolean hasVertex = false;
        for (Object cell : selectionCells)
        {
            if (cell instanceof AlvisAgentCell)
            {
                agents.add((AlvisAgentCell) cell);
            }
            hasVertex |= cell instanceof AlvisAgentCell || cell instanceof AlvisPortCell;
        }

        JPopupMenu menu = new JPopupMenu();

        if (selectionCells.length == 0)
        {
            menu.add(new AbstractAction(mxResources.get("addAgent"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    new AlvisAgentCell(graph, AlvisUtils.getNewAgentName(), x, y, 140.0, 100.0, true, false,
                            editor.getCurrentColorHTML());
                }
            });
            menu.add(new AbstractAction(mxResources.get("addPassiveAgent"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    new AlvisAgentCell(graph, AlvisUtils.getNewAgentName(), x, y, 140.0, 100.0, false, false,
                            editor.getCurrentColorHTML());
                }
            });
            menu.addSeparator();
            menu.add(editor.bind(mxResources.get("paste"), TransferHandler.getPasteAction()));
            menu.addSeparator();
            menu.add(new AbstractAction(mxResources.get("removeHierarchyAll"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    editor.removeHierarchyAll(alvis);
                }
            });
            return menu;
        }

        if (selectionCells.length == 1 && agents.size() == 1)
        {
            final AlvisAgentCell agent = agents.get(0);
            menu.add(new AbstractAction(mxResources.get("addPort"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    addPort(graph, agent, x, y);
                }
            });
            final JCheckBoxMenuItem running = new JCheckBoxMenuItem(mxResources.get("startRunning"),
                    agent.isStartRunningState());
            running.addActionListener(e -> agent.setStartRunningState(running.isSelected()));
            menu.add(running);
            menu.addSeparator();
            if (agent.getHasPage())
            {
                menu.add(new AbstractAction(mxResources.get("openPage"))
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        editor.changePage(agent);
                    }
                });
                menu.add(new AbstractAction(mxResources.get("removeHierarchy"))
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        editor.removeHierarchy(alvis, agent);
                    }
                });
            }
            else
            {
                menu.add(new AbstractAction(mxResources.get("addPage"))
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        editor.addChildPageToAgent(alvis, agent);
                    }
                });
            }
        }

        if (!agents.isEmpty())
        {
            menu.add(new AbstractAction(mxResources.get("groupIntoPage"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    editor.addChildPageToHierarchy(alvis, selectionCells);
                }
            });
        }

        if (selectionCells.length == 1 && hasVertex)
        {
            final Object cell = selectionCells[0];
            menu.add(new AbstractAction(mxResources.get("rename"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    String name = JOptionPane.showInputDialog(alvis, mxResources.get("rename"),
                            graph.convertValueToString(cell));
                    if (name != null)
                    {
                        name = (cell instanceof AlvisAgentCell) ? AlvisUtils.getProperAgentName(name)
                                : AlvisUtils.getProperPortName(name);
                    }
                    if (name != null)
                    {
                        graph.cellLabelChanged(cell, name, false);
                    }
                }
            });
        }

        if (selectionCells.length == 1 && selectionCells[0] instanceof AlvisEdgeCell)
        {
            final AlvisEdgeCell edge = (AlvisEdgeCell) selectionCells[0];
            JMenu arrows = new JMenu(mxResources.get("arrow"));
            for (final ARROW_STYLE arrow : ARROW_STYLE.values())
            {
                arrows.add(new AbstractAction(arrow.toString())
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        edge.setStyleAlvis(graph, arrow, null);
                    }
                });
            }
            menu.add(arrows);
            JMenu lines = new JMenu(mxResources.get("lineStyle"));
            for (final EDGE_STYLE line : EDGE_STYLE.values())
            {
                lines.add(new AbstractAction(line.toString())
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        edge.setStyleAlvis(graph, null, line);
                    }
                });
            }
            menu.add(lines);
        }

        if (hasVertex)
        {
            menu.add(new AbstractAction(mxResources.get("fillCurrentColor"))
            {
                public void actionPerformed(ActionEvent e)
                {
                    graph.setCellStyles(mxConstants.STYLE_FILLCOLOR, editor.getCurrentColorHTML(), selectionCells);
                }
            });
        }

        menu.addSeparator();
        menu.add(editor.bind(mxResources.get("cut"), TransferHandler.getCutAction()));
        menu.add(editor.bind(mxResources.get("copy"), TransferHandler.getCopyAction()));
        menu.add(editor.bind(mxResources.get("delete"), mxGraphActions.getDeleteAction(), "/images/delete.gif"));

        return menu;
    }

    /**
     * Adds a port on the agent's border, on the side nearest to the click.
     */
    protected void addPort(mxGraph graph, AlvisAgentCell agent, double x, double y)
    {
        mxGeometry geo = graph.getModel().getGeometry(agent);
        double rx = Math.min(1, Math.max(0, (x - geo.getX()) / geo.getWidth()));
        double ry = Math.min(1, Math.max(0, (y - geo.getY()) / geo.getHeight()));
        double left = rx * geo.getWidth();
        double right = (1 - rx) * geo.getWidth();
        double top = ry * geo.getHeight();
        double bottom = (1 - ry) * geo.getHeight();
        double nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
        if (nearest == left)
        {
            rx = 0;
        }
        else if (nearest == right)
        {
            rx = 1;
        }
        else if (nearest == top)
        {
            ry = 0;
        }
        else
        {
            ry = 1;
        }
        agent.addPort(new AlvisPortCell(AlvisUtils.getNewPortName(agent), rx, ry, "white"), x, y);
    }
}
