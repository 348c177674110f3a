/*
 * Paints the scroll pane's upper-right corner as a vertical gradient between two table header
 * theme colors, with a one-pixel border line along the bottom. The colors are read at construction
 * and again in applyNewTheme, which also drops the cached gradient image.
 */
package com.dalralix.login.ui.components.scrollbar;

import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.util.GradientImageUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ScrollBarCorner extends JComponent implements IAppearanceThemeObservable {

	private Color darkColor;
	private Color lightColor;
	private BufferedImage gradientImage;
	private Color borderColor;

	public ScrollBarCorner() {
		this.darkColor = UIManager.getColor("CommonTable.headerGradientBottom");
		this.lightColor = UIManager.getColor("CommonTable.headerGradientTop");
		this.borderColor = UIManager.getColor("CommonBorder.lineColor");
	}

	@Override
	protected void paintComponent(Graphics g) {
		Color savedColor = g.getColor();

		// The previous image goes back to the utility with the current height and colors, and the
		// returned image is kept for the next paint; it is stretched to the full width.
		gradientImage = GradientImageUtils.checkOrGetVerticalGradientImage(gradientImage, this.getHeight(), lightColor, darkColor);
		g.drawImage(gradientImage, 0, 0, this.getWidth(), this.getHeight(), null);
		g.setColor(borderColor);
		// height - 1 is the last visible pixel row.
		g.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);

		g.setColor(savedColor);

		super.paintComponent(g);
	}

	@Override
	public void applyNewTheme() {
		this.darkColor = UIManager.getColor("CommonTable.headerGradientBottom");
		this.lightColor = UIManager.getColor("CommonTable.headerGradientTop");
		this.gradientImage = null;
		this.borderColor = UIManager.getColor("CommonBorder.lineColor");
	}

	@Override
	public void applyZoomMode() {}

}
