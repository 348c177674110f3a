package org.zensaria;

/**
 * Told when another instance of the server is started on this machine.
 */
public interface ApplicationInstanceListener {

	/**
	 * @param closeRequest true when the new instance asks this one to stop
	 */
	public void newInstanceCreated(boolean closeRequest);
}
