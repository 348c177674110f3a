/*
 * Builds the login settings panel with a language combo box, an autologin checkbox and, in some
 * modes, a pair of release/beta platform version radio buttons. The constructor runs build,
 * addListeners and setData in that order, so widgets exist before listeners and data touch them.
 * Two boolean flags mute listener reactions while the code changes selections itself: one for
 * refilling the language list, one for selecting a version button. Choosing a language switches
 * localization, tells the controller, and queues re-packing of the settings dialog and the login
 * window on the event thread. Picking the release button can raise an OK/Cancel warning that moves
 * the selection to beta.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PopupMessageResponse;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.checkbox.JLocalizableCheckBox;
import com.dalralix.login.ui.components.combobox.CommonComboBox;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.components.radiobutton.CommonRadioButton;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as an IReset: reset() turns autologin off, reselects the language read at setup and
 * reselects the version button that was selected when setup finished.
 */
public class LoginPanel extends CommonPanel implements IReset {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(LoginPanel.class);

	private ILoginDialogController loginDialogController;
	private JLocalizableCheckBox autologinCheckBox;
	private JDialog settingsDialog;
	/**
	 * Set true only while setPlatformLanguages empties and refills the combo, so the selection
	 * events that removeAllItems and addItem raise do not switch the application language.
	 */
	private boolean ignoreLanguageSelectionEvents = false;
	private CommonComboBox<Language> languageField;
	/**
	 * Language read from the bean in setData; reset() restores it.
	 */
	private Language defaultLanguage;

	/**
	 * State of the beta button captured at the end of selectPlatformReleaseOrBetaVersion; reset()
	 * uses it to pick which button to reselect.
	 */
	private boolean jf3PlatformSelectedInitialValue = false;
	/**
	 * Cleared by the two select helpers for the duration of a programmatic setSelected, so the
	 * release button's listener does not open the warning popup.
	 */
	private boolean fireRadioButtonSelectionEvent = true;

	private CommonRadioButton betaPlatformVersionRadioButton;
	private CommonRadioButton releasePlatformVersionRadioButton;
	/**
	 * Stays null unless build created the version section.
	 */
	private CommonLabel versionLabel = null;

	/**
	 * Order matters: build creates autologinCheckBox and languageField, and both addListeners and
	 * setData dereference them.
	 */
	public LoginPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
		this.loginDialogController = loginDialogController;
		this.settingsDialog = settingsDialog;
		build();
		addListeners();
		setData();
	}

	/**
	 * Lays components out top to bottom in one GridBag column, with row incremented after each
	 * add. Any Throwable is logged and swallowed, so a failure leaves a partly built panel and no
	 * exception for the caller.
	 */
	private void build() {
		try {
			createComponents();

			setLayout(new GridBagLayout());
			int row = 0;
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.FIRST_LINE_START;
			languageField = createAndGetLanguageField();
			JLocalizableLabel languageLabel = createAndGetLanguageLabel();
			GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1, 15, 12, 0, 0, constraints, this, languageLabel);
			GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1, 15, 6, 0, 0, constraints, this, languageField);

			LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

			 // The version section exists only in stand-alone mode when the mode pairs demo with
			 // demo beta or live with live beta; the same test guards setData, reset and the other
			 // version methods.
			 if (LoginDialogMode.STAND_ALONE == loginDialogMode &&
				(loginDialogMode.isDemoAndDemoBeta() ||
				loginDialogMode.isLiveAndLiveBeta())) {

				versionLabel = new JLocalizableLabel("label.version");
				constraints.fill = GridBagConstraints.NONE;
				constraints.anchor = GridBagConstraints.LINE_START;
				GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1, 15, 15, 0, 0, constraints, this, versionLabel);

				Insets noInsets = new Insets(0, 0, 0, 0);
				Border emptyBorder = BorderFactory.createEmptyBorder();

				// The initial text is replaced by setPlatformVersionInRadioButtons during setData.
				betaPlatformVersionRadioButton = new CommonRadioButton(" -");
				betaPlatformVersionRadioButton.setMargin(noInsets);
				betaPlatformVersionRadioButton.setBorder(emptyBorder);
				GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1, 30, 8, 0, 0, constraints, this,
					betaPlatformVersionRadioButton);

				releasePlatformVersionRadioButton = new CommonRadioButton(" -");
				releasePlatformVersionRadioButton.setMargin(noInsets);
				releasePlatformVersionRadioButton.setBorder(emptyBorder);
				GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1, 30, 6, 0, 0, constraints, this,
					releasePlatformVersionRadioButton);

				// The group keeps at most one of the two buttons selected, so selecting one
				// deselects the other, and that deselection also raises an item event.
				ButtonGroup platformVersionRadioButtonGroup = new ButtonGroup();
				platformVersionRadioButtonGroup.add(releasePlatformVersionRadioButton);
				platformVersionRadioButtonGroup.add(betaPlatformVersionRadioButton);

				releasePlatformVersionRadioButton.setFocusable(true);
				betaPlatformVersionRadioButton.setFocusable(true);
				releasePlatformVersionRadioButton.setBorderOnFocusMode(true);
				betaPlatformVersionRadioButton.setBorderOnFocusMode(true);

				// Runs on both selection and deselection of the release button. Clicking beta
				// deselects release, and showJF2WarningDialog then returns early because release
				// is not selected. Clicking release opens the warning.
				releasePlatformVersionRadioButton.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent event) {
						if (fireRadioButtonSelectionEvent) {
							showJF2WarningDialog(loginDialogController, betaPlatformVersionRadioButton,
								releasePlatformVersionRadioButton, true);
						}
					}
				});

				betaPlatformVersionRadioButton.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent event) {
					}
				});
			}

			// The autologin checkbox sits below the version section, or directly below the
			// language combo when that section is absent.
			GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1, 15, 20, 0, 0, constraints, this, autologinCheckBox);

			constraints.fill = GridBagConstraints.BOTH;
			// An empty panel with weight 1.0 in both directions takes up the spare space, keeping
			// the rows packed at the top left.
			GridBagLayoutHelper.add(0, row++, 1.0, 1.0, 1, 1, 0, 0, 0, 0, constraints, this, new TransparentPanel());
		} catch (Throwable t) {
			LOGGER.error(t.getMessage(), t);
		}
	}

	/**
	 * The flag is restored in finally, so a failure inside setSelected cannot leave the warning
	 * permanently muted.
	 */
	private void selectVersionReleaseRadioButton(boolean release) {
		try {
			fireRadioButtonSelectionEvent = false;
			releasePlatformVersionRadioButton.setSelected(release);
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		} finally {
			fireRadioButtonSelectionEvent = true;
		}
	}

	private void selectVersionBetaRadioButton(boolean beta) {
		try {
			fireRadioButtonSelectionEvent = false;
			betaPlatformVersionRadioButton.setSelected(beta);
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		} finally {
			fireRadioButtonSelectionEvent = true;
		}
	}

	/**
	 * Reads the button directly, so it relies on the version section having been built.
	 */
	public boolean isBetaPlatformVersionSelected() {
		return betaPlatformVersionRadioButton.isSelected();
	}

	/**
	 * Maps the bean's environment to a button: DEMO_3 or LIVE_3 selects beta, DEMO or LIVE selects
	 * release, each only under its matching pairing. Any other environment leaves the buttons
	 * untouched.
	 */
	private void selectPlatformReleaseOrBetaVersion() {
		LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

		if (LoginDialogMode.STAND_ALONE == loginDialogMode &&
		   (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta())) {

			LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
			PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();

			if (loginDialogMode.isDemoAndDemoBeta() && PlatformEnvironment.DEMO_3 == platformEnvironment) {
				selectVersionBetaRadioButton(true);
			} else if (loginDialogMode.isDemoAndDemoBeta() && PlatformEnvironment.DEMO == platformEnvironment) {
				selectVersionReleaseRadioButton(true);
			} else if (loginDialogMode.isLiveAndLiveBeta() && PlatformEnvironment.LIVE_3 == platformEnvironment) {
				selectVersionBetaRadioButton(true);
			} else if (loginDialogMode.isLiveAndLiveBeta() && PlatformEnvironment.LIVE == platformEnvironment) {
				selectVersionReleaseRadioButton(true);
			}

			// Taken after the selection so reset() returns to this state. If neither button was
			// selected it is false, and reset() then selects release.
			jf3PlatformSelectedInitialValue = betaPlatformVersionRadioButton.isSelected();
		}
	}

	/**
	 * Sets the button texts from the version strings of the environment pair that matches the
	 * mode. When the environment is not part of that pair, both strings stay empty.
	 */
	public void setPlatformVersionInRadioButtons() {
    	try {
	    	LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

			if (LoginDialogMode.STAND_ALONE == loginDialogMode &&
				(loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta())) {

		    	LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
		    	PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
		    	String releaseVersion = "";
		    	String betaVersion = "";
		    	if (loginDialogMode.isDemoAndDemoBeta() && (platformEnvironment == PlatformEnvironment.DEMO
		    			|| platformEnvironment == PlatformEnvironment.DEMO_3)) {
		    		releaseVersion = PlatformEnvironment.DEMO.getPlatformVersion();
		    		betaVersion = PlatformEnvironment.DEMO_3.getPlatformVersion();
		    	} else if (loginDialogMode.isLiveAndLiveBeta() && (platformEnvironment == PlatformEnvironment.LIVE
		    			|| platformEnvironment == PlatformEnvironment.LIVE_3)) {
		    		releaseVersion = PlatformEnvironment.LIVE.getPlatformVersion();
		    		betaVersion = PlatformEnvironment.LIVE_3.getPlatformVersion();
		    	}

		    	// When this system property is non-empty it replaces the version strings. For
		    	// example, a value of "Abc" gives "Abc" for release and "Abc 3" for beta.
		    	String jnlpName = System.getProperty("jnlp.platform.name");
		    	if (ObjectUtils.isNullOrEmpty(jnlpName)) {
		    		// A null version is left null here, and the check below then turns it into
		    		// "-".
		    		if (releaseVersion != null) {
		    			releaseVersion = releaseVersion.trim();
		    		}
			    	if (betaVersion != null) {
			    		betaVersion = betaVersion.trim();
			    	}
		    	} else {
		    		if (releaseVersion != null) {
		    			releaseVersion = jnlpName;
		    		}
			    	if (betaVersion != null) {
			    		betaVersion = jnlpName + " 3";
			    	}
		    	}

		    	// Null or empty text becomes "-". For example, an environment outside the pair
		    	// with no property set shows "-" on both buttons.
		    	if (ObjectUtils.isNullOrEmpty(releaseVersion)) {
		    		releaseVersion = "-";
		    	}
		    	if (ObjectUtils.isNullOrEmpty(betaVersion)) {
		    		betaVersion = "-";
		    	}

		    	releasePlatformVersionRadioButton.setText(releaseVersion);
		    	betaPlatformVersionRadioButton.setText(betaVersion);
			}
    	} catch (Exception ex) {
       		LOGGER.error(ex.getMessage(), ex);
       	}
	}

	/**
	 * Hides or shows the label and both buttons together. Packing is deferred to the event queue
	 * so the dialog is resized only after the visibility changes have been applied.
	 */
	public void setVisibleVersionUI(boolean visible) {
		releasePlatformVersionRadioButton.setVisible(visible);
		betaPlatformVersionRadioButton.setVisible(visible);
		versionLabel.setVisible(visible);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				settingsDialog.pack();
				settingsDialog.revalidate();
				settingsDialog.repaint();
			}
		});
	}

	/**
	 * With restoreSelectionOfReleaseVersion true, as the release listener calls it, the popup
	 * appears only in stand-alone mode while the release button is selected, and OK selects the
	 * beta button. With false, it needs stand-alone mode, a DEMO or LIVE environment under its
	 * pairing and an unset beta flag in the bean, and OK sets that flag and notifies the
	 * controller.
	 */
	public static void showJF2WarningDialog(ILoginDialogController loginDialogController,
			CommonRadioButton betaPlatformVersionRadioButton, CommonRadioButton releasePlatformVersionRadioButton,
			boolean restoreSelectionOfReleaseVersion) {
		try {
			LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
			PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
			boolean envAllowed = false;
			LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

			// Outside stand-alone mode envAllowed stays false, so both branches below return
			// without a popup.
			if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
				if (restoreSelectionOfReleaseVersion && releasePlatformVersionRadioButton != null) {
					envAllowed = true;
				} else if (platformEnvironment == PlatformEnvironment.DEMO && loginDialogMode.isDemoAndDemoBeta()) {
					envAllowed = true;
				} else if (platformEnvironment == PlatformEnvironment.LIVE && loginDialogMode.isLiveAndLiveBeta()) {
					envAllowed = true;
				}
			}

			// The release button's state is checked here, after envAllowed, because envAllowed
			// alone is already true for any non-null release button in stand-alone mode.
			if (restoreSelectionOfReleaseVersion) {
				if (!envAllowed) {
					return;
				}
				if (!releasePlatformVersionRadioButton.isSelected()) {
					return;
				}
			} else {
				if (!envAllowed) {
					return;
				}
				if (loginDialogBean.isBetaPlatformVersionSelected()) {
					return;
				}
			}

			// The platform name fills the message argument. It is trimmed, and a fixed default
			// name is used when it is unset or blank.
			String platformName = System.getProperty("jnlp.platform.name");
			if (platformName != null) {
				platformName = platformName.trim();
			}
			if (platformName == null || platformName.isEmpty()) {
				platformName = "JForex";
			}

			// The bean is fetched again through the no-argument overload. This instance is the one
			// that receives setBetaPlatformVersionSelected below.
			loginDialogBean = loginDialogController.getLoginDialogBean();
			Language language = loginDialogBean.getPlatformLanguage();
			// A missing language is logged and English is used, so the popup still shows.
			if (language == null) {
				LOGGER.error("Cannot get the language");
				language = Language.ENGLISH;
			}

			String messageKey = "jf2.warning.message";
			String message = LocalizationManager.getTextForLangWithArgs(language, messageKey, platformName);

			Insets messageMargin = new Insets(40, 0, 40, 0);
			PopupMessageResponse response = loginDialogController.showModalPopupMessage(message,
					ILoginDialogController.ModalMessageMode.OK_CANCEL_BUTTON, messageMargin);
			// Any response other than OK, such as Cancel, leaves both the buttons and the bean
			// unchanged.
			if (response != PopupMessageResponse.OK) {
				return;
			}

			if (!restoreSelectionOfReleaseVersion) {
				loginDialogBean.setBetaPlatformVersionSelected(true);
				loginDialogController.handlePlatformBetaVersionChangedEvent();
			} else {
				// The firing flag is still true here, so the release button is deselected and its
				// listener runs again. That nested call returns at the selection check because
				// release is no longer selected.
				betaPlatformVersionRadioButton.setSelected(true);
			}
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	private void createComponents() {
		autologinCheckBox = new JLocalizableCheckBox("autologin");
		autologinCheckBox.setIconTextGap(8);
	}

	/**
	 * Each click writes the checkbox state straight into the bean, so the bean always follows the
	 * checkbox without a separate save step.
	 */
	private void addListeners() {
		autologinCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				loginDialogController.getLoginDialogBean(false).setAutologin(autologinCheckBox.isSelected());
			}
		});
	}

	/**
	 * Copies bean state into the widgets. The language list is pushed to the controller and the
	 * combo only when it is non-empty. The version steps must run in this order: texts, then
	 * selection (which records the initial value), then visibility.
	 */
	private void setData() {
		LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);

		boolean autologin = loginDialogBean.isAutologin();
		autologinCheckBox.setSelected(autologin);

		List<Language> languages = loginDialogBean.getPlatformLanguages();
		if (languages != null && languages.size() > 0) {
			loginDialogController.setPlatformLanguages(languages);
			setPlatformLanguages(languages);
		}
		Language language = loginDialogBean.getPlatformLanguage();
		// A null language leaves the current selection as it is. If the new language differs from
		// the current selection, the combo's listener runs, because the ignore flag is already
		// false.
		setPlatformLanguage(language);
		defaultLanguage = language;

		LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

		 if (LoginDialogMode.STAND_ALONE == loginDialogMode &&
			(loginDialogMode.isDemoAndDemoBeta() ||
			loginDialogMode.isLiveAndLiveBeta())) {
			setPlatformVersionInRadioButtons();
			selectPlatformReleaseOrBetaVersion();
			showOrHideVersionRadioButtons();
		}
	}

	/**
	 * Shows the version UI when the environment belongs to the mode's pair, for example LIVE_3
	 * under the live pairing. It hides the UI when the pairing exists but the environment does not
	 * match, and changes nothing outside stand-alone mode.
	 */
	private void showOrHideVersionRadioButtons() {
    	LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
		LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
    	PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();

		if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
			// selector Demo-Demo Beta
			if (loginDialogMode.isDemoAndDemoBeta() && (platformEnvironment == PlatformEnvironment.DEMO
					|| platformEnvironment == PlatformEnvironment.DEMO_3)) {
				setVisibleVersionUI(true);
				return;
			} // selector Live-Live Beta
			else if (loginDialogMode.isLiveAndLiveBeta() && (platformEnvironment == PlatformEnvironment.LIVE
					|| platformEnvironment == PlatformEnvironment.LIVE_3)) {
				setVisibleVersionUI(true);
				return;
			} // any other selectors(Live, Demo)
			else if (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta()) {
				setVisibleVersionUI(false);
			}
		}
    }


	public boolean isAutologin() {
		return autologinCheckBox.isSelected();
	}

	@Override
	public void reset() {
		autologinCheckBox.setSelected(false);
		setPlatformLanguage(defaultLanguage);

		LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();

		 if (LoginDialogMode.STAND_ALONE == loginDialogMode &&
			(loginDialogMode.isDemoAndDemoBeta() ||
			loginDialogMode.isLiveAndLiveBeta())) {
			// These helpers mute the warning, so restoring the release button does not open the
			// popup.
			if (jf3PlatformSelectedInitialValue) {
				selectVersionBetaRadioButton(true);
			} else {
				selectVersionReleaseRadioButton(true);
			}
		}
	}

	/**
	 * Old items are removed only when the new list is non-empty. An empty list changes nothing,
	 * and null leaves the combo as it is.
	 */
	public void setPlatformLanguages(List<Language> languages) {
		ignoreLanguageSelectionEvents = true;
		if (languages != null) {
			if (languages.size() > 0) {
				languageField.removeAllItems();
			}
			for (Language language : languages) {
				languageField.addItem(language);
			}
		}
		ignoreLanguageSelectionEvents = false;
	}

	public void setPlatformLanguage(Language language) {
		if (language != null) {
			languageField.setSelectedItem(language);
		}
	}

	private JLocalizableLabel createAndGetLanguageLabel() {
		return new JLocalizableLabel("short.menu.item.languages");
	}

	/**
	 * Returns null when the combo has no selection.
	 */
	public Language getSelectedLanguage() {
		return (Language) languageField.getSelectedItem();
	}

	/**
	 * The anonymous subclass reapplies the CJKV font after each zoom change, keeping the zoomed
	 * style and size while swapping the family back.
	 */
	private CommonComboBox<Language> createAndGetLanguageField() {
		CommonComboBox<Language> languageField = new CommonComboBox<Language>() {

			@Override
			public void applyZoomMode() {
				super.applyZoomMode();

				Font currentFont = getFont();
				int style = currentFont.getStyle();
				int size = currentFont.getSize();
				String fontName = UIManager.getString("FontName.CJKV");
				Font newFont = new Font(fontName, style, size);
				setFont(newFont);
			}

		};
		languageField.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// This skips events raised by setPlatformLanguages, and the check below skips the
				// deselection half of each change.
				if (ignoreLanguageSelectionEvents) {
					return;
				}
				if (event.getStateChange() == ItemEvent.SELECTED) {
					Language language = (Language) languageField.getSelectedItem();
					if (language == null) {
						return;
					}

					Font newFont;
					// Unqualified getFont() here reads the panel's font, not the combo's; its
					// style and size are reused with a family chosen per language.
					Font currentFont = getFont();
					int style = currentFont.getStyle();
					int size = currentFont.getSize();
					String fontName;

					if (Language.KOREAN == language) {
						fontName = UIManager.getString("FontName.Korean");
					} else if (Language.CHINESE == language) {
						fontName = UIManager.getString("FontName.Chinese");
					} else {
						fontName = UIManager.getString("FontName.CJKV");
					}
					newFont = new Font(fontName, style, size);
					languageField.setFont(newFont);

					// Localization is switched before the controller is notified, so listeners it
					// informs see the new language.
					LocalizationManager.changeLanguage(language);
					loginDialogController.firePlatformLanguageSelected(language);

					// The three tasks run in queue order: the settings dialog is packed first,
					// then the login window, and only then is the settings dialog re-centred on
					// the resized login window.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							settingsDialog.pack();
							settingsDialog.revalidate();
							settingsDialog.repaint();
						}
					});

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							Window loginWindow = loginDialogController.getWindow();
							loginWindow.pack();
							loginWindow.revalidate();
							loginWindow.repaint();
						}
					});

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							Window loginWindow = loginDialogController.getWindow();
							settingsDialog.setLocationRelativeTo(loginWindow);
						}
					});
				}
			}
		});

		// Sets the CJKV family on the combo from the start, before any selection event fires.
		Font newFont;
		Font currentFont = languageField.getFont();
		int style = currentFont.getStyle();
		int size = currentFont.getSize();
		String fontName = UIManager.getString("FontName.CJKV");
		newFont = new Font(fontName, style, size);
		languageField.setFont(newFont);

		// Fixes the combo size at 150 by 22, so long language names are not allowed to widen the
		// column.
		languageField.setAllSizes(new Dimension(150, 22));
		languageField.setRenderer(new CommonComboboxCellRenderer());
		return languageField;
	}

	/**
	 * Renders each language item in a font family chosen for that language, taking style and size
	 * from the theme font for labels, with five pixels of padding on each side.
	 */
	private static class CommonComboboxCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;
		private EmptyBorder offsetBorder;

		public CommonComboboxCellRenderer() {
			this(new EmptyBorder(0, 5, 0, 5));
		}

		public CommonComboboxCellRenderer(EmptyBorder offsetBorder) {
			this.offsetBorder = offsetBorder;
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JComponent component = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);

			IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
			Font font = appearanceThemeManager.getFont("CommonLabel.font");
			int style = font.getStyle();
			int size = font.getSize();
			// Reference comparison of enum constants. Any value that is not KOREAN or CHINESE,
			// including null, falls through to CJKV.
			if (Language.KOREAN == (Language) value) {
				String fontName = UIManager.getString("FontName.Korean");
				component.setFont(new Font(fontName, style, size));
			} else if (Language.CHINESE == (Language) value) {
				String fontName = UIManager.getString("FontName.Chinese");
				component.setFont(new Font(fontName, style, size));
			} else {
				String fontName = UIManager.getString("FontName.CJKV");
				component.setFont(new Font(fontName, style, size));
			}
			// Index -1 is the combo's closed display cell; giving it the list background keeps it
			// from showing the selection highlight colour.
			if (index == -1) {
				component.setBackground(list.getBackground());
				this.setBackground(list.getBackground());
			}

			component.setBorder(offsetBorder);
			return component;
		}

	}
}
