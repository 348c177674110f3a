package com.garmeno.framework.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action called to exit the application.
 */
public class ExitAction extends AbstractAction {	
	
	/**
	 * Creates a listener.
	 */
	public ExitAction() {
		// This string becomes the action's NAME, which menus and buttons built from it display.
		super("ExitAction");
	}

	/**
	 * Exits the application.
	 *
	 * @param	ae ActionEvent (not used).
	 */
	public void actionPerformed(ActionEvent ae) { System.exit(0); }

}
