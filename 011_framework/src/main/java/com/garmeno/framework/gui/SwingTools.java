package com.garmeno.framework.gui;

import com.garmeno.framework.util.OperatingSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * SwingTools is a class composed of several methods, mostly static, that aid the
 * creation often used Swing components.
 * 
 *  
 */
public class SwingTools {
  /**
   * Constructor...
   */
  public SwingTools() {
    super();
  }

  /**
   * Creates an Image Icon and returns it based on the give path. Basic error
   * checking is done also.
   * 
   * @param callingClass
   *          Class used to locate the resource.
   * @param path
   *          Path to Image for the icon.
   * @return Completed Image Icon.
   */

  public static ImageIcon createImageIcon(Class callingClass, String path)
      throws FileNotFoundException {
    // getResource resolves a path that starts with "/" from the classpath root, and any other path
    // relative to callingClass's package. It returns null when nothing is found.
    java.net.URL imgURL = callingClass.getResource(path);

    if (imgURL != null) {
      return new ImageIcon(imgURL);
    } else {
      // A missing resource becomes a checked exception here, so callers cannot silently end up
      // with an empty icon.
      throw new FileNotFoundException(path + " does not exist.");
    }
  }

  /**
   * Method that takes a Component and the centers it on the screen. It is
   * assumed that you have set the size or used pack().
   */
  public static void centerComponentOnScreen(Component inComponent) {
    // The component's current size is used, so size or pack it first. A 1920x1080 screen and an
    // 800x600 frame give a location of (560, 240).
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    inComponent
        .setLocation((d.width / 2 - inComponent.getSize().width / 2),
            (d.height / 2 - inComponent.getSize().height / 2));
  }

  /**
   * Method that creates a JLabel based on the given text.
   * 
   * @return A new JLabel.
   */
  public static JLabel createLabel(String inText) {
    JLabel l = new JLabel(inText);
    // The component name always mirrors the label text, so the label can be found by getName().
    l.setName(inText);
    return l;
  }

  /**
   * Method that creates a JLabel based on the given text and Icon.
   * 
   * @return A new JLabel.
   */
  public static JLabel createLabel(String inText, Icon inIcon) {
    JLabel l = new JLabel(inText, inIcon, SwingConstants.CENTER);
    l.setName(inText);
    return l;
  }

  /**
   * Method that creates a JTextArea based on the given values.
   * 
   * @return A new JTextArea.
   */
  public static JTextArea createTextArea(String inName, int inRows, int inCols) {
    JTextArea ta = new JTextArea(inRows, inCols);
    ta.setTabSize(4);
    ta.setLineWrap(true);
    ta.setWrapStyleWord(true);
    ta.setName(inName);
    return ta;
  }

  /**
   * Method that creates a JTextArea based on the given values.
   * 
   * @return A new JTextArea.
   */
  public static JTextArea createTextArea(String inName, int inRows,
      int inCols, int inTabStop, boolean inLineWrap) {
    JTextArea ta = new JTextArea(inRows, inCols);
    ta.setTabSize(inTabStop);
    ta.setLineWrap(inLineWrap);

    // Word-boundary wrapping only has an effect once line wrap is on.
    if (inLineWrap) {
      ta.setWrapStyleWord(true);
    }

    ta.setName(inName);
    return ta;
  }

  /**
   * Method that creates a JTextArea based on the given values.
   * 
   * @return A new JTextArea.
   */
  public static JTextArea createTextArea(String inName, int inRows,
      int inCols, int inTabStop, boolean inLineWrap, String inContext) {
    JTextArea ta = new JTextArea(inRows, inCols);
    ta.setTabSize(inTabStop);
    ta.setLineWrap(inLineWrap);

    if (inLineWrap) {
      ta.setWrapStyleWord(true);
    }

    ta.setName(inName);
    ta.setText(inContext);
    return ta;
  }

  /**
   * Method that creates a JTextField based on the given name and number of
   * columns.
   * 
   * @return A new JTextField.
   */
  public static JTextField createTextField(String inName, int inColumns) {
    JTextField tf = new JTextField(inColumns);
    tf.setName(inName);
    return tf;
  }

  /**
   * Method that creates a JTextField based on the given name and number of
   * columns.
   * 
   * @return A new JTextField.
   */
  public static JTextField createTextField(String inName, int inColumns,
      String inContent) {
    JTextField tf = SwingTools.createTextField(inName, inColumns);
    tf.setText(inContent);
    return tf;
  }

  /**
   * Method that creates a JPasswordField based on the given name and number of
   * columns.
   * 
   * @return A new JPasswordField.
   */
  public static JPasswordField createPasswordField(String inName, int inColumns) {
    JPasswordField pw = new JPasswordField(inColumns);
    pw.setName(inName);
    return pw;
  }

  /**
   * Method that creates a JPasswordField based on the given name and number of
   * columns.
   * 
   * @return A new JPasswordField.
   */
  public static JPasswordField createPasswordField(String inName,
      int inColumns, String inContent) {
    JPasswordField pw = SwingTools.createPasswordField(inName, inColumns);
    pw.setText(inContent);
    return pw;
  }

  /**
   * Method that creates a JComboBox based on the given String array and sets
   * the first element in the array as the default selection.
   * 
   * @return A new JComboBox
   */
  public static JComboBox createComboBox(String[] inArray) {
    // An empty array gives an empty box with no selection. The guard below is needed because
    // setSelectedIndex(0) on an empty box throws IllegalArgumentException.
    JComboBox cb = new JComboBox();

    for (String target : inArray) {
      cb.addItem(target);
    }

    if (cb.getItemCount() > 0) {
      cb.setSelectedIndex(0);
    }

    return cb;
  }

  /**
   * Method that creates a JComboBox based on the given String array and
   * selects the last element matching the given selection, ignoring case, or
   * the first element if none matches.
   * 
   * @return A new JComboBox
   */
  public static JComboBox createComboBox(String[] inArray, String inSelection) {
    // The array must not be empty, since index 0 is selected unconditionally. No element may be
    // null, because equalsIgnoreCase is called on each one.
    JComboBox cb = new JComboBox();
    int defaultSelection = 0;
    int index = 0;

    for (String target : inArray) {
      cb.addItem(target);

      // The loop does not stop at a match, so the last case-insensitive match wins. A null
      // inSelection never matches, which leaves the first item selected.
      if (target.equalsIgnoreCase(inSelection)) {
        defaultSelection = index;
      }

      index++;
    }

    cb.setSelectedIndex(defaultSelection);
    return cb;
  }

  /**
   * Method that creates a JComboBox based on the given String array. Option to
   * add a blank first row.
   * 
   * @return A new JComboBox
   */
  public static JComboBox createComboBox(String[] inArray, boolean inBlankRow) {
    // The blank row is an empty string at index 0, so it becomes the default selection.
    Collection items = new ArrayList();

    if (inBlankRow) {
      items.add(new String(""));
    }

    for (String target : inArray) {
      items.add(target);
    }

    return createComboBox((String[]) items.toArray(new String[0]));
  }

  /**
   * Method that creates a JComboBox based on the given String collection and
   * sets the first element in the array as the default selection.
   * 
   * @return A new JComboBox
   */
  public static JComboBox createComboBox(Collection inCollection) {
    // Every element must be a String, otherwise toArray throws ArrayStoreException.
    return createComboBox((String[]) inCollection.toArray(new String[0]));
  }

  /**
   * Method that creates a JComboBox based on the given String collection. The
   * option to add a blank first row.
   * 
   * @return A new JComboBox
   */
  public static JComboBox createComboBox(Collection inCollection,
      boolean inBlankRow) {
    Collection items = new ArrayList();

    if (inBlankRow) {
      items.add(new String(""));
    }

    items.addAll(inCollection);
    return createComboBox((String[]) items.toArray(new String[0]));
  }

  /**
   * A button created without a listener is disabled. A null tooltip leaves the button without one.
   */
  public static JButton createButton(String inName, Icon inIcon,
      String inTooltip, ActionListener inListener) {
    JButton btn = new JButton(inIcon);
    btn.setName(inName);

    if (inTooltip != null) {
      btn.setToolTipText(inTooltip);
    }

    if (inListener != null) {
      btn.addActionListener(inListener);
    } else {
      btn.setEnabled(false);
    }

    return btn;
  }

  public static JButton createButton(String inName, Icon inIcon,
      Icon inRollOver, String inTooltip, ActionListener inListener) {
    JButton btn = new JButton(inIcon);
    btn.setName(inName);

    if (inRollOver != null) {
      btn.setRolloverIcon(inRollOver);
    }

    if (inTooltip != null) {
      btn.setToolTipText(inTooltip);
    }

    if (inListener != null) {
      btn.addActionListener(inListener);
    } else {
      btn.setEnabled(false);
    }

    return btn;
  }

  public static JButton createButton(String inName, String inTooltip,
      ActionListener inListener) {
    // The name is used both as the component name and as the visible text.
    JButton btn = new JButton();
    btn.setName(inName);
    btn.setText(inName);

    if (inTooltip != null) {
      btn.setToolTipText(inTooltip);
    }

    if (inListener != null) {
      btn.addActionListener(inListener);
    } else {
      btn.setEnabled(false);
    }

    return btn;
  }

  /**
   * Method that creates a JFrame that exits the application when closed.
   * 
   * @return A new JFrame.
   */
  public static JFrame createFrame() {
    JFrame frame = new JFrame();

    // Closing this window ends the whole JVM with status 0, so use this only for an application's
    // main frame.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    return frame;
  }

  /**
   * Method that creates a JFrame based on the given Dimension.
   * 
   * @return A new JFrame.
   */
  public static JFrame createFrame(Dimension size) {
    JFrame frame = new JFrame();

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    frame.setSize(size);
    return frame;
  }

  /**
   * Method that creates a JFrame based on the given title and Dimension.
   * 
   * @return A new JFrame.
   */
  public static JFrame createFrame(String name, Dimension size) {
    JFrame frame = new JFrame(name);

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    frame.setSize(size);
    return frame;
  }

  /**
   * Method that creates a JMenuItem and adds it to the given menu.
   * 
   * @return A new JMenuItem.
   */
  public static JMenuItem createMenuItem(JMenu inMenu, String inName,
      char inMneumonic, String inDescription, ActionListener inListener,
      String inKey) {
    // JMenu.add returns the item it added, so the item is already in the menu before it is
    // configured.
    JMenuItem menuItem = inMenu.add(new JMenuItem(inName));
    menuItem.setMnemonic(inMneumonic);
    menuItem.getAccessibleContext().setAccessibleDescription(inDescription);

    // Only the first character of inKey is used, so an empty string throws
    // StringIndexOutOfBoundsException. The modifier is Command (META) on Macintosh and Ctrl
    // elsewhere.
    if (inKey != null) {
      if (OperatingSystem.isMacintosh()) {
        menuItem.setAccelerator(KeyStroke.getKeyStroke(inKey.charAt(0),
            ActionEvent.META_MASK));
      } else {
        menuItem.setAccelerator(KeyStroke.getKeyStroke(inKey.charAt(0),
            ActionEvent.CTRL_MASK));
      }
    }

    // A menu item without a listener is shown disabled rather than left inert.
    if (inListener == null) {
      menuItem.setEnabled(false);
    } else {
      menuItem.addActionListener(inListener);
    }

    return menuItem;
  }
}
