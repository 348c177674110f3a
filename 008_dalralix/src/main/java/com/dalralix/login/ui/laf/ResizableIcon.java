/*
 * Wraps an icon built by ImageFactory from a name, an image type, an extra argument and a starting
 * ratio. It keeps these inputs so the wrapped icon can be rebuilt when the zoom mode changes.
 * Painting and size queries always use the latest built icon. Each instance registers itself with
 * the appearance theme manager when it is constructed.
 */
package com.dalralix.login.ui.laf;

import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.util.ImageFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResizableIcon implements IAppearanceThemeObservable, Icon {
	
	private String iconName;   
	private ImageFactory.ImageType imageType; 
	private Object arg;
	/**
	 * This ratio is passed again on every rebuild, so it is never changed after construction.
	 */
	private float initImageRatio;
	private Icon baseIcon;
	
	public ResizableIcon(String iconName) {
		this(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
	}
	
	public ResizableIcon(String iconName, ImageFactory.ImageType imageType, Object arg) {
		this(iconName, imageType, arg, ImageFactory.DEFAULT_IMAGE_RATIO);
	}
	
	public ResizableIcon(String iconName, ImageFactory.ImageType imageType, Object arg, float initImageRatio) {
		this.iconName = iconName;
		this.imageType = imageType;
		this.arg = arg;
		this.initImageRatio = initImageRatio;
		baseIcon = ImageFactory.getResizedIcon(iconName, imageType, arg, initImageRatio);
		// Registration happens after baseIcon is built, so the icon can already paint and report
		// its size.
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
	}

	
	// = Handling zoom mode
	@Override
	public void applyZoomMode() {
		// Rebuilds from the same stored inputs, so any new size comes from the factory and not
		// from a change of ratio here.
		baseIcon = ImageFactory.getResizedIcon(iconName, imageType, arg, initImageRatio);
	}
	
	// = Handling appearance mode
	@Override
	public void applyNewTheme() {
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		baseIcon.paintIcon(c, g, x, y);
	}

	public Image getImage() {
		// Returns null when the factory produced an icon that is not an ImageIcon.
		return (baseIcon instanceof ImageIcon ? ((ImageIcon) baseIcon).getImage() : null);
	}
	
	@Override
	public int getIconWidth() {
		// Width and height follow the current baseIcon, so they can change after applyZoomMode.
		return baseIcon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return baseIcon.getIconHeight();
	}	
}
