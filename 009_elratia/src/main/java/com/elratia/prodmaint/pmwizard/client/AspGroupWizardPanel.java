/*
 * Wizard step where the user either ticks a box to be asked for the ASP group later or types or
 * picks a group in an editable combo that keeps a most-recent list. setSelectedProperties must run
 * before getSelectedProperties, because it stores props. On its first call it builds the
 * components and loads the saved list from props; on every call it refreshes the texts and puts
 * the prompt caption back. getSelectedProperties checks the entry with getSelectedASP, moves it to
 * the front of the list and writes both back into props. Texts use "-xfer" bundle keys when props
 * is in save-files-only mode.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJComboBox;
import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class AspGroupWizardPanel extends AbstractWizardPanel
{
	private static final long serialVersionUID = 5478318456463574276L;
	private static ResourceBundleHandler rbh = ResourceBundleHandler
        .getHandler("com.elratia.prodmaint.pmwizard.client.AspGroupWizardPanel");
    /**
     * Prompt shown in the combo editor. Reading it back counts as no entry, and setASPList never
     * loads it into the list.
     */
    public static final String   TYPE_CAPTION = "- enter ASP Group name -";

    private JLabel                            aspGroupLabel   = new JLabel();
    private JCheckBox                       cbAskAsp = new JCheckBox();
    private HSJComboBox                      aspGroup = new HSJComboBox();
    private HSJTextArea                   text                    = new HSJTextArea();
    private HSJTextArea                   selectTextArea     = new HSJTextArea();
    private HSJTextArea                   aspMoreTextArea     = new HSJTextArea();
    private GridBagLayout                   gridBagLayout1        = new GridBagLayout();
    private FTPProperties props;
    private String xfer = "-xfer";
    
	/**
	 * Set after the first jbInit so the components and listeners are built only once, even though
	 * setSelectedProperties runs each time the panel is shown.
	 */
	boolean displayed = false;

    public AspGroupWizardPanel(WizardMainFrame parent)
    {
    	super(parent);
    }
    
    /**
     * Picks the bundle key for the current mode, for example "Header" becomes "Header-xfer" when
     * props says save files only. A null props gives the plain key.
     */
    private String getRBHKey(String key){
    	
    	if(props != null && props.isSaveFilesOnly()){
    		return key+xfer;
    	}
    	return key;
    }
    
    /**
     * When the combo is enabled and the text was typed rather than picked, a caption or blank
     * entry is replaced by "". Otherwise, a mouse click (moreThanCharTyped true) selects all
     * editor text so that typing replaces the caption.
     */
    private void checkPromptText(boolean moreThanCharTyped){

    	if(aspGroup.isEnabled() && aspGroup.getSelectedIndex() == -1){ //Is nothing in the list selected (user typed something rather than selecting on an item from the list)
    		String anEntry = ((JTextField)aspGroup.getEditor().getEditorComponent()).getText();

    		if (TYPE_CAPTION.equals(anEntry) || anEntry.trim().isEmpty()) {//it is the message prompt, so remove it
    			aspGroup.setSelectedItem("");
    		}
    	}else{
    		if(moreThanCharTyped){//if there is the message prompt notice in the text  field and mouse was clicked in it remove it
    			aspGroup.getEditor().selectAll();
    		}
    	}
    }

    void jbInit() throws Exception
    {
        aspGroupLabel.setText(rbh.getText(getRBHKey("aspgroup")));
        
        this.setLayout(gridBagLayout1);

        text.setOpaque(false);
        text.setEditable(false);
        text.setText(rbh.getText(getRBHKey("Text")));
        text.setLineWrap(true);
        text.setRows(3);
        text.setWrapStyleWord(true);

        selectTextArea.setOpaque(false);
        selectTextArea.setEditable(false);
        selectTextArea.setText(rbh.getText(getRBHKey("select")));
        selectTextArea.setLineWrap(true);
        selectTextArea.setRows(3);
        selectTextArea.setWrapStyleWord(true);
        
        aspMoreTextArea.setOpaque(false);
        aspMoreTextArea.setEditable(false);
        aspMoreTextArea.setText("");
        aspMoreTextArea.setLineWrap(true);
        aspMoreTextArea.setRows(3);
        aspMoreTextArea.setWrapStyleWord(true);

        header.setText(rbh.getText(getRBHKey("Header")));
        setFirstFocusComponent(cbAskAsp);
        cbAskAsp.setText(rbh.getText(getRBHKey("ask-asp")));
        // A ticked box means "ask the user", so the label, combo and extra text are disabled;
        // unticking enables them. Both branches reset the extra text and the caption.
        cbAskAsp.addItemListener(new ItemListener() 
        {
            public void itemStateChanged(ItemEvent e)
            {
            	boolean state = true;
            	
            	if(e.getStateChange() == ItemEvent.SELECTED){
            		state = false;
            	}	
            	
                aspGroupLabel.setEnabled(state);
                aspGroup.setEnabled(state);
                aspMoreTextArea.setEnabled(state);
                
                if(!state){
                	aspMoreTextArea.setText(rbh.getText(getRBHKey("asp-more")));
                	aspGroup.setSelectedItem(TYPE_CAPTION);
                }else{
                	aspMoreTextArea.setText(rbh.getText(getRBHKey("asp-more")));
                	aspGroup.setSelectedItem(TYPE_CAPTION);
                }
                
            }
        });
        // Set after the listener is attached. The box starts unticked, so this change fires
        // SELECTED and the panel opens with the combo disabled.
        cbAskAsp.setSelected(true);
        
        aspGroup.setEditable(true);
        // Listeners go on the editor's text component, because typing and clicking happen there
        // and not on the combo itself.
        aspGroup.getEditor().getEditorComponent().addKeyListener(new KeyAdapter(){
        	@Override
			public void keyTyped(KeyEvent ke) {
				checkPromptText(false);
			}

        });
        
        aspGroup.getEditor().getEditorComponent().addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		checkPromptText(true);
        	}
        });
        
        
        // Single-column layout, with rows 0 to 7 in the order shown on screen.
        add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(12, 12, 6, 12), 0, 0));
        add(text, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(6, 12, 6, 12), 0, 0));


        add(selectTextArea, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(6, 12, 6, 12), 0, 0));
        add(cbAskAsp, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(12, 12, 0, 12), 0, 0));
        add(aspMoreTextArea, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(6, 12, 6, 12), 100, 0));
        add(aspGroupLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(12, 12, 0, 12), 0, 0));
        add(aspGroup, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(6, 12, 6, 12), 100, 0));
        // An empty panel with weight 1.0 on both axes takes all spare space, which keeps the rows
        // above it at the top.
        add(new JPanel(), new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(6, 12, 6, 12), 100, 0));
    }

    /**
     * getSelectedASP may throw IllegalArgumentException when the box is unticked and the entry is
     * the caption or blank; the exception reaches the caller before props changes. When the box is
     * ticked, "" is stored and addToASPList ignores it.
     */
    public FTPProperties getSelectedProperties()
    {
        props.setAspGroup(getSelectedASP());
        addToASPList(getSelectedASP());
        props.setASPList(getASPList());
        return props;
    }

    public void setSelectedProperties(FTPProperties props)
    {
        this.props = props;

        try
        {
        	// The saved list is loaded only on the first display; later displays keep the combo's
        	// own list, which may hold entries added this session.
        	if (!displayed) {
        		jbInit();
        		displayed = true;
        		setASPList(props.getASPList());
        	}

        	// Texts are set again on every display because save-files-only in the new props may
        	// select different "-xfer" keys.
        	aspGroupLabel.setText(rbh.getText(getRBHKey("aspgroup")) + ":");
            text.setText(rbh.getText(getRBHKey("Text")));
            selectTextArea.setText(rbh.getText(getRBHKey("select")));
            header.setText(rbh.getText(getRBHKey("Header")));
            cbAskAsp.setText(rbh.getText(getRBHKey("ask-asp")));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Ticked: always show the caption. Unticked: keep what the user chose, and show the
        // caption only if nothing is selected.
        if(cbAskAsp.isSelected()){
        	aspMoreTextArea.setText(rbh.getText(getRBHKey("asp-more")));
        	aspGroup.setSelectedItem(TYPE_CAPTION);
        }else{
        	
        	aspMoreTextArea.setText(rbh.getText(getRBHKey("asp-more")));
        	if(aspGroup.getSelectedIndex() == -1) { // Is nothing selected? (nothing typed in)
        		aspGroup.setSelectedItem(TYPE_CAPTION);
        	}
        }
                
        // This method gets called each time this panel is displayed.  Therefore, make sure the "ask user" option 
        // is selected and that the user hasn't manually entered an ASP Group. If so, set to ask user.

        if ((cbAskAsp.isSelected()) || (aspGroup.getSelectedItem().toString().trim().isEmpty())) {
        	aspGroup.setSelectedItem(TYPE_CAPTION);
        }
    }

    /**
     * Reads the editor text rather than the selected item, so typed but unconfirmed text counts.
     * The caption or a blank entry resets the caption and throws; anything else is trimmed and
     * upper-cased, for example " grp1 " becomes "GRP1".
     */
    public String getSelectedASP()
    {
        if (cbAskAsp.isSelected())
            return "";
        else {
        	
        	String anEntry = ((JTextField)aspGroup.getEditor().getEditorComponent()).getText();

        	if (TYPE_CAPTION.equals(anEntry))
        	{
        		aspGroup.setSelectedItem(TYPE_CAPTION);
        		throw new IllegalArgumentException("You must enter a valid ASP Group.");
        	}
        	
        	if(anEntry.trim().toUpperCase().length() < 1 )
        	{
        		aspGroup.setSelectedItem(TYPE_CAPTION);
        		throw new IllegalArgumentException("You must enter a valid ASP Group.");
        	}

        	return anEntry.trim().toUpperCase();
        }
    }

    public void setSelectedASP(final String aspGroup1)
    {
        // Queued on the Swing event thread, so the selection shows up after the current event
        // finishes and not at once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                aspGroup.setSelectedItem(aspGroup1);
            }
        });
    }

    /**
     * Keeps a most-recent list. For example, adding "b" to [A, B, C] inserts "B" at the front,
     * giving [B, A, B, C], then drops the later match, giving [B, A, C]. Null or blank names
     * change nothing.
     */
    public void addToASPList(String aspGroupName)
    {
        if (aspGroupName == null || aspGroupName.trim().equals(""))
            return;
        aspGroupName = aspGroupName.toUpperCase().trim();
        DefaultComboBoxModel model = (DefaultComboBoxModel)aspGroup.getModel();
        model.insertElementAt(aspGroupName, 0);
        for (int i = 1; i < model.getSize(); i++)
        {
            if (((String)model.getElementAt(i)).equalsIgnoreCase(aspGroupName))
            {
                model.removeElementAt(i);
            }
        }
        // Caps the list at ten entries, dropping the oldest from the end.
        while (model.getSize() > 10)
        {
            model.removeElementAt(10);
        }
        
        model.setSelectedItem(aspGroupName);
    }

    /**
     * Copies the combo entries in display order, newest first, for saving in props.
     */
    public String[] getASPList()
    {
        ComboBoxModel model = aspGroup.getModel();
        String[] rasps = new String[model.getSize()];
        for (int i = 0; i < model.getSize(); i++)
        {
            rasps[i] = (String)model.getElementAt(i);
        }
        return rasps;
    }

    /**
     * Replaces the whole list. Entries starting with "*" and the caption are skipped, and a null
     * array leaves the list empty.
     */
    public void setASPList(String[] aspgroups)
    {
        DefaultComboBoxModel model = (DefaultComboBoxModel)aspGroup.getModel();

        model.removeAllElements();
        if(aspgroups != null){	// leave list empty if array not provided

        	for (int i = 0; i < aspgroups.length; i++)
        	{
        		if (aspgroups[i].startsWith("*") || aspgroups[i].equals(TYPE_CAPTION))
        		{
        			// don't add special values to the list (like *SYSBAS)
        		}
        		else
        		{
        			model.addElement(aspgroups[i]);
        		}
        	}
        }
	}
}
