package com.garmeno.framework.apple;

import com.apple.mrj.MRJPrefsHandler;

import java.awt.Component;

public class ApplePrefsHandler implements MRJPrefsHandler {
	
	Component owner;

	/**
	 * Creates a preferences handler.
	 */
	public ApplePrefsHandler(Component owner) {
		this.owner = owner;
	}

	/**
	 * Shows/Displays the preferences window.
	 */
	public void handlePrefs() {
		// Shows the component given at construction; a null owner throws here.
		owner.setVisible(true);
	}

}
