package com.dalralix.launcher.logindialog;

/**
 * Callback methods invoked around the platform launch attempt.
 *
 */
public interface ProcessCallback
{

	/**
	 * This method is executed before the platform launch attempt.
	 */
    void onStart();
    
    /**
     * This method is executed after the platform has been successfully launched.
     */
    void onSuccess();
    
    /**
     * This method is executed after the platform launch attempt has been failed.
     */
    void onFailure();
    
}
