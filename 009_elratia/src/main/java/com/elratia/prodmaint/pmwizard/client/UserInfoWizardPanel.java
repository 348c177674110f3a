/*
 * A wizard page that collects a user profile and password into an FTPProperties object.
 * setSelectedProperties must be called first: it stores the object and pre-fills the profile
 * field. getSelectedProperties later writes both fields back into that same object and returns it.
 * The constructor builds the layout and prints, rather than rethrows, any exception from doing so.
 */
package com.elratia.prodmaint.pmwizard.client;

import com.elratia.common.client.components.HSJPasswordField;
import com.elratia.common.client.components.HSJTextArea;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.prodmaint.pmwizard.busobj.FTPProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class UserInfoWizardPanel extends AbstractWizardPanel {

  private static final long serialVersionUID = 6687135648463574276L;

  private static ResourceBundleHandler rbh = ResourceBundleHandler
      .getHandler("com.elratia.prodmaint.pmwizard.client.UserInfoWizardPanel");

  private JLabel userProfileLabel = new JLabel();

  private HSJTextField userProfile = new HSJTextField();

  private JLabel passwordLabel = new JLabel();

  private HSJPasswordField password = new HSJPasswordField();

  private HSJTextArea introTextArea = new HSJTextArea();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private FTPProperties props;

  public UserInfoWizardPanel(WizardMainFrame wizParent) {
    super(wizParent);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out a single column: header in row 0, intro text in row 1, profile label and field in
   * rows 2 and 3, password label and field in rows 4 and 5. Only the password row has vertical
   * weight, so extra height collects below it and the rest stays at the top, and ipadx of 100
   * widens both input fields.
   */
  void jbInit() throws Exception {
    userProfileLabel.setText(rbh.getText("1"));

    this.setLayout(gridBagLayout1);

    passwordLabel.setText(rbh.getText("2"));

    introTextArea.setOpaque(false);
    introTextArea.setEditable(false);
    introTextArea.setText(rbh.getText("Text"));
    introTextArea.setLineWrap(true);
    introTextArea.setRows(3);
    introTextArea.setWrapStyleWord(true);

    header.setText(rbh.getText("Header"));
    setFirstFocusComponent(userProfile);
    this.add(userProfileLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
    this.add(userProfile, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 12, 6, 12), 100, 0));
    this.add(passwordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 12, 0, 12), 0, 0));
    this.add(password, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(6, 12, 6, 12), 100, 0));
    this.add(introTextArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(6, 12, 6, 12), 0, 0));
    this.add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0));
  }

  public FTPProperties getSelectedProperties() {
    setFirstFocusComponent(userProfile);
    props.setUserID(userProfile.getText());
    // The password field's characters are copied into a String for storage in the properties.
    String pw = new String(password.getPassword());
    setFirstFocusComponent(password);
    props.setPassword(pw);
    setFirstFocusComponent(userProfile);
    return props;
  }

  public void setSelectedProperties(FTPProperties props) {
    this.props = props;
    // A null or empty stored user ID leaves the field unchanged; the password field is never
    // pre-filled.
    if (props.getUserID() != null && props.getUserID().length() > 0) {
      userProfile.setText(props.getUserID());
    }
  }

}
