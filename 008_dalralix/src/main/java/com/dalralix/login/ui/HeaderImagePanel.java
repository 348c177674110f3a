/*
 * Displays a company logo, scaled for the current theme and zoom, in a label that fills the panel.
 * The constructor builds the label, loads the logo through setImage and draws it through
 * applyZoomMode. It then registers the panel with the appearance theme manager, so applyNewTheme
 * draws it again on a theme change. Both callbacks funnel into applyColors, which reads the stored
 * logo and the CommonPanel.background color from UIManager.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.service.UICoreServiceProvider;
import com.dalralix.login.ui.components.IAppearanceThemeObservable;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.util.ImageFactory;
import com.dalralix.login.utils.ImageUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeaderImagePanel  extends CommonPanel implements IAppearanceThemeObservable {

	private final static Logger LOGGER = LoggerFactory.getLogger(HeaderImagePanel.class);
	
	/**
	 * Opaque, so the background color set in applyColors is actually painted behind the logo.
	 */
	private JLabel pictureHolder;
	private LoginDialogController loginDialogController;
	private Image companyLogoImage;
	
	public HeaderImagePanel(LoginDialogController loginDialogController) {
		this.loginDialogController = loginDialogController;
		build();
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
	}

	private void build() {
		setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		pictureHolder = new JLabel();
		pictureHolder.setOpaque(true);
		// Must run before applyZoomMode below, because applyColors resizes whatever
		// companyLogoImage holds at that moment.
		setImage();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 0, 0, 0, 0, 0, 0, gridBagConstraints, this, pictureHolder);
		
		applyZoomMode();
	}
	
    /**
     * Set the company logo image 
     * 1) if the login dialog <loginDialogController> contains ResourcesProvider then it will use the company logo image what 
     * returns ResourcesProvider.
     * 2) if the login dialog <loginDialogController> does not use ResourcesProvider then the default image will be applied 
     */
    public void setImage() {
        // Any exception is logged and swallowed, leaving companyLogoImage at its previous value,
        // which is null on the first call. Only the field is updated here; the displayed icon
        // changes on the next applyZoomMode or applyNewTheme.
        try {
            IResourcesProvider resourcesProvider = loginDialogController.getResourcesProvider();
            if(resourcesProvider != null) {
            	companyLogoImage = resourcesProvider.getCompanyLogo();
            } else { 
            	companyLogoImage = ImageUtils.createImage("rc/images/DC_logo_100_no_offset.png");
        	}
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

	@Override
	public void applyZoomMode() {
		applyColors();
	}
	
	@Override
	public void applyNewTheme() {
		applyColors();
	}

	private void applyColors() { 
		Color backgroundColor = UIManager.getColor("CommonPanel.background");
		pictureHolder.setBackground(backgroundColor);
		// Scales from the stored original logo each time, so repeated zoom or theme changes don't
		// compound the resizing.
		Image picture = ImageFactory.getResizedImage(companyLogoImage, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null, ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
		ImageIcon icon = new ImageIcon(picture);
		pictureHolder.setIcon(icon);
	}
}
