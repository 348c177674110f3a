/*
 * Shows a running simulation inside two existing tabbed panes of the editor: an actions list tab
 * on the left and a read-only state table tab below. The tab counts captured at construction mark
 * the index where init inserts these tabs and where stopSimulation removes them, so both rely on
 * no other tabs being added or removed in between. presentActions rebuilds the list and table from
 * the model, and presentStates hands the choice of next state to a modal dialog. Clicking an
 * action selects the matching agent row, double-clicking sends the action to the editor's
 * simulation, and selecting a row highlights the agent's vertex in the graph.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxResources;
import com.mxgraph.util.mxStyleUtils;
import com.mxgraph.view.mxGraph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import pl.edu.agh.alvis.editor.BasicGraphEditor;
import pl.edu.agh.alvis.editor.cell.AlvisCell;
import pl.edu.agh.alvis.editor.simulation.model.SimulationModel;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.main.AlvisManager;

public class TabsSimulationUIWorker
        implements ISimulationUIWorker {

    private final StatesDialog statesDialog;

    private JList<String> actions;
    private JTable state;

    private JTabbedPane leftTabbedPane;
    private JTabbedPane downTabbedPane;

    /**
     * These counts are both the index at which the simulation tabs are inserted and the index that
     * stopSimulation removes.
     */
    private int leftTabsCountBeforeAdding;
    private int downTabsCountBeforeAdding;

    /**
     * Created by initStateTable; stopSimulation uses it to restore the highlighted vertex colour,
     * so init must have run before stopSimulation.
     */
    private StateTableSelectionListener tableSelectionListener;

    public TabsSimulationUIWorker(JTabbedPane leftTabbedPane, JTabbedPane downTabbedPane) {
        DefaultListModel<String> listModel = new DefaultListModel<>();
        actions = new JList<>(listModel);
        // One dialog is reused for every presentStates call; its constructor calls getAlvis, which
        // throws when no current Alvis graph is set.
        statesDialog = new StatesDialog();
        this.leftTabbedPane = leftTabbedPane;
        this.downTabbedPane = downTabbedPane;
        leftTabsCountBeforeAdding = leftTabbedPane.getTabCount();
        downTabsCountBeforeAdding = downTabbedPane.getTabCount();
    }

    private void initStateTable() {
        // The mouse listener and the selection listener both match on column 0, so each state row
        // must start with the agent name.
        String [] columnNames = {"Agent", "Program Counter", "Mode", "Contents Info", "Variables"};
        // Overriding isCellEditable keeps every cell read-only.
        state = new JTable() {
            @Override
            public boolean isCellEditable(int nRow, int nCol) {
                return false;
            }
        };
        DefaultTableModel model = new DefaultTableModel();
        state.setModel(model);
        model.setColumnIdentifiers(columnNames);

        // Because the tab count equalled downTabsCountBeforeAdding when this was called, the new
        // tab lands at exactly that index.
        downTabbedPane.add(mxResources.get("state"), new JScrollPane(state));

        // A new listener comes with each new table; the field keeps only the latest one, for
        // clearColors.
        tableSelectionListener = new StateTableSelectionListener(state);
        state.getSelectionModel().addListSelectionListener(
                tableSelectionListener
        );

    }


    @Override
    public int presentStates(List<List<Optional<StateDelta>>> newStates) {
        statesDialog.display(newStates);
        return statesDialog.getSelectedState();
    }

    @Override
    public void presentActions(SimulationModel simulationModel) {

        // The cast holds because the constructor installed a DefaultListModel.
        DefaultListModel<String> listModel = (DefaultListModel<String>)actions.getModel();
        listModel.removeAllElements();
        // Each entry is the node name, a space and the action, e.g. node A with action x gives "A
        // x"; the mouse listener gets both parts back by splitting on spaces.
        simulationModel.getActions().forEach(
                (node, actions) -> actions.forEach(
                        action -> listModel.addElement(node + " " + String.valueOf(action))
                )
        );

        DefaultTableModel tableModel = (DefaultTableModel)state.getModel();
        // Clearing the rows first makes this a full replacement of the table rather than an
        // append.
        tableModel.setRowCount(0);
        simulationModel.getStates().stream().forEachOrdered(
                s -> tableModel.addRow(s.getState().toArray())
        );
    }

    @Override
    public void stopSimulation() {
        // Restores the stroke colour of the last highlighted vertex before the tabs are removed.
        tableSelectionListener.clearColors();

        leftTabbedPane.remove(leftTabsCountBeforeAdding);
        downTabbedPane.remove(downTabsCountBeforeAdding);

        DefaultListModel<String> listModel = (DefaultListModel<String>)actions.getModel();
        listModel.removeAllElements();

        DefaultTableModel tableModel = (DefaultTableModel)state.getModel();
        tableModel.setRowCount(0);
    }

    @Override
    public void init(SimulationModel simulationModel) {

        // Tabs are added only when missing; after stopSimulation has removed them, a new state
        // table and listener are created here.
        if (leftTabbedPane.getTabCount() == leftTabsCountBeforeAdding) {

            leftTabbedPane.add(mxResources.get("actions"), new JScrollPane(actions));
        }
        if (downTabbedPane.getTabCount() == downTabsCountBeforeAdding) {
            initStateTable();
        }
        // Brings the simulation tabs to the front.
        leftTabbedPane.setSelectedIndex(leftTabsCountBeforeAdding);
        downTabbedPane.setSelectedIndex(downTabsCountBeforeAdding);

        DefaultTableModel tableModel = (DefaultTableModel)state.getModel();

        // Rows are appended in model order to whatever the current table holds.
        simulationModel.getStates().stream().forEachOrdered(
                s -> tableModel.addRow(s.getState().toArray())
        );

        // add selection action on actions list
        actions.addMouseListener(new TransitionsListMouseListener(state, actions));
    }

    /**
     * Turns clicks on the actions list into simulation actions. A single click selects the table
     * rows of the clicked node, and a double click selects that action in the running simulation.
     * A double click first arrives as a one-click event, so the row is already selected when the
     * action is sent.
     */
    private class TransitionsListMouseListener extends MouseAdapter {

        private JTable state;
        private JList<String> actions;

        public TransitionsListMouseListener(JTable state, JList<String> actions) {
            this.state = state;
            this.actions = actions;
        }

        @Override
        public void mouseClicked(MouseEvent e) {

            // a click that leaves no entry selected has no node and no action
            if (actions.getSelectedValue() == null) {
                return;
            }
            if (e.getClickCount() == 1) {

                JList<String> trans = (JList<String>) e.getSource();
                // The node name is the text before the first space of an entry built by
                // presentActions.
                String nodeName = trans.getSelectedValue().split(" ")[0];

                DefaultTableModel tableModel = (DefaultTableModel)state.getModel();

                // setRowSelectionInterval replaces the selection, so when several rows match, only
                // the last one stays selected.
                state.clearSelection();

                //row select
                for(int i = 0; i < tableModel.getRowCount(); i++) {
                    // Column 0 of each row vector holds the agent name; the cast relies on
                    // DefaultTableModel storing each row as a Vector.
                    if (((Vector<String>)(tableModel.getDataVector().elementAt(i))).elementAt(0).equals(nodeName))
                        state.setRowSelectionInterval(i, i);
                }
            }

            if (e.getClickCount() ==2) {
                String selectedItem = actions.getSelectedValue();
                String[] nodeNameAndAction = selectedItem.split(" ");

                BasicGraphEditor editor = AlvisManager.getAlvisGraphManager().getEditor();
                // An entry "A x" gives node A and action x; only the text before the second space
                // is passed as the action.
                editor.getSimulation().selectAction(nodeNameAndAction[0], nodeNameAndAction[1]);

            }
        }
    }

    /**
     * Highlights the graph vertex of the selected table row in lawngreen and remembers its earlier
     * stroke colour, so that the next selection or clearColors can restore it; only one vertex
     * stays highlighted at a time.
     */
    private class StateTableSelectionListener
            implements ListSelectionListener {


        private final JTable table;

        /**
         * Last highlighted vertex, empty until the first selection.
         */
        private Optional<Object> bufferVertex = Optional.empty();

        /**
         * Stroke colour of that vertex before highlighting, or empty if its style had none, in
         * which case black is restored. It is set together with bufferVertex, so it is read only
         * after it has been assigned.
         */
        private Optional<String> bufferVertexColor;

        /**
         * Fetched once at construction, from whichever Alvis graph is current at that moment.
         */
        private final mxGraph graph = AlvisManager.getAlvisGraphManager().getGraph();

        public StateTableSelectionListener(JTable table) {
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Skips intermediate events while a selection is still changing, and events that leave
            // no row selected.
            if (!e.getValueIsAdjusting() && table.getSelectedRow() > -1) {
                // Picks the first top-level vertex whose value equals the row's agent name; the
                // cast requires every child vertex to be an AlvisCell.
                Arrays.stream(graph.getChildVertices(graph.getDefaultParent())).filter(
                        x -> ((AlvisCell)x).getValue().equals(table.getValueAt(table.getSelectedRow(), 0).toString())
                ).findFirst().ifPresent(
                        x -> {
                            // The previous vertex gets its colour back before the new one's style
                            // is read, so selecting the same vertex twice saves its real colour,
                            // not lawngreen.
                            bufferVertex.ifPresent(
                                    old -> setColorOfVertex(bufferVertexColor.isPresent() ? bufferVertexColor.get() : "black", old)
                            );
                            // keep only the value part of the "strokeColor=..." style entry
                            bufferVertexColor = Arrays.stream(((mxCell)x).getStyle().split(";")).filter(
                                    el -> el.startsWith(mxConstants.STYLE_STROKECOLOR)
                            ).map(el -> el.substring(el.indexOf('=') + 1)).findFirst();

                            setColorOfVertex("lawngreen", x);
                            bufferVertex = Optional.of(x);
                        }
                );
            }
        }

        private void setColorOfVertex(String color, Object vertex) {
            // Changes only the stroke colour key of the cell's style, through the graph model.
            mxStyleUtils.setCellStyles(graph.getModel(), new Object[]{vertex}, mxConstants.STYLE_STROKECOLOR, color);
        }

        public void clearColors() {
            bufferVertex.ifPresent(
                    x -> setColorOfVertex(bufferVertexColor.isPresent() ? bufferVertexColor.get() : "black", x)
            );
        }
    }
}
