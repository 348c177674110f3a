/*
 * Extends the validated text dialog with a combo box that lists every page name from AlvisManager,
 * headed by a placeholder entry. The result pairs the entered text with the chosen page, or with
 * null when the placeholder is chosen.
 */
package pl.edu.agh.alvis.editor.dialog;

import com.mxgraph.util.mxResources;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import pl.edu.agh.alvis.main.AlvisManager;

public class AlvisInputDialogFrame extends DialogInputFrame
{
	private static final String LABEL_COPY_PAGE = "-- choose to copy page --";
	
	private AlvisManager manager;
	private JComboBox combo;
	
	public AlvisInputDialogFrame(Component parent, String message, String title, IValidateDialog valid, String value)
	{
		super(parent, message, title, valid, value);
	}

	@Override
	protected JComponent createMiddlePane()
	{
		// This method runs from the superclass constructor, so manager and combo are assigned
		// before this class's own construction. Giving those fields initializers would reset them
		// after super returns.
		manager = AlvisManager.getAlvisGraphManager();

		Box panel = Box.createHorizontalBox();
		panel.add(new JLabel(mxResources.get("chooseAlvisComponent")));
		panel.add(createChooseAlvisComponent());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 8, 8, 5));
		return panel;
	}
	
	@Override
	public Object getResult()
	{
		// Element 0 is null unless Ok was pressed, while element 1 is filled whichever button
		// closed the dialog.
		Object[] result = new Object[2];
		result[0] = super.getResult();
		Object copyPage = combo.getSelectedItem();
		result[1] = LABEL_COPY_PAGE.equals(copyPage) ? null : copyPage;
		
		return result;
	}
	
	private JComboBox createChooseAlvisComponent()
	{
		combo = new JComboBox();
		combo.addItem(LABEL_COPY_PAGE);
		
		List<String> alvisNames = manager.getAlvisNames();
		for ( String alvisName : alvisNames )
		{
			combo.addItem(alvisName);
		}
		
		return combo;
	}

}
