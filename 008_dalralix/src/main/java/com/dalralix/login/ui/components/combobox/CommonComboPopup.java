/*
 * Replaces the combo box popup's list, scroller, tooltip and mouse handling with themed
 * counterparts. BasicComboPopup calls the factory methods while it is being built, so the list,
 * scroller and listener exist before the combo box opens the popup. One mouse listener handles
 * both release cases: releases on the list commit the clicked row, and releases elsewhere handle a
 * drag from the combo box into the popup. The list rewrites mouse events before JList sees them,
 * so the menu shortcut key never reaches its selection logic.
 */
package com.dalralix.login.ui.components.combobox;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.list.CommonList;
import com.dalralix.login.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class CommonComboPopup extends BasicComboPopup {

	/**
	 * Constructor of the class
	 * @param comboBox -- the combo box this popup belongs to
	 */
	public CommonComboPopup(final JComboBox comboBox) {
		super(comboBox);
	}

	@Override
    protected JScrollPane createScroller() {
        // Only vertical scrolling is allowed, and clearing the horizontal bar takes it out of the
        // pane as well as hiding it.
        final JScrollPane scrollPane = new CommonScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBar(null);

        // The cast holds because the pane was just built as a CommonScrollPane; registering it
        // keeps its look in step with theme switches.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener((CommonScrollPane) scrollPane);
        return scrollPane;
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }


    /**
	 * {@inheritDoc}
	 */
    @Override
    public void show() {
        super.show();

        // This runs after super.show on every opening, so the scroller takes the combo box's
        // background as it is at that moment.
        scroller.setOpaque(true);
        scroller.setBackground(comboBox.getBackground());
    }

    /**
	 * {@inheritDoc}
	 */
    @Override
    protected MouseListener createMouseListener() {
        return new MouseListener () {

			@Override
			public void mouseClicked(final MouseEvent anEvent) {
			}

			@Override
			public void mouseEntered(final MouseEvent anEvent) {
			}

			@Override
			public void mouseExited(final MouseEvent anEvent) {
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
	        public void mousePressed(final MouseEvent e) {
	            // Presses on the list are ignored here; only presses on other components move
	            // focus and toggle the popup.
	            if (e.getSource() == list ) {
	                return;
	            }

				if (!SwingUtilities.isLeftMouseButton(e) || !comboBox.isEnabled()) {
					return;
				}

				if (comboBox.isEditable()) {
					Component comp = comboBox.getEditor().getEditorComponent();

					// The editor gets focus if it is not a JComponent, or if it allows focus
					// requests; otherwise no focus is requested.
					if ((!(comp instanceof JComponent)) || ((JComponent) comp).isRequestFocusEnabled()) {
						comp.requestFocus();
					}

				} else if (comboBox.isRequestFocusEnabled()) {
					comboBox.requestFocus();
	            }

				togglePopup();
	        }

			/**
			 * {@inheritDoc}
			 */
	        @Override
            public void mouseReleased (final MouseEvent anEvent) {
	            if (anEvent.getSource() == list ) {
					// JList
	                if (list.getModel().getSize() > 0 ) {
						// If the clicked row is already selected, setSelectedIndex changes
						// nothing, so the value is pushed into the editor directly to refresh it.
						if (comboBox.getSelectedIndex() == list.getSelectedIndex()) {
	                        comboBox.getEditor().setItem(list.getSelectedValue());
	                    }

	                    comboBox.setSelectedIndex(list.getSelectedIndex());
	                }
	                comboBox.setPopupVisible(false);

	                // For editable combos, the editor is rewritten from the committed selection
	                // once the popup has closed.
	                if (comboBox.isEditable() && comboBox.getEditor() != null ) {
	                    comboBox.configureEditor (comboBox.getEditor(), comboBox.getSelectedItem());
	                }
	            } else {
					Component sourceComponent = (Component)anEvent.getSource();
					Dimension size = sourceComponent.getSize();
					Rectangle bounds = new Rectangle(0, 0, size.width, size.height);

					// A release outside the source's own bounds means the user dragged out of the
					// combo box; the event is then converted to list coordinates. For example,
					// with a 120x24 combo, a release at (30, 80) lies below it.
					if (!bounds.contains(anEvent.getPoint())) {
	                    MouseEvent newEvent = convertMouseEvent(anEvent);
	                    Point location = newEvent.getPoint();
	                    Rectangle visibleRec = new Rectangle();
						list.computeVisibleRect(visibleRec);

	                    if (visibleRec.contains(location)) {
	                        if (comboBox.getSelectedIndex() == list.getSelectedIndex()) {
	                            comboBox.getEditor().setItem (list.getSelectedValue());
	                        }

	                        comboBox.setSelectedIndex (list.getSelectedIndex());
	                    }
	                    comboBox.setPopupVisible (false);
	                }

					// The drag-tracking flag and autoscrolling are reset after every release that
					// is not on the list.
					hasEntered = false;
	                stopAutoScrolling();
	            }
	        }
	    };
    }

	@Override
    protected JList createList() {
        return new CommonList(comboBox.getModel()) {

			@Override
			public void processMouseEvent(MouseEvent e) {
				// XOR clears the menu shortcut bit, which is known to be set here. A Ctrl-click on
				// Windows or Cmd-click on macOS then reaches JList as a plain click, selecting one
				// row instead of toggling it. The rebuilt event carries NOBUTTON as its button.
				if ((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) {
					Toolkit toolkit = Toolkit.getDefaultToolkit();
					e = new MouseEvent((Component) e.getSource(), e.getID(),
							e.getWhen(), e.getModifiers()
									^ toolkit.getMenuShortcutKeyMask(), e.getX(),
							e.getY(), e.getXOnScreen(), e.getYOnScreen(),
							e.getClickCount(), e.isPopupTrigger(), MouseEvent.NOBUTTON);
				}
				super.processMouseEvent(e);
			}

		};
    }

}
