package pl.edu.agh.alvis.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import pl.edu.agh.alvis.editor.dialog.ColorChooserDialog;
import pl.edu.agh.alvis.main.AlvisManager;

/**
 * A custom action for choosing currently selected color and sending it to editor.
 *
 */
public class ChooseColorAction extends AbstractAction {

	/**
	 * A {@link ColorChooserDialog} window is opened when action is performed
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// A new dialog is built on every action, starting from the editor's current color.
		ColorChooserDialog ccd = new ColorChooserDialog(null, true, AlvisManager.getAlvisGraphManager().getEditor().getCurrentColor());
		// Each action creates its own dialog, so closing it disposes the window instead of only
		// hiding it.
		ccd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		ccd.setVisible(true);
	}

}
