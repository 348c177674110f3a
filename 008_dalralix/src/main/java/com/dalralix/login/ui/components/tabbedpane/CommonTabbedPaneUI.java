/*
 * Provides a Swing look-and-feel delegate that lays a tabbed pane's tabs out as one scrolling row
 * (or column) inside a viewport owned by CommonScrollableTabSupport, next to a panel of scroll
 * buttons, and places custom tab components in a shared null-layout container. installComponents
 * creates the scroller before building the tab container, and uninstallComponents tears them down
 * in reverse. Layout, hit testing and painting all share the inherited rects array:
 * calculateTabRects fills it, and layoutTabComponents then overwrites entries with the tab
 * components' actual bounds. A Handler reacts to tab component and placement changes and scrolls
 * the selected tab into view, while five action map entries route button actions to the scroller's
 * scrolling and popup methods.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.panel.TransparentPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;
import sun.swing.UIAction;

public class CommonTabbedPaneUI extends BasicTabbedPaneUI {

	/**
	 * Prefix for the five action names registered in the constructor; suffixes 0 to 4 select
	 * first, backward, popup, forward and last in TabbedPaneButtonsListener.
	 */
	protected static final String TABBED_PANE_BUTTON_KEY = "tabbedPaneButton_";

	/**
	 * Base tab height in pixels that calculateTabHeight scales by the current zoom ratio; a ratio
	 * of 1.5 gives (int) (27 * 1.5) = 40.
	 */
	public static final int SELECTED_TAB_HEIGHT = 27;
	public static final int UNSELECTED_TAB_HEIGHT = 25;

	/**
	 * The pane given to the constructor, typed as CommonTabbedPane for its extra accessors; some
	 * methods read the inherited tabPane field instead, which the base class sets on install.
	 */
	protected CommonTabbedPane tabbedPane;

	/**
	 * Exists only while at least one tab has a custom tab component; layoutTabComponents and the
	 * Handler check it for null.
	 */
	protected TabContainer tabContainer;
	/**
	 * Created in installComponents and set to null in uninstallComponents, so nearly every method
	 * here requires the UI to be installed.
	 */
	protected CommonScrollableTabSupport tabScroller;

	/**
	 * One lazily created instance serves as both the property and the change listener, so install
	 * and uninstall add and remove the same object.
	 */
	private Handler handler;
	private MouseListener mouseListener;

	/**
	 * Registers the five button actions at construction; they call tabScroller, which stays null
	 * until installComponents runs.
	 */
	public CommonTabbedPaneUI(CommonTabbedPane tabbedPane) {
		this.tabbedPane = tabbedPane;

		for (int i = 0; i < 5; i++) {
			tabbedPane.getActionMap().put(TABBED_PANE_BUTTON_KEY + i, new TabbedPaneButtonsListener(
					TABBED_PANE_BUTTON_KEY + i));
		}
	}

	protected boolean isScrollButtonsPanelVisible() {
		return tabScroller.getButtonsPanel().isVisible();
	}

	protected Dimension getScrollButtonsPanelSize() {
		return tabScroller.getButtonsPanel().getSize();
	}

	@Override
	protected void installListeners() {
		// Adds the base listeners, then the single Handler to both the property and the change
		// listener lists.
		super.installListeners();

		tabbedPane.addPropertyChangeListener(getPropertyChangeListener());
		tabbedPane.addChangeListener(getChangeListener());
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();

		tabbedPane.removePropertyChangeListener(getPropertyChangeListener());
		tabbedPane.removeChangeListener(getChangeListener());
	}

	/**
	 * Returns the live inherited array, so callers see later layout updates and any element they
	 * modify affects hit testing here.
	 */
	Rectangle[] getRects() {
		return rects;
	}

	@Override
	protected void installComponents() {
		// Replaces the base scroll components; the scroller is created only when absent and must
		// exist before installTabContainer adds to its tab panel.
		if (tabScroller == null) {
			tabScroller = new CommonScrollableTabSupport(tabbedPane);
		}

		installTabContainer();
	}

	@Override
	protected void uninstallComponents() {
		// The container is detached first because uninstallTabContainer removes it from the
		// scroller's tab panel, which needs tabScroller still set.
		uninstallTabContainer();

		tabbedPane.remove(tabScroller.getViewport());
		tabbedPane.remove(tabScroller.getButtonsPanel());
		tabScroller = null;
	}

	private void uninstallTabContainer() {
		if (tabContainer == null) {
			return;
		}
		// Turning off notification keeps TabContainer.remove from clearing the pane's tab
		// component assignments while the container is emptied.
		tabContainer.notifyTabbedPane = false;
		tabContainer.removeAll();
		tabScroller.getTabPanel().remove(tabContainer);
		tabContainer = null;
	}

	private void installTabContainer() {
		// Collects every tab's custom component into one container, created on the first one
		// found; if no tab has one, nothing is added to the tab panel.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {

			Component tabComponent = null;
			if ((tabComponent = tabbedPane.getTabComponentAt(i)) != null) {
				if (tabContainer == null) {
					tabContainer = new TabContainer();
				}
				tabContainer.add(tabComponent);
			}
		}

		if (tabContainer == null) {
			return;
		}
		tabScroller.getTabPanel().add(tabContainer);
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();

		// Content insets have no top edge so the content meets the tab row; with tabInsets
		// (0,0,0,1), calculateTabWidth starts at 0 + 1 - 1 = 0, so a tab is exactly its content's
		// width.
		tabAreaInsets = new Insets(0, 0, 0, 0);
		contentBorderInsets = new Insets(0, 1, 1, 1);
		selectedTabPadInsets = new Insets(0, 0, 0, 0);
		tabInsets = new Insets(0, 0, 0, 1);

		// All four base shading colors come from one key, so every border shade the base painter
		// uses is the same color.
		highlight = UIManager.getColor("CommonTabbedPane.background");
		lightHighlight = UIManager.getColor("CommonTabbedPane.background");
		shadow = UIManager.getColor("CommonTabbedPane.background");
		darkShadow = UIManager.getColor("CommonTabbedPane.background");

	}

	@Override
	protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
		// Placement, index and font height are ignored, so every tab gets the same zoom-scaled
		// height.
		int heightregardingAppearanceMode = (int) (SELECTED_TAB_HEIGHT * UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio());
		return heightregardingAppearanceMode;
	}

	@Override
	protected Rectangle getTabBounds(int tabIndex, Rectangle rect) {
		// Converts a tab rect from tab panel coordinates to pane coordinates: with rect x 300,
		// viewport at x 0 and scrolled to 200, the result x is 100; translatePointToTabPanel does
		// the reverse.
		rect.width = rects[tabIndex].width;
		rect.height = rects[tabIndex].height;

		Point location = tabScroller.getViewport().getLocation();
		Point viewPosition = tabScroller.getViewport().getViewPosition();
		rect.x = rects[tabIndex].x + location.x - viewPosition.x;
		rect.y = rects[tabIndex].y + location.y - viewPosition.y;
		return rect;
	}

	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		// Drawing happens on a copy of the graphics, disposed at the end, so the color set here
		// does not carry over to later painting.
		Graphics2D g2D = (Graphics2D) g.create();

		JComponent component = (JComponent) tabbedPane.getTabComponentAt(tabIndex);

		// An animated pane slides a partly hidden tab down proportionally; otherwise a tab that
		// isFullyVisible rejects has its outline moved down by a full tab height.
		if (tabbedPane.isAnimated()) {
			y = getAnimatedOffset(tabIndex, x, y, w, h);
		} else {
			if (!isFullyVisible(x, w)) {
				y = h;
			}
		}

		if (tabIndex == tabbedPane.getSelectedIndex()) {
			g2D.setColor(tabbedPane.getPaneBorderColor());
		} else {
			g2D.setColor(UIManager.getColor("CommonTabbedPane.tabOuterBorder2"));
		}

		// The outline follows the tab component's size rather than w and h, when the tab has one.
		// The selected tab uses the pane's border color.
		g2D.drawRect(x, y + 1, component != null ? component.getWidth() : w, (component != null ? component.getHeight() : h) - 3);

		g2D.dispose();
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
		// Paints nothing itself; it sets the pane's per-tab background to the selected or
		// unselected color from getTabBackground.
		tabbedPane.setBackgroundAt(tabIndex, tabbedPane.getTabBackground(tabIndex, isSelected));
	}

	/**
	 * Returns y for the selected tab and for tabs inside the view; a tab cut off by the view is
	 * moved down by the hidden fraction of h plus (max tab height - h).
	 */
	protected int getAnimatedOffset(int tabIndex, int x, int y, int w, int h) {
		int offset = y;
		if (tabIndex != tabbedPane.getSelectedIndex()) {
			// Right edge case: view x 0 and width 400, tab x 350, w 100, h 25 gives diff 440 - 400
			// = 40, percent 0.4, offset (int) (25 * 0.4) = 10 plus the height difference.
			if (x + w - 10 > tabScroller.getViewport().getViewRect().width + tabScroller.getViewport().getViewRect().x) {
				double diff = x + w - 10 - (tabScroller.getViewport().getViewRect().width + tabScroller.getViewport().getViewRect().x);
				double percent = diff / w;
				offset = (int) (h * percent)
						+ (calculateMaxTabHeight(tabbedPane.getTabPlacement()) - h);
			} else if (x + 10 < tabScroller.getViewport().getViewRect().x
					&& x + w > tabScroller.getViewport().getViewRect().x) {
				// Left edge case: view x 200, tab x 150, w 100 gives diff 150 + 10 + 100 - 200 =
				// 60, hide 40, percent 0.4, offset 10 plus the height difference.
				double diff = x + 10 + w - tabScroller.getViewport().getViewRect().x;
				double hide = w - diff;
				double percent = hide / w;
				offset = (int) (h * percent)
						+ (calculateMaxTabHeight(tabbedPane.getTabPlacement()) - h);
			}
		}
		return offset;
	}

	/**
	 * Both edges get a 10-pixel tolerance; a tab whose right edge is inside the view counts as
	 * fully visible when its left edge is too, or when it lies wholly left of the view's x.
	 */
	protected boolean isFullyVisible(int x, int w) {
		boolean result = false;
		if (x + w - 10 <= tabScroller.getViewport().getViewRect().width + tabScroller.getViewport().getViewRect().x) {
			if (x + 10 >= tabScroller.getViewport().getViewRect().x
					|| x + w <= tabScroller.getViewport().getViewRect().x) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// Only the content border is drawn here, after making sure the layout and rects are
		// current.
		int selectedIndex = tabPane.getSelectedIndex();
		int tabPlacement = tabPane.getTabPlacement();

		ensureCurrentLayout();

		paintContentBorder(g, tabPlacement, selectedIndex);
	}

	@Override
	protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
		// Shifts the label one pixel right for odd tab widths and not at all for even ones.
		Rectangle tabRect = rects[tabIndex];
		int nudge = 0;
		nudge = tabRect.width % 2;
		return nudge;
	}

	@Override
	protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
		return 0;
	}

	@Override
	public int getTabRunCount(JTabbedPane pane) {
		// Always one run, matching calculateTabRects, which sets runCount to 1.
		return 1;
	}

	@Override
	protected MouseListener createMouseListener() {
		// Built once and reused; presses are ignored when the pane or the hit tab is disabled,
		// when no tab is hit, or for buttons other than the left one.
		if (mouseListener == null) {
			mouseListener = new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					if(!tabbedPane.isEnabled()){
						return;
					}
					int tabIndex = tabForCoordinate(tabbedPane, e.getX(), e.getY());
					if (tabIndex < 0 || !tabbedPane.isEnabledAt(tabIndex))
						return;

					if (SwingUtilities.isLeftMouseButton(e)) {
						if (tabIndex != tabbedPane.getSelectedIndex())
							tabbedPane.setSelectedIndex(tabIndex);
						if (tabbedPane.isRequestFocusEnabled()) {
							tabbedPane.requestFocus();
						}
					}
				}
			};
		}
		return mouseListener;
	}

	@Override
	protected CommonTabScrollButton createScrollButton(int direction) {
		// Buttons are fixed at 16 by 16 and not focusable, so clicking them leaves focus where it
		// was.
		CommonTabScrollButton button = new CommonTabScrollButton(direction);
		button.setFocusable(false);
		button.setAllSizes(new Dimension(16, 16));
		return button;
	}

	@Override
	protected LayoutManager createLayoutManager() {
		return new CommonTabbedPaneScrollLayout();
	}

	@Override
	public int tabForCoordinate(JTabbedPane pane, int x, int y) {
		// Public hit tests always bring the layout up to date first.
		return tabForCoordinate(pane, x, y, true);
	}

	private int tabForCoordinate(JTabbedPane pane, int x, int y, boolean verifyBounds) {
		if (verifyBounds) {
			ensureCurrentLayout();
		}
		// The point is moved into tab panel coordinates and rejected when outside the viewport's
		// visible rect; otherwise the first rect containing it wins.
		Point p = new Point(x, y);
		translatePointToTabPanel(x, y, p);
		Rectangle viewRect = tabScroller.getViewport().getViewRect();
		if (!viewRect.contains(p)) {
			return -1;
		}
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			if (rects[i].contains(p.x, p.y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * If validation leaves the pane invalid, the rects are recomputed straight through the layout;
	 * the cast relies on createLayoutManager's TabbedPaneLayout subclass.
	 */
	private void ensureCurrentLayout() {
		if (!tabbedPane.isValid()) {
			tabbedPane.validate();
		}
		if (!tabbedPane.isValid()) {
			TabbedPaneLayout layout = (TabbedPaneLayout) tabbedPane.getLayout();
			layout.calculateLayoutInfo();
		}
	}

	@Override
	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {

		// Expanded tabs share the width evenly: a pane 301 wide with 3 tabs gives (301 - 1) / 3 =
		// 100 each.
		if (tabbedPane.isExpandTabs()) {
			return (tabbedPane.getWidth() - 1) / tabbedPane.getTabCount();
		}

		// Otherwise the width is the insets minus one, plus the tab component's preferred width,
		// or plus icon, gap and title text width.
		Insets insets = getTabInsets(tabPlacement, tabIndex);
		int width = insets.left + insets.right - 1;

		Component tabComponent = tabPane.getTabComponentAt(tabIndex);
		if (tabComponent != null) {
			width += tabComponent.getPreferredSize().width;
		} else {
			Icon icon = getIconForTab(tabIndex);
			if (icon != null) {
				width += icon.getIconWidth() + textIconGap;
			}

			View v = getTextViewForTab(tabIndex);
			if (v != null) {
				width += (int) v.getPreferredSpan(View.X_AXIS);
			} else {
				String title = tabPane.getTitleAt(tabIndex);
				width += SwingUtilities2.stringWidth(tabPane, metrics, title);
			}
		}

		return width;
	}

	/**
	 * Writes the result into dest and returns it.
	 */
	private Point translatePointToTabPanel(int srcx, int srcy, Point dest) {
		Point p = dest;
		Point viewportLocation = tabScroller.getViewport().getLocation();
		Point viewLocation = tabScroller.getViewport().getViewPosition();
		p.x = srcx - viewportLocation.x + viewLocation.x;
		p.y = srcy - viewportLocation.y + viewLocation.y;
		return p;
	}

	/**
	 * Negative indexes are ignored; the index is applied at once and again after queued events,
	 * the second time only if rects can hold it.
	 */
	public void setLeadingTabIndex(final int index) {
		if (index < 0) {
			return;
		}
		tabScroller.setLeadingTabIndex(index);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (rects.length > index) {
					tabScroller.setLeadingTabIndex(index);
				}
			}
		});
	}

	protected PropertyChangeListener getPropertyChangeListener() {
		return getHandler();
	}

	protected ChangeListener getChangeListener() {
		return getHandler();
	}

	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	@Override
	protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
		super.paintTabArea(g, tabPlacement, selectedIndex);
	}

	private class Handler implements PropertyChangeListener, ChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			String changeName;
			changeName = e.getPropertyName();
			// Names are compared with ==, which matches only the same String instance, as equal
			// string literals are.
			if (changeName == "indexForTabComponentImpl") {
				// Components no longer assigned to any tab are dropped first; the new value is the
				// tab index, whose component is then added, creating the container if needed.
				if (tabContainer != null) {
					tabContainer.removeUnusedTabComponents();
				}
				Component tabComponent = tabbedPane.getTabComponentAt((Integer) e.getNewValue());
				if (tabComponent != null) {
					if (tabContainer == null) {
						installTabContainer();
					} else {
						tabContainer.add(tabComponent);
					}
				}
				tabbedPane.revalidate();
				tabbedPane.repaint();
			} else if (changeName == "tabPlacementImpl") {
				// A placement change rebuilds the scroll buttons.
				tabScroller.createButtons();
			}
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// A clone is passed because scrollRectToVisible moves the rectangle it receives while
			// walking up the parents; index -1 and indexes beyond rects are skipped.
			int index = tabbedPane.getSelectedIndex();
			if (index < rects.length && index != -1) {
				tabScroller.getTabPanel().scrollRectToVisible((Rectangle) rects[index].clone());
			}
		}
	}

	/**
	 * Null-layout panel holding tab components; the UIResource marker identifies it as installed
	 * by the UI.
	 */
	private class TabContainer extends TransparentPanel implements UIResource {
		private boolean notifyTabbedPane = true;

		public TabContainer() {
			super(null);
		}

		@Override
		public void remove(Component comp) {
			// The tab index is read before removal, and the pane is told that tab has no component
			// only when notification is on and the component belonged to a tab.
			int index = tabbedPane.indexOfTabComponent(comp);
			super.remove(comp);
			if (notifyTabbedPane && index != -1) {
				tabbedPane.setTabComponentAt(index, null);
			}
		}

		/**
		 * Goes through super.remove so the pane is not notified; children that are UIResource
		 * instances are always kept.
		 */
		private void removeUnusedTabComponents() {
			for (Component c : getComponents()) {
				if (!(c instanceof UIResource)) {
					int index = tabbedPane.indexOfTabComponent(c);
					if (index == -1) {
						super.remove(c);
					}
				}
			}
		}

		@Override
		public boolean isOptimizedDrawingEnabled() {
			// Reports optimized drawing only while the scroller exists.
			if (tabScroller != null) {
				return true;
			}
			return false;
		}

		@Override
		public void doLayout() {
			// Positions no children, since layoutTabComponents sets their bounds; it only repaints
			// and refreshes the scroller view.
			tabScroller.getTabPanel().repaint();
			tabScroller.updateView();
			tabbedPane.repaint();
		}
	}

	public class CommonTabbedPaneScrollLayout extends TabbedPaneLayout {
		@Override
		protected int preferredTabAreaHeight(int tabPlacement, int width) {
			return calculateMaxTabHeight(tabPlacement);
		}

		@Override
		protected int preferredTabAreaWidth(int tabPlacement, int height) {
			return calculateMaxTabWidth(tabPlacement);
		}

		@Override
		public void layoutContainer(Container parent) {

			// Recomputes rects, picks the visible content component, then sets bounds for the
			// viewport, the buttons panel and the content.
			setRolloverTab(-1);

			int tabPlacement = tabbedPane.getTabPlacement();
			int tabCount = tabbedPane.getTabCount();
			Insets insets = tabbedPane.getInsets();
			int selectedIndex = tabbedPane.getSelectedIndex();
			Component visibleComponent = getVisibleComponent();

			calculateLayoutInfo();

			Component selectedComponent = null;
			if (selectedIndex < 0) {
				if (visibleComponent != null) {
					setVisibleComponent(null);
				}
			} else {
				selectedComponent = tabbedPane.getComponentAt(selectedIndex);
			}

			// With no tabs the buttons panel is hidden and no child gets bounds.
			if (tabbedPane.getTabCount() == 0) {
				tabScroller.getButtonsPanel().setVisible(false);
				return;
			}

			int tx, ty;
			int cx, cy, cw, ch;
			int totalTabWidth = 0;
			int totalTabHeight = 0;
			boolean shouldChangeFocus = false;

			// Focus is moved only when switching away from a visible component that holds the
			// focus owner.
			if (selectedComponent != null) {
				shouldChangeFocus = selectedComponent != visibleComponent
						&& visibleComponent != null && SwingUtilities.findFocusOwner(visibleComponent) != null;
				setVisibleComponent(selectedComponent);
			}

			Rectangle bounds = tabbedPane.getBounds();
			int numChildren = tabbedPane.getComponentCount();

			Insets contentInsets = getContentBorderInsets(tabPlacement);

			// Top example: pane 400x300, zero insets, content insets (0,1,1,1) and a tab area of
			// 27 put the content at (1,27) with size 398x272.
			if (numChildren > 0) {
				switch (tabPlacement) {
				case LEFT:
					totalTabWidth = calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
					totalTabHeight = bounds.height - insets.top - insets.bottom;
					tx = insets.left;
					ty = insets.top;
					cx = tx + totalTabWidth + contentInsets.left;
					cy = ty + contentInsets.top;
					cw = bounds.width - insets.left - insets.right - totalTabWidth
							- contentInsets.left - contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom
							- contentInsets.top - contentInsets.bottom;
					break;
				case RIGHT:
					totalTabWidth = calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
					totalTabHeight = bounds.height - insets.top - insets.bottom;
					tx = bounds.width - insets.right - totalTabWidth;
					ty = insets.top;
					cx = insets.left + contentInsets.left;
					cy = insets.top + contentInsets.top;
					cw = bounds.width - insets.left - insets.right - totalTabWidth
							- contentInsets.left - contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom
							- contentInsets.top - contentInsets.bottom;
					break;
				case BOTTOM:
					totalTabWidth = bounds.width - insets.left - insets.right;
					totalTabHeight = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
					tx = insets.left;
					ty = bounds.height - insets.bottom - totalTabHeight;
					cx = insets.left + contentInsets.left;
					cy = insets.top + contentInsets.top;
					cw = bounds.width - insets.left - insets.right - contentInsets.left
							- contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom - totalTabHeight
							- contentInsets.top - contentInsets.bottom;
					break;
				case TOP:
				default:
					totalTabWidth = bounds.width - insets.left - insets.right;
					totalTabHeight = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
					tx = insets.left;
					ty = insets.top;
					cx = tx + contentInsets.left;
					cy = ty + totalTabHeight + contentInsets.top;
					cw = bounds.width - insets.left - insets.right
							- contentInsets.left - contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom - totalTabHeight
							- contentInsets.top - contentInsets.bottom;
				}

				for (int i = 0; i < numChildren; i++) {
					Component child = tabbedPane.getComponent(i);

					if (tabScroller != null
							&& child == tabScroller.getViewport()) {

						JViewport viewport = (JViewport) child;
						Rectangle viewRect = viewport.getViewRect();
						int tw = totalTabWidth;
						int th = totalTabHeight;
						int vw = tw;
						int vh = th;

						switch (tabPlacement) {
						case LEFT:
						case RIGHT:
							// When the tabs run past the available length, the viewport shrinks by
							// the buttons panel's preferred width if that panel is visible and
							// smaller.
							int totalTabHeightCurrentRun = rects[tabCount - 1].y + rects[tabCount - 1].height;
							if (totalTabHeightCurrentRun > th) {

								vh = th > tabScroller.getButtonsPanel().getPreferredSize().width
										&& tabScroller.getButtonsPanel().isVisible() ? th - tabScroller.getButtonsPanel().getPreferredSize().width : th;

								if (totalTabHeightCurrentRun - viewRect.y <= vh) {
									vh = totalTabHeightCurrentRun - viewRect.y;
								}

							}
							break;
						case BOTTOM:
						case TOP:
						default:
							int totalTabWidthCurrentRun = rects[tabCount - 1].x + rects[tabCount - 1].width;
							if (totalTabWidthCurrentRun > tw) {

								vw = tw > tabScroller.getButtonsPanel().getPreferredSize().width
										&& tabScroller.getButtonsPanel().isVisible() ? tw - tabScroller.getButtonsPanel().getPreferredSize().width : tw;

								// Tabs ending at 600, width 400 and buttons 80 give 320; scrolled
								// to x 300 the remaining 300 fits, so the viewport becomes 300
								// wide.
								if (totalTabWidthCurrentRun - viewRect.x <= vw) {
									vw = totalTabWidthCurrentRun - viewRect.x;
								}

							}
							break;
						}
						child.setBounds(tx, ty, vw, vh);
					} else if (tabScroller != null
							&& child == tabScroller.getButtonsPanel()) {
						if (child.isVisible()) {
							Dimension scrollerButtonsPanelSize = child.getPreferredSize();
							// The buttons panel sits at the right edge of the pane's width,
							// centered vertically within the tab height.
							child.setBounds(bounds.width - scrollerButtonsPanelSize.width, (tabbedPane.getUI().calculateMaxTabHeight(tabbedPane.getTabPlacement()) - scrollerButtonsPanelSize.height)
									/ 2, scrollerButtonsPanelSize.width, scrollerButtonsPanelSize.height);
						}
					} else if (child.equals(visibleComponent)) {
						// Only the visible content component is sized; other tab contents keep
						// their bounds.
						child.setBounds(cx, cy, cw, ch);
					}
				}

				// Tab components are placed after the viewport, since visibility checks read its
				// view rect.
				layoutTabComponents();

				if (shouldChangeFocus) {
					// If focus cannot move into the new content, the pane itself takes focus.
					if (!SwingUtilities2.tabbedPaneChangeFocusTo(getVisibleComponent())) {
						tabbedPane.requestFocus();
					}
				}
			}
		}

		/**
		 * Sizes only the visible content component, using the same content bounds as
		 * layoutContainer.
		 */
		public void layoutTabContent(Component visibleComponent) {
			if (visibleComponent == null)
				return;

			int tabPlacement = tabbedPane.getTabPlacement();
			Insets insets = tabbedPane.getInsets();
			Insets contentInsets = getContentBorderInsets(tabPlacement);

			Rectangle bounds = tabbedPane.getBounds();
			int numChildren = tabbedPane.getComponentCount();
			int cx, cy, cw, ch;
			int totalTabWidth = 0;
			int totalTabHeight = 0;

			if (numChildren > 0) {
				switch (tabPlacement) {
				case LEFT:
					totalTabWidth = calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
					cx = insets.left + totalTabWidth + contentInsets.left;
					cy = insets.top + contentInsets.top;
					cw = bounds.width - insets.left - insets.right - totalTabWidth
							- contentInsets.left - contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom
							- contentInsets.top - contentInsets.bottom;
					break;
				case RIGHT:
					totalTabWidth = calculateTabAreaWidth(tabPlacement, runCount, maxTabWidth);
					cx = insets.left + contentInsets.left;
					cy = insets.top + contentInsets.top;
					cw = bounds.width - insets.left - insets.right - totalTabWidth
							- contentInsets.left - contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom
							- contentInsets.top - contentInsets.bottom;
					break;
				case BOTTOM:
					totalTabHeight = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
					cx = insets.left + contentInsets.left;
					cy = insets.top + contentInsets.top;
					cw = bounds.width - insets.left - insets.right - contentInsets.left
							- contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom - totalTabHeight
							- contentInsets.top - contentInsets.bottom;
					break;
				case TOP:
				default:
					totalTabHeight = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
					cx = insets.left + contentInsets.left;
					cy = insets.top + totalTabHeight + contentInsets.top;
					cw = bounds.width - insets.left - insets.right
							- contentInsets.left - contentInsets.right;
					ch = bounds.height - insets.top - insets.bottom - totalTabHeight
							- contentInsets.top - contentInsets.bottom;
				}

				for (int i = 0; i < numChildren; i++) {
					Component child = tabbedPane.getComponent(i);

					if (child.equals(visibleComponent)) {
						child.setBounds(cx, cy, cw, ch);
					}
				}
			}
		}

		/**
		 * Places each tab's custom component and stores its bounds back into rects, so hit testing
		 * follows the components.
		 */
		void layoutTabComponents() {
			if (tabContainer == null || tabbedPane.getTabCount() == 0) {
				return;
			}

			Rectangle rect = new Rectangle();

			// Expanded mode: each component fills its tab's width, bottom-aligned, starting at the
			// previous rect's right edge; with a pane 301 wide and tabs of 100, the third starts
			// at 200 and gets 301 - 200 - 1 = 100.
			if (tabbedPane.isExpandTabs()) {
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					Component c = tabbedPane.getTabComponentAt(i);
					if (c == null) {
						continue;
					}
					Dimension preferredSize = c.getPreferredSize();
					Rectangle tabRect = rects[i];
					int tabx = 0;
					if (i > 0) {
						tabx += rects[i - 1].x + rects[i - 1].width;
					}

					int x = tabx;
					int y = tabRect.height - preferredSize.height;

					int w = tabRect.width;
					int h = preferredSize.height;
					if (i == tabbedPane.getTabCount() - 1) {
						w = tabbedPane.getWidth() - x - (1);
					}
					c.setBounds(x, y, w, h);

					// The rect becomes a new Rectangle from getBounds rather than being updated in
					// place.
					rects[i] = c.getBounds();
				}
			} else {
				// Rects are in tab panel coordinates, so the container's origin is subtracted;
				// components are aligned to the right and bottom of the tab's inner area.
				Point translate = new Point(-tabContainer.getX(), -tabContainer.getY());
				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
					Component c = tabbedPane.getTabComponentAt(i);
					if (c == null) {
						continue;
					}
					rect = rects[i];
					Dimension preferredSize = c.getPreferredSize();
					Insets insets = getTabInsets(tabbedPane.getTabPlacement(), i);
					int outerX = rect.x + insets.left + translate.x;
					int outerY = rect.y + insets.top + translate.y;
					int outerWidth = rect.width - insets.left - insets.right;
					int outerHeight = rect.height - insets.top - insets.bottom;
					// With rect x 3, width 60, right inset 1 and preferred width 50 the component
					// lands at 3 + (59 - 50) = 12.
					int x = outerX + (outerWidth - preferredSize.width);
					int y = outerY + (outerHeight - preferredSize.height);

					// The y from alignment is then replaced by the animated or hidden offset, as
					// in paintTabBorder.
					if (tabbedPane.isAnimated()) {
						y = getAnimatedOffset(i, x, y, preferredSize.width, preferredSize.height);
					} else {
						if (!isFullyVisible(x, preferredSize.width)) {
							y = preferredSize.height;
						}
					}

					c.setBounds(x, y, preferredSize.width, preferredSize.height);
					rects[i].setBounds(x, y, preferredSize.width, preferredSize.height);
				}
			}
		}

		@Override
		protected void calculateTabRects(int tabPlacement, int tabCount) {
			// Builds a single row, or a single column for left and right placement, with each tab
			// starting where the previous one ends.
			FontMetrics metrics = getFontMetrics();
			Insets tabAreaInsets = getTabAreaInsets(tabPlacement);
			int fontHeight = metrics.getHeight();
			int tabRunOverlay;
			int i;
			boolean verticalTabRuns = (tabPlacement == LEFT || tabPlacement == RIGHT);

			tabRunOverlay = 3;

			int x = tabAreaInsets.left;
			int y = tabAreaInsets.top;
			int totalWidth = 0;
			int totalHeight = 0;

			switch (tabPlacement) {
			case RIGHT:
			case LEFT:
				maxTabWidth = calculateMaxTabWidth(tabPlacement);

				break;
			case BOTTOM:
			case TOP:
			default:
				maxTabHeight = calculateMaxTabHeight(tabPlacement);

			}

			runCount = 0;
			selectedRun = -1;

			if (tabCount == 0)
				return;

			selectedRun = 0;
			runCount = 1;

			for (i = 0; i < tabCount; i++) {
				int x1;
				int w;
				Rectangle rect = rects[i];

				if (!verticalTabRuns) {
					if (i > 0) {
						x1 = rects[i - 1].x;
						w = rects[i - 1].width;
					} else {
						// The first tab is offset by the overlay of 3 unless it is selected;
						// maxTabWidth is reset so it collects the widest tab of this pass.
						tabRuns[0] = 0;
						maxTabWidth = 0;
						totalHeight += maxTabHeight;
						x1 = x;
						// no shift for the first tab when it is selected
						w = (i == tabbedPane.getSelectedIndex()) ? 0 : tabRunOverlay;
					}

					rect.x = x1 + w;

					rect.width = calculateTabWidth(tabPlacement, i, metrics);

					// The last tab stretches to the pane's edge, but a lone tab keeps its computed
					// width.
					if (tabbedPane.isExpandTabs()) {
						if (i == tabCount - 1 && i > 0) {
							rect.width = tabbedPane.getWidth() - rect.x;
						}
					}

					totalWidth = rect.x + rect.width;
					maxTabWidth = Math.max(maxTabWidth, rect.width);

					rect.y = y;

					// The selected tab takes maxTabHeight, the others their calculated height.
					if (i == tabbedPane.getSelectedIndex()) {
						rect.height = maxTabHeight;
					} else {
						rect.height = calculateTabHeight(tabPlacement, i, fontHeight);
					}

				} else {
					if (i > 0) {
						rect.y = rects[i - 1].y + rects[i - 1].height;
					} else {
						// Column mode resets maxTabHeight to gather the tallest tab, while the
						// selected tab takes maxTabWidth.
						tabRuns[0] = 0;
						maxTabHeight = 0;
						totalWidth = maxTabWidth;
						rect.y = y;
					}
					rect.height = calculateTabHeight(tabPlacement, i, fontHeight);

					totalHeight = rect.y + rect.height;
					maxTabHeight = Math.max(maxTabHeight, rect.height);

					rect.x = x;
					if (i == tabbedPane.getSelectedIndex()) {
						rect.width = maxTabWidth;
					} else {
						rect.width = calculateTabWidth(tabPlacement, i, metrics);
					}
				}
			}

			// The tab panel's preferred size is the row's extent, which sets how far the viewport
			// can scroll.
			tabScroller.getTabPanel().setPreferredSize(new Dimension(totalWidth, totalHeight));
		}
	}

	/**
	 * Maps its action name to a scroller call; a missing or unknown name does nothing.
	 */
	private class TabbedPaneButtonsListener extends UIAction {

		TabbedPaneButtonsListener(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String name = getName();
			if (name != null) {
				if (name.equals(TABBED_PANE_BUTTON_KEY + 0)) {
					tabScroller.scrollToFirst();
				} else if (name.equals(TABBED_PANE_BUTTON_KEY + 1)) {
					tabScroller.scrollBackward();
				} else if (name.equals(TABBED_PANE_BUTTON_KEY + 2)) {
					tabScroller.showPopupTabs();
				} else if (name.equals(TABBED_PANE_BUTTON_KEY + 3)) {
					tabScroller.scrollForward();
				} else if (name.equals(TABBED_PANE_BUTTON_KEY + 4)) {
					tabScroller.scrollToLast();
				}
			}
		}
	}

}
