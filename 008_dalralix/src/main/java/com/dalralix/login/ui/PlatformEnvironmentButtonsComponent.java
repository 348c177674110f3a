/*
 * Two buttons, LIVE on the left and DEMO on the right, work as a toggle pair for choosing the
 * platform environment. A button click or a call to setPlatformEnvironment goes through
 * setEnvironmentImpl. That method ignores a reselection of the current environment, marks the
 * chosen button BLUE and the other DEFAULT, stores the selection and, unless events are switched
 * off, notifies each registered change listener. Clicks pass the environment values stored by
 * setPlatformEnvironments, and they take effect only for environments enabled through
 * enablePlatformEnvironment or setPlatformEnvironmentsEnabled. The latter touches only
 * environments that the exists flags mark as present.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;
import com.dalralix.login.ui.components.button.CommonButton;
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
 * The component, that displays Demo and Live environment buttons.
 *
 */
public class PlatformEnvironmentButtonsComponent extends CommonPanel
        implements IPlatformEnvironmentsComponent
{
    private static final Logger LOGGER = LoggerFactory
            .getLogger(PlatformEnvironmentButtonsComponent.class);

    private static final long serialVersionUID = 1L;
    
    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * get called twice.
     */
    private List<IPlatformEnvironmentChangeListener> listeners = 
            new ArrayList<IPlatformEnvironmentChangeListener>();
    
    private CommonButton demoButton = null;
    private CommonButton liveButton = null;
    
    /**
     * The click handlers check these flags; they are always set together with the matching
     * button's enabled state.
     */
    private boolean demoEnvEnabled;
    private boolean liveEnvEnabled;
    
    private boolean demoEnvSelected;
    private boolean liveEnvSelected;
    
    /**
     * These flags limit only setPlatformEnvironmentsEnabled; enablePlatformEnvironment does not
     * check them.
     */
    private boolean demoEnvironmentExists;
    private boolean liveEnvironmentExists;
    
    /**
     * While false, a selection still updates the buttons and the stored value, but no listener is
     * notified.
     */
    private boolean environmentSelectionEventEnabled = true;

    // environments.
    private PlatformEnvironment demoPlatformEnvironment;
    private PlatformEnvironment livePlatformEnvironment;
    private PlatformEnvironment selectedPlatformEnvironment;
    
    
    // ===========================================================================
    // Constructors.
    // ===========================================================================
    public PlatformEnvironmentButtonsComponent() {
        build();
        // Must run after build, because it attaches to the buttons that build creates.
        addListeners();
    }
    
    private void build() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        demoButton = new CommonButton("DEMO");
        liveButton = new CommonButton("LIVE");
        
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Both buttons use fill HORIZONTAL and the same 0.5 value; LIVE is added first, so it sits
        // before DEMO.
        GridBagLayoutHelper.add(0, 0, 0.5, 0, 1, 1,
                0, 0, 2, 0, gridBagConstraints, this, liveButton);
        GridBagLayoutHelper.add(1, 0, 0.5, 0, 1, 1,
                2, 0, 0, 0, gridBagConstraints, this, demoButton);
    }
    
    private void addListeners() {
        liveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A click on a button whose environment is not enabled is ignored, even if the
                // button itself still receives the click.
                if (liveEnvEnabled) {
                    PlatformEnvironmentParametersBean environmentParametersBean = 
                            new PlatformEnvironmentParametersBean(true);
                    setEnvironmentImpl(livePlatformEnvironment, environmentParametersBean);
                }
            }
        });
        
        demoButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (demoEnvEnabled) {
                    PlatformEnvironmentParametersBean environmentParametersBean = 
                            new PlatformEnvironmentParametersBean(true);
                    setEnvironmentImpl(demoPlatformEnvironment, environmentParametersBean);
                }
            }
        });
    }


    @Override
    public void setPlatformEnvironmentsEnabled(boolean enable) {
        // For example, with only the demo environment existing, passing true enables DEMO and
        // leaves LIVE's flag and button unchanged.
        if (demoEnvironmentExists) {
            enablePlatformEnvironment(PlatformEnvironment.DEMO, enable);
        }
        if (liveEnvironmentExists) {
            enablePlatformEnvironment(PlatformEnvironment.LIVE, enable);
        }
    }

    @Override
    public void enablePlatformEnvironmentSelectionEvent(boolean enable) {
        environmentSelectionEventEnabled = enable;
    }
    
    @Override
    public void setPlatformEnvironment(
            PlatformEnvironment platformEnvironment,
            PlatformEnvironmentParametersBean environmentParametersBean) 
    {
        setEnvironmentImpl(platformEnvironment, environmentParametersBean);
    }

    @Override
    public void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments) {
        // If a value appears more than once, the last one wins. Values other than DEMO and LIVE
        // are skipped, and an environment missing from the list keeps its earlier value.
        for (PlatformEnvironment pe :  platformEnvironments) {
            switch (pe) {
            case DEMO:
                demoPlatformEnvironment = pe;
                break;
            case LIVE:
                livePlatformEnvironment = pe;
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void setDisabledFlatBorder() {
    }

    @Override
    public PlatformEnvironment getPlatformEnvironment() {
        return getPlatformEnvironmentInternal();
    }
    
    private PlatformEnvironment getPlatformEnvironmentInternal() {
        return selectedPlatformEnvironment;
    }

    @Override
    public void enablePlatformEnvironment(PlatformEnvironment platformEnvironment, boolean enable) {
        switch (platformEnvironment) {
        case DEMO:
            demoEnvEnabled = enable;
            demoButton.setEnabled(enable);
            break;
        case LIVE:
            liveEnvEnabled = enable;
            liveButton.setEnabled(enable);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void addPlatformEnvironmentChangeListener(IPlatformEnvironmentChangeListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Selects the given environment, highlights its button and notifies the listeners.
     */
    private void setEnvironmentImpl(PlatformEnvironment platformEnvironment, 
            PlatformEnvironmentParametersBean environmentParametersBean) 
    {
        PlatformEnvironment oldPlatformEnvironment = getPlatformEnvironmentInternal();        
        // Enum values are compared by identity. Clicking the button that is already selected
        // returns here without firing an event. For example, with LIVE selected, clicking LIVE
        // does nothing, while clicking DEMO passes DEMO as new and LIVE as old to the listeners.
        if (oldPlatformEnvironment == platformEnvironment) {
            return; // environment was not changed
        }
        
        switch (platformEnvironment) {
        case DEMO:
            demoEnvSelected = true;
            liveEnvSelected = false;

            // The selection is stored before the listeners fire, so a listener that calls
            // getPlatformEnvironment already sees the new value.
            this.selectedPlatformEnvironment = platformEnvironment;
            demoButton.setButtonType(CommonButton.ButtonType.BLUE);
            liveButton.setButtonType(CommonButton.ButtonType.DEFAULT);
            
            if (environmentSelectionEventEnabled) {
                firePlatformEnvironmentChanged(platformEnvironment, 
                        oldPlatformEnvironment, environmentParametersBean);
            }
            break;
        case LIVE:
            liveEnvSelected = true;
            demoEnvSelected = false;
            
            this.selectedPlatformEnvironment = platformEnvironment;
            liveButton.setButtonType(CommonButton.ButtonType.BLUE);
            demoButton.setButtonType(CommonButton.ButtonType.DEFAULT);
            
            if (environmentSelectionEventEnabled) {
                firePlatformEnvironmentChanged(platformEnvironment, 
                        oldPlatformEnvironment, environmentParametersBean);
            }
            break;
        default:
            break;
        }
    }
    
    private void firePlatformEnvironmentChanged(PlatformEnvironment newPlatformEnvironment,
            PlatformEnvironment oldPlatformEnvironment, 
            PlatformEnvironmentParametersBean environmentParametersBean) 
    {
        // Each listener runs in its own try block: an exception is logged and the remaining
        // listeners are still notified.
        for (IPlatformEnvironmentChangeListener listener : listeners) {
            try {
                listener.changed(newPlatformEnvironment, 
                        oldPlatformEnvironment, environmentParametersBean);
            }
            catch(Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public boolean isDemoEnvironmentExists() {
        return demoEnvironmentExists;
    }

    @Override
    public void setDemoEnvironmentExists(boolean demoEnvironmentExists) {
        this.demoEnvironmentExists = demoEnvironmentExists;
    }

    @Override
    public boolean isLiveEnvironmentExists() {
        return liveEnvironmentExists;
    }

    @Override
    public void setLiveEnvironmentExists(boolean liveEnvironmentExists) {
        this.liveEnvironmentExists = liveEnvironmentExists;
    }
    
    @Override
    public Component getComponent() {
        // Returns the panel itself, so callers can add it to a container through the interface.
        return this;
    }
}
