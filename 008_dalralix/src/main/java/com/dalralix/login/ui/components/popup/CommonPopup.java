/*
 * Shows a non-opaque popup menu with 8-pixel top and bottom padding that paints its own theme
 * background and adds themed separators. When shown, it moves itself up so it stays within the
 * usable area of the screen holding its invoker. The constructor registers the popup with the
 * appearance theme manager, but both theme callbacks are empty. The background color is read from
 * UIManager at each paint instead.
 */
package com.dalralix.login.ui.components.popup;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIComponent;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Popup menu with the common look.
 */
public class CommonPopup extends JPopupMenu implements CommonUIComponent, IAppearanceThemeObservable {

	private static final long serialVersionUID = 1L;
	
	public static final Insets DEFAULT_MARGIN = new Insets(8, 0, 8, 0);
	public static final Border POPUP_MENU_BORDER = BorderFactory.createEmptyBorder(DEFAULT_MARGIN.top, DEFAULT_MARGIN.left, DEFAULT_MARGIN.bottom, DEFAULT_MARGIN.right);

	private boolean consumeEventOnClose;

	/**
	 * Create a popup menu
	 */
	public CommonPopup() {
	    setOpaque(false);
	    setBorder(POPUP_MENU_BORDER);
	    UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
	    
	    // False when the key is absent, since UIManager.getBoolean returns true only for a stored
	    // Boolean true.
	    consumeEventOnClose = UIManager.getBoolean( "PopupMenu.consumeEventOnClose" );
	}

	/**
	 * Paints the background.
	 */
	@Override
	protected void paintComponent(Graphics g) {
	    // Fills the whole bounds, padding included, with the current theme color; super is not
	    // called.
	    g.setColor(UIManager.getColor("CommonMenu.background"));
	    g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Set all possible sizes of the component to one.
	 * 
	 * @param dimension the size to set
	 */
	@Override
    public void setAllSizes(Dimension dimension) {
		setSize(dimension);
		setPreferredSize(dimension);
		setMinimumSize(dimension);
		setMaximumSize(dimension);
	}
	
	/**
	 * Adds the new common separator to the menu at the end.
	 */
    @Override
    public void addSeparator() {
        add(new CommonSeparator());
    }

    @Override
    public void applyNewTheme() {
    }

    @Override
	public void applyZoomMode() {
	}

    public boolean isConsumeEventOnClose() {
		return consumeEventOnClose;
	}
    
	public void setConsumeEventOnClose(boolean consumeEventOnClose) {
		this.consumeEventOnClose = consumeEventOnClose;
	}
    
    @Override
    public void show(Component invoker, int x, int y) {
        Point invokerLoc = invoker.getLocationOnScreen();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Rectangle screen = new Rectangle(tk.getScreenSize());
        // Used only when no raster screen contains the invoker's location; if it is null, the
        // plain toolkit screen size stays in use.
        GraphicsConfiguration gc = getGraphicsConfiguration();
        
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = ge.getScreenDevices();
        for (int i = 0; i < devices.length; i++){
            if (devices[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN){
                GraphicsConfiguration devGc = devices[i].getDefaultConfiguration();
                if (devGc.getBounds().contains(invokerLoc)){
                    gc = devGc;
                    break;
                }
            }
        }

        if (gc != null){
            screen = gc.getBounds();
            // Removes screen insets such as task bars from the usable area and shifts the invoker
            // location by the left and top insets.
            Insets screenInsets = tk.getScreenInsets(gc);
            screen.width -= Math.abs(screenInsets.left + screenInsets.right);
            screen.height -= Math.abs(screenInsets.top + screenInsets.bottom);
            invokerLoc.x -= Math.abs(screenInsets.left);
            invokerLoc.y -= Math.abs(screenInsets.top);
        }
        
        int h = getHeight();
        if(h == 0) {
            // Before the first layout the height is 0, so the preferred height stands in.
            h = getPreferredSize().height;
        }
        
        // move the popup up if it would run past the bottom of the screen
        if (invokerLoc.y + y + h >= (screen.y + screen.height)){
            // y is relative to the invoker, so the popup's bottom lands one pixel above the screen
            // bottom. With zero insets, screen height 1040, invoker at 900, y 20 and h 200, 1120
            // >= 1040 gives y = 1039 - 1100 = -61, a popup spanning 839 to 1039.
            y = (screen.y + screen.height - 1) - (invokerLoc.y + h);
            
            if(invoker instanceof JTextField) {
                // For a text field the popup is lifted by a further field height.
                y -= invoker.getHeight();
            }
            
            x++;
        }
        
        super.show(invoker, x, y);
    }
}
