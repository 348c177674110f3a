/*
 * Swing check box that draws its own check images for the normal, disabled, selected and hover
 * states, takes its font from the appearance theme manager and paints its label with anti-aliased
 * text. Every instance shares one lazily created CommonCheckBoxUI delegate. Its installDefaults
 * reads the margin and foreground from UIManager keys, so applyNewTheme picks up new theme colors
 * by calling updateUI, while applyZoomMode only re-reads the font. The two laf property fields
 * hold UIManager key names: the foreground key is read when it is set and whenever the UI
 * installs, and the disabled key only while text is painted.
 */
package com.dalralix.login.ui.components.checkbox;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;
import com.dalralix.login.ui.helper.LookAndFeelSpecific;
import com.dalralix.login.ui.laf.ResizableIcon;
import com.dalralix.login.util.ImageFactory;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class CommonCheckBox extends JCheckBox implements CommonUIComponent, IAppearanceThemeObservable {
    /**
     * UIManager key for the enabled text color; when null, the UI falls back to
     * "CommonCheckBox.foreground".
     */
    private String lafPropertyForeground;
    /**
     * UIManager key for the disabled text color, looked up on every paintText call; when null, the
     * UI uses "CommonButton.defaultDisabledFG".
     */
    private String lafPropertyDisabledForeground;

    public CommonCheckBox() {
        init();
    }

    public CommonCheckBox(String text) {
        this(text, false);
        init();
    }

    public CommonCheckBox(String text, boolean selected) {
        super(text, selected);
        init();
    }

    public CommonCheckBox(final AbstractAction action) {
        super(action);
        init();
    }

    public CommonToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    /**
     * Pins the minimum, preferred, maximum and current size to one value so layout managers cannot
     * stretch or shrink the box.
     */
    public void setAllSizes(final Dimension size) {
        setMinimumSize(size);
        setPreferredSize(size);
        setMaximumSize(size);
        setSize(size);
    }

    private void init() {

        setFocusable(false);
        // Orientation follows the default locale, so a right-to-left locale puts the leading icon
        // on the right.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        // Six states get separate icons built from only two image names, which differ by image
        // type.
        setIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
        setDisabledIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.DISABLED, null));
        setSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
        setDisabledSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.DISABLED, null));
        setRolloverIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.HOVER, null));
        setRolloverSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.HOVER, null));
        decorateZoom();
    }

    @Override
    public void updateUI() {
        // Also reached from the Swing superclass constructors, so installDefaults first runs while
        // lafPropertyForeground is still null and uses the fallback key.
        setUI(CommonCheckBoxUI.createUI(this));
    }

    private void decorateZoom() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonCheckBox.font"));
    }

    @Override
    public void applyNewTheme() {
        updateUI();
    }

    @Override
    public void applyZoomMode() {
        decorateZoom();
    }

    public void setLafPropertyForeground(String lafPropertyForeground) {
        this.lafPropertyForeground = lafPropertyForeground;
        // The color applies at once, and because the key is kept, installDefaults re-reads it
        // after each theme change.
        setForeground(UIManager.getColor(lafPropertyForeground));
    }

    public String getLafPropertyForeground() {
        return lafPropertyForeground;
    }

    public void setLafPropertyDisabledForeground(String lafPropertyDisabledForeground) {
        // Only stored here; the color takes effect at the next text paint.
        this.lafPropertyDisabledForeground = lafPropertyDisabledForeground;
    }

    public String getLafPropertyDisabledForeground() {
        return lafPropertyDisabledForeground;
    }


    /*
    * Replaces the normal and selected icons with ones of the given image type;
    * hover icons are set only when enableHover is true, otherwise rollover is disabled.
    * */
    public void setLafPropertyIconSettings(ImageFactory.ImageType imageType, Object imageTypeMetainfo, boolean enableHover) {
        setIcon(new ResizableIcon("checkbox_unchecked.png", imageType, imageTypeMetainfo));
        // Disabled icons keep the DISABLED image type, whatever imageType is passed.
        setDisabledIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.DISABLED, null));
        setSelectedIcon(new ResizableIcon("checkbox_checked.png", imageType, imageTypeMetainfo));
        setDisabledSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.DISABLED, null));
        if (enableHover) {
            setRolloverIcon(new ResizableIcon("checkbox_unchecked.png", ImageFactory.ImageType.HOVER, null));
            setRolloverSelectedIcon(new ResizableIcon("checkbox_checked.png", ImageFactory.ImageType.HOVER, null));
        }
        else {
            setRolloverIcon(null);
            setRolloverSelectedIcon(null);
            // With rollover off, hover icons are no longer chosen.
            setRolloverEnabled(false);
        }
        decorateZoom();
    }


    private static class CommonCheckBoxUI extends BasicToggleButtonUI {

        /**
         * Created on the first createUI call and then returned for every CommonCheckBox, so fields
         * set in installDefaults, such as defaultTextShiftOffset, are shared by all of them.
         */
        private static ButtonUI ui;

        public static ComponentUI createUI(JComponent c) {
            if (ui == null) {
                ui = new CommonCheckBoxUI();
            }
            return ui;
        }

        @Override
        protected String getPropertyPrefix() {
            // On macOS the keys come from the "CheckBox." family; elsewhere from
            // BasicToggleButtonUI's "ToggleButton." prefix, e.g. "ToggleButton.textShiftOffset".
            if (LookAndFeelSpecific.MACOS) {
                return "CheckBox.";
            } else {
                return super.getPropertyPrefix();
            }
        }

        @Override
        protected void installDefaults(AbstractButton b) {
            String pp = this.getPropertyPrefix();
            defaultTextShiftOffset = UIManager.getInt(pp + "textShiftOffset");
            b.setOpaque(false);
            // A margin set explicitly by code, that is not a UIResource, is kept across UI
            // reinstalls.
            if (b.getMargin() == null || (b.getMargin() instanceof UIResource)) {
                b.setMargin(UIManager.getInsets("CommonCheckBox" + ".insets"));
            }

            // The cast holds because this private delegate is only installed from
            // CommonCheckBox.updateUI.
            String foreGroundSettingProp = ((CommonCheckBox)b).getLafPropertyForeground();
            if (foreGroundSettingProp==null){
            	foreGroundSettingProp = "CommonCheckBox" + ".foreground";
            }
            
            b.setForeground(UIManager.getColor(foreGroundSettingProp));
            b.setIconTextGap(4);
        }

        /**
         * Nothing is uninstalled, so margin, opacity and color stay on the component when its
         * delegate is replaced.
         */
        @Override
        protected void uninstallDefaults(AbstractButton b) {
        }

        protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
            // Draws on a copy of the graphics so the hints and color do not leak into later
            // painting; the copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            FontMetrics fm = g2d.getFontMetrics();
            int x = textRect.x + getTextShiftOffset();
            // The baseline is the top of the text rectangle plus the font ascent, and both
            // coordinates move by the shift offset, e.g. textRect at (20, 3) with ascent 12 and
            // offset 1 draws at (21, 16).
            int y = textRect.y + fm.getAscent() + getTextShiftOffset();
            String disabledforegroundProp = ((CommonCheckBox)b).getLafPropertyDisabledForeground();
            if (disabledforegroundProp==null){
            	disabledforegroundProp = "CommonButton" + ".defaultDisabledFG";
            }
            // Enabled text uses the component foreground; disabled text looks up its key in
            // UIManager at paint time.
            g2d.setColor(b.isEnabled() ? b.getForeground() : UIManager.getColor(disabledforegroundProp));
            g2d.drawString(text, x, y);
            g2d.dispose();

        }


        protected void paintFocus(Graphics g, AbstractButton b,
                                  Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
            g.setColor(UIManager.getColor("CommonCheckBox" + ".focusColor"));
            // Dashed outline around the label only, widened by 2 pixels on each side; the icon is
            // not enclosed.
            BasicGraphicsUtils.drawDashedRect(g, textRect.x - 2, textRect.y, textRect.width + 4, textRect.height);
        }
    }


}
