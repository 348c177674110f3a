package org.zensaria;

/**
 * State of the UPnP server: the web server and discovery.
 */
public enum UPnPServerStatus {
	STOPPED,
	INITIALIZING,
	STARTED
}
