/*
 * Keeps the tabs of a CommonTabbedPane scrollable: a viewport holds the tab panel, and a hidden
 * panel of three scroll buttons is added beside it. fireChangeView moves the viewport so the
 * leading tab is in view; that tab starts as the selected index and is updated through
 * setLeadingTabIndex. updateView then shows or hides the buttons depending on whether the tabs
 * overflow. This runs on resize, on viewport change events and when a new leading index is set.
 * The buttons forward to actions in the tabbed pane's ActionMap, and the scroll methods work by
 * changing the selected tab.
 */
package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.components.popup.CommonPopup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

public class CommonScrollableTabSupport implements ActionListener, ChangeListener {

	/**
	 * Returned by getButtonSize; the buttons panel derives its width from the same 16 px per
	 * button.
	 */
	private static final Dimension BUTTON_SIZE = new Dimension(16, 16);

	protected CommonTabbedPane tabbedPane;
	protected CommonScrollableTabViewport viewport;
	protected CommonScrollableTabPanel tabPanel;
	protected JComponent buttonsPanel;
	protected JButton scrollLeftButton;
	protected JButton showPopupButton;
	protected JButton scrollRightButton;

	protected final int buttonsCount;

	/**
	 * Index of the tab the view keeps visible. It is -1 when nothing is selected, and
	 * fireChangeView then does nothing until a resize or setLeadingTabIndex supplies an index.
	 */
	protected int leadingTabIndex;

	protected Point tabViewPosition = new Point(0, 0);

	/**
	 * Counts setViewPosition calls made by fireChangeView; while it is above zero, stateChanged
	 * ignores viewport change events so that move does not re-enter fireChangeView.
	 */
	private volatile int runsCount = 0;

	public CommonScrollableTabSupport(CommonTabbedPane tabPane) {
		tabbedPane = tabPane;
		buttonsCount = 3;
		// createViewport and createTabPanel are overridable and called here, so an override runs
		// before the subclass's own fields are set.
		viewport = createViewport();
		tabPanel = createTabPanel();
		viewport.setView(tabPanel);
		viewport.addChangeListener(this);
		tabbedPane.add(getViewport());
		leadingTabIndex = tabbedPane.getSelectedIndex();
		tabbedPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// A resize picks up the selected tab if no tab was leading yet.
				if (leadingTabIndex == -1) {
					leadingTabIndex = tabbedPane.getSelectedIndex();
				}
				fireChangeView();
			}
		});
		// Buttons are created last; createButtons first uninstalls, which does nothing while
		// buttonsPanel is still null.
		createButtons();
	}

	protected CommonScrollableTabViewport createViewport() {
		return new CommonScrollableTabViewport(tabbedPane);
	}

	protected CommonScrollableTabPanel createTabPanel() {
		return new CommonScrollableTabPanel(tabbedPane);
	}

	protected void createButtons() {
		uninstallButtons();
		initButtonsPanel();
		installButtons();
		tabbedPane.add(buttonsPanel);
	}

	/**
	 * Detaches this listener from the old buttons and removes the old panel from the tabbed pane
	 * before new ones are built.
	 */
	protected void uninstallButtons() {
		if (buttonsPanel != null) {
			buttonsPanel.remove(scrollLeftButton);
			scrollLeftButton.removeActionListener(this);
			buttonsPanel.remove(showPopupButton);
			showPopupButton.removeActionListener(this);
			buttonsPanel.remove(scrollRightButton);
			scrollRightButton.removeActionListener(this);
			tabbedPane.remove(buttonsPanel);
		}
	}

	protected void initButtonsPanel() {
		buttonsPanel = new CommonTabButtonsPanel(buttonsCount);
	}

	protected void installButtons() {
		// button ids: 1 - scroll left, 2 - popup, 3 - scroll right
		scrollLeftButton = tabbedPane.getUI().createScrollButton(1);
		// This object listens to all three buttons, and actionPerformed tells them apart by button
		// id.
		scrollLeftButton.addActionListener(this);
		buttonsPanel.add(scrollLeftButton);
		showPopupButton = tabbedPane.getUI().createScrollButton(2);
		showPopupButton.addActionListener(this);
		buttonsPanel.add(showPopupButton);
		scrollRightButton = tabbedPane.getUI().createScrollButton(3);
		scrollRightButton.addActionListener(this);
		buttonsPanel.add(scrollRightButton);
	}

	public void scrollForward() {
		// Scrolling selects the tab next to the leading one; at either end nothing happens.
		if (leadingTabIndex == tabbedPane.getTabCount() - 1) {
			return;
		}
		tabbedPane.setSelectedIndex(leadingTabIndex + 1);
	}

	public void scrollBackward() {
		if (leadingTabIndex == 0) {
			return;
		}
		tabbedPane.setSelectedIndex(leadingTabIndex - 1);
	}

	public void scrollToFirst() {
		tabbedPane.setSelectedIndex(0);
	}

	public void scrollToLast() {
		tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
	}

	/**
	 * A new popup is built on each call with one item per tab. The selection change is queued with
	 * invokeLater so it runs after the current menu event is handled.
	 */
	public void showPopupTabs() {
		JPopupMenu popup = new CommonPopup();
		for (int i=0; i<tabbedPane.getTabCount(); i++) {
			final int tabIndex = i;
			ActionListener tabPopupItemListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							tabbedPane.setSelectedIndex(tabIndex);
						}
					});
				}
			};
			// The tab component's name becomes the item label, or the tab's title when it has none.
			CommonTabPopupMenuItem item = new CommonTabPopupMenuItem(tabbedPane.getTabComponentAt(i), tabbedPane.getTabComponentAt(i) != null ? tabbedPane.getTabComponentAt(i).getName() : tabbedPane.getTitleAt(i), null);
			item.addActionListener(tabPopupItemListener);
			popup.add(item);
		}

		// The popup opens just below the popup button.
		popup.show(showPopupButton, 0, showPopupButton.getHeight());
	}

	protected void fireChangeView() {
		Dimension viewSize;
		// An empty view, as before the tabs are laid out, leaves the position unchanged.
		if ((viewSize = viewport.getViewSize()).width == 0 && viewSize.height == 0) {
			return;
		}

		Rectangle viewRect = viewport.getViewRect();
		int placement = tabbedPane.getTabPlacement();
		tabViewPosition = viewport.getViewPosition();
		Rectangle[] rects = tabbedPane.getUI().getRects();

		if (leadingTabIndex >= 0 && leadingTabIndex < rects.length) {
			switch(placement) {
			case SwingConstants.TOP:
			case SwingConstants.BOTTOM:
				// Horizontal example: tab x 300 width 80, view at x 100 width 250. The tab start
				// lies inside 100..350, but its end plus one (381) passes 350, so x grows by 380 -
				// 100 - 250 + 1 = 31 to 131. A tab starting left of the view snaps x to the tab's
				// start.
				if (rects[leadingTabIndex].x <= tabViewPosition.x) {
					tabViewPosition.x = rects[leadingTabIndex].x;

				} else if (rects[leadingTabIndex].x < tabViewPosition.x + viewRect.width) {
					if ((rects[leadingTabIndex].x + rects[leadingTabIndex].width + 1) > tabViewPosition.x + viewRect.width) {
						tabViewPosition.x += (rects[leadingTabIndex].x + rects[leadingTabIndex].width - tabViewPosition.x - viewRect.width + 1);
					}
				} else { //leadingSelectedTab is out of last view
					tabViewPosition.x += (rects[leadingTabIndex].x + rects[leadingTabIndex].width - tabViewPosition.x - viewRect.width + 1);
				}
				// The computed position is kept unless the buttons panel is visible and either the
				// view runs past the end of the tab panel or the buttons panel starts beyond the
				// view width. In that case the current position is shifted left by that gap and
				// clamped at 0.
				if (((viewport.getViewSize().width - viewport.getViewRect().x - viewport.getViewRect().width) >= 0
						&& ((buttonsPanel.getBounds().x - viewport.getViewRect().width) <= 0 || viewport.getViewRect().width <= 0))
						|| !buttonsPanel.isVisible()) {
				} else {
					tabViewPosition = viewport.getViewPosition();
					if (tabViewPosition.x + buttonsPanel.getBounds().x - viewport.getViewRect().width > 0) {
						tabViewPosition.x = tabViewPosition.x - (buttonsPanel.getBounds().x - viewport.getViewRect().width);
					}
					if (tabViewPosition.x < 0) {
						tabViewPosition.x = 0;
					}
				}
				break;

			case SwingConstants.LEFT:
			case SwingConstants.RIGHT:
				// Vertical case: the view starts at the leading tab, or at 0 for the first tab. If
				// fewer pixels remain below than the view height, the extent shrinks; for example,
				// view height 400, tab y 300 and view rect height 150 give an extent of 100.
				tabViewPosition.y = ( leadingTabIndex == 0
									? 0
									: rects[leadingTabIndex].y );
				if ((viewSize.height - tabViewPosition.y) < viewRect.height) {
					Dimension extentSize = new Dimension(viewRect.width, viewSize.height - tabViewPosition.y);
					viewport.setExtentSize(extentSize);
				}
				break;
			}

			runsCount++;
			viewport.setViewPosition(tabViewPosition);
			runsCount--;

			// updateView runs only when the leading index lies within the tab rects.
			updateView();
		}
	}

	public void setLeadingTabIndex(int seIndex) {
		leadingTabIndex = seIndex;
		fireChangeView();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (runsCount == 0) { // do not react on "safe" viewport position change
			fireChangeView();
		}
	}

	protected void updateView() {
		Rectangle[] rects = tabbedPane.getUI().getRects();
		final int tabsCount = rects.length;
		Rectangle viewRect = viewport.getViewRect();
		// Left and right buttons are enabled by whether a tab exists before or after the leading
		// one, not by the scroll position.
		boolean leftToShow = leadingTabIndex > 0;
		boolean rightToShow = leadingTabIndex < tabsCount - 1;

		if (tabsCount > 1 && !tabbedPane.isExpandTabs()) {
			// Buttons appear once the first tab starts more than 10 px left of the view or the
			// last tab ends more than 10 px beyond its right edge.
			if (rects[0].x + 10 < viewRect.x
							|| rects[tabsCount-1].x + rects[tabsCount-1].width - 10 > viewRect.x + viewRect.width) { // tabs can be scrolled
				scrollLeftButton.setEnabled(leftToShow);
				scrollRightButton.setEnabled(rightToShow);
				if (!buttonsPanel.isVisible()) {
					buttonsPanel.setVisible(true);
				}
			} else if (buttonsPanel.isVisible() && viewport.getViewPosition().x == 0) { // all tabs fit into the view
				buttonsPanel.setVisible(false);
				tabViewPosition.x = 0;
				viewport.setViewPosition(tabViewPosition);
			}
		} else if (buttonsPanel.isVisible()) {
			buttonsPanel.setVisible(false);
			tabViewPosition.x = 0;
			viewport.setViewPosition(tabViewPosition);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionMap map = tabbedPane.getActionMap();

		if (map != null) {
			String actionKey = null;
			for (int i=0; i<buttonsCount; i++) {
				// Only a CommonTabScrollButton source yields a key; for example, id 2 gives
				// tabbedPaneButton_2, and any other source throws IllegalStateException.
				if (e.getSource() instanceof CommonTabScrollButton) {
					CommonTabScrollButton button = (CommonTabScrollButton) e.getSource();
					actionKey = "tabbedPaneButton_" + button.getId();
					break;
				}
			}
			if (actionKey == null) {
				throw new IllegalStateException();
			}

			Action action;
			// A missing or disabled action is skipped; the forwarded event keeps the source, time
			// and modifiers but has no command string.
			if ((action = map.get(actionKey)) != null && action.isEnabled()) {
				action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null, e.getWhen(), e.getModifiers()));
			}
		}
	}

	protected JComponent getButtonsPanel() {
		return buttonsPanel;
	}

	protected JViewport getViewport() {
		return viewport;
	}

	protected CommonScrollableTabPanel getTabPanel() {
		return tabPanel;
	}

	protected int getButtonsCount() {
		return buttonsCount;
	}

	protected Dimension getButtonSize() {
		return BUTTON_SIZE;
	}

	protected class CommonTabButtonsPanel extends CommonPanel implements UIResource {
		private Dimension initSize;

		public CommonTabButtonsPanel(int buttonsCount) {
			this.setOpaque(false);
			// The panel starts hidden; updateView shows it only when the tabs overflow.
			this.setVisible(false);
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			// Width is 16 px per button (count shifted left by 4, so 48 for three) and height is
			// 20, before zoom.
			initSize = new Dimension(buttonsCount << 4, 20);

			applyZoomMode();
		}

		@Override
		public void applyZoomMode() {
			super.applyZoomMode();
			float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
			// Scaled and truncated on every zoom change: a ratio of 1.25 turns 48x20 into 60x25.
			this.setAllSizes(new Dimension((int)(initSize.width * zoomRatio), (int)(initSize.height * zoomRatio)));
		}

	}

}
