/*
 * Lays out a footer row with an open-live-account link, a register-demo link, an empty spacer
 * label and a settings icon. The links get their target URLs only through a platform-language
 * listener registered on the controller, which asks RegisterDemoUrlProvider for the URL of the
 * chosen language. Link clicks open those URLs through DesktopApi, and a click on the icon asks
 * the controller for the advanced settings dialog. The componentsEnabled flag, set by
 * setComponentsEnabled, gates all three click handlers, and the settings icon is rebuilt whenever
 * zoom or theme is applied.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.IPlatformLanguageListener;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.label.CommonLabel;
import com.dalralix.login.ui.components.label.JLocalizableLabel;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;
import com.dalralix.login.util.ImageFactory;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.login.utils.DesktopApi;
import com.dalralix.login.utils.ImageUtils;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinksAndSettingsFooterPanel extends CommonPanel {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedSettingsLinkPanel.class);

	private JLocalizableLabel openDemo = null;
	private JLocalizableLinkLabel openLive = null;
	private LoginDialogController loginDialogController = null;
	private AdvancedSettingsDialog advancedSettingsDialog = null;
	private boolean componentsEnabled = true; 
	
	private JLabel settingsImageHolder;
	private ImageIcon settingsImageIcon;
	
	private IPlatformLanguageListener platformLanguageListener;
	private RegisterDemoUrlProvider registerDemoUrlProvider = new RegisterDemoUrlProvider();
	
	/**
	 * Both stay null until the first languageSelected call, so a link click before any language is
	 * chosen only logs an error.
	 */
	private String currentRegisterDemoUrl = null;
	private String currentRegisterLiveUrl = null;

	public LinksAndSettingsFooterPanel(LoginDialogController loginDialogController) {
			
		this.loginDialogController = loginDialogController;
		build();
	}

	private void build() {

		// Any Throwable during construction is logged and swallowed rather than thrown from the
		// constructor, so a failure leaves the panel partly built.
		try {
		
			settingsImageHolder = new JLabel();
			settingsImageHolder.setOpaque(true);
			settingsImageHolder.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// Kept as the unscaled source for changeSettingsIcon; build itself sets no icon on the
			// holder.
			settingsImageIcon = ImageUtils.createImageIcon("loginform/res/icons/settings.png");
			
			setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			
	
			openDemo = new JLocalizableLinkLabel("open.demo");
			openDemo.setLafPropertyForeground(null);
			openDemo.applyNewTheme();
			
			openDemo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    openDemo.setFocusable(true);
		    openDemo.setBorderOnFocusMode(true);
	
			openLive = new JLocalizableLinkLabel("open.live");
			
			Color openLiveForegroundColorForDarkTheme = new Color(181, 230, 29);
			Color openLiveForegroundColorForDefaultTheme = new Color(150, 205, 10);
			Color openLiveMouseEnteredColor = new Color(150, 205, 10);
			
			// The custom colors are set before applyNewTheme runs, so the first theme pass already
			// has them.
			openLive.setForegroundColorForDarkTheme(openLiveForegroundColorForDarkTheme );
			openLive.setForegroundColorForDefaultTheme(openLiveForegroundColorForDefaultTheme);
			openLive.setMouseEnteredForegroundColor(openLiveMouseEnteredColor);
			openLive.setLafPropertyForeground(null);
			openLive.applyNewTheme();		
	
			// Without a live URL the link gets no hand cursor and is hidden below;
			// setComponentsEnabled also leaves it alone in that case.
			if(registerDemoUrlProvider.isOpenLiveUrlPresent()) {
				openLive.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		    openLive.setFocusable(true);
		    openLive.setBorderOnFocusMode(true);
		    
			// by default the <open live account> must be invisible 
			if(!registerDemoUrlProvider.isOpenLiveUrlPresent()) {
				openLive.setVisible(false);
			}
		    
		    gridBagConstraints.fill = GridBagConstraints.NONE;
		    gridBagConstraints.anchor = GridBagConstraints.LINE_START;

		    GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 28, 2, gridBagConstraints, this, openLive);

		    gridBagConstraints.fill = GridBagConstraints.NONE;
		    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		    
		    GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 2, gridBagConstraints, this, openDemo);
		    
		    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		    gridBagConstraints.anchor = GridBagConstraints.CENTER;
		    
		    GridBagLayoutHelper.add(2, 0, 1.0, 0.0, 1, 1, 0, 0, 0, 2, gridBagConstraints,this, new CommonLabel());
		    
		    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

		    GridBagLayoutHelper.add(3, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 2, gridBagConstraints, this, settingsImageHolder);
		    
		    initialize();

		} catch (Throwable thr) {
			LOGGER.error(thr.getMessage(), thr);
		}
	}
	
	private void initialize() {
	    // Demo link visibility is decided once here from the provider; the language listener never
	    // changes it.
	    setVisibleOfregisterNewDemo(registerDemoUrlProvider.isShowRegisterDemoUrl());
		addListeners();
	}

	private void addListeners() {
		
		settingsImageHolder.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (componentsEnabled) {
					loginDialogController.showAdvancedSettinsDialog();
				}
			}
		});		
		
		openDemo.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				
				// The URL check comes before the enabled check, so with an empty URL the error is
				// logged even while components are disabled.
				if(!ObjectUtils.isNullOrEmpty(currentRegisterDemoUrl)) { 
					if(componentsEnabled) {
						openBrowser(currentRegisterDemoUrl);
					}
				}
				else {
					LOGGER.error("Cannot open the <register DEMO> page, the currentRegisterDemoUrl is null or empty.");
				}
			};
		});

		openLive.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				
				if(!ObjectUtils.isNullOrEmpty(currentRegisterLiveUrl)) { 
					if(componentsEnabled) {
						openBrowser(currentRegisterLiveUrl);
					}
				}
				else {
					LOGGER.error("Cannot open the <open LIVE> page, the <jnlp.open.live.url> is null or empty.");
				}
			};
		});
		
		platformLanguageListener = new IPlatformLanguageListener() {
			@Override
			public void languageSelected(Language language) {
				try {
					// When the demo link is not shown, the demo URL keeps its old value; the live
					// URL is refreshed for every language. On an exception the error is logged,
					// and any URL not yet reassigned keeps its earlier value.
					boolean isShowRegisterDemoUrl =  registerDemoUrlProvider.isShowRegisterDemoUrl();
					if (isShowRegisterDemoUrl) {
						currentRegisterDemoUrl = registerDemoUrlProvider.getUrl(language); 
					}
					currentRegisterLiveUrl = registerDemoUrlProvider.getOpenLiveUrl(language);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(),e);
				}  
			}
		};
		loginDialogController.addPlatformLanguageListener(platformLanguageListener);
	}
	
	private void openBrowser(String url) {
		// Passes the controller's stand-alone mode flag to DesktopApi.browse along with the URL.
		DesktopApi.browse(url,loginDialogController.isStandAloneDialogMode());
	}

	public AdvancedSettingsDialog getAdvancedSettingsDialog() {
		return advancedSettingsDialog;
	}

	public void setComponentsEnabled(boolean enabled) {
		this.componentsEnabled = enabled;
		openDemo.setEnabled(enabled);
		openDemo.setFocusable(enabled);
		
		// The live link is enabled or disabled only when a live URL exists, so a hidden live link
		// keeps its state.
		if(registerDemoUrlProvider.isOpenLiveUrlPresent()) {
			openLive.setEnabled(enabled);
			openLive.setFocusable(enabled);
		}
	}
	
	private void setVisibleOfregisterNewDemo(boolean visible) {
		openDemo.setVisible(visible);
	}

	private void changeSettingsIcon() {
		Color settingsImageHolderBgColor = UIManager.getColor("CommonPanel.background");
		settingsImageHolder.setBackground(settingsImageHolderBgColor);	
		// Resizes the original image from settingsImageIcon each time, so repeated zoom or theme
		// changes don't compound the scaling, and reloads the background color from UIManager to
		// match the theme.
		Image icon = settingsImageIcon.getImage();
		icon = ImageFactory.getResizedImage(icon, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null, ImageFactory.DEFAULT_IMAGE_RATIO);
		ImageIcon resizedIcon = new ImageIcon(icon);
		settingsImageHolder.setIcon(resizedIcon);
	}
	
	@Override
	public void applyZoomMode() {
		super.applyZoomMode();
		changeSettingsIcon();
	}
	
	@Override
	public void applyNewTheme() {
		super.applyNewTheme();
		changeSettingsIcon();
	}
}
