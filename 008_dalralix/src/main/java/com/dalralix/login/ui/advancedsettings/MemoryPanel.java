/*
 * Shows and edits the max Java heap setting in the advanced settings dialog: a pair of radio
 * buttons choose between the system max heap and a custom one, a combo box lists heap values, a
 * checkbox toggles showing the heap size, and a note sits at the bottom. The constructor fills the
 * controls from the controller's login bean, and reset() fills them from DefaultLoginFormSettins
 * instead. The radio buttons live in a nested panel that calls back into the outer panel, which
 * enables the combo box and its label only while the custom option is selected. Callers read the
 * chosen state back through the public getters.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValue;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValues;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValuesFactory;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.login.ui.components.checkbox.JLocalizableCheckBox;
import com.dalralix.login.ui.components.combobox.CommonComboBox;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.components.radiobutton.JLocalizableRadioButton;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Memory panel.
 */
public class MemoryPanel extends CommonPanel implements IReset {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(MemoryPanel.class);

	/* Members */
	private ILoginDialogController loginDialogController;
	private JDialog settingsDialog;

	private CommonComboBox<PlatformMemoryHeapValue> memoryComboBox;
	private JLocalizableLabel memoryLabel;
	private JLocalizableLabel noteLabel;
	private JLocalizableCheckBox showJavaHeapSizeCheckBox;
	private RadioButtonPanel radioButtonPanel;

	/** Max heap size values offered in the combo box. */
	private final PlatformMemoryHeapValues maxMemoryHeapValues;

	public MemoryPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
		// Must run before buildPanel(), because createComponents() fills the combo box from this
		// list.
		this.maxMemoryHeapValues = PlatformMemoryHeapValuesFactory.createMaxMemoryHeapValues();
		this.loginDialogController = loginDialogController;
		this.settingsDialog = settingsDialog;
		// The order matters: setValues() writes into the components that buildPanel() creates.
		buildPanel();
		setValues();
	}

	private void buildPanel() {

		try {
			createComponents();

			/* Layout */
			setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.FIRST_LINE_START;

			int x = 0;
			int y = 0;
			double weightx = 1.0;
			double weighty = 0.0;
			int gridwidth = 1;
			int gridheight = 1;

			// Rows run top to bottom from y = 0 to 4: radio buttons, label, combo box, checkbox,
			// note; the label and combo box use a larger first inset than the other rows.
			GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 15, 12, 0, 0, constraints, this, radioButtonPanel);

			y++;
			GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 32, 7, 0, 0, constraints, this, memoryLabel);
			
			y++;
			GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 32, 7, 0, 0, constraints, this, memoryComboBox);
			
			y++;
			GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 15, 10, 0, 0, constraints, this, showJavaHeapSizeCheckBox);

			// Only the last row takes vertical weight, and with LAST_LINE_START it takes the spare
			// height, so the note sits at the bottom-left of the panel.
			weighty = 1.0;
			constraints.anchor = GridBagConstraints.LAST_LINE_START;

			y++;
            GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 15, 0, 0, 10, constraints, this, noteLabel);
			
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
	
	private void createComponents() {
		String memoryLabelKey = "preferences.memory.max.java.heap";
		String showJavaHeapSizeKey = "preferences.memory.show.java.heap.size";
		String noteKey = "preferences.memory.platform.restart.memory.settings.changed";

		/* Components */
		memoryLabel = new JLocalizableLabel(memoryLabelKey);
		noteLabel = new JLocalizableLabel(noteKey);
		showJavaHeapSizeCheckBox = new JLocalizableCheckBox(showJavaHeapSizeKey);
		// The combo box starts with the factory's values; setValues() may rebuild these items
		// later.
		memoryComboBox = new CommonComboBox<PlatformMemoryHeapValue>(maxMemoryHeapValues.getValuesAsArray());
		memoryComboBox.setPreferredSize(new Dimension(110, 22));
		memoryComboBox.setMinimumSize(new Dimension(110, 22));

		radioButtonPanel = new RadioButtonPanel(loginDialogController, this);
	}

	private void setValues() {
		try {
			// get login bean
			LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
			
			// set memory
	    	String maxHeapSize = loginDialogBean.getMaxHeapSize();
	    	
	    	// The value is trimmed before the lookup, so a stored " 2048m " matches the listed
	    	// "2048m".
	    	if (maxHeapSize != null) {
	    		maxHeapSize = maxHeapSize.trim();
	    	}

			// If the stored value is null or empty, the combo box keeps its default selection.
			if (!ObjectUtils.isNullOrEmpty(maxHeapSize)) {
				// A stored value that is not in the list, say "3000m", is added to the shared
				// list, and the combo box is cleared and filled again from the whole list so the
				// new entry can be selected.
				if (!maxMemoryHeapValues.isValueExist(maxHeapSize)) {
					// add to the list value that is not listed
					maxMemoryHeapValues.add(maxHeapSize);
					
					memoryComboBox.removeAllItems();
					
					// add again all including new
					for (PlatformMemoryHeapValue heapValue : maxMemoryHeapValues.getValues()) {
						 memoryComboBox.addItem(heapValue);
					}
				}

		        // The value now exists in the list, either found or just added, so this lookup is
		        // expected to find it.
		        PlatformMemoryHeapValue memoryHeapValue = maxMemoryHeapValues.getValue(maxHeapSize);
		        memoryComboBox.setSelectedItem(memoryHeapValue);
			}
	        
	        boolean isShowJavaHeapSize = loginDialogBean.isShowJavaHeapSize();
	        showJavaHeapSizeCheckBox.setSelected(isShowJavaHeapSize);
	        
	        boolean isUseSystemMaxHeapSize = loginDialogBean.isUseSystemMaxHeapSize();
	        // This call also sets whether the combo box and label are enabled, since it ends by
	        // passing the radio state to setUseSystemMaxHeapSize().
	        radioButtonPanel.useSystemMaxHeapSize(isUseSystemMaxHeapSize);
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	public String getMaxHeapSize() {
		PlatformMemoryHeapValue memoryHeapValue = (PlatformMemoryHeapValue) memoryComboBox.getSelectedItem();
		// Returns the string of the selected heap value, whether or not the combo box is currently
		// enabled.
		String value = memoryHeapValue.getValue();

		return value;
	}
	
	public boolean isShowJavaHeapSize() {
		return  showJavaHeapSizeCheckBox.isSelected();
	}

	/** {@inheritDoc} */
	@Override
	public void reset() {
		try {
			// Restores factory defaults from a fresh DefaultLoginFormSettins rather than from the
			// login bean. Unlike setValues(), it does not add an unlisted value to the combo list
			// first.
			DefaultLoginFormSettins defaultLoginFormSettins = new DefaultLoginFormSettins();

			String maxHeapSize = defaultLoginFormSettins.getMaxHeapSize();
	        boolean isShowJavaHeapSize = defaultLoginFormSettins.isShowJavaHeapSize();
	        showJavaHeapSizeCheckBox.setSelected(isShowJavaHeapSize);

			PlatformMemoryHeapValue memoryHeapValue = maxMemoryHeapValues.getValue(maxHeapSize);
			memoryComboBox.setSelectedItem(memoryHeapValue);

			boolean isUseSystemMaxHeapSize = defaultLoginFormSettins.isUseSystemMaxHeapSize();
	        radioButtonPanel.useSystemMaxHeapSize(isUseSystemMaxHeapSize);
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	public void setUseSystemMaxHeapSize(boolean selectValue) {
		// Selecting the system max heap disables the custom value controls. Selecting the custom
		// option enables them again.
		memoryComboBox.setEnabled(!selectValue);
		memoryLabel.setEnabled(!selectValue);
	}

	/**
	 * @return true if panel use system max heap size
	 */
	public boolean isUseSystemMaxHeapSize() {
		return radioButtonPanel.isUseSystemMaxHeapSize();
	}

	public void useSystemMaxHeapSize(boolean isUseSystemMaxHeapSize) {
		radioButtonPanel.useSystemMaxHeapSize(isUseSystemMaxHeapSize);
	}

	/**
	 * Holds the two radio buttons and reports changes to the owning MemoryPanel through
	 * processSelection().
	 */
	private static class RadioButtonPanel extends TransparentPanel {

		private static final long serialVersionUID = 1L;

		/* Components */
		private JLocalizableRadioButton useSystemMaxHeapSize;
		private JLocalizableRadioButton useCustomMaxHeapSize;
		
		private ILoginDialogController loginDialogController;
		private MemoryPanel memoryPanel;

		public RadioButtonPanel(ILoginDialogController loginDialogController, MemoryPanel memoryPanel) {
			this.loginDialogController = loginDialogController;
			this.memoryPanel = memoryPanel;
			
			buildPanel();
		}

		private void buildPanel() {
			useSystemMaxHeapSize = new JLocalizableRadioButton("preferences.memory.use.system.max.heap.size");
			useCustomMaxHeapSize = new JLocalizableRadioButton("preferences.memory.use.custom.max.heap.size");
			
			useSystemMaxHeapSize.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Both listeners pass the state of the system button, not of the clicked
					// button. Because of the ButtonGroup, a click on the custom button yields
					// false and re-enables the combo box.
					processSelection(useSystemMaxHeapSize.isSelected());
				}
			});
			
			useCustomMaxHeapSize.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					processSelection(useSystemMaxHeapSize.isSelected());
				}
			});

			// Grouping makes the two buttons mutually exclusive, so selecting one clears the
			// other.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(useSystemMaxHeapSize);
			buttonGroup.add(useCustomMaxHeapSize);

        	// The first selection comes from the controller's system proxy detection flag. The
        	// outer panel's setValues() then replaces it with the login bean's value.
        	boolean isSystemProxy = loginDialogController.isSystemProxyDetecting();
        	
        	// setSelected() here fires no ActionListener, and memoryPanel is not yet fully built,
        	// so the enabled state of the combo box is not set at this point.
        	if (isSystemProxy) {
        		useSystemMaxHeapSize.setSelected(true);
        	} else {
        		useCustomMaxHeapSize.setSelected(true);
        	}
			
			setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.LINE_START;

			int x = 0;
			int y = 0;
			double weightx = 1.0;
			double weighty = 0.0;
			int gridwidth = 1;
			int gridheight = 1;

			GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 0, 0, 0, 0, constraints, this, useSystemMaxHeapSize);

			y++;
			GridBagLayoutHelper.add(x, y, weightx, weighty, gridwidth, gridheight, 0, 5, 0, 0, constraints, this, useCustomMaxHeapSize);
		}

		/**
		 * The single place where the radio state reaches the outer panel, used both by clicks and
		 * by useSystemMaxHeapSize().
		 */
		private void processSelection(boolean isUseSystem) {
			memoryPanel.setUseSystemMaxHeapSize(isUseSystem);
		}

		/**
		 * @return status of "use system max heap" radio button
		 */
		public boolean isUseSystemMaxHeapSize() {
			return useSystemMaxHeapSize.isSelected();
		}

		public void useSystemMaxHeapSize(boolean isUseSystemMaxHeapSize) {
			// Passing true selects the system button, and false selects the custom one. Because of
			// the group, exactly one button stays selected.
			if (isUseSystemMaxHeapSize) {
				useSystemMaxHeapSize.setSelected(true);
			} else {
				useCustomMaxHeapSize.setSelected(true);
			}
			
			// event listener does not react for that 
			processSelection(useSystemMaxHeapSize.isSelected());
		}

	}
}
