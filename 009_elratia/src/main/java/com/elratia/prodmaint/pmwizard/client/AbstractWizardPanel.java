/*
 * Base panel for each wizard step: it gives every step a bold header label and remembers which
 * component should get focus first. It also defines the hooks for handing FTPProperties into and
 * out of a step, which subclasses override; here they return null or do nothing.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AbstractWizardPanel extends JPanel
{
	private static final long serialVersionUID = -1763481011273913566L;

	private Component firstFocus = null;

    public Component getFirstFocusComponent()
    {
        return firstFocus;
    }

    public void setFirstFocusComponent(Component firstFocus)
    {
        this.firstFocus = firstFocus;
    }

    protected JLabel header = new JLabel();

    /**
     * The bold font copies the name and size of header's default font, so header must be
     * initialised above this field; field initialisers run in the order they are written.
     */
    private Font bold = new Font(header.getFont().getName(), Font.BOLD, header.getFont().getSize());;

    public AbstractWizardPanel(WizardMainFrame parent)
    {
        header.setFont(bold);
    }

    public FTPProperties getSelectedProperties()
    {
        return null;
    }

    public void setSelectedProperties(FTPProperties file)
    {
    }
    
    public void setErrorState(boolean state){
    	;
    }
}
