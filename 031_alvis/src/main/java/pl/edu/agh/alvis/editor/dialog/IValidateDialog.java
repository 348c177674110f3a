package pl.edu.agh.alvis.editor.dialog;

/**
 * The class is used to validate the dialogs
 * 
 * 
 * 
 */
public interface IValidateDialog
{
	/**
	 * Validation function
	 * 
	 * @param s
	 *            value to be validated
	 * @return true if is correct, otherwise false
	 */
	public boolean validate(String s);

	/**
	 * @return message error
	 */
	public String getErrorMessage();
}
