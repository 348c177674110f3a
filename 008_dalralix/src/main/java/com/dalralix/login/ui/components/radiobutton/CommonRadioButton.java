/*
 * A Swing radio button that takes its colours, margin and font from the look-and-feel defaults and
 * the appearance theme manager, and swaps in themed icons for the unchecked, checked and hover
 * states. The constructors all run init, which sets the UI delegate, theme values, font, icons and
 * listeners in that order. applyNewTheme and applyZoomMode repeat the theme and font steps when
 * the appearance changes. In focus-border mode the focus and mouse listeners set a flag, and
 * paintBorder reads that flag to draw a dashed box around the label text instead of the normal
 * border.
 */
package com.dalralix.login.ui.components.radiobutton;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;
import com.dalralix.login.util.ImageFactory;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class CommonRadioButton extends JRadioButton implements CommonUIComponent, IAppearanceThemeObservable {

    /**
     * Stored so that applyNewTheme looks the colour up again under the same key after a theme
     * change.
     */
    protected String lafPropertyForeground = "CommonRadioButton.foreground";
	/**
	 * Read by the UI delegate on every paint, so a new key takes effect at the next repaint.
	 */
	protected String lafPropertyDisabledForeground = "CommonButton.defaultDisabledFG";
    private boolean borderOnFocusMode = false;
	private boolean borderDrawingOnFocus = false;
	private boolean ignoreBorderDrawingOnFocus = false;
	
    /**
     * Creates an initially unselected radio button
     * with no set text.
     */
	public CommonRadioButton() {
		super();
		init();
    }

    /**
     * Creates an initially unselected radio button
     * with the specified text.
     *
     * @param text  the text of the radio button
     */
	public CommonRadioButton(String text) {
		super(text);
		init();
	}
    
    /**
     * Creates a radiobutton with the specified text
     * and selection state.
     *
     * @param text the string displayed on the radio button
     * @param selected  if true, the radio button is initially selected;
     *                  otherwise, the radio button is initially unselected
     */
	public CommonRadioButton(String text, boolean selected) {
		super(text, selected);
		init();
	}    
      
	  
    /**
     * Paints a dashed border around the text while focus border drawing is on
     */
	protected void paintBorder(Graphics g) {
		
		// Outside focus-border mode the normal border is painted whatever the flags hold.
		if (!borderOnFocusMode) {
			super.paintBorder(g);
		} else
		
		if (borderDrawingOnFocus) {
			FontMetrics fm = g.getFontMetrics();
			int width = fm.stringWidth(getText());
			
			String borderColorLafKey = "CommonCheckBox.focusColor";
			Color borderColor = UIManager.getColor(borderColorLafKey);
			Border dashedBorder = BorderFactory.createDashedBorder(borderColor);
			
			Icon rolloverIcon = this.getRolloverIcon();
			// The left edge of the box is the sum of the left inset, the icon-text gap and the
			// icon width, minus one. For example, an inset of 4, a gap of 4 and a 16-pixel icon
			// give 23.
			Insets margin = this.getInsets();
			
			int startX = 0;
			startX += this.getIconTextGap();
			
			if (margin != null) {
				startX += margin.left;
			}
			if (rolloverIcon != null) {
				startX += rolloverIcon.getIconWidth();
			}
			// The subtraction is skipped at zero so the box never starts at a negative x.
			if (startX > 0) {
				startX--;
			}
						
			if (this.getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT) {
				
				// The box is two pixels wider than the measured text so the dashes clear the
				// glyphs.
				dashedBorder.paintBorder(this, g, startX, 0, width + 2, getHeight());
				
			} else
				
			if (this.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
				// Mirrors the left-to-right offset from the right edge, so the box sits over text
				// drawn after a right-side icon.
				dashedBorder.paintBorder(this, g, getWidth() - width - 2 - startX, 0, width + 2, getHeight());
				
			} else { // non-rect, draw it on full width
				
				// Any other orientation, such as UNKNOWN, gets a box from x = 0 that is exactly
				// the text width.
				dashedBorder.paintBorder(this, g, 0, 0, width, getHeight());
			}
			
		} else {
			super.paintBorder(g);
		}
	}
	 
    @Override
	public void setAllSizes(Dimension dimension) {
		throw new UnsupportedOperationException();
	}   
	
    public void setBorderOnFocusMode(boolean borderOnFocusMode) {
    	this.borderOnFocusMode = borderOnFocusMode;
    }
	
    private void init() {

    	// A non-focusable button receives no focus events, so the focus listener below acts only
    	// if a caller makes it focusable again.
    	this.setFocusable(false);
    	this.setOpaque(false);
    	
    	decorateThemeSpecific();
    	decorateFonts();
        addListeners();
    }

	/**
	 * Runs after setUI so the margin and foreground set here are applied on top of what the new
	 * delegate installs.
	 */
	private void decorateThemeSpecific() {
		setUI(new CommonRadioButtonUI());
		setMargin(UIManager.getInsets("CommonRadioButton.insets"));
		setForeground(UIManager.getColor(lafPropertyForeground));
	}
    
    private void decorateFonts() {
		this.setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonRadioButton.font"));
		
		// Each state icon is loaded and scaled again on every call, so a zoom change also produces
		// icons at the new size.
		setIcon(ImageFactory.getResizedIcon("radio_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null, ImageFactory.PREV_DEFAULT_IMAGE_RATIO));
		setRolloverIcon(ImageFactory.getResizedIcon("radio_unchecked.png", ImageFactory.ImageType.HOVER, null, ImageFactory.PREV_DEFAULT_IMAGE_RATIO));
	    setSelectedIcon(ImageFactory.getResizedIcon("radio_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null, ImageFactory.PREV_DEFAULT_IMAGE_RATIO));
	    setRolloverSelectedIcon(ImageFactory.getResizedIcon("radio_checked.png", ImageFactory.ImageType.HOVER, null, ImageFactory.PREV_DEFAULT_IMAGE_RATIO));
    }
    
	private void addListeners() {

    	this.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e1) {
				if (borderOnFocusMode) {
                    borderDrawingOnFocus = false;
					repaint();
				}
			}
			
			@Override
			public void focusGained(FocusEvent e1) {
				if (ignoreBorderDrawingOnFocus) {
					ignoreBorderDrawingOnFocus = false;
					return;
				}
				if (borderOnFocusMode) {
                    borderDrawingOnFocus = true;
					repaint();
				}
			}
		});
    	
        this.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
                // A press turns the flag on even outside focus-border mode, but paintBorder
                // ignores the flag until that mode is enabled.
                borderDrawingOnFocus = true;
				repaint();
			}
		});
    }

	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}
	
    @Override
	public void applyZoomMode() {
		decorateFonts();
	}
	
	public void setLafPropertyForeground(String laf) {
		this.lafPropertyForeground = laf;
		this.setForeground(UIManager.getColor(this.lafPropertyForeground));
	}
	
	@Override
	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	} 

	public void setLafPropertyDisabledForeground(String laf) {
		this.lafPropertyDisabledForeground = laf;
	} 
    
    /**
     * Replaces text painting only: the label is drawn anti-aliased on a copy of the graphics
     * context, which is disposed so the hints and colour do not reach later painting.
     */
    private class CommonRadioButtonUI extends BasicToggleButtonUI {
    	
    	@Override
    	protected void paintText(Graphics g, AbstractButton b,
				Rectangle textRect, String text) {
			Graphics2D g2d = (Graphics2D) g.create();
			
	    	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    	g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	    	g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
			
			FontMetrics metrics = g2d.getFontMetrics();
			int textX = textRect.x + getTextShiftOffset();
			// drawString expects a baseline, so the ascent is added to the top of the text
			// rectangle; the shift offset moves the text when the button is pressed.
			int textY = textRect.y + metrics.getAscent() + getTextShiftOffset();
			g2d.setColor(b.isEnabled() ? b.getForeground() : UIManager.getColor(lafPropertyDisabledForeground));
			g2d.drawString(text, textX, textY);
			g2d.dispose();	    	
		}
    	
    }    

}
