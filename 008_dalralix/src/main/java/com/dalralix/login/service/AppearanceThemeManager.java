package com.dalralix.login.service;

import com.dalralix.login.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts the colors of the chosen theme, and the fonts and insets, under the UIManager keys the
 * login dialog's components read. When the theme or zoom changes it tells the components of every
 * window, and the registered listeners.
 */
public class AppearanceThemeManager implements IAppearanceThemeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(AppearanceThemeManager.class);

    private static final String[] BACKGROUND = { "CommonPanel.background", "CommonTabbedPane.background", "CommonComboBox.background",
            "CommonComboBox.editorBackground", "CommonTextField.background", "CommonMenu.background", "CommonTable.plainBackground",
            "CommonTable.oddRowBackground", "TabbedPane.tabAreaBackground", "CommonPanel.tooltipBG", "CommonButton.toolbarBG",
            "CommonButton.defaultBG" };
    private static final String[] ALTERNATE_BACKGROUND = { "CommonTabbedPane.unselectedBackground", "CommonTable.evenRowBackground",
            "CommonComboBox.disabledBackground", "CommonTextField.disabledBackground", "CommonButton.defaultDisabledBG",
            "CommonButton.toolbarDisabledBG", "CommonScrollBar.thumbBackground", "CommonTable.headerGradientTop" };
    private static final String[] FOREGROUND = { "CommonPanel.foreground", "CommonLabel.defaultForeground", "CommonTabbedPane.foreground",
            "CommonComboBox.editorForeground", "CommonComboBox.listForeground", "CommonTextField.foreground", "CommonMenu.foreground",
            "CommonTable.foreground", "CommonCheckBox.foreground", "CommonRadioButton.foreground", "CommonPanel.tooltipFG",
            "CommonButton.defaultFG", "CommonButton.toolbarFG", "CommonButton.defaultHoverFG", "CommonTextField.caretColor" };
    private static final String[] DISABLED_FOREGROUND = { "CommonLabel.disabledForeground", "CommonComboBox.disabledForeground",
            "CommonTextField.disabledForeground", "CommonButton.defaultDisabledFG", "CommonMenuItem.disabledForeground",
            "CommonScrollBar.thumbForeground" };
    private static final String[] BORDER = { "CommonBorder.lineColor", "CommonBorder.outerColor", "CommonBorder.innerColor",
            "CommonButton.borderDark", "CommonButton.borderLight", "CommonTabbedPane.tabOuterBorder2", "CommonTable.gridColor",
            "CommonMenu.separator", "CommonTable.headerGradientBottom" };
    private static final String[] HOVER = { "CommonButton.defaultHoverBG", "CommonButton.toolbarHoverBG", "CommonButton.toolbarPressedBG",
            "CommonButton.toolbarToggleSelectedBG" };
    private static final String[] SELECTION = { "CommonBorder.focusedColor", "CommonButton.focusedBorderColor", "CommonCheckBox.focusColor",
            "CustomIcons.hoverMenu", "CommonComboBox.listSelectionBackground", "CommonMenu.selectionBackground",
            "CommonTable.selectionBackground", "CommonTextField.selectionBackground", "CommonPasswordField.selectionBackground",
            "CommonLabel.hyperlinkForeground" };
    private static final String[] SELECTION_FOREGROUND = { "CommonComboBox.listSelectionForeground", "CommonMenu.selectionForeground",
            "CommonTable.selectionForeground", "CommonTextField.selectionForeground", "CommonPasswordField.selectionForeground" };
    private static final String[] FONTS = { "CommonLabel.font", "CommonButton.font", "CommonCheckBox.font", "CommonComboBox.font",
            "CommonList.font", "CommonMenu.font", "CommonRadioButton.font", "CommonTable.font", "CommonTextField.font" };

    private volatile AppearanceTheme currentTheme = AppearanceTheme.DEFAULT;
    private volatile ZoomMode currentZoomMode = ZoomMode.STANDARD;
    private final List<IAppearanceThemeObservable> observables = new ArrayList<IAppearanceThemeObservable>();

    public AppearanceThemeManager() {
        fillDefaults(currentTheme);
    }

    @Override
    public void loadInitialLookAndFeel(AppearanceThemesSettingsStorage settingsStorage) {
        try {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        currentTheme = settingsStorage.getAppearanceTheme();
        currentZoomMode = settingsStorage.getZoomMode();
        fillDefaults(currentTheme);
    }

    /**
     * Colors: background, alternate background, foreground, disabled foreground, border, hover,
     * selection.
     */
    private static Color[] palette(AppearanceTheme theme) {
        switch (theme) {
            case DARK:
                return colors(0x2B2B2B, 0x3C3F41, 0xDDDDDD, 0x808080, 0x555555, 0x4A4D50, 0x4A88C7);
            case DARK_BLUE:
                return colors(0x1E2A3A, 0x2A3A50, 0xDCE6F0, 0x7A8899, 0x40546E, 0x34485F, 0x5599DD);
            default:
                return colors(0xF4F4F4, 0xE6E6E6, 0x222222, 0x999999, 0xB4B4B4, 0xDCE8F5, 0x2E7BCF);
        }
    }

    private static Color[] colors(int... rgb) {
        Color[] result = new Color[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            result[i] = new Color(rgb[i]);
        }
        return result;
    }

    private static void put(String[] keys, Object value) {
        for (String key : keys) {
            UIManager.put(key, value);
        }
    }

    private static void fillDefaults(AppearanceTheme theme) {
        Color[] palette = palette(theme);
        put(BACKGROUND, palette[0]);
        put(ALTERNATE_BACKGROUND, palette[1]);
        put(FOREGROUND, palette[2]);
        put(DISABLED_FOREGROUND, palette[3]);
        put(BORDER, palette[4]);
        put(HOVER, palette[5]);
        put(SELECTION, palette[6]);
        put(SELECTION_FOREGROUND, Color.WHITE);
        UIManager.put("CommonButton.blueBG", new Color(0x2E7BCF));
        UIManager.put("CommonButton.blueHoverBG", new Color(0x4A90DC));
        UIManager.put("CommonButton.greenBG", new Color(0x3A9D3A));
        UIManager.put("CommonButton.greenHoverBG", new Color(0x4FB54F));
        UIManager.put("CommonButton.redBG", new Color(0xC83C3C));
        UIManager.put("CommonButton.redHoverBG", new Color(0xDC5050));
        UIManager.put("CommonPanel.modalDialogCurtain", new Color(0, 0, 0, 100));
        UIManager.put("CustomIcons.menuGreyShiftPercent", theme == AppearanceTheme.DEFAULT ? 0 : 40);
        put(FONTS, new Font(Font.DIALOG, Font.PLAIN, 12));
        UIManager.put("CommonLabel.fontH3B", new Font(Font.DIALOG, Font.BOLD, 14));
        UIManager.put("CommonRadioButton.insets", new Insets(0, 0, 0, 0));
        UIManager.put("CommonCheckBox.insets", new Insets(0, 0, 0, 0));
        UIManager.put("FontName.CJKV", Font.DIALOG);
        UIManager.put("FontName.Korean", Font.DIALOG);
        UIManager.put("FontName.Chinese", Font.DIALOG);
    }

    @Override
    public Font getFont(String key) {
        Font font = UIManager.getFont(key);
        if (font == null) {
            font = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        return font.deriveFont(font.getSize2D() * currentZoomMode.getRatio());
    }

    @Override
    public ZoomMode getCurrentZoomMode() {
        return currentZoomMode;
    }

    @Override
    public AppearanceTheme getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void changeAppearanceTheme(AppearanceTheme theme, final Component root) {
        currentTheme = theme;
        fillDefaults(theme);
        notifyObservables(true, root);
    }

    @Override
    public void changeZoomMode(ZoomMode zoomMode) {
        currentZoomMode = zoomMode;
        notifyObservables(false, null);
    }

    @Override
    public synchronized void addAppearanceThemeChangeListener(IAppearanceThemeObservable observable) {
        observables.add(observable);
    }

    /**
     * Adds the component and everything it contains that follows the theme.
     */
    private static void collect(Component component, List<IAppearanceThemeObservable> observables) {
        if (component instanceof IAppearanceThemeObservable && !observables.contains(component)) {
            observables.add((IAppearanceThemeObservable) component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, observables);
            }
        }
    }

    private void notifyObservables(final boolean theme, final Component root) {
        final List<IAppearanceThemeObservable> copy;
        synchronized (this) {
            copy = new ArrayList<IAppearanceThemeObservable>(observables);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (Window window : Window.getWindows()) {
                    collect(window, copy);
                }
                for (IAppearanceThemeObservable observable : copy) {
                    try {
                        if (theme) {
                            observable.applyNewTheme();
                        } else {
                            observable.applyZoomMode();
                        }
                    } catch (Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
                if (root != null) {
                    root.revalidate();
                    root.repaint();
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
