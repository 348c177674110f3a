/*
 * Shows a modal dialog with a prompt label and a text field, an optional middle pane supplied by
 * subclasses, and Close and Ok buttons. Every text insertion or removal runs the IValidateDialog,
 * which enables Ok and restores the white background only for accepted text. The constructor
 * builds the panes and then calls setVisible(true), which blocks until the dialog is hidden or
 * disposed, so callers read getResult after construction returns. Only Ok sets the flag that makes
 * getResult return the text; Close, Escape and the window's close box all leave it null.
 */
package pl.edu.agh.alvis.editor.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog to enter data into text field and dialog validate
 * 
 * 
 * 
 */
public class DialogInputFrame extends JDialog
{
	/** Field in which the content of the dialog will be stored */
	private JTextField result;
	/** Close the dialog box after pressing one of the buttons */
	private boolean isCloseOk = false;
	/** Button ok */
	private JButton okButton;
	/** Class that validated the result */
	private final IValidateDialog validator;

	public DialogInputFrame(Component parent, String message, String title, IValidateDialog valid)
	{
		// The parent's window must be a JFrame, or this cast throws ClassCastException. A parent
		// with no window gives a null owner, which then fails at owner.getX() in the main
		// constructor.
		this((JFrame) SwingUtilities.windowForComponent(parent), message,  title, valid, null);
	}

	/**
	 * @param parent
	 *            parent component
	 * @param message
	 *            message displayed to the user as a hint
	 * @param valid
	 *            validating dialog class
	 * @param value
	 *            the default value
	 */
	public DialogInputFrame(Component parent, String message, String title, IValidateDialog valid, String value)
	{
		this((JFrame) SwingUtilities.windowForComponent(parent), message, title, valid, value);
	}

	public DialogInputFrame(Frame owner, String message, String title, IValidateDialog valid, String value)
	{
		super(owner);
		this.validator = valid;
		setModal(true);
		int x = owner.getX() + (owner.getWidth() - getWidth()) / 2;
		int y = owner.getY() + (owner.getHeight() - getHeight()) / 2;
		setLocation(x, y);
		setTitle(title);

		// createNorthPane assigns result and createSouthPane assigns okButton, so both must run
		// before the Ok button and document listener are wired below. The vertical box stacks the
		// panes in the order they are added.
		Box northPanel = Box.createVerticalBox();
		northPanel.add(createNorthPane(message, value), BorderLayout.PAGE_START);
		northPanel.add(createMiddlePane(), BorderLayout.PAGE_END);

		add(northPanel, BorderLayout.PAGE_START);
		add(createSouthPane(), BorderLayout.PAGE_END);

		setResizable(false);
		setSize(400, 160);
		// Ok starts disabled and only the listener below re-enables it, so a default value is not
		// validated until the text is first edited.
		this.okButton.setEnabled(false);
		this.result.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				validateText();
			}

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				validateText();
			}

			// Plain text fields fire this only for attribute changes, so the two methods above
			// already cover every text edit.
			@Override
			public void changedUpdate(DocumentEvent e)
			{

			}
		});
		setVisible(true);

	}

	protected JComponent createNorthPane(String message, String value)
	{
		Box inputPanel = Box.createHorizontalBox();

		inputPanel.add(new JLabel(message));
		inputPanel.add(result = new JTextField(value));
		inputPanel.setBorder(BorderFactory.createEmptyBorder(10, 8, 8, 5));
		return inputPanel;
	}

	protected JComponent createMiddlePane()
	{
		return new JPanel();
	}

	protected JComponent createSouthPane()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel
				.setBorder(BorderFactory
						.createCompoundBorder(BorderFactory.createMatteBorder(
										1, 0, 0, 0, Color.GRAY),
								BorderFactory.createEmptyBorder(10, 8, 8, 8)));

		final JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new DisposeDialogAction());
		okButton = new JButton("Ok");
		okButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The flag is set before hiding so that getResult sees it once the blocked
				// constructor returns.
				isCloseOk = true;
				setVisible(false);
			}
		});

		buttonPanel.add(closeButton);
		buttonPanel.add(okButton);

		// Pressing Enter presses Ok, but only while validation keeps it enabled.
		getRootPane().setDefaultButton(okButton);

		return buttonPanel;
	}

	static Color red = new Color(255, 180, 180);
	static Color white = Color.white;

	private void validateText()
	{
		if (this.validator.validate(result.getText()))
		{
			this.okButton.setEnabled(true);
			result.setBackground(white);
			result.setToolTipText("");
		} else
		{
			this.okButton.setEnabled(false);
			result.setBackground(red);
			result.setToolTipText(this.validator.getErrorMessage());
		}
	}

	@Override
	protected JRootPane createRootPane()
	{
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		JRootPane rootPane = new JRootPane();

		rootPane.registerKeyboardAction(new DisposeDialogAction(), stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

	public Object getResult()
	{
		return isCloseOk ? result.getText() : null;
	}

	private class DisposeDialogAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			dispose();
		}
	}
}
