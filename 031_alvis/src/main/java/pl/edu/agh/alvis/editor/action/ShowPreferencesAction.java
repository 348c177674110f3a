/*
 * Opens a new preferences dialog each time the action fires, modal and without an owner window;
 * setVisible blocks until it is closed, and closing disposes it.
 */
package pl.edu.agh.alvis.editor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import pl.edu.agh.alvis.editor.dialog.PreferencesDialog;
import pl.edu.agh.alvis.main.AlvisManager;

@SuppressWarnings("serial")
public class ShowPreferencesAction extends AbstractAction
{

	protected String lastDir;
	AlvisManager manager = AlvisManager.getAlvisGraphManager();

	@Override
	public void actionPerformed(ActionEvent e)
	{
		PreferencesDialog pd = new PreferencesDialog(null, JDialog.DEFAULT_MODALITY_TYPE);
		pd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pd.setVisible(true);

	}

}
