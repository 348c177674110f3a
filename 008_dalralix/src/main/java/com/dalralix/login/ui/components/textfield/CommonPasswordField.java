package com.dalralix.login.ui.components.textfield;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.CommonUIConstants;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Password field with a fixed size scaled by zoom, colours taken from UIManager keys, and a
 * different border while focused.
 */
public class CommonPasswordField extends JPasswordField implements CommonUIComponent, IAppearanceThemeObservable {

    public static final Dimension DEFAULT_SIZE = new Dimension(140, 20);
    
    private Border focusedBorder;
    
    private String themePropertyBackground = "CommonTextField.background";
    private String themePropertyForeground = "CommonTextField.foreground";
    private String themePropertyDisabledBackground = "CommonTextField.disabledBackground";
    private String themePropertyDisabledForeground = "CommonTextField.disabledForeground";
    private String themePropertyFont = "CommonTextField.font";
    
    protected Dimension originalSize;
    /**
     * The constructor's setAllSizes call nulls this, so the height-only sizing path in
     * decorateFonts is skipped until setAllSizes(null) sets it again.
     */
    private Integer origPreferredHeight = 22;
    private Integer preferredHeight;

    /**
     * Default constructor.
     */
    public CommonPasswordField() {
        this("");
    }

    /**
     * Standard constructor.
     * 
     * @param value - call 'super' method with this param
     */
    public CommonPasswordField(String value) {
        super(value);
        // Must come before init(), so decorateFonts already sees originalSize.
        setAllSizes(DEFAULT_SIZE);
        init();
    }

    /**
     * (non-Javadoc)
     * @see com.dalralix.login.ui.components.CommonUIComponent#getName()
     */
    @Override
    public String getName() {
        // Always returns this constant, whatever setName was given.
        return "COMMON_PASSWORD_FIELD";
    }

    /**
     * The argument is treated as the unscaled base size, and it also fixes the current, minimum
     * and maximum sizes. Passing null clears them, so the width is computed again and the height
     * is the default one, scaled.
     */
    @Override
    public void setPreferredSize(Dimension originalSize) {
        setAllSizes(originalSize);
    }
    
    /**
     * (non-Javadoc)
     * @see com.dalralix.login.ui.components.CommonUIComponent#setAllSizes(java.awt.Dimension)
     */
    @Override
    public void setAllSizes(Dimension originalSize) {
        // Kept unscaled so zoom changes rescale from the base; for example, 140x20 at ratio 1.25
        // gives 175x25.
        this.originalSize = originalSize;
        origPreferredHeight = null;
        preferredHeight = null;
        if (originalSize == null) {
            // The height-only path of decorateFonts clears the fixed sizes and scales the default
            // height.
            origPreferredHeight = 22;
            decorateFonts();
            return;
        }
        IAppearanceThemeManager zoomService = UICoreServiceProvider.getAppearanceThemeManager();
        float ratio = zoomService.getCurrentZoomMode().getRatio();
        Dimension size = new Dimension((int) (this.originalSize.width * ratio), 
                (int) (this.originalSize.height * ratio));
        setSize(size);
        // Calls super to avoid re-entering this class's setPreferredSize override.
        super.setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }

    /** (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (preferredHeight != null) {
            size.height = preferredHeight;
        }
        // Add extra width needed for border...
        if (getBorder() != null) {
            // With the default compound border, the insets are 4 on the left and 1 on the right.
            // So a 140-wide field reports 145 and can exceed its maximum width.
            Insets insets = getBorder().getBorderInsets(this);
            size.width += insets.left + insets.right;
        }
        return size;
    }

    /** (non-Javadoc)
     * @see javax.swing.JComponent#getMinimumSize()
     */
    @Override
    public Dimension getMinimumSize() {
        // Only the height is overridden; the width comes from super.
        Dimension size = super.getMinimumSize();
        if (preferredHeight != null) {
            size.height = preferredHeight;
        }
        return size;
    }
    
    /** (non-Javadoc)
     * @see javax.swing.JComponent#getMaximumSize()
     */
    @Override
    public Dimension getMaximumSize() {
        Dimension size = super.getMaximumSize();
        if (preferredHeight != null) {
            size.height = preferredHeight;
        }
        return size;
    }    
    
    private void init() {
        setMargin(CommonUIConstants.DEFAULT_COMPONENT_INSETS);
        setOpaque(true);
        decorateThemeSpecific();
        decorateFonts();
        addFocusListener(new FocusAdapter() {
            private Border unfocusedBorder;
            
            @Override public void focusGained(FocusEvent e) {
                // The border is captured at focus gain, and focusedBorder is read at that moment
                // too, so the current theme's focused border is used.
                unfocusedBorder = getBorder();
                setBorder(focusedBorder);
            }
            
            @Override public void focusLost(FocusEvent e) {
                setBorder(unfocusedBorder);
            }
        });
    }

    /**
     * Decorate by java look and feel specific properties.
     */
    private void decorateThemeSpecific() {
        // Both borders share the same 3-pixel left padding, so the text does not shift when focus
        // changes.
        focusedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.focusedColor")),
                BorderFactory.createEmptyBorder(0, 3, 0, 0));
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")),
                BorderFactory.createEmptyBorder(0, 3, 0, 0)));
        setForeground(UIManager.getColor(themePropertyForeground));
        // Follows the same enabled/disabled background rule as setEnabled.
        if (isEnabled()) {
            setBackground(UIManager.getColor(themePropertyBackground));
        } else {
            setBackground(UIManager.getColor(themePropertyDisabledBackground));
        }
        setDisabledTextColor(UIManager.getColor(themePropertyDisabledForeground));
        setSelectionColor(UIManager.getColor("CommonPasswordField.selectionBackground"));
        setSelectedTextColor(UIManager.getColor("CommonPasswordField.selectionForeground"));
        setCaretColor(UIManager.getColor("CommonTextField.caretColor"));
    }

    /**
     * Decorate by requested font.
     */
    private void decorateFonts() {
        IAppearanceThemeManager zoomService = UICoreServiceProvider.getAppearanceThemeManager();
        setFont(zoomService.getFont(themePropertyFont));
        float ratio = zoomService.getCurrentZoomMode().getRatio();
        // Rescales from the stored base size. The other branch clears the fixed sizes so super
        // computes them, and only the height is forced.
        if (originalSize != null) {
            Dimension size = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
            setSize(size);
            super.setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
        } else if (origPreferredHeight != null) {
            // Calls super so the setPreferredSize override does not turn null into a setAllSizes
            // call.
            super.setPreferredSize(null);
            super.setMinimumSize(null);
            super.setMaximumSize(null);
            preferredHeight = (int) (origPreferredHeight * ratio);
        }
    }

    /** (non-Javadoc)
     * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyNewTheme()
     */
	@Override
	public void applyNewTheme() {
	    decorateThemeSpecific();
	}

	/** (non-Javadoc)
     * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyZoomMode()
     */
	@Override
	public void applyZoomMode() {
	    decorateFonts();
	}

	@Override
	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	}

    /**
     * Setter method for java look and feel property.
     * 
     * @param themePropertyBackground
     *            the themePropertyBackground to set
     */
    public void setThemePropertyBackground(String themePropertyBackground) {
        // Takes effect at once. Like every theme setter, it also resets both borders.
        this.themePropertyBackground = themePropertyBackground;
        decorateThemeSpecific();
    }

    /**
     * Setter method for java look and feel property.
     * 
     * @param themePropertyForeground
     *            the themePropertyForeground to set
     */
    public void setThemePropertyForeground(String themePropertyForeground) {
        this.themePropertyForeground = themePropertyForeground;
        decorateThemeSpecific();
    }

    /**
     * Setter method for java look and feel property.
     * 
     * @param themePropertyDisabledBackground
     *            the themePropertyDisabledBackground to set
     */
    public void setThemePropertyDisabledBackground(
            String themePropertyDisabledBackground) {
        this.themePropertyDisabledBackground = themePropertyDisabledBackground;
        decorateThemeSpecific();
    }

    /**
     * Setter method for java look and feel property.
     * 
     * @param themePropertyDisabledForeground
     *            the themePropertyDisabledForeground to set
     */
    public void setThemePropertyDisabledForeground(
            String themePropertyDisabledForeground) {
        this.themePropertyDisabledForeground = themePropertyDisabledForeground;
        decorateThemeSpecific();
    }

    /** (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // Swaps to the disabled background key, since the colour is not derived from the enabled
        // state anywhere else.
        if (isEnabled) {
            setBackground(UIManager.getColor(themePropertyBackground));
        } else {
            setBackground(UIManager.getColor(themePropertyDisabledBackground));
        }
    }
}
