/*
 * Builds a themed Swing menu item whose text comes from a localization key and whose icon switches
 * between normal, selected and rollover forms as its state changes. Its font, colors, icons and
 * height are reapplied when the theme or zoom changes. init runs decorateThemeSpecific and then
 * decorateFonts, the same pair applyNewTheme calls, while applyZoomMode repeats only the font
 * step. The inner CommonMenuItemUI paints and clicks the item. Through the fakeParent flag it sets
 * around getPath, it also makes getParent report the enclosing popup for items placed inside
 * panels.
 */
package com.dalralix.login.ui.components.popup;

import com.dalralix.login.service.IAppearanceThemeManager;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.CommonUIConstants;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.panel.TransparentPanel;
import com.dalralix.login.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Common style Menu Item with icon
 */
public class CommonMenuItem extends JLocalizableMenuItem implements IAppearanceThemeObservable {

	private static final long serialVersionUID = 1L;
	public static final Insets DEFAULT_MARGIN = new Insets(2, 7, 2, 7);
	public static final int DEFAULT_HEIGHT = 26;

	public static final int DEFAULT_LEFT_GAP = 20;
	public static final Border MENU_ITEM_BORDER = BorderFactory.createEmptyBorder(DEFAULT_MARGIN.top, DEFAULT_MARGIN.left, DEFAULT_MARGIN.bottom, DEFAULT_MARGIN.right);
    /**
     * Same as MENU_ITEM_BORDER except for a 20-pixel left inset instead of 7.
     */
    public static final Border MENU_ITEM_LEFT_GAP_BORDER = BorderFactory.createEmptyBorder(DEFAULT_MARGIN.top, DEFAULT_LEFT_GAP, DEFAULT_MARGIN.bottom, DEFAULT_MARGIN.right);
	
	private String lafPropertyForeground = "CommonMenu.foreground";
	private String lafPropertyFont = "CommonMenu.font";

	private String customFontName;
	
	/**
	 * Icon last given to setIcon; the change listener falls back to it, so state-driven swaps go
	 * through super.setIcon to leave it intact.
	 */
	private Icon originalIcon;
	/**
	 * Names that decorateFonts reloads at the current theme and zoom; null means no resizable
	 * icon.
	 */
	private String resizableIconName;
	private String resizableSelectedIconName;
	private boolean hover = false;
	/**
	 * Reapplied by decorateThemeSpecific on every theme change; set it through setStaticBorder so
	 * a custom border survives.
	 */
	protected Border staticBorder = MENU_ITEM_BORDER;
	/**
	 * Height forced by getPreferredSize, recomputed from the zoom ratio in decorateFonts.
	 */
	private int preferredHeight = DEFAULT_HEIGHT;
	
	/**
	 * Read by CommonMenuItemUI.doClick to keep the popup open after a click.
	 */
	private boolean doNotHideOnClick = false;
	
	/**
	 * True only while CommonMenuItemUI.getPath runs; it makes getParent skip intermediate panels.
	 */
	private boolean fakeParent = false;
	
	/**
	 * Creates a new <code>JMenuItem</code> with no text or icon.
	 */
	public CommonMenuItem() {
		this((String) null);
	}

	/**
	 * Creates a menu item whose properties are taken from the specified
	 * <code>Action</code>.
	 * 
	 * @param a
	 *            the action of the menu item to be created
	 */
	public CommonMenuItem(Action a) {
		// init has already run here, so the action's properties land on an already styled item.
		this();
		setAction(a);
	}

	/**
	 * Creates a new <code>JMenuItem</code> with the specified text.
	 * 
	 * @param text
	 *            the text for the menu item to be created
	 */
	public CommonMenuItem(String text) {
		this(text, true);
	}

	/**
	 * textKey is a localization key, not display text.
	 */
	public CommonMenuItem(String textKey, boolean enabled) {
		this(textKey, null);
		this.setEnabled(enabled);
	}

	/**
	 * Creates a new <code>JMenuItem</code> with the specified icon.
	 * 
	 * @param icon
	 *            the icon for the menu item to be created
	 */
	public CommonMenuItem(Icon icon) {
		this(null, icon);
	}

	/**
	 * Creates a new <code>JMenuItem</code> with the specified text and icon.
	 * 
	 * @param text
	 *            the text for the menu item to be created
	 * @param icon
	 *            the icon for the menu item to be created
	 */
	public CommonMenuItem(String text, Icon icon) {
		// The superclass stores the key and calls setIcon, which records originalIcon; init then
		// installs the UI, colors and font.
		super(text, icon);
		init();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Width comes from normal layout but height is fixed: at a zoom ratio of 1.5,
		// preferredHeight is 39 whatever the font size.
		Dimension superPrefSize = super.getPreferredSize();
		superPrefSize.height = preferredHeight;
		return superPrefSize;
	}

	private void init() {

		setOpaque(false);
		
		// show the selected/rollover icon matching the current selected and armed state
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				JMenuItem listeningTarget = (JMenuItem) event.getSource();

				boolean hasSelectedIcon = (getSelectedIcon() != null);
				
				if(listeningTarget.isSelected() && hasSelectedIcon) {
					// Uses super.setIcon so originalIcon keeps the unselected icon; an armed
					// selected item shows the rollover selected icon when one exists.
					CommonMenuItem.super.setIcon((listeningTarget.isArmed() && getRolloverSelectedIcon() != null)? 
					        getRolloverSelectedIcon() : getSelectedIcon());
					
					return;
				}
				
				// Not selected, or no selected icon: show the rollover icon while armed, otherwise
				// restore originalIcon.
				CommonMenuItem.super.setIcon((listeningTarget.isArmed() && getRolloverIcon() != null)? 
				        getRolloverIcon() : originalIcon);
			}
		});
		
		// Order matters: decorateFonts only passes the font on to the accelerator once the UI is a
		// CommonMenuItemUI.
		decorateThemeSpecific();
		decorateFonts();
	}
	
	/**
	 * Sets whether to keep the popup open after a click.
	 * 
	 * @param doNotHideOnClick
	 *            if true then the popup will not be hidden after CLICK and
	 *            the item stays armed.
	 */
	public void setDoNotHideOnClick(boolean doNotHideOnClick) {
		this.doNotHideOnClick = doNotHideOnClick;
	}
	
	/**
	 * Storing the border keeps it when applyNewTheme calls decorateThemeSpecific.
	 */
	public void setStaticBorder(Border border) {
	    setBorder(border);
	    staticBorder = border;
	}
    
    @Override
    public void setIcon(Icon icon) {
    	this.originalIcon = icon;
    	super.setIcon(icon);
    }
    
    @Override
    public void setSelectedIcon(Icon selectedIcon) {
    	super.setSelectedIcon(selectedIcon);
    	// The change listener only fires on state changes, so an already selected item shows the
    	// new selected icon at once.
    	if(selectedIcon != null && isSelected()) {
    		super.setIcon(selectedIcon);
    	}
    }

    private void decorateThemeSpecific() {
        // A new UI runs installDefaults again, picking up the current theme colors from UIManager.
        setUI(new CommonMenuItemUI());
        setBorder(staticBorder);
        setForeground(UIManager.getColor(lafPropertyForeground));
    }
    
    private void decorateFonts() {
    	IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
    	
        if(lafPropertyFont != null) {
            // With a custom font name only the family changes: a bold 12 theme font gives the
            // custom family in bold 12.
            Font lafFont = appearanceThemeManager.getFont(lafPropertyFont);
            if(customFontName != null) {
                lafFont = new Font(customFontName, lafFont.getStyle(), lafFont.getSize());
            }
            setFont(lafFont);
            
            if(getUI() instanceof CommonMenuItemUI) {
                CommonMenuItemUI ui = (CommonMenuItemUI) getUI();
                ui.setAcceleratorFont(lafFont);
            }
        }

        // Icons are rebuilt from their names for the current theme and zoom; rollover versions are
        // built only when hover was requested.
        if(resizableIconName != null) {
            setIcon(ImageFactory.getResizedIcon(resizableIconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent"));
            if(hover) {
            	setRolloverIcon(ImageFactory.getResizedIcon(resizableIconName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu"));
            }
        }

        if(resizableSelectedIconName != null) {
            setSelectedIcon(ImageFactory.getResizedIcon(resizableSelectedIconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent"));
            if(hover) {
            	setRolloverSelectedIcon(ImageFactory.getResizedIcon(resizableSelectedIconName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu"));
            }
        }
        
        // Clearing explicit sizes lets them be recomputed from the new font and icons.
        super.setPreferredSize(null);
        super.setMinimumSize(null);
        super.setMaximumSize(null);
        
        // 26 pixels scaled by the zoom ratio and truncated: a ratio of 1.25 gives 32.5, stored as
        // 32.
        preferredHeight = (int) (26.0F * appearanceThemeManager.getCurrentZoomMode().getRatio());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
        decorateFonts();
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void applyZoomMode() {
    	// Zoom changes only font, icons and height, so the UI and colors are not reinstalled.
    	decorateFonts();
	}

	public void setLafPropertyForeground(String lafPropertyForeground) {
		this.lafPropertyForeground = lafPropertyForeground;
		// Applied at once; installDefaults also reads this key for the accelerator selection color
		// whenever the UI is installed.
		setForeground(UIManager.getColor(lafPropertyForeground));
	}

	public void setLafPropertyFont(String lafPropertyFont) {
		this.lafPropertyFont = lafPropertyFont;
		// A null key keeps the current font, because decorateFonts skips the font step for it.
		decorateFonts();
	}
	
	public void setCustomFontName( String customFontName ){
		this.customFontName = customFontName;
		decorateFonts();
	}
	
	/**
	 * The names are kept so later theme and zoom changes rebuild the icons; a null name leaves
	 * that icon unchanged.
	 */
	public void setResizableIcon(String iconName, String selectedIconName, boolean hover) {
		this.resizableIconName = iconName;
		this.resizableSelectedIconName = selectedIconName;
		this.hover = hover;
		
        if(resizableIconName != null) {
            setIcon(ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent"));
            if(this.hover) {
            	setRolloverIcon(ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu"));
            }
        }

        if(resizableSelectedIconName != null) {
            setSelectedIcon(ImageFactory.getResizedIcon(selectedIconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent"));
            if(this.hover) {
            	setRolloverSelectedIcon(ImageFactory.getResizedIcon(selectedIconName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu"));
            }
        }
	}
	
    /**
     * Ignores mouse releases on disabled menu items.
     */
    @Override
    protected void processMouseEvent(MouseEvent evt) {
        // A release on a disabled item is dropped before the UI's release handling sees it, while
        // presses, moves and other events still pass through.
        if(isEnabled() || evt.getID() != MouseEvent.MOUSE_RELEASED) {
            super.processMouseEvent(evt);
        }
    }
    
    @Override
	public void paint(Graphics g) {
		super.paint(g);
	}
    
    @Override
    public Container getParent() {
    	Container parent = super.getParent();
    	// Only during getPath and only when the direct parent is a panel: the nearest JPopupMenu
    	// above it is reported instead, or the real parent if there is none.
    	if((parent instanceof JPanel || parent instanceof TransparentPanel)
    			&& fakeParent) {
    		parent = SwingUtilities.getAncestorOfClass(JPopupMenu.class, parent);
    		return (parent == null? super.getParent(): parent );
    	}
    	return parent;
    }
	
    /////////////////////////  PLAF specific tricks /////////////////////////////////    
	protected class CommonMenuItemUI extends BasicMenuItemUI {
	    
	    @Override
	    protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
	        // isEnabled is the item's own state here, so disabled items get no background or
	        // selection highlight.
	        if(isEnabled()) {
	            super.paintBackground(g, menuItem, bgColor);
	        }
	    }
	    
        @Override
        protected void doClick(MenuSelectionManager msm) {
        	// Skipping the base method leaves the menu selection in place, so the popup stays
        	// open; re-arming keeps the item highlighted.
        	if(doNotHideOnClick) {
        		menuItem.doClick(0);
	    		if(menuItem != null) {
	    			menuItem.getModel().setArmed(true);
	    		}
	    		return;
	    	}
        	
        	// The base method clears the menu selection, closing the popup, and then fires the
        	// action.
        	super.doClick(msm);
        }
	    
        public void setAcceleratorFont(Font font) {
            // Called by decorateFonts after each UI install so accelerator text uses the item's
            // font.
            acceleratorFont = font;
        }

		@Override
		public MenuElement[] getPath() {
			// Saves and restores the old flag so getParent reports the popup only while the base
			// class builds the path.
			boolean temp = fakeParent;
			fakeParent = true;
        	MenuElement[] parent = super.getPath();
        	fakeParent = temp;
        	return parent;
		}
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void installDefaults() {
            super.installDefaults();
            // A zero-size check icon takes no room in the item's layout.
            checkIcon = new EmptyIcon();
            acceleratorForeground = CommonUIConstants.MNEMONIC_BLUE;
            // Follows whichever foreground key the item uses, as read when this UI is installed.
            acceleratorSelectionForeground = UIManager.getColor( CommonMenuItem.this.lafPropertyForeground );
            selectionBackground = UIManager.getColor( "CommonMenu.selectionBackground" );
            selectionForeground = UIManager.getColor( "CommonMenu.selectionForeground" );
            disabledForeground = UIManager.getColor( "CommonMenuItem.disabledForeground" );
        }
        
		public void setCheckIcon(Icon checkIcon) {
			this.checkIcon = checkIcon;
		}
		
		public void setArrowIcon(Icon arrowIcon) {
			this.arrowIcon = arrowIcon;
		}
	}
	
	/**
	 * Icon of zero width and height that paints nothing.
	 */
	class EmptyIcon implements Icon {
        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        }

        @Override
        public int getIconWidth() {
            return 0;
        }

        @Override
        public int getIconHeight() {
            return 0;
        }
    }
}
