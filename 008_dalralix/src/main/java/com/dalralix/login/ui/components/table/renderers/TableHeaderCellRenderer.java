/*
 * Header cell renderer that returns one shared panel for every column. The panel holds a centred
 * text label between align and sort labels, painted over a vertical gradient from two UIManager
 * colours and framed by a one-pixel matte border on the sides chosen at construction. It registers
 * itself with the appearance theme manager: theme changes rebuild the border and drop the cached
 * gradient, and zoom changes reload the header font.
 */
package com.dalralix.login.ui.components.table.renderers;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.util.GradientImageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class TableHeaderCellRenderer extends TransparentPanel implements IAppearanceThemeObservable, TableCellRenderer {

    private BufferedImage gradientImage;

    protected final int leftBorder;
    protected final int rightBorder;
    protected final int topBorder;
    protected final int bottomBorder;
    
	protected JComponent componentPanel;
    protected JLabel align;
	protected JLabel headerComponent;
	protected JLabel sort;
	private String themePropertyFont = "CommonLabel.font";

	public TableHeaderCellRenderer(boolean leftBorder, boolean rightBorder, boolean topBorder, boolean bottomBorder) {
	    // Each flag becomes a border thickness of 1 or 0 pixels.
	    this.leftBorder = leftBorder ? 1 : 0;
	    this.rightBorder = rightBorder ? 1 : 0;
	    this.topBorder = topBorder ? 1 : 0;
	    this.bottomBorder = bottomBorder ? 1 : 0;
		componentPanel = new TransparentPanel(new BorderLayout()) {
			@Override public void paint(Graphics g) {
				// The gradient is kept between paints and handed back to the helper with the
				// current height; applyNewTheme nulls it so a new one is made. It is drawn
				// stretched to the panel size.
				gradientImage = GradientImageUtils.checkOrGetVerticalGradientImage(gradientImage, 
						getHeight(), 
						UIManager.getColor("CommonTable.headerGradientTop"), 
						UIManager.getColor("CommonTable.headerGradientBottom"));
				g.drawImage(gradientImage, 0, 0, getWidth(), getHeight(), null);
				// Children are painted after the gradient, which keeps the labels on top of it.
				super.paint(g);
			}
		};
		align = new JLabel();
		componentPanel.add(align, BorderLayout.WEST);
		headerComponent = new JLabel();
		componentPanel.add(headerComponent, BorderLayout.CENTER);
		sort = new JLabel();
		// Five-pixel gap to the right of the sort label.
		sort.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		componentPanel.add(sort, BorderLayout.EAST);
		
		IAppearanceThemeManager zoomService = UICoreServiceProvider.getAppearanceThemeManager();
		decorateThemeSpecific();
		decorateFonts();
		// Decoration runs before registration, so the renderer is complete by the time any theme
		// callback can reach it.
		zoomService.addAppearanceThemeChangeListener(this);
	}

	/**
	 * The same panel serves every column, so each call resets the text and colours; selection,
	 * focus and row are ignored.
	 */
	@Override public Component getTableCellRendererComponent(JTable table, 
	        Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex) {
	    align.setForeground(table.getForeground());
	    headerComponent.setForeground(table.getForeground());
	    headerComponent.setHorizontalAlignment(SwingConstants.CENTER);
	    headerComponent.setHorizontalTextPosition(SwingConstants.LEADING);
	    sort.setForeground(table.getForeground());
	    // A non-String value throws ClassCastException.
	    headerComponent.setText((String) value);
		return componentPanel;
	}
	
	private void decorateThemeSpecific() {
		// BorderFactory takes top, left, bottom, right in that order, matching the fields.
		componentPanel.setBorder(BorderFactory.createMatteBorder(topBorder, leftBorder, bottomBorder, rightBorder, UIManager.getColor("CommonBorder.lineColor")));
	}
	
	private void decorateFonts() {
		Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont(themePropertyFont);
		headerComponent.setFont(font);
	}
	
	public void setThemePropertyFont(String themePropertyFont) {
		this.themePropertyFont = themePropertyFont;
		decorateFonts();
	}

	/* (non-Javadoc)
	 * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyNewTheme()
	 */
	@Override
	public void applyNewTheme() {
	    gradientImage = null;
		decorateThemeSpecific();
	}

	/* (non-Javadoc)
	 * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyZoomMode()
	 */
	@Override
	public void applyZoomMode() {
		decorateFonts();
	}

}
