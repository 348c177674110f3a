/*
 * Builds a Swing toolbar from a caller-supplied collection of components, added in the
 * collection's iteration order. The one-argument constructor fixes the bar in place, while the
 * other lets the caller choose whether it can be dragged out. The main method assembles a demo
 * frame from SwingTools buttons and a Separator, loading icons from the classpath relative to this
 * class.
 */
package com.garmeno.framework.gui;

import com.garmeno.framework.actions.ExitAction;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * The ToolBar is a simple JToolBar that holds an Collection of components.
 * 
 */
public class ToolBar extends JToolBar {
  public ToolBar(Collection inItems) {
    super();
    setFloatable(false);
    addComponents(inItems);
  }

  public ToolBar(Collection inItems, boolean inFloatable) {
    super();
    setFloatable(inFloatable);
    addComponents(inItems);
  }

  /**
   * Adds the Collection to toolbar
   * 
   * @param inItems
   *          Components to add.
   */
  private void addComponents(Collection inItems) {
    // Each element must be a Component, or the cast throws ClassCastException part way through,
    // leaving earlier items already added.
    for (Component target : (Collection<Component>) inItems) {
      add(target);
    }
  }

  public static void main(String[] inArguments) {
    try {
      Collection items = new ArrayList();

      JFrame f = new JFrame();

      // With a null listener, SwingTools creates this Save button disabled.
      items.add(SwingTools
          .createButton("Save", SwingTools.createImageIcon(Class
              .forName("com.garmeno.framework.gui.ToolBar"),
              "/resources/images/buttons/save.png"), "Save Your Document.",
              null));
      items.add(new Separator(new Dimension(100, 100)));
      items.add(SwingTools.createButton("Close", SwingTools
          .createImageIcon(Class.forName("com.garmeno.framework.gui.ToolBar"),
              "/resources/images/buttons/print.png"), null,
          "Close Your Document.", new ExitAction()));
      items.add(SwingTools.createButton("Send", SwingTools.createImageIcon(Class
          .forName("com.garmeno.framework.gui.ToolBar"),
          "/resources/images/buttons/send.png"), SwingTools.createImageIcon(
          Class.forName("com.garmeno.framework.gui.ToolBar"),
          "/resources/images/buttons/send_over.png"), "Send Your Document.",
          new ExitAction()));

      f.getContentPane().add(new ToolBar(items, true));

      f.pack();
      f.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
