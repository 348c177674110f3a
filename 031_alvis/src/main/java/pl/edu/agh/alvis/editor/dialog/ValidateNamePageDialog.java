/*
 * Accepts a page name only if it has 2 to 30 characters and differs from the name of every page in
 * the manager's map. The reason for the last rejection is stored for getErrorMessage.
 */
package pl.edu.agh.alvis.editor.dialog;

import java.util.Collection;

import pl.edu.agh.alvis.editor.main.AlvisGraphComponent;
import pl.edu.agh.alvis.main.AlvisManager;

public class ValidateNamePageDialog implements IValidateDialog
{
	AlvisManager manager = AlvisManager.getAlvisGraphManager();

	private String messageError;

	@Override
	public String getErrorMessage()
	{
		return messageError;
	}

	@Override
	public boolean validate(String s)
	{
		if ( s == null || s.length() < 2 )
		{
			messageError = "Page name is to short.";
			return false;
		}
		if ( s.length() > 30 )
		{
			messageError = "Page name is to long.";
			return false;
		}

		Collection<AlvisGraphComponent> pages = manager.getMapAlvis().values();
		for ( AlvisGraphComponent graphComp : pages )
		{
			// The comparison is exact and case-sensitive: with a page named Main, "main" still
			// passes.
			if ( s.equals(graphComp.getName()) )
			{
				messageError = "Page \"" + s + "\" already exists.";
				return false;
			}
		}

		messageError = null;
		return true;
	}
}
