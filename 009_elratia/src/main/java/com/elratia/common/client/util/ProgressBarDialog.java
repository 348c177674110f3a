package com.elratia.common.client.util;

import com.elratia.common.core.util.InterruptibleProcess;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ProgressBarDialog {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProgressBarDialog.class.getName());

	static final String running = rbh.getText("Running");

	private static NumberFormat formatter = NumberFormat.getIntegerInstance();

	static {
		// Grouping follows the default locale, for example "12,345" in locales that use commas.
		formatter.setGroupingUsed(true);
		formatter.setMinimumIntegerDigits(0);
	}

	private String dftTitle = rbh.getText("Title");

	private JButton cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));

	private volatile JDialog dialog;
	private ProgressOptionPane pane;
	private JProgressBar progressBar;
	private JLabel noteLabel;
	private JLabel progressLabel;
	private Component parent;
	private String title;
	private String text;
	private int max;
	private int lastDisp;
	private int minVisibleChange;
	private AbstractAction cancelAction;
	private InterruptibleProcess interruptibleProcess;

	private boolean isCanceled = false;
	private boolean autoClose = true;
	private volatile boolean isClosed;

	public ProgressBarDialog(Component parent, String optTitle, String message, int maximum, boolean autoClose) {
		this.autoClose = autoClose;
		this.max = maximum;
		this.parent = parent;
		if (optTitle != null && optTitle.length() >= 1) {
			title = optTitle;
		} else {
			title = dftTitle;
		}

		if (message != null && message.length() >= 1) {
			text = message;
		} else {
			text = running;
		}

		noteLabel = new JLabel(text);

		noteLabel.setPreferredSize(new Dimension(450, 22));

		// Throttle to roughly 1% of the range, at least 1. For example, max 5000 gives 50 and max
		// 50 gives 1.
		minVisibleChange = max / 100;
		if (minVisibleChange < 1) {
			minVisibleChange = 1;
		}

		progressLabel = new JLabel(rbh.getStdMsg("of", "1", formatter.format(max)));
		progressLabel.setHorizontalTextPosition(JLabel.CENTER);

		cancelAction = new AbstractAction() {

			public void actionPerformed(ActionEvent ev) {
				// Escape keeps firing this action after the button is disabled. A repeat cancel
				// only beeps.
				if (cancelButton.isEnabled() == false) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					isCanceled = true;
					// The interruptible process is interrupted only if one is set and it reports
					// itself interruptible. isCanceled is set either way for callers that poll it.
					if (ProgressBarDialog.this.isInterruptible()) {
						interruptibleProcess.interrupt();
					}
					cancelButton.setEnabled(false);
				}
			}
		};

		cancelButton.addActionListener(cancelAction);
	}

	private boolean isInterruptible() {
		return interruptibleProcess != null && interruptibleProcess.isInterruptible();
	}

	/**
	 * Construct a dialog containing a progress bar. Parent determines dialog's
	 * owner and default location. Above the progress bar is a label, like
	 * "1 of 3". message is the first label. title is dialog's window title. The
	 * cancel button is added to the bottom of the pane. This method is equivalent
	 * to calling the 5 parameter constructor with autoClose = true; with
	 * autoClose = false, close() must be called manually.
	 * 
	 * @param parent      determines dialog ownership and default location
	 * @param optTitle    window title
	 * @param message     message or instructions to user
	 * @param maximum     maximumValue for progressbar.
	 */
	public ProgressBarDialog(Component parent, String optTitle, String message, int maximum) {
		this(parent, optTitle, message, maximum, true);
	}

	/**
	 * Reset the displayed progress so that the next call to setProgress updates
	 * the progress bar.
	 */
	public void resetProgress() {
		// Zero turns off the throttle, so the next setProgress always updates the bar.
		lastDisp = 0;
		progressLabel.setText("");
		if (progressBar != null) {
			progressBar.setValue(0);
		}
	}

	public void setInterruptibleProcess(InterruptibleProcess process) {
		interruptibleProcess = process;
	}

	/**
	 * Update the progress bar and it's label for the dialog. If autoClose = true
	 * in 5 parameter constructor and newValue is >= the maximum, close the
	 * progress bar.
	 */
	public void setProgress(int newValue) {
		setProgress(newValue, "");
	}

	/**
	 * Update the progress bar and it's label for the dialog. If autoClose = true
	 * in 5 parameter constructor and newValue is >= the maximum, close the
	 * progress bar. progressLabel currently displays with an optional non-numeric
	 * string...
	 *
	 * @param newValue number to set progress bar to.
	 * @param units    is an optional string to be appended to the message, units is
	 *                 for things like "KB" or "MB"
	 */
	public void setProgress(int newValue, String units) {

		progressLabel.setText(formatter.format(newValue) + " of " + formatter.format(max) + " " + units);

		// Closing on reaching the maximum takes priority over throttling. If this happens before
		// any visible update, the dialog is never built.
		if (max > -1 && autoClose && newValue >= max) {
			close();
		} else if (newValue < lastDisp + minVisibleChange && lastDisp != 0) {
			// change too small to show
		} else {
			lastDisp = newValue;
			if (progressBar != null) {
				progressBar.setValue(newValue);
			} else {
				// The dialog is built lazily on the first update that gets past the checks above.
				progressBar = new JProgressBar(0, max);
				progressBar.setValue(newValue);
				JPanel pnlProgress = new JPanel();
				pnlProgress.setLayout(new BorderLayout());
				pnlProgress.add(progressLabel, BorderLayout.CENTER);
				Object arg[] = { noteLabel, pnlProgress, progressBar };
				pane = new ProgressOptionPane(arg);

				KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

				pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "Cancel");
				pane.getActionMap().put("Cancel", cancelAction);

				dialog = pane.getDialog(parent);
				final JDialog shownDialog = dialog;
				isClosed = false;
				// The dialog is modal, so setVisible(true) blocks until it closes. Deferring it to
				// the event thread lets this caller return and keep working.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// close() may run before this deferred task. In that case the dialog must
						// stay hidden.
						if (isClosed || dialog != shownDialog) {
							return;
						}
						if (shownDialog != null) {
							shownDialog.pack();

							shownDialog.setVisible(true);
						}
					}
				});
			}
		}
	}

	/**
	 * Call this method to make the Dialog window disappear manually. It is provided
	 * for use if autoClose is false.
	 */
	public void close() {
		// Set before disposing so that a pending show task sees it and skips showing the dialog.
		isClosed = true;
		if (dialog != null) {
			final JDialog closedDialog = dialog;
			dialog = null;
			pane = null;
			// Clearing progressBar means the next setProgress builds a new pane and dialog.
			progressBar = null;
			Runnable hide = new Runnable() {
				public void run() {
					closedDialog.setVisible(false);
					closedDialog.dispose();
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				hide.run();
			} else {
				SwingUtilities.invokeLater(hide);
			}
		}
	}

	// Close this dialog, if it's showing, and set "isCanceled" to true
	public void cancelAndClose() {
		close();
		// Closing the window also lands here, so a user close counts as a cancel.
		isCanceled = true;
	}

	// Test the cancel flag
	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCancelButtonVisible(boolean visible) {
		cancelButton.setVisible(visible);
	}

	public void setText(String newText) {
		text = newText;
		noteLabel.setText(text);
	}

	public void setProgressText(String newText) {
		progressLabel.setText(newText);
	}

	// Accessors
	public int getMaximum() {
		return max;
	}

	public void setMaximum(int value) {
		max = value;

		// Same rule as in the constructor: 1% of the new maximum, at least 1.
		minVisibleChange = max / 100;
		if (minVisibleChange < 1) {
			minVisibleChange = 1;
		}

		if (progressBar != null) {
			progressBar.setMaximum(max);
		}
	}

	public JDialog getDialog() {
		return dialog;
	}

	private class ProgressOptionPane extends JOptionPane {

		ProgressOptionPane(Object msgList) {
			// cancelButton is passed as the only option, so it forms the pane's button row.
			super(msgList, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { cancelButton }, null);
		}

		public JDialog getDialog(Component parentComp) {
			// The dialog is modal and owned by the parent's frame, with title as its window title.
			final JDialog dlg = new JDialog(JOptionPane.getFrameForComponent(parentComp), title, true);
			Container contentPane = dlg.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(this, BorderLayout.CENTER);
			dlg.pack();
			dlg.setLocationRelativeTo(parentComp);
			dlg.setResizable(false);

			dlg.addWindowListener(new WindowAdapter() {
				boolean hasRun = false;

				public void windowClosing(WindowEvent e) {
					cancelAndClose();
				}

				public void windowActivated(WindowEvent e) {
					// Select the initial value only on the first activation, not every time focus
					// returns.
					if (!hasRun) {
						selectInitialValue();
					}
					hasRun = true;
				}

			});

			addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					// Let the defaultCloseOperation handle the closing
					// if the user closed the dialog.

					if (dlg.isVisible() && (e.getSource() == ProgressOptionPane.this)
							&& (e.getPropertyName().equals(VALUE_PROPERTY) || e.getPropertyName().equals(INPUT_VALUE_PROPERTY))) {
						// A change to the pane's value or input value while the dialog is showing
						// hides and disposes it.
						dlg.setVisible(false);
						dlg.dispose();
					}
				}
			});

			return dlg;
		}
	}

}
