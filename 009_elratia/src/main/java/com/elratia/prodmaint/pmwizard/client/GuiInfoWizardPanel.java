/*
 * Shows one product checkbox for each name in props.getProdList(), each with an indented "Desktop"
 * checkbox beneath it. Both start checked, and the desktop box is enabled only while its product
 * box is selected. getSelectedProperties copies both sets of states into parallel boolean arrays
 * on props, indexed like the product list. The constructor needs non-null props because jbInit
 * reads the list immediately.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GuiInfoWizardPanel extends AbstractWizardPanel {
    private static final long serialVersionUID = 4029984088802769565L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler( "com.elratia.prodmaint.pmwizard.client.GuiInfoWizardPanel");
    /**
     * Parallel arrays: index i of each belongs to product i of the list.
     */
    private JCheckBox[] ckGui = null;
    private JCheckBox[] ckDesktop = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set by the constructor and read by jbInit. setSelectedProperties swaps it without rebuilding
     * the checkboxes, so selections are written into whichever object is current.
     */
    private FTPProperties props;
    private HSJTextArea introTextArea = new HSJTextArea();
    private WizardMainFrame mainFrame = null;

    public GuiInfoWizardPanel(WizardMainFrame mainFrame, FTPProperties props) {
        super( mainFrame);
        this.mainFrame = mainFrame;
        this.props = props;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        this.header.setText(rbh.getText("Header1"));

        introTextArea.setOpaque( false);
        introTextArea.setEditable( false);
        introTextArea.setText( rbh.getText("Text"));
        introTextArea.setLineWrap( true);
        introTextArea.setRows( 3);
        introTextArea.setWrapStyleWord( true);
        add( header, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 12, 12, 6, 12), 0, 0));
        add( introTextArea, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 12, 12, 0, 12), 0, 0));

        final String[] prodList = props.getProdList();
        ckGui = new JCheckBox[ prodList.length];
        ckDesktop = new JCheckBox[prodList.length];

        int count = 0;
        // Pair i occupies rows 3+2i and 4+2i, tracked by count; for example, i=1 gives rows 5 and
        // 6. An empty list adds no boxes.
        for (int i = 0; i < prodList.length; ++i) {

            ckGui[i] = new JCheckBox();
            ckGui[i].setText( prodList[i]);
            ckGui[i].setSelected( true);

            ckDesktop[i] = new JCheckBox();
            ckDesktop[i].setText(rbh.getText("Desktop"));
            ckDesktop[i].setSelected(true);

            final JCheckBox ckgbox = ckGui[i];
            final JCheckBox ckdbox = ckDesktop[i];
        
            // Fires on every model change of the product box and sets the desktop box's enabled
            // state to match its selection; the desktop box's own selection is left unchanged.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    ckdbox.setEnabled(ckgbox.isSelected());
                }
            };

            ckGui[i].addChangeListener(changeListener);

            // Only the last desktop box gets weight 1.0, so it absorbs the extra space and keeps
            // the pairs packed at the top.
            if(i == prodList.length-1) {
                add(ckGui[i], new GridBagConstraints(0,3+count , 2, 1, 0.0, 0.0
                        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
                add(ckDesktop[i], new GridBagConstraints(1,4+count , 2, 1, 1.0, 1.0
                        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 30, 0, 6), 0, 0));
            } else {
                add(ckGui[i], new GridBagConstraints(0,3+count , 2, 1, 0.0, 0.0
                        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
                add(ckDesktop[i], new GridBagConstraints(1,4+count , 2, 1, 0.0, 0.0
                        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 30, 0, 6), 0, 0));
            }
            count += 2;
        }
    }
    protected void setNormalState() {
        mainFrame.setNormalState();
    }

    protected void setWaitState() {
        mainFrame.setWaitState();
    }

    @Override
    public FTPProperties getSelectedProperties() {

        // Both arrays are sized from ckGui, whose length matches ckDesktop since both were built
        // from one list.
        boolean[] prodListSelected = new boolean[ ckGui.length];
        boolean[] desktopSelected = new boolean[ ckGui.length];
        for ( int i = 0; i < ckGui.length; ++i) {
            prodListSelected[ i] = ckGui[ i].isSelected();
            desktopSelected[ i] = ckDesktop[ i].isSelected();
        }
        props.setProdListSelected( prodListSelected);
        props.setDesktopSelected( desktopSelected);

        return props;
    }

    @Override
    public void setSelectedProperties( FTPProperties props) {
    	this.props = props;
    }
}
