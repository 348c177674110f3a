/*
 * Builds the modal advanced-settings window. Four settings panels are created once, and the same
 * instances are handed both to a tabs panel and to a buttons panel, which are laid out in two
 * rows. The dialog registers itself with LocalizationManager so that localize() can reset its
 * title when the language changes. Errors during layout or icon loading are logged and swallowed,
 * so the dialog is still packed and finished.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedSettingsDialogNew extends JDialog implements Localizable 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedSettingsDialogNew.class);
	private LoginDialogController loginDialogController;
	private TabsPanel tabsPanel;
	private ButtonsPanel buttonsPanel;
	private ProxySettingsPanel proxySettingsPanel;
	private VisualSettingsPanel visualSettingsPanel;
    private MemoryPanel memoryPanel;
    private LoginPanel loginPanel;

    public AdvancedSettingsDialogNew(LoginDialogController dialogController)
    {
    	loginDialogController = dialogController;
    	// Must come before build, because setLayout and add on a JDialog go to the content pane,
    	// so the layout lands on this CommonPanel.
    	setContentPane(new CommonPanel());
    	
    	setTitle(LocalizationManager.getText("preferences.advancedsettings.settings"));
		setModal(true);
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		LocalizationManager.addLocalizable(AdvancedSettingsDialogNew.this);
    	build();
    	setResizable(false);
    	// The minimum size is set before pack, so pack cannot shrink the window below it.
    	setMinimumSize(AdvancedDialogUISettings.dialogSize);
    	// Without a controller, or with a null resources provider, the window keeps its default
    	// icon.
    	if(loginDialogController != null)
    	{
    		try
    		{
    			IResourcesProvider resourcesProvider = loginDialogController.getResourcesProvider();
    			if(resourcesProvider!=null)
    			{
    				Image platformLogo = resourcesProvider.getPlatformLogo();

    				setIconImage(platformLogo);

    			}
    		}
    		catch(Throwable e)
    		{
    			LOGGER.error(e.getMessage(), e);
    		}
    	}
    	pack();
    }
    
    private void build()
    {
    	try
    	{
    		setLayout(new GridBagLayout());
    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
    		// Each panel gets the controller and this dialog as its owner; the tabs panel and the
    		// buttons panel both receive these same panel objects.
    		proxySettingsPanel = new ProxySettingsPanel(loginDialogController,AdvancedSettingsDialogNew.this);
    		visualSettingsPanel = new VisualSettingsPanel(loginDialogController,AdvancedSettingsDialogNew.this);
    		memoryPanel = new MemoryPanel(loginDialogController,AdvancedSettingsDialogNew.this);
    		loginPanel = new LoginPanel(loginDialogController,AdvancedSettingsDialogNew.this);
    		gridBagConstraints.fill = GridBagConstraints.BOTH;
    		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    		tabsPanel = new TabsPanel(loginDialogController, AdvancedSettingsDialogNew.this,visualSettingsPanel,memoryPanel,loginPanel,proxySettingsPanel);
    		GridBagLayoutHelper.add(0,0,1.0,1.0,1,1,15,0,15,0,gridBagConstraints,AdvancedSettingsDialogNew.this,tabsPanel);
    			
        		// The shared constraints object is changed before the second add, so the buttons
        		// panel is centered and not stretched like the tabs.
        		gridBagConstraints.fill = GridBagConstraints.NONE;
        		gridBagConstraints.anchor = GridBagConstraints.CENTER;
        		buttonsPanel = new ButtonsPanel(AdvancedSettingsDialogNew.this,proxySettingsPanel,visualSettingsPanel,memoryPanel,loginPanel,tabsPanel,loginDialogController);
    			GridBagLayoutHelper.add(0,1,1.0,0.0,1,1,0,10,0,10,gridBagConstraints,AdvancedSettingsDialogNew.this,buttonsPanel);
    			
    		    JRootPane rp = this.getRootPane();
    		    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    		    // Escape only hides the window; unlike closing it from the window frame, it does
    		    // not dispose it, so the same instance can be shown again.
    		    rp.registerKeyboardAction(new ActionListener() 
    		    {
    		        @Override
    		        public void actionPerformed(ActionEvent e) 
    		        {
    		            setVisible(false);
    		        }
    		    }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    	}
    	catch(Throwable e)
    	{
    		LOGGER.error(e.getMessage(), e);
    	}
    }

	@Override
	public void localize() 
	{
		// Reads the same key the constructor used, picking up the current language.
		setTitle(LocalizationManager.getText("preferences.advancedsettings.settings"));
	}
}
