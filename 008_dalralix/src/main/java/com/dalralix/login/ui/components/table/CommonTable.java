/*
 * Extends JTable so that cell colours, grid, selection, font and row height come from UIManager
 * keys and the appearance theme manager. init applies the theme colours first and then the
 * zoom-scaled font and row height. applyNewTheme and applyZoomMode rerun those steps, and the
 * lafProperty setters change the keys they read. When cells are painted, prepareRenderer and
 * prepareEditor colour each one: selection first, then either a single plain background or
 * alternating row stripes.
 */
package com.dalralix.login.ui.components.table;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.popup.CommonPopup;
import com.dalralix.login.ui.components.popup.IPopupContainer;
import com.dalralix.login.ui.components.popup.PopupContainerMouseAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class CommonTable extends JTable implements CommonUIComponent, IAppearanceThemeObservable, IPopupContainer {

	private static final long serialVersionUID = 1L;

    /**
     * Replaces whatever border the renderer set, including its focus border, with a fixed 1-pixel
     * inset.
     */
    private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    
    /**
     * Unscaled row height; decorateFonts multiplies it by the zoom ratio and truncates, e.g. 18 *
     * 1.5 = 27.
     */
    public static final int DEFAULT_ROW_HEIGHT = 18;

    private String lafPropertyBackground = "CommonTable.plainBackground";
    private String lafPropertyGridColor = "CommonTable.gridColor";
    private String lafPropertyLineBorderColor;
    private String lafPropertyFont = "CommonTable.font";

    protected CommonPopup componentPopup;
    
    /**
     * When true, cells get one background instead of stripes, and editable cells keep the
     * background their renderer or editor gave them.
     */
    private boolean plain;

	public CommonTable() {
		super();
		init();
	}

	public CommonTable(Object[][] rowData, String[] columnNames) {
		super(rowData, columnNames);
		init();
	}

	public CommonTable(AbstractTableModel dm) {
		this(dm, null);
	}

	public CommonTable(AbstractTableModel dm, TableColumnModel cm) {
		super(dm, cm);
		init();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
	    Component component = super.prepareRenderer(renderer, rowIndex, vColIndex);
	    // Selection wins over every other colouring. Otherwise the key depends on the zero-based
	    // row index: in a striped table row 3 (3 & 1 == 1) reads CommonTable.evenRowBackground and
	    // row 0 reads CommonTable.oddRowBackground; in a plain table every non-editable cell reads
	    // lafPropertyBackground.
	    if(isCellSelected(rowIndex, vColIndex)) {
	        component.setBackground(getSelectionBackground());
		} else if (!(isPlain() && isCellEditable(rowIndex, vColIndex))) {
			component.setBackground(UIManager.getColor(isPlain() ? lafPropertyBackground : (rowIndex & 1) == 1 ? "CommonTable.evenRowBackground" : "CommonTable.oddRowBackground"));
		}
		if (component instanceof JComponent) {
			((JComponent) component).setBorder(DEFAULT_NO_FOCUS_BORDER);
		}

	    return component;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTable#prepareEditor(javax.swing.table.TableCellEditor, int, int)
	 */
	@Override
	public Component prepareEditor(TableCellEditor editor, int rowIndex, int columnIndex) {
		Component component = super.prepareEditor(editor, rowIndex, columnIndex);
		// Same colour rules as prepareRenderer, so an editor matches its row; the border is left
		// unchanged here.
		if(isCellSelected(rowIndex, columnIndex)) {
	        component.setBackground(getSelectionBackground());
		} else if (!(isPlain() && isCellEditable(rowIndex, columnIndex))) {
			component.setBackground(UIManager.getColor(isPlain() ? lafPropertyBackground : (rowIndex & 1) == 1 ? "CommonTable.evenRowBackground" : "CommonTable.oddRowBackground"));
		}
		return component;
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.JTable#createDefaultTableHeader()
	 */
	@Override
	protected JTableHeader createDefaultTableHeader() {
	    return new CommonTableHeader(this.getColumnModel());
	}

	/**
	 * Part of CommonUIComponent; this table does not support it, and any call throws
	 * UnsupportedOperationException.
	 */
	@Override
	public void setAllSizes(Dimension size) {
	    throw new UnsupportedOperationException();
	}
	
	private void init() {
		// The two steps read separate state, so applyNewTheme and applyZoomMode can each rerun one
		// alone.
		decorateThemeSpecific();
		decorateFonts();
	}
	
	private void decorateThemeSpecific() {
		setBackground(UIManager.getColor(lafPropertyBackground));
		setForeground(UIManager.getColor("CommonTable.foreground"));
		setSelectionBackground(UIManager.getColor("CommonTable.selectionBackground"));
		setSelectionForeground(UIManager.getColor("CommonTable.selectionForeground"));
		setGridColor(UIManager.getColor(lafPropertyGridColor));
		// The key is null by default, so no line border is installed unless a setter supplies one.
		if (lafPropertyLineBorderColor != null) {
		    setBorder(BorderFactory.createLineBorder(UIManager.getColor(lafPropertyLineBorderColor)));
		}
	}

	private void decorateFonts() {
		IAppearanceThemeManager zoomService = UICoreServiceProvider.getAppearanceThemeManager();
		setFont(zoomService.getFont(lafPropertyFont));
		// Row height is rebuilt from the constant on every call, so a height set directly is
		// overwritten by the next zoom or font key change.
		setRowHeight((int) (DEFAULT_ROW_HEIGHT * zoomService.getCurrentZoomMode().getRatio()));
	}

	/* (non-Javadoc)
	 * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyNewTheme()
	 */
	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}

	/* (non-Javadoc)
	 * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyZoomMode()
	 */
	@Override
	public void applyZoomMode() {
		decorateFonts();
	}

	public void setLafPropertyBackground(String lafPropertyBackground) {
		this.lafPropertyBackground = lafPropertyBackground;
		// The same key is also the plain-table cell background in prepareRenderer, so those cells
		// follow the new key on the next paint.
		super.setBackground(UIManager.getColor(lafPropertyBackground));
	}

	public void setLafPropertyGridColor(String lafPropertyGridColor) {
		this.lafPropertyGridColor = lafPropertyGridColor;
		super.setGridColor(UIManager.getColor(lafPropertyGridColor));
	}
	
	public void setLafPropertyLineBorderColor(String lafPropertyLineBorderColor) {
		this.lafPropertyLineBorderColor = lafPropertyLineBorderColor;
		// Passing null stores null but keeps the border already installed.
		if (lafPropertyLineBorderColor != null) {
		    setBorder(BorderFactory.createLineBorder(UIManager.getColor(lafPropertyLineBorderColor)));
        }
	}

	public void setLafPropertyFont(String lafPropertyFont) {
		this.lafPropertyFont = lafPropertyFont;
		applyZoomMode();
	}
	
	/**
	 * These overrides widen the inherited protected methods to public; both only delegate.
	 */
	@Override public void processMouseMotionEvent(MouseEvent e) {
	    super.processMouseMotionEvent(e);
	}

	@Override public void processMouseEvent(MouseEvent e) {
	    super.processMouseEvent(e);
	}

	@Override public CommonPopup getPopup() {
	    return componentPopup;
    }

    @Override public void setPopup(CommonPopup menu) {
        // Must run before the field is overwritten, because it compares the old popup with the new
        // one.
        addMouseListenerIfNeed(menu);
        componentPopup = menu;
    }

    public void setPlain(boolean plain) {
        this.plain = plain;
    }

    public boolean isPlain() {
        return plain;
    }
    
    /**
     * The listener changes only between no popup and some popup. Going from null to a popup adds
     * one adapter, and going from a popup to null removes the first PopupContainerMouseAdapter
     * found. Replacing one popup with another leaves the listeners as they are.
     */
    protected void addMouseListenerIfNeed(CommonPopup menu) {
        if (componentPopup == null && menu != null) {
            addMouseListener(new PopupContainerMouseAdapter());
        } else if (componentPopup != null && menu == null) {
            for (int i = 0; i < getMouseListeners().length; i++) {
                MouseListener listener;
                if ((listener = getMouseListeners()[i]) instanceof PopupContainerMouseAdapter) {
                    // Stops after the first removal; the listener array is fetched again on each
                    // pass and has shrunk.
                    removeMouseListener(listener);
                    break;
                }
            }
        }
    }
}
