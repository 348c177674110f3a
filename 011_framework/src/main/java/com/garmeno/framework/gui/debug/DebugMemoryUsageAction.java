/*
 * An action that, when fired, opens a modal information dialog showing a caption above a new live
 * MemoryBar, positioned relative to the component given at construction.
 */
package com.garmeno.framework.gui.debug;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DebugMemoryUsageAction extends AbstractAction {
  Component parentComponent;

  public DebugMemoryUsageAction(Component inComponent) {
    super();

    parentComponent = inComponent;
  }

  public void actionPerformed(ActionEvent inEvent) {
    Object[] currentUsage = new Object[2];
    currentUsage[0] = new String("Current Memory Usage");
    currentUsage[1] = new MemoryBar();

    // An Object array makes JOptionPane stack its entries vertically.
    JOptionPane.showMessageDialog(parentComponent, currentUsage,
        "Memory Usage", JOptionPane.INFORMATION_MESSAGE);
  }
}
