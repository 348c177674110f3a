/*
 * Declares a pair of lifecycle hooks for a module: initialize and destroy.
 */
package com.elratia.robotweb.core;

public interface ModuleInitializer
{
	public void initialize();
	
	public void destroy();
	
}
