/*
 * Modal dialog that lets the user choose one of several candidate next states, with one tab per
 * state listing its present deltas. display fills the tabs and blocks on setVisible until the OK
 * button disposes the dialog, and getSelectedState then reports the chosen tab index. With a
 * single candidate it shows nothing and selects index 0.
 */
package pl.edu.agh.alvis.editor.simulation.ui;

import com.mxgraph.util.mxResources;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.main.AlvisManager;

@SuppressWarnings("serial")
class StatesDialog
        extends JDialog implements ActionListener {


    private final JTabbedPane states =
            new JTabbedPane();

    public StatesDialog() {
        // The placeholder tab keeps the pane non-empty, so the single-state shortcut in display
        // can select index 0 before any real tabs exist.
        states.addTab("mock", new JPanel());

        states.setMinimumSize(new Dimension(300, 300));
        // Application modality makes setVisible in display block until the dialog is disposed, so
        // the caller reads the selection only after the user confirms.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setLayout(new BorderLayout());

        JPanel tabsPanel = new JPanel();
        tabsPanel.add(states);
        add(tabsPanel, BorderLayout.CENTER);

        JButton okButton =
                new JButton(mxResources.get("NextStateDialogOK"));
        okButton.addActionListener(this);
        add(okButton, BorderLayout.SOUTH);

        setLocationRelativeTo(AlvisManager.getAlvisGraphManager().getAlvis());

        setTitle(mxResources.get("StatesDialogTitle"));
    }

    public int getSelectedState() {
        return states.getSelectedIndex();
    }

    public void display(List<List<Optional<StateDelta>>> newStates) {
        if (newStates.size() == 1) {
            states.setSelectedIndex(0);
            return;
        }
        // An empty list also reaches this point and leaves no tabs, so getSelectedState then
        // returns -1.
        states.removeAll();

        int counter = 1;
        for (List<Optional<StateDelta>> stateDelta: newStates) {
            // Absent deltas are dropped and the rest are concatenated in order inside one HTML
            // label, so any line breaks come only from what stringForJLabel returns.
            JLabel changesLabel = new JLabel("<html>" +
                    stateDelta.stream().filter(Optional::isPresent).map(x -> x.get().stringForJLabel())
                    .reduce("", String::concat) + "</html>"
            );
            JPanel statePanel = new JPanel();
            statePanel.add(changesLabel);
            states.addTab("State " + counter, statePanel);
            ++counter;
        }
        pack();
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disposing hides the dialog, which ends the blocking setVisible call in display.
        dispose();
    }
}
