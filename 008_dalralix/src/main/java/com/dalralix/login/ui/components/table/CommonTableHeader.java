/*
 * Table header whose preferred size is width 0 and a height of 25 scaled by the current zoom
 * ratio; applyZoomMode recomputes it. Its default renderer draws only right and bottom lines, and
 * theme changes need no work here.
 */
package com.dalralix.login.ui.components.table;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.table.renderers.TableHeaderCellRenderer;

import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class CommonTableHeader extends JTableHeader implements IAppearanceThemeObservable {

	public static final int DEFAULT_HEADER_HEIGHT = 25;

	public CommonTableHeader() {
	    // Unlike the column-model constructor, this one does not make the header non-opaque.
	    decorateSizes();
	}
	
	public CommonTableHeader(TableColumnModel cm) {
		super(cm);
		setOpaque(false);
		decorateSizes();
	}
	
	private void decorateSizes() {
	    IAppearanceThemeManager zoomService = UICoreServiceProvider.getAppearanceThemeManager();
	    float ratio = zoomService.getCurrentZoomMode().getRatio();
	    // Truncated, e.g. 25 * 1.2 = 30.
	    int headerHeight = (int) (DEFAULT_HEADER_HEIGHT * ratio);
        setPreferredSize(new Dimension(0, headerHeight));
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.JTableHeader#createDefaultRenderer()
	 */
	@Override
	protected TableCellRenderer createDefaultRenderer() {
	    // Flags are left, right, top, bottom.
	    return new TableHeaderCellRenderer(false, true, false, true);
	}

	/* (non-Javadoc)
	 * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyNewTheme()
	 */
	@Override public void applyNewTheme() {
	}

	/* (non-Javadoc)
	 * @see com.dalralix.login.ui.components.IAppearanceThemeObservable#applyZoomMode()
	 */
	@Override public void applyZoomMode() {
        decorateSizes();
    }
}
