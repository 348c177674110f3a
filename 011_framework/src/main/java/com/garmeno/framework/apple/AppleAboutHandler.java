package com.garmeno.framework.apple;

import com.apple.mrj.MRJAboutHandler;

import java.awt.Component;

public class AppleAboutHandler implements MRJAboutHandler {
	
	Component owner;

	/**
	 * Creates an about handler.
	 */
	public AppleAboutHandler(Component owner) {
		this.owner = owner;
	}

	/**
	 * Shows/Displays the about box.
	 */
	public void handleAbout() {
		// Shows the component given at construction; a null owner throws here.
		owner.setVisible(true);
	}

}
