/*
 * Asks whether to run only a pre-check and whether the operation is an install or an update.
 * Unlike its sibling panels, it does not build its layout in the constructor: the first
 * setSelectedProperties call stores props and runs jbInit, guarded by displayed.
 * getSelectedProperties turns the radio choice into the mode on props; the pre-check checkbox is
 * not read there.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class IAgentInstallParmsWizardPanel1 extends IAgentInstallParmsWizardPanel_Abstract {
	private static final long serialVersionUID = 7147283786683475497L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler( "com.elratia.prodmaint.pmwizard.client.IAgentInstallParmsWizardPanel1");
	
    private HSJTextArea jTextAreaPreCheck = new HSJTextArea();
    private JCheckBox cbPreCheckOnly = new JCheckBox();

    private HSJTextArea jTextAreaType = new HSJTextArea();
    /**
     * The button group makes the two choices exclusive; Install starts selected, so MODE_INSTALL
     * is the default.
     */
    JRadioButton rbTypeInstall = new JRadioButton("Install");
    JRadioButton rbTypeUpdate = new JRadioButton("Update");
    Box typeBox = Box.createVerticalBox();
    ButtonGroup typeGroup = new ButtonGroup();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private FTPProperties props;
    /**
     * Becomes true only after jbInit completes without exception, so a failed build is retried on
     * the next setSelectedProperties call.
     */
    boolean displayed = false;

    public IAgentInstallParmsWizardPanel1(WizardMainFrame frame) {
		super(frame);
	}
    
    /**
     * Returns its argument unchanged, so keys are used exactly as passed.
     */
    private String getRBHKey(String base) {
    	return base;
    }

    void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setFirstFocusComponent(cbPreCheckOnly);

        this.header.setText(rbh.getText(getRBHKey("header")));

        this.jTextAreaPreCheck.setOpaque( false);
        this.jTextAreaPreCheck.setEditable( false);
        this.jTextAreaPreCheck.setText( rbh.getText("precheck-more"));
        this.jTextAreaPreCheck.setLineWrap( true);
        this.jTextAreaPreCheck.setRows( 3);
        this.jTextAreaPreCheck.setWrapStyleWord( true);

        cbPreCheckOnly.setText(rbh.getText(getRBHKey("ask-precheck")));
        
        this.jTextAreaType.setOpaque( false);
        this.jTextAreaType.setEditable( false);
        this.jTextAreaType.setText( rbh.getText("type-more"));
        this.jTextAreaType.setLineWrap( true);
        this.jTextAreaType.setRows( 3);
        this.jTextAreaType.setWrapStyleWord( true);

        rbTypeInstall.setSelected(true);

        setListeners();
        
    	// Rows 0, 2, 3, 4, 6 and 7 are used; the unused rows have no components and add no height.
    	// An ipadx of 100 widens each component.
    	this.add( header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 6, 6, 0, 6), 0, 0));
    	this.add( jTextAreaPreCheck, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 6, 0, 6), 100, 0));
    	this.add( cbPreCheckOnly, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 6, 6, 0, 6), 100, 0));

    	this.add( jTextAreaType, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 24, 6, 0, 6), 100, 0));

    	typeGroup.add(rbTypeInstall);
    	typeGroup.add(rbTypeUpdate);
    	typeBox.add(rbTypeInstall);
    	typeBox.add(rbTypeUpdate);
    	typeBox.setBorder(BorderFactory.createTitledBorder("Type:"));
    	this.add( typeBox, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 6, 6, 0, 6), 100, 0));

    	// Empty panel that takes up the extra space.
    	JPanel filler = new JPanel();
    	// Only the filler has weights, so it takes the remaining space and keeps the other
    	// components at the top left.
    	this.add( filler, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 6, 6, 0, 6), 100, 0));
    }

    private void setListeners() {
	  cbPreCheckOnly.addItemListener(new ItemListener() {
    	public void itemStateChanged(ItemEvent e) {
    		// Nothing to do when the pre-check option changes.
    	}
      });
}

	/**
	 * props is set only by setSelectedProperties, which must run first. Any selection other than
	 * Install yields MODE_UPDATE.
	 */
	@Override
	public FTPProperties getSelectedProperties() {
		if (rbTypeInstall.isSelected())
			props.setMode(FTPProperties.MODE_INSTALL);
		else
			props.setMode(FTPProperties.MODE_UPDATE);
		return props;
	}

	@Override
	public void setSelectedProperties(FTPProperties props) {
        // props is stored on every call, even when jbInit is skipped because the layout already
        // exists.
        this.props = props;
        try {
        	if (!displayed) {
                jbInit();
                displayed = true;
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
