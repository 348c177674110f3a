package com.garmeno.framework.gui;

import com.garmeno.framework.util.StringUtilities;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * TabbedPane is a Augmented JTabbedPane that provides some additional
 * convenience methods and extra identification.
 * 
 */
public class TabbedPane extends JTabbedPane {
  /** Table of tab placements and their inter values. */
  private Hashtable placements;

  /**
   * Constructor
   */
  public TabbedPane() {
    super();
    initPlacements();
  }

  /**
   * Closes the current Tab.
   */
  public void closeCurrentTab() {
    // A tab must be selected. With no tabs getSelectedIndex returns -1, and remove(-1) throws
    // IndexOutOfBoundsException.
    remove(getSelectedIndex());
  }

  /**
   * Closes all the Tab.
   */
  public void closeAll() {
    removeAll();
  }

  /**
   * Returns the name of the currently selected tab.
   * 
   * @return Currently selected tab.
   */
  public String getCurrentTabName() {
    // Throws IndexOutOfBoundsException when no tab is selected.
    return getTitleAt(getSelectedIndex());
  }

  /**
   * Sets the current tab's name.
   * 
   * @param inName
   *          New tab title.
   */
  public void setCurrentTabName(String inName) {
    setTitleAt(getSelectedIndex(), inName);
  }

  /**
   * Initializes Hash Table of placements. Stored as text keys and int values.
   */
  private void initPlacements() {
    // Keys are stored upper case, and lookups upper-case their input to match.
    placements = new Hashtable();
    placements.put("TOP", new Integer(SwingConstants.TOP));
    placements.put("BOTTOM", new Integer(SwingConstants.BOTTOM));
    placements.put("RIGHT", new Integer(SwingConstants.RIGHT));
    placements.put("LEFT", new Integer(SwingConstants.LEFT));
  }

  /**
   * Gets the placements that can be used for tabbed panes.
   * 
   * @return Tab placements.
   */
  public String[] getTabPlacementStrings() {
    String[] placementArray = new String[placements.size()];
    int index = 0;
    // Hashtable key order is unspecified, so the array is not in TOP, BOTTOM, RIGHT, LEFT order.
    Enumeration enumeration = placements.keys();

    while (enumeration.hasMoreElements()) {
      placementArray[index++] = StringUtilities
          .initialCaps((String) enumeration.nextElement());
    }

    return placementArray;
  }

  /**
   * Gets the placements that can be used for tabbed panes.
   * 
   * @return Tab placements.
   */
  public String[] getRawTabPlacementStrings() {
    String[] placementArray = new String[placements.size()];
    int index = 0;
    Enumeration enumeration = placements.keys();

    while (enumeration.hasMoreElements()) {
      placementArray[index++] = (String) enumeration.nextElement();
    }

    return placementArray;
  }

  /**
   * Finds the placement that corresponds to the provided string.
   * 
   * @param inText
   *          Tab placement string.
   * 
   * @return Int value of the found placement.
   */
  public int findPlacementForString(String inText) {
    // inText must name one of the four placements, ignoring case. Otherwise get returns null and
    // intValue throws NullPointerException.
    Integer value = (Integer) placements.get(inText.toUpperCase());
    return value.intValue();
  }

  /**
   * Finds the String that represents the given placement.
   * 
   * @param inValue
   *          Value stored for a Tab.
   * 
   * @return Raw text that represents the placement, or an empty string if none
   *         matches.
   */
  public String getStringForTabPosition(int inValue) {
    // An empty string is returned when no placement has this value. Values are distinct, so at
    // most one key matches.
    String key = "";
    Enumeration e = placements.keys();

    while (e.hasMoreElements()) {
      String candidate = (String) e.nextElement();

      int part = ((Integer) placements.get(candidate)).intValue();

      if (part == inValue) {
        key = candidate;
      }
    }

    return key;
  }
}
