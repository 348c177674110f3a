/*
 * A scroll bar delegate that paints a flat thumb with three grip lines, uses transparent arrow
 * buttons filled with the thumb background, and leaves the track unpainted on a non-opaque bar.
 * The thumb colours and the minimum thumb size are read once in the constructor. The grip length
 * is scaled by the zoom ratio read at each paint.
 */
package com.dalralix.login.ui.components.scrollbar;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.button.AbstractCommonButton;
import com.dalralix.login.ui.components.button.CommonTransparentButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class CommonScrollBarUI extends BasicScrollBarUI {
	
	private final Color thumbBgColor;
	private final Color thumbFgColor;
	private final Dimension minThumbSize;
	
	public CommonScrollBarUI() {
		
		// Read only here, so a later theme change reaches scroll bars only through a new delegate.
		thumbBgColor = UIManager.getColor("CommonScrollBar.thumbBackground");
		thumbFgColor = UIManager.getColor("CommonScrollBar.thumbForeground");
		
		// A 15-pixel base scaled by the zoom ratio and truncated. For example, a ratio of 1.5
		// gives 22 by 22.
		int preferredWidth = (int)(15.0F  *  UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio());
		minThumbSize = new Dimension(preferredWidth, preferredWidth);
	}
	
	@Override
	protected void installDefaults() {
		super.installDefaults();
		// Because the track painters draw nothing, a non-opaque bar lets the parent show through
		// behind the thumb.
		scrollbar.setOpaque(false);
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		
		// The base delegate assigns the scrollbar field before creating buttons, so the border can
		// be cleared here.
		scrollbar.setBorder(BorderFactory.createEmptyBorder());
		
		AbstractCommonButton button = createArrowButton();
		// NORTH selects the up arrow; any other orientation gets the left arrow.
		if (orientation == SwingConstants.NORTH) {
			button.setResizableIcon("sc_up.png", true);
		} else {
			button.setResizableIcon("sc_left.png", true);
		}
		
		return button;
	}
	
	private AbstractCommonButton createArrowButton() {
		
		AbstractCommonButton button = new CommonTransparentButton() {
			@Override
			protected void paintBackground(Graphics g) {
				// The fill uses the button's own background, and the previous graphics colour is
				// restored afterwards.
				Color oldColor = g.getColor();
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(oldColor);
			}
		};
		button.setLafPropertyBackground("CommonScrollBar.thumbBackground");
		button.setNoBackground(false);
		
		return button;
	}

	@Override
	protected Dimension getMinimumThumbSize() {
		return minThumbSize;
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		AbstractCommonButton button = createArrowButton();
		// SOUTH selects the down arrow; any other orientation gets the right arrow.
		if (orientation == SwingConstants.SOUTH) {
			button.setResizableIcon("sc_down.png", true);
		} else {
			button.setResizableIcon("sc_right.png", true);
		}
		
		return button;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		
		JScrollBar sb = (JScrollBar)c;
		
		// Orientations other than vertical or horizontal throw instead of being ignored.
		if (sb.getOrientation() == JScrollBar.VERTICAL) {
			paintTrackVertical(g, sb, trackBounds);
		} else 
		if (sb.getOrientation() == JScrollBar.HORIZONTAL) {
			paintTrackHorizontal(g, sb, trackBounds);
		} else {
			throw new IllegalStateException("Illegal orientation: " + sb.getOrientation());
		}
	}
	
	private void paintTrackVertical(Graphics g, JComponent c, Rectangle trackRect) {
		
	}
	
	private void paintTrackHorizontal(Graphics g, JComponent c, Rectangle trackRect) {
		
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBound) {
		
		g.setColor(thumbBgColor);
		g.fillRect(thumbBound.x, thumbBound.y, thumbBound.width, thumbBound.height);
		g.setColor(thumbFgColor);
		
		float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

		JScrollBar bar = (JScrollBar) c;
		int orientation = bar.getOrientation();
		
		if (orientation == JScrollBar.VERTICAL) {
			paintThumbVertical(g, thumbBound, zoomRatio);
		} else 
		if (orientation == JScrollBar.HORIZONTAL) {
			paintThumbHorizontal(g, thumbBound, zoomRatio);
		} else {
			throw new IllegalStateException("Illegal orientation: " + orientation);
		}
	}
	
	private void paintThumbVertical(Graphics g, Rectangle thumbBound, float zoomRatio) {
		int centerX = (int)thumbBound.getCenterX();
		int centerY = (int)thumbBound.getCenterY();
		
		// At a ratio of 1, length is 3, so each grip line spans 6 pixels. The three lines sit at
		// the centre and 3 pixels above and below it, and that spacing does not scale with zoom.
		int length = (int)(3.0F  *  zoomRatio);
		
		g.drawLine(centerX - length, centerY, centerX + length, centerY);
		g.drawLine(centerX - length, centerY - 3, centerX + length, centerY - 3);
		g.drawLine(centerX - length, centerY + 3, centerX + length, centerY + 3);
	}
	
	private void paintThumbHorizontal(Graphics g, Rectangle thumbBound, float zoomRatio) {
		
		int centerX = (int)thumbBound.getCenterX();
		int centerY = (int)thumbBound.getCenterY();
		
		int length = (int)(3.0F  *  zoomRatio);
		
		// The same grip as the vertical case, turned: vertical lines at the centre and 3 pixels to
		// each side.
		g.drawLine(centerX, centerY - length, centerX, centerY + length);
		g.drawLine(centerX - 3, centerY - length, centerX - 3, centerY + length);
		g.drawLine(centerX + 3, centerY - length, centerX + 3, centerY + length);		
	}
}
