/*
 * Gives a text component a right-click menu with Copy and Select All. The constructor builds both
 * actions, adds them as menu items and installs a mouse listener that enables each action from the
 * current selection before showing the menu at the click point. Copy puts the selected text on the
 * system clipboard via a SwingWorkerTarget and reports running out of memory with an error dialog.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class TextPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 403916750732626720L;

    static ResourceBundleHandler rbh = ResourceBundleHandler
	    .getHandler("com.elratia.prodmaint.pmwizard.client.TextPopupMenu");

    public TextPopupMenu(JTextComponent textComponent) {
	addCopyMenuToTextComponent(textComponent);

    }

    private void addCopyMenuToTextComponent(JTextComponent textComponent) {
	HSAction copyAction = setupCopyAction(textComponent);
	add(copyAction);

	HSAction selectAllAction = setupSelectAllAction(textComponent);
	add(selectAllAction);

	setupMouseListener(textComponent, copyAction, selectAllAction);
    }

    private HSAction setupSelectAllAction(final JTextComponent textArea) {
	HSAction selectAllAction = null;
	selectAllAction = new HSAction() {
	    private static final long serialVersionUID = 1424074343442435413L;

	    public void actionPerformed(ActionEvent e) {
		// Selects from offset 0 to the text length, covering the whole text.
		textArea.setSelectionStart(0);
		textArea.setSelectionEnd(textArea.getText().length());
	    }

	};
	selectAllAction.setName(rbh.getText("Select"));

	return selectAllAction;
    }

    private HSAction setupCopyAction(final JTextComponent component) {
	HSAction copyAction;
	copyAction = new HSAction() {
	    private static final long serialVersionUID = -1747280306745308833L;

	    public void actionPerformed(ActionEvent evt) {
		SwingWorkerTarget target = new SwingWorkerTarget() {

		    public void construct() {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			try {
			    // An OutOfMemoryError while copying is caught and reported in a dialog instead of
			    // propagating.
			    clipboard.setContents(new StringSelection(component.getSelectedText()), null);
			} catch (OutOfMemoryError errorOutOfMem) {
			    showCopyError();
			}
		    }

		};
		target.startOnSwingWorker();
	    }

	    final void showCopyError() {
		// invokeLater places the dialog on the Swing event dispatch thread, whichever thread the
		// copy ran on.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			Window parent = SwingUtilities.getWindowAncestor(component);
			JOptionPane.showMessageDialog(parent, rbh.getMsg("Copy_Error"), rbh.getText("Error_Title"),
				JOptionPane.ERROR_MESSAGE);
		    }
		});
	    }
	};
	copyAction.setName(rbh.getText("Copy"));
	return copyAction;
    }

    private void setupMouseListener(final JTextComponent textArea, final HSAction copy, final HSAction selectAll) {
	textArea.addMouseListener(new MouseAdapter() {
	    // Both press and release are checked because platforms differ in which of them reports the
	    // popup trigger.
	    public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	    }

	    private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
		    int len = 0;
		    if (textArea.getSelectedText() != null) {
			len = textArea.getSelectedText().length();
		    }
		    // Copy is enabled only for a non-empty selection; Select All is disabled only when the
		    // selection already covers the whole text, e.g. 10 of 10 characters.
		    copy.setEnabled(len > 0);
		    if (selectAll != null) {
			selectAll.setEnabled(textArea.getText() != null && len != textArea.getText().length());
		    }

		    show(e.getComponent(), e.getX(), e.getY());
		}
	    }
	});
    }

}
