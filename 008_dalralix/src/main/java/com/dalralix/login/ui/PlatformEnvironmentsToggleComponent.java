/*
 * A two-button selector that switches between the live platform environment and a demo-side one.
 * DEMO, PREDEMO and TEST all share the demo button. Both button clicks and setPlatformEnvironment
 * funnel into setEnvironmentImpl. That method records which side is selected, syncs both buttons
 * without firing their actions, and notifies registered listeners unless selection events are
 * switched off. The owner is expected to register the environments with setPlatformEnvironments
 * and set the exists flags before calling setPlatformEnvironmentsEnabled. Otherwise a click passes
 * an unset environment field and setPlatformEnvironmentsEnabled locks both buttons as always
 * disabled.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;
import com.dalralix.login.ui.components.button.CommonToggleButton;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The component is wrapper for the platform environment toggle (live and demo) buttons and update logic
 * is respecting the platform environment selections flag.
 */
public class PlatformEnvironmentsToggleComponent extends CommonPanel implements IPlatformEnvironmentsComponent{
    
    private final static Logger LOGGER = LoggerFactory.getLogger(PlatformEnvironmentsToggleComponent.class);
    private static final long serialVersionUID = 1L;
    
    /**
     * Listeners are notified in registration order; adding the same listener twice makes it
     * notified twice.
     */
    private List<IPlatformEnvironmentChangeListener> listeners = new ArrayList<IPlatformEnvironmentChangeListener>();
    
    private CommonToggleButton toggleLiveButton;
    private CommonToggleButton toggleDemoButton;
    
    /**
     * The enabled flags gate click handling and mirror the buttons' enabled state. The selected
     * flags remember the last selected side, so that re-enabling a button can restore its pressed
     * look. The exists flags decide whether a side is enabled or permanently disabled.
     */
    private boolean demoEnvEnabled;
    private boolean liveEnvEnabled;
    private boolean demoEnvSelected;
    private boolean liveEnvSelected;
    private boolean demoEnvironmentExists;
    private boolean liveEnvironmentExists;
    
    //flag if event for different platform environments should be enabled
    private boolean environmentSelectionEventEnabled = true;
    
    /**
     * Holds whichever of DEMO, PREDEMO or TEST was registered last; it is null until
     * setPlatformEnvironments has seen one.
     */
    private PlatformEnvironment demoPlatformEnvironment;
    private PlatformEnvironment livePlatformEnvironment;
    /**
     * Null until the first selection; setEnvironmentImpl compares against it by identity to ignore
     * repeated selections.
     */
    private PlatformEnvironment selectedPlatformEnvironment;

    /**
     * build must run first, because addListeners attaches to the buttons that build creates.
     */
    public PlatformEnvironmentsToggleComponent() {
        build();
        addListeners();
    }

    private void build() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        toggleLiveButton = new CommonToggleButton("LIVE");
        toggleDemoButton = new CommonToggleButton("DEMO");
        
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Each button sits in its own column with weight 0.5, so the two split any extra width
        // equally.
        GridBagLayoutHelper.add(0, 0, 0.5, 0.0, 1, 1, 0, 0, 2, 0, gbc, this, toggleLiveButton);
        GridBagLayoutHelper.add(1, 0, 0.5, 0.0, 1, 1, 2, 0, 0, 0, gbc, this, toggleDemoButton);
    }

    private void addListeners() {
        toggleLiveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                // A click switches only when the live side is enabled and the demo button is
                // currently pressed. Clicking the already active side therefore does nothing.
                boolean pressedDemo = toggleDemoButton.isPressed();
                if (liveEnvEnabled && pressedDemo) {
					PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(
							true);
					setEnvironmentImpl(livePlatformEnvironment,
                        platformEnvironmentParametersBean);
				}
            }
        });
        
        toggleDemoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent paramActionEvent) {
                boolean pressedLive = toggleLiveButton.isPressed();
                if (demoEnvEnabled && pressedLive) {
                    PlatformEnvironmentParametersBean paParameters = new PlatformEnvironmentParametersBean(true);
                    setEnvironmentImpl(demoPlatformEnvironment, paParameters);
                }
            }
        });
    }
    
    /**
     * (de)activates demo or live selectors appropriate to not implemented yet corresponding platform environment
     */
    @Override
    public void setPlatformEnvironmentsEnabled(boolean paEnabled) {
    	// Each side is handled on its own. If it exists it follows paEnabled; otherwise it is
    	// locked disabled regardless of paEnabled. For example, with demo existing, live not, and
    	// paEnabled true, demo becomes enabled and live stays always disabled.
    	if (demoEnvironmentExists) {
    		enablePlatformEnvironment(PlatformEnvironment.DEMO, paEnabled);
    	} else {
    		toggleDemoButton.setAlwaysDisabled(true);
    	}
    	if (liveEnvironmentExists) {
    		enablePlatformEnvironment(PlatformEnvironment.LIVE, paEnabled);
    	} else {
    		toggleLiveButton.setAlwaysDisabled(true);
    	}
    }

    @Override
    public void enablePlatformEnvironmentSelectionEvent(boolean paEnabled){
        // When false, selections still update flags and buttons, but listeners are not told.
        environmentSelectionEventEnabled = paEnabled;
    }

    @Override
    public void setPlatformEnvironment(PlatformEnvironment paPlatformEnvironment,
								   PlatformEnvironmentParametersBean paPlatformEnvironmentParametersBean){
        // Only TEST and PREDEMO relabel the demo button; a DEMO call leaves the earlier label in
        // place.
        switch (paPlatformEnvironment) {
            case TEST:
                toggleDemoButton.setText("TEST");
                break;
			case PREDEMO:
				toggleDemoButton.setText("PREDEMO");
				break;
			default:
				break;
        }

        setEnvironmentImpl(paPlatformEnvironment, paPlatformEnvironmentParametersBean);
    }

	@Override
    public void setPlatformEnvironments(List<PlatformEnvironment> paEnvironments) {
		// Later entries overwrite earlier ones on the demo side. For example, [DEMO, TEST] leaves
		// demoPlatformEnvironment as TEST. Constants outside these four cases are ignored.
		for (PlatformEnvironment pe : paEnvironments) {
			switch (pe) {
			case LIVE:
				livePlatformEnvironment = pe;
				break;
			case DEMO:
				demoPlatformEnvironment = pe;
				break;
			case PREDEMO:
				demoPlatformEnvironment = pe;
				break;
			case TEST:
				demoPlatformEnvironment = pe;
				break;
			}
		}
    }
	
	@Override
    public PlatformEnvironment getPlatformEnvironment() {
        return getPlatformEnvironmentInternal();
    }
	
	private PlatformEnvironment getPlatformEnvironmentInternal(){
		return selectedPlatformEnvironment;
	}
	
	@Override
    public void enablePlatformEnvironment(PlatformEnvironment paPlatformEnvironment, boolean paIsEnabled) {
		
		// Only LIVE and DEMO are handled here. Enabling re-presses a side that was last selected,
		// silently so that no action fires. Disabling keeps the selected flag.
		switch (paPlatformEnvironment) {
		case LIVE:
			liveEnvEnabled = paIsEnabled;
			toggleLiveButton.setEnabled(paIsEnabled);
			if (paIsEnabled && liveEnvSelected) {
				toggleLiveButton.setSelectedSilently(true);
			}
			break;
		case DEMO:
			demoEnvEnabled = paIsEnabled;
			toggleDemoButton.setEnabled(paIsEnabled);
			if (paIsEnabled && demoEnvSelected) {
				toggleDemoButton.setSelectedSilently(true);
			}
			break;
		default:
			break;
		}
    }
	
	@Override
    public void addPlatformEnvironmentChangeListener(IPlatformEnvironmentChangeListener paListener) {
        listeners.add(paListener);
    }
	
	private void setEnvironmentImpl(PlatformEnvironment platformEnvironment, PlatformEnvironmentParametersBean paPlatformEnvironmentParametersBean) {
		
		PlatformEnvironment oldValue = getPlatformEnvironmentInternal();
		
		// Re-selecting the current environment returns before any flag, button or listener
		// changes.
		if (oldValue == platformEnvironment) {
			return;
		}
		// DEMO, PREDEMO and TEST share one branch, since they use the same button.
		switch (platformEnvironment) {
		case DEMO:
		case PREDEMO:
		case TEST:
			demoEnvSelected = true;
			liveEnvSelected = false;
			selectedPlatformEnvironment = platformEnvironment;
			//silently change toggle state to disallow set pressed demo state while it's not enabled
			if (toggleDemoButton.isEnabled()) {
				// If the demo button is disabled, only the flags change. enablePlatformEnvironment
				// applies the pressed state once the button is enabled.
				toggleDemoButton.setSelectedSilently(true);
				toggleLiveButton.setSelectedSilently(false);
			}
			
			//set non pressed state
			toggleLiveButton.setPressed(false);
			
			// Fired after the state update, so a listener calling getPlatformEnvironment already
			// sees the new value.
			if (environmentSelectionEventEnabled) {
				firePlatformEnvironmentChanged(platformEnvironment, oldValue, paPlatformEnvironmentParametersBean);
			}
			break;
			
		case LIVE:
			liveEnvSelected = true;
			demoEnvSelected = false;
			selectedPlatformEnvironment = platformEnvironment;
			//silently change toggle state to disallow set pressed live state while it's not enabled
			//ensure that toggle enabled
			if (toggleLiveButton.isEnabled()) {
				toggleLiveButton.setSelectedSilently(true);
				toggleDemoButton.setSelectedSilently(false);
			}
			
			//set non pressed state
			toggleDemoButton.setPressed(false);

			if (environmentSelectionEventEnabled) {
				firePlatformEnvironmentChanged(platformEnvironment, oldValue, paPlatformEnvironmentParametersBean);
			}
			break;
		default:
			break;
		}
	}
	
	private void firePlatformEnvironmentChanged(PlatformEnvironment newPlatformEnvironment, PlatformEnvironment oldPlatformEnvironment, PlatformEnvironmentParametersBean paPlatformEnvironmentParametersBean) {
		// Each listener runs in its own try block, so an exception is logged and the remaining
		// listeners still run.
		for(IPlatformEnvironmentChangeListener listener : listeners){
			try{
				listener.changed(newPlatformEnvironment, oldPlatformEnvironment,paPlatformEnvironmentParametersBean);
			}catch(Exception ex){
				LOGGER.error(ex.getMessage(), ex);	
			}
		}
	}

	public boolean isDemoEnvironmentExists() {
		return demoEnvironmentExists;
	}

	public void setDemoEnvironmentExists(boolean demoEnvironmentExists) {
		this.demoEnvironmentExists = demoEnvironmentExists;
	}

	public boolean isLiveEnvironmentExists() {
		return liveEnvironmentExists;
	}

	public void setLiveEnvironmentExists(boolean liveEnvironmentExists) {
		this.liveEnvironmentExists = liveEnvironmentExists;
	}
	
	/**
	 * Returns the panel itself so the caller can place it in a layout.
	 */
	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void setDisabledFlatBorder() {
		toggleLiveButton.setFlatDisabledBorder();
		toggleDemoButton.setFlatDisabledBorder();
	}
}
