/*
 * Lets the user pick a platform theme and a zoom level from two combo boxes filled with every enum
 * value. The boxes are stacked in a single column with their localized labels. On construction the
 * boxes show the values in the controller's LoginDialogBean, reset() switches them to
 * DefaultLoginFormSettins defaults, and the getters return whatever is selected now. Failures
 * during building, loading or resetting are logged, not thrown.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.login.ui.components.combobox.CommonComboBox;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisualSettingsPanel extends CommonPanel implements IReset {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryPanel.class);

    private ILoginDialogController loginDialogController;
    private JDialog settingsDialog;

    private JLocalizableLabel platformThemeLabel;
    private JLocalizableLabel platformZoomLabel;
    private CommonComboBox<PlatformThemeValue> platformThemeComboBox;
    private CommonComboBox<PlatformZoomValue> platformZoomComboBox;

    public VisualSettingsPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
        this.loginDialogController = loginDialogController;
        this.settingsDialog = settingsDialog;
        // build must run before setValues, because setValues writes into the combo boxes that
        // build creates. If build fails, the error in setValues is caught and logged too.
        build();
        setValues();
    }

    private void build() {
        try {
            createComponents();
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            gbc.fill = GridBagConstraints.NONE;
            int currentRow = 0;
            GridBagLayoutHelper.add(0, currentRow++, 1.0D, 0.0D, 1, 1, 15, 12, 0, 0, gbc, this, platformThemeLabel);
            GridBagLayoutHelper.add(0, currentRow++, 1.0D, 0.0D, 1, 1, 15, 6, 0, 0, gbc, this, platformThemeComboBox);
            GridBagLayoutHelper.add(0, currentRow++, 1.0D, 0.0D, 1, 1, 15, 12, 0, 0, gbc, this, platformZoomLabel);
            GridBagLayoutHelper.add(0, currentRow++, 1.0D, 0.0D, 1, 1, 15, 6, 0, 0, gbc, this, platformZoomComboBox);
            gbc.fill = GridBagConstraints.BOTH;
            // The trailing empty panel is the only row added with fill BOTH, and it takes the
            // leftover space, so the controls stay packed at the top.
            GridBagLayoutHelper.add(0, currentRow++, 1.0D, 1.0D, 1, 1, 15, 12, 0, 0, gbc, this, new TransparentPanel());
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void setValues() {
        try {
            // Selects the theme and zoom stored in the controller's bean, so the panel opens
            // showing the current settings.
            LoginDialogBean bean = loginDialogController.getLoginDialogBean();
            PlatformThemeValue themeValue = bean.getPlatformThemeValue();
            PlatformZoomValue zoomValue = bean.getPlatformZoomValue();
            platformThemeComboBox.setSelectedItem(themeValue);
            platformZoomComboBox.setSelectedItem(zoomValue);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void createComponents() {
        platformThemeLabel = new JLocalizableLabel("menu.item.themes");
        platformZoomLabel = new JLocalizableLabel("menu.item.zoom");

        platformThemeComboBox = new CommonComboBox<PlatformThemeValue>(PlatformThemeValue.values());
        platformZoomComboBox = new CommonComboBox<PlatformZoomValue>(PlatformZoomValue.values());

        // Only the theme combo box gets a fixed 150x22 size; the zoom box keeps its default size.
        platformThemeComboBox.setAllSizes(new Dimension(150, 22));

    }

    @Override
    public void reset() {
        try {
            // Takes the defaults from a fresh DefaultLoginFormSettins instance. Only the
            // selections change, and callers read them back through the getters.
            DefaultLoginFormSettins loginFormSettins = new DefaultLoginFormSettins();
            PlatformThemeValue themeValue = loginFormSettins.getPlatformThemeValue();
            PlatformZoomValue zoomValue = loginFormSettins.getPlatformZoomValue();
            platformThemeComboBox.setSelectedItem(themeValue);
            platformZoomComboBox.setSelectedItem(zoomValue);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * @return the platformThemeValue
     */
    public PlatformThemeValue getPlatformThemeValue() {
        // The cast holds because the box is filled only from PlatformThemeValue.values().
        return (PlatformThemeValue) platformThemeComboBox.getSelectedItem();
    }

    /**
     * @return the platformZoomValue
     */
    public PlatformZoomValue getPlatformZoomValue() {
        return (PlatformZoomValue) platformZoomComboBox.getSelectedItem();
    }

}
