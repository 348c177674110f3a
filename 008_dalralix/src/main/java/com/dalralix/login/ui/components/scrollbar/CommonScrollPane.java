/*
 * Builds a transparent scroll pane whose colors and borders come from UIManager keys held in
 * fields, with custom scroll bar UIs and a bar thickness scaled by the current zoom ratio. Every
 * constructor ends in init, which runs the theme pass and the size pass once. applyNewTheme and
 * applyZoomMode rerun those passes later, and the setters store their keys so the reruns read them
 * again. When the view present at construction is a CommonTable, mouse events that reach the pane
 * itself, such as in the empty area below the rows, are forwarded to the table. A click below the
 * last row clears the selection.
 */
package com.dalralix.login.ui.components.scrollbar;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.IBorderCreator;
import com.dalralix.login.ui.components.table.CommonTable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CommonScrollPane extends JScrollPane implements CommonUIComponent, IAppearanceThemeObservable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key looked up in UIManager for the pane, viewport and column header background; a null key
	 * skips that step in decorateThemeSpecific.
	 */
	private String themePropertyBackground = "CommonPanel.background";
	private String themePropertyForeground = null;
	/**
	 * Inner line color key; it is used only together with the line border key, and the pair yields
	 * a double border of an outer and an inner line.
	 */
	private String themePropertyInnerBorderColor = null;
	private String themePropertyLineBorderColor = null;

	/**
	 * Border factories; when set they win over the color keys, and createBorder is called again on
	 * each theme change.
	 */
	private IBorderCreator customBorderCreator = null;
	private IBorderCreator customViewportBorderCreator = null;

	/**
	 * The no-argument and policy-only constructors have no view yet, so init never installs the
	 * table mouse listener for them.
	 */
	public CommonScrollPane() {
		init();
	}

	public CommonScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		init();
	}

	public CommonScrollPane(Component view) {
		super(view);
		init();
	}

	public CommonScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		init();
	}

	/**
	 * Initialization operations
	 */
	private void init() {
		// Making the pane, viewport and bars non-opaque lets the parent show through unless
		// setThemePropertyBackground later makes them opaque.
		this.setOpaque(false);
		getViewport().setOpaque(false);
		getVerticalScrollBar().setOpaque(false);
		if (getHorizontalScrollBar() != null) {
			getHorizontalScrollBar().setOpaque(false);
		}

		decorateThemeSpecific();
		decorateFonts();

		// Only a CommonTable set as the view at construction is checked; a view set later gets no
		// listener.
		if (getViewport().getView() instanceof CommonTable) {
			final CommonTable table = (CommonTable)getViewport().getView();

			final MouseAdapter tableMouseListener = new MouseAdapter() {
				// Holds the last row index while a press below the rows is in progress, otherwise
				// -1; drag and release use it to decide whether to clear the selection.
				private int selected = -1;

				@Override
				public void mousePressed(MouseEvent e) {
					table.requestFocus();
					selected = - 1;

					if (!SwingUtilities.isLeftMouseButton(e)) { // only LMB is handled
						return;
					}

					// The pane-coordinate event is converted and passed to the table so the table
					// handles it as if it were pressed directly.
					final MouseEvent e2 = SwingUtilities.convertMouseEvent(e.getComponent(), e, table);
					table.processMouseEvent(e2); // dispatch event to table

					// Example: with 5 rows of 20 px, the last row rect has y 80 and height 20, so
					// its bottom is 100. A press at table y 130 within the table width takes the
					// else branch, sets the anchor to row 4 and stores 4 in selected. With no
					// rows, rowCount - 1 is -1, so selected stays -1.
					final Rectangle lastRowRect = table.getCellRect(table.getRowCount() - 1, 0, false); // table coordinates of last row
					Point p;
					if ((p = SwingUtilities.convertPoint(CommonScrollPane.this, e.getPoint(), table)).getY() < (lastRowRect.y + lastRowRect.height) || p.getX() > table.getWidth() + table.getX()) { // was clicked an existing row?
						return;
					} else { // no row, clicked below last one - remove selection
						table.getSelectionModel().setLeadSelectionIndex(-1);
						table.getSelectionModel().setAnchorSelectionIndex(table.getRowCount() - 1);
						selected = table.getRowCount() - 1; // clicked below last row
					}
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					Component comp;

					// While the pointer is over the table, drag motion is converted and handed to
					// the table as its own motion event.
					if ((comp = SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY())) != null && comp.equals(table)) { // is dragged over table?
						final MouseEvent e2 = SwingUtilities.convertMouseEvent(e.getComponent(), e, table); // convert to table coordinates
						table.processMouseMotionEvent(e2); // dispatch event to table

					} else if (selected >= 0) { // clicked below last row, there was selection
						final Point p = SwingUtilities.convertPoint(CommonScrollPane.this, e.getPoint(), table);
						final Rectangle lastRowRect = table.getCellRect(table.getRowCount() - 1, 0, false); // table coordinates of last row

						if (p.getY() < (lastRowRect.y + lastRowRect.height) || p.getX() > table.getWidth() + table.getX()) {  // is dragged over an existing row?
							return; // ignore event
						}

						// Dragging below the rows after a press there clears the selection;
						// dragging over a row area or right of the table is ignored.
						table.getSelectionModel().clearSelection();
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (!SwingUtilities.isLeftMouseButton(e)) { // was not pressed LMB
						selected = -1;
						return;
					}

					final Point p = SwingUtilities.convertPoint(CommonScrollPane.this, e.getPoint(), table);
					final Rectangle lastRowRect = table.getCellRect(table.getRowCount() - 1, 0, false); // table coordinates of last row

					// A release over a row area or right of the table returns without resetting
					// selected, which then keeps its value until the next press.
					if (p.getY() < (lastRowRect.y + lastRowRect.height) || p.getX() > table.getWidth() + table.getX()) { // is released over an existing row?
						return;
					}

					if (selected == -1) { // never was selected
						return;
					}

					// Lead, anchor and selection are all reset so no row stays marked after a
					// press and release below the rows.
					table.getSelectionModel().setLeadSelectionIndex(-1); // deselect row
					table.getSelectionModel().setAnchorSelectionIndex(-1);
					table.getSelectionModel().clearSelection();
					selected = -1;
				}

			};
			this.addMouseListener(tableMouseListener);
			this.addMouseMotionListener(tableMouseListener);
		}

	}

	/**
	 * Sets maximum, minimum, current and preferred size to one value so any layout reading any of
	 * them gets the same size.
	 */
	@Override
	public void setAllSizes(Dimension size) {
		this.setMaximumSize(size);
		this.setMinimumSize(size);
		this.setSize(size);
		this.setPreferredSize(size);
	}

	/**
	 * Apply custom scroll bar ui, theme colors and borders
	 */
	private void decorateThemeSpecific() {
		// Runs on every theme change, so a new corner component and new scroll bar UIs are created
		// each time; the corner reads its colors when constructed.
		setCorner(JScrollPane.UPPER_RIGHT_CORNER, new ScrollBarCorner());
		if (themePropertyForeground != null) {
			getViewport().setForeground(UIManager.getColor(themePropertyForeground));
		}

		if (themePropertyBackground != null) {
			JViewport columnHeader;
			// The column header viewport may be null, so it is checked before its background is
			// set.
			if ((columnHeader = getColumnHeader()) != null) {
				columnHeader.setBackground(UIManager.getColor(themePropertyBackground));
			}
			getViewport().setBackground(UIManager.getColor(themePropertyBackground));
			this.setBackground(UIManager.getColor(themePropertyBackground));
		}

		getVerticalScrollBar().setUI(new CommonScrollBarUI());
		JScrollBar horizontalScrollBar;
		if ((horizontalScrollBar = getHorizontalScrollBar()) != null) {
			horizontalScrollBar.setUI(new CommonScrollBarUI());
		}
		// Arrow clicks scroll the vertical bar by 12 pixels per unit.
		getVerticalScrollBar().setUnitIncrement(12);

		// Border precedence: custom creator first, then the line color key (a single line, or a
		// double line when the inner key is also set), otherwise an empty border.
		if (customBorderCreator != null) {
			super.setBorder(customBorderCreator.createBorder());
		} else if (themePropertyLineBorderColor != null) {
			if (themePropertyInnerBorderColor == null) {
				super.setBorder(BorderFactory.createLineBorder(UIManager.getColor(themePropertyLineBorderColor)));
			} else { // double-line
				super.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(themePropertyLineBorderColor)),
						BorderFactory.createLineBorder(UIManager.getColor(themePropertyInnerBorderColor)) ));
			}
		} else { // empty
			super.setBorder(BorderFactory.createEmptyBorder());
		}

		// The viewport border stays empty unless a custom creator was given.
		if (customViewportBorderCreator != null) {
			super.setViewportBorder(customViewportBorderCreator.createBorder());
		} else {
			super.setViewportBorder(BorderFactory.createEmptyBorder());
		}
	}

	/**
	 * Scale scroll bar sizes to the current zoom mode
	 */
	private void decorateFonts() {
		// Thickness is 15 px times the zoom ratio, truncated: a ratio of 1.5 gives 22. Both
		// dimensions get it because the scroll pane layout reads the vertical bar's width and the
		// horizontal bar's height.
		final int size = (int) (15 * UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio());
		getVerticalScrollBar().setPreferredSize(new Dimension(size, size));
		JScrollBar horizontalScrollBar;
		if ((horizontalScrollBar = getHorizontalScrollBar()) != null) {
			horizontalScrollBar.setPreferredSize(new Dimension(size, size));
		}
		// revalidate makes the scroll pane lay out again with the new bar sizes.
		revalidate();
	}

	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}

	@Override
	public void applyZoomMode() {
		decorateFonts();
	}

	@Override
	public JToolTip createToolTip() {
		return new CommonToolTip(this);
	}

	/**
	 * JScrollPane's constructors call this before this class's field initializers run, so it must
	 * not rely on those fields.
	 */
	@Override
	public JViewport createViewport() {
		JViewport viewport = new JViewport(){
			{
				setOpaque(false);
			}
			@Override
			public Color getBackground() {
				if (getParent() == null) {
					return super.getBackground();
				}
				return getParent().getBackground();
			}
		};
		return viewport;
	}

	/**
	 * A non-null key makes the pane and viewport opaque so the color is painted. The key is stored
	 * so applyNewTheme rereads it, and the column header picks it up only on that rerun.
	 */
	public void setThemePropertyBackground(String propertyBackgroundName) {
		if (propertyBackgroundName != null) {
			this.setOpaque(true);
			getViewport().setOpaque(true);
		}
		this.themePropertyBackground = propertyBackgroundName;
		getViewport().setBackground(UIManager.getColor(propertyBackgroundName));
		this.setBackground(UIManager.getColor(propertyBackgroundName));
	}

	public void setThemePropertyForeground(String propertyForegroundName) {
		this.themePropertyForeground = propertyForegroundName;
		getViewport().setForeground(UIManager.getColor(propertyForegroundName));
	}

	/**
	 * Sets a single-line border now. An inner key left from an earlier double-border call stays
	 * stored, so the next theme rerun draws two lines.
	 */
	public void setThemePropertyLineBorderColor(String propertyName) {
		this.themePropertyLineBorderColor = propertyName;
		super.setBorder(BorderFactory.createLineBorder(UIManager.getColor(propertyName)));
	}

	public void setThemePropertiesDoubleBorderColors(String propertyNameForOutterLine,
			String propertyNameForInnerLine) {
		this.themePropertyLineBorderColor = propertyNameForOutterLine;
		this.themePropertyInnerBorderColor = propertyNameForInnerLine;
		super.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(this.themePropertyLineBorderColor)),
				BorderFactory.createLineBorder(UIManager.getColor(propertyNameForInnerLine)) ));
	}

	public void setDefaultLineBorder() {
		setThemePropertyLineBorderColor("CommonBorder.lineColor");
	}

	public void setDefaultDoubleBorder() {
		setThemePropertiesDoubleBorderColors("CommonBorder.outerColor", "CommonBorder.innerColor");
	}

	/**
	 * The creator is called once here and again on every theme change, and from then on it
	 * overrides the color keys.
	 */
	public void setCustomBorderCreator(IBorderCreator customBorderCreator) {
		this.customBorderCreator = customBorderCreator;
		super.setBorder(customBorderCreator.createBorder());
	}

	public void setCustomViewportBorderCreator(IBorderCreator customViewportBorderCreator) {
		this.customViewportBorderCreator = customViewportBorderCreator;
		super.setViewportBorder(customViewportBorderCreator.createBorder());
	}

}
