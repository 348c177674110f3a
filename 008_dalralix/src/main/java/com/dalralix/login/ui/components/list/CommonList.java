/*
 * Swing list whose colors come from UIManager keys and whose font comes from the theme manager,
 * with optional press-and-drag range selection. Every constructor runs init, which applies colors
 * and font, and then createListeners, which builds one press adapter and one drag adapter and
 * attaches them only when drag selection is on. The press adapter records an anchor row, and the
 * drag adapter extends the selection from it. setDragSelectioEnabled adds or removes that same
 * pair of adapters. applyNewTheme and applyZoomMode reapply colors and font after global
 * appearance changes.
 */
package com.dalralix.login.ui.components.list;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.tooltip.CommonToolTip;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListModel;
import javax.swing.UIManager;

public class CommonList<T> extends JList<T> implements CommonUIComponent, IAppearanceThemeObservable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Anchor row of the last plain press on a cell. It is -1 until such a press happens and is
	 * then kept for later drags.
	 */
	private int firstSelectedIndx = -1;
    private boolean dragSelectioEnabled;
    private MouseAdapter mouseAdapter;
    private MouseMotionAdapter mouseMotionAdapter;
	/**
	 * Stays null until setThemePropertyLineBorderColor is called, so no border is set during
	 * construction.
	 */
	private String themePropertyLineBorderColor = null;
	private String themePropertyBackground = "CommonTable.plainBackground";
	private String themePropertyForeground = "CommonTable.foreground";
	
	/**
	 * Creates the drag listeners without attaching them; drag selection starts disabled.
	 */
	public CommonList() {
		init();
		createListeners();
	}
	
	public CommonList(T[] listData) {
		this(listData, false);
	}
	
	public CommonList(ListModel<T> dataModel) {
		this(dataModel, false);
	}
	
	public CommonList(ListModel<T> dataModel, boolean dragSelectioEnabled) {
		super(dataModel);
		this.dragSelectioEnabled = dragSelectioEnabled;
		init();
		createListeners();
	}
	
	public CommonList(T[] listData, boolean dragSelectioEnabled) {
		super(listData);
		this.dragSelectioEnabled = dragSelectioEnabled;
		init();
		createListeners();
	}

	private void init() {
		setFocusable(false);
		decorateThemeSpecific();
		decorateFonts();
	}

    public boolean isDragSelectioEnabled() {
        return dragSelectioEnabled;
    }

    public void setDragSelectioEnabled(boolean dragSelectioEnabled) {
        // Acts only when the state really changes, so the shared adapters are never attached
        // twice. For example, enabling an already enabled list leaves the listener lists
        // untouched.
        if (isDragSelectioEnabled() && !dragSelectioEnabled) {
            removeMouseListener(mouseAdapter);
            removeMouseMotionListener(mouseMotionAdapter);
        }
        if (!isDragSelectioEnabled() && dragSelectioEnabled) {
            addMouseListener(mouseAdapter);
            addMouseMotionListener(mouseMotionAdapter);
        }
        this.dragSelectioEnabled = dragSelectioEnabled;
    }

    private void createListeners() {
        mouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Presses with Ctrl, Shift or Alt are ignored here and left to the list's other
                // listeners for multi-select gestures.
                if (!e.isControlDown() && !e.isShiftDown() && !e.isAltDown()) {
                    CommonList.this.clearSelection();
                    // locationToIndex returns the nearest cell, even for a point below the last
                    // row, and returns -1 when the list is empty.
                    int index = CommonList.this.locationToIndex(e.getPoint());
                    if (index >= 0) {
                        firstSelectedIndx = index;
                        CommonList.this.setSelectedIndex(index);
                    }
                }
            }
        };
        mouseMotionAdapter = new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (!e.isControlDown() && !e.isShiftDown() && !e.isAltDown()) {
                    int index = CommonList.this.locationToIndex(e.getPoint());
                    // Selects from the anchor to the row under the pointer. A press on row 2
                    // dragged to row 5 selects rows 2 to 5, and dragging up to row 0 selects rows
                    // 0 to 2.
                    if (firstSelectedIndx >= 0) {
                        CommonList. this.setSelectionInterval(firstSelectedIndx, index);
                    } else {
                        CommonList.this.setSelectedIndex(index);
                    }
                }
            }
        };
        if (isDragSelectioEnabled()) {
            addMouseListener(mouseAdapter);
            addMouseMotionListener(mouseMotionAdapter);
        }
    }

    @Override
	public void setAllSizes(Dimension size) {
		// Fixed sizing through this interface method is rejected for lists on every call.
		throw new UnsupportedOperationException();
	}
	
	private void decorateThemeSpecific() {
		setBackground(UIManager.getColor(themePropertyBackground));
		setForeground(UIManager.getColor(themePropertyForeground));
		setSelectionBackground(UIManager.getColor("CommonComboBox.listSelectionBackground"));
		setSelectionForeground(UIManager.getColor("CommonComboBox.listSelectionForeground"));
		if (themePropertyLineBorderColor != null) {
			setBorder(BorderFactory.createLineBorder(UIManager.getColor(themePropertyLineBorderColor)));
		}
	}
	
	private void decorateFonts() {
		setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonList.font"));
	}
	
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
	 * Only stores the key. The border appears at the next applyNewTheme call, which reruns
	 * decorateThemeSpecific.
	 */
	public void setThemePropertyLineBorderColor(String themePropertyLineBorderColor) {
		this.themePropertyLineBorderColor = themePropertyLineBorderColor;
	}
	
}
