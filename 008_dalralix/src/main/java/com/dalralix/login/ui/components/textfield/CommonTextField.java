/*
 * A Swing text field that takes its colors and border from UIManager keys held in overridable
 * fields, takes its font from the appearance theme manager, and scales its size by the current
 * zoom ratio. Every constructor ends in init, which sets the margin, orientation and focus
 * listener, then decorateThemeSpecific for colors and border, then decorateFonts for font and
 * size. applyNewTheme and applyZoomMode re-run those two steps later. Sizing works in one of two
 * modes: an explicit size kept unscaled in originalSize and fixed as preferred, minimum and
 * maximum size, or a default height of 22 scaled into preferredHeight, which the size getters
 * force while Swing computes the width. On focus the border is swapped for focusedBorder and the
 * earlier border comes back when focus is lost.
 */
package com.dalralix.login.ui.components.textfield;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.CommonUIConstants;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.IBorderCreator;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.Document;

public class CommonTextField extends JTextField implements CommonUIComponent, IAppearanceThemeObservable {

    /**
     * Rebuilt on each decorateThemeSpecific call and installed only by the focus listener while
     * the field has focus.
     */
    private Border focusedBorder;

    /**
     * UIManager keys read by decorateThemeSpecific; each matching setter re-runs it, so a new key
     * takes effect at once.
     */
    protected String lafPropertyBorderLineColor = "CommonBorder.lineColor";

    protected String lafPropertyBorderFocusedColor = "CommonBorder.focusedColor";
    
    protected String lafPropertyBackground = "CommonTextField.background";
    
    protected String lafPropertyForeground = "CommonTextField.foreground";
    
    protected String lafPropertyDisabledBackground = "CommonTextField.disabledBackground";
    
    protected String lafPropertyDisabledForeground = "CommonTextField.disabledForeground";
    
    protected String lafPropertySelectionBackground = "CommonTextField.selectionBackground";
    
    protected String lafPropertySelectionForeground = "CommonTextField.selectionForeground";
    
    protected String lafPropertyCaretColor = "CommonTextField.caretColor";
    
    /**
     * When true, both the explicit size and the default height are multiplied by the zoom ratio,
     * with the int cast cutting off fractions.
     */
    protected boolean autoScale = true;
    
    /**
     * Unscaled explicit size; scaling always starts again from it, so zoom changes don't compound:
     * 100x20 becomes 150x30 at ratio 1.5 and then 125x25 at ratio 1.25.
     */
    protected Dimension originalSize;

    
    /**
     * Unscaled default height. It is used only while no explicit size has been set; setAllSizes
     * clears it, and setAllSizes(null) sets it again.
     */
    private Integer origPreferredHeight = 22;
    
    /**
     * Scaled default height. When non-null, it replaces the height in the preferred, minimum and
     * maximum sizes, e.g. 22 * 1.5 = 33, or 22 * 1.25 = 27.5, cut to 27.
     */
    private Integer preferredHeight;
    
    protected IBorderCreator customBorderCreator;

    public CommonTextField() {
        this("");
    }

    public CommonTextField(int columns) {
        this(null, columns);
    }

    public CommonTextField(String text) {
        this(text, 0);
    }

    public CommonTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
    }

    public CommonTextField(String text, int columns) {
        super(text, columns);
        init();
    }
    
    /**
     * The listener keeps its own unfocusedBorder, taken from the field at focusGained. A border
     * set while focused, for instance by a theme change, is replaced by that saved border on
     * focusLost.
     */
    protected FocusAdapter createFocusListener() {
        FocusAdapter focusListener = new FocusAdapter() {
            
            private Border unfocusedBorder;

            public void focusGained(FocusEvent e) {
                unfocusedBorder = CommonTextField.this.getBorder();
                CommonTextField.this.setBorder(focusedBorder);
            }

            public void focusLost(FocusEvent e) {
                CommonTextField.this.setBorder(unfocusedBorder);
            }
        };
        
        return focusListener;
    }

    @Override
    public String getName() {
        return "COMMON_TEXT_FIELD";
    }

    
    /**
     * Goes through setAllSizes, so any size set here becomes the fixed preferred, minimum and
     * maximum size and is scaled by zoom.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        setAllSizes(preferredSize);
    }
    
    @Override
    public void setAllSizes(Dimension size) {
        // An explicit size turns off the forced default height, so the getters stop overriding the
        // height.
        originalSize = size;
        origPreferredHeight = null;
        preferredHeight = null;
        if (size == null) {
            // No size: back to the sizing of a new field, the computed width and, with autoScale,
            // the default height scaled by decorateFonts.
            origPreferredHeight = 22;
            // Calls super because this class's setPreferredSize would recurse back into
            // setAllSizes.
            super.setPreferredSize(null);
            setMinimumSize(null);
            setMaximumSize(null);
            decorateFonts();
        } else if (autoScale) {
            IAppearanceThemeManager appearanceThemeService = UICoreServiceProvider.getAppearanceThemeManager();
            float ratio = appearanceThemeService.getCurrentZoomMode().getRatio();
            Dimension s = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
            setSize(s);
            super.setPreferredSize(s);
            setMinimumSize(s);
            setMaximumSize(s);
        } else {
            setSize(originalSize);
            super.setPreferredSize(originalSize);
            setMinimumSize(originalSize);
            setMaximumSize(originalSize);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        if (preferredHeight != null) {
            preferredSize.height = preferredHeight;
        }
        
        if (getBorder() != null) {
            Insets insets = getBorder().getBorderInsets(this);
            preferredSize.width += insets.left + insets.right;
        }
        return preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
        // Only the height is forced; the width stays as Swing reports it.
        Dimension result = super.getMinimumSize();
        if (preferredHeight != null) {
            result.height = preferredHeight;
        }
        return result;
    }
    
    @Override
    public Dimension getMaximumSize() {
        Dimension result = super.getMaximumSize();
        if (preferredHeight != null) {
            result.height = preferredHeight;
        }
        return result;
    }

    /**
     * Colors and border are applied before fonts and sizes; the focus listener is added first, so
     * it is in place from the start.
     */
    private void init() {
        setMargin(CommonUIConstants.DEFAULT_COMPONENT_INSETS);
        setOpaque(true);
        setComponentOrientation(ComponentOrientation
                .getOrientation(JComponent.getDefaultLocale()));
        addFocusListener(createFocusListener());
        decorateThemeSpecific();
        decorateFonts();
    }

    private void decorateThemeSpecific() {
        // Same shape as the default border (a line plus 3 pixels of left padding), but drawn in
        // the focused color.
        focusedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager
                        .getColor(lafPropertyBorderFocusedColor)),
                BorderFactory.createEmptyBorder(0, 3, 0, 0));
        
        Border border;
        // During construction no creator has been set yet, so the default border is used; later
        // theme changes use the creator if one has been set.
        if (customBorderCreator == null) {
            border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(lafPropertyBorderLineColor)), BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else {
            border = customBorderCreator.createBorder();
        }
        setBorder(border);
        setForeground(UIManager.getColor(lafPropertyForeground));
        // Picks the background the same way setEnabled does, so a theme change keeps the disabled
        // look.
        if (isEnabled()) {
            setBackground(UIManager.getColor(lafPropertyBackground));
        } else {
            setBackground(UIManager.getColor(lafPropertyDisabledBackground));
        }
        setDisabledTextColor(UIManager.getColor(lafPropertyDisabledForeground));
        setSelectionColor(UIManager.getColor(lafPropertySelectionBackground));
        setSelectedTextColor(UIManager.getColor(lafPropertySelectionForeground));
        setCaretColor(UIManager.getColor(lafPropertyCaretColor));
    }
    
    /**
     * The font is always reset. Sizes change only with autoScale on, and an explicit originalSize
     * takes precedence over the default height.
     */
    private void decorateFonts() {
        IAppearanceThemeManager appearanceThemeService = UICoreServiceProvider.getAppearanceThemeManager();
        setFont(appearanceThemeService.getFont("CommonTextField.font"));
        if (autoScale) {
            float ratio = appearanceThemeService.getCurrentZoomMode().getRatio();
            if (originalSize != null) {
                Dimension newSize = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
                
                setSize(newSize);
                super.setPreferredSize(newSize);
                setMinimumSize(newSize);
                setMaximumSize(newSize);
            } else if (origPreferredHeight != null) {
                preferredHeight = origPreferredHeight;
                if (autoScale) {
                    // Clearing the stored sizes lets Swing compute the width; the height then
                    // comes from preferredHeight through the getters.
                    super.setPreferredSize(null);
                    super.setMinimumSize(null);
                    super.setMaximumSize(null);
                    preferredHeight = (int) (preferredHeight * ratio);
                }
            }
        }
    }

    /**
     * Every tooltip of this field uses the themed tooltip component.
     */
    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
    }
    
    /**
     * Re-runs decorateFonts so the new setting is applied to the current size at once.
     */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
        decorateFonts();
    }

    /**
     * Sets properties from LAF
     */
    
    public void setLafPropertyBorderLineColor(String lafPropertyBorderLineColor) {
        this.lafPropertyBorderLineColor = lafPropertyBorderLineColor;
        decorateThemeSpecific();
    }

    public void setLafPropertyBorderFocusedColor(
            String lafPropertyBorderFocusedColor) {
        this.lafPropertyBorderFocusedColor = lafPropertyBorderFocusedColor;
        decorateThemeSpecific();
    }

    public void setLafPropertyBackground(String lafPropertyBackground) {
        this.lafPropertyBackground = lafPropertyBackground;
        decorateThemeSpecific();
    }

    public void setLafPropertyForeground(String lafPropertyForeground) {
        this.lafPropertyForeground = lafPropertyForeground;
        decorateThemeSpecific();
    }

    public void setLafPropertyDisabledBackground(String lafPropertyDisabledBackground) {
        this.lafPropertyDisabledBackground = lafPropertyDisabledBackground;
        decorateThemeSpecific();
    }

    public void setLafPropertyDisabledForeground(String lafPropertyDisabledForeground) {
        this.lafPropertyDisabledForeground = lafPropertyDisabledForeground;
        decorateThemeSpecific();
    }

    public void setLafPropertySelectionBackground(String lafPropertySelectionBackground) {
        this.lafPropertySelectionBackground = lafPropertySelectionBackground;
        decorateThemeSpecific();
    }

    public void setLafPropertySelectionForeground(String lafPropertySelectionForeground) {
        this.lafPropertySelectionForeground = lafPropertySelectionForeground;
        decorateThemeSpecific();
    }

    public void setLafPropertyCaretColor(String lafPropertyCaretColor) {
        this.lafPropertyCaretColor = lafPropertyCaretColor;
        decorateThemeSpecific();
    }

    /**
     * Installs the created border directly, without rebuilding colors. Passing null keeps the
     * current border until the next applyNewTheme.
     */
    public void setCustomBorderCreator(IBorderCreator customBorderCreator) {
        this.customBorderCreator = customBorderCreator;
        if (customBorderCreator != null) {
            super.setBorder(customBorderCreator.createBorder());
        }
    }

    /**
     * Overrided method to set JTextField background color adequate to the current state
     */
    @Override
    public void setEnabled(boolean b) {
        // Re-reads the background key on every state change so it matches the enabled or disabled
        // key.
        super.setEnabled(b);
        if (b) {
            setBackground(UIManager.getColor(lafPropertyBackground));
        } else {
            setBackground(UIManager.getColor(lafPropertyDisabledBackground));
        }
    }
}
