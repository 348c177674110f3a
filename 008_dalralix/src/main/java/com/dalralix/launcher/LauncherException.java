/*
 * Checked exception that carries an integer error code alongside its message; the nested class
 * holds the default code value.
 */
package com.dalralix.launcher;

public final class LauncherException extends Exception
{

	public static final class ErrorCode
    {
    	
        public static final int DEFAULT_CODE = 1;
        
    }
	
    private int errorCode;
    
    public LauncherException(final int errorCode, final String message)
    {
        super(message);
        this.errorCode = errorCode;
    }
    
    public final int getErrorCode()
    {
        return errorCode;
    }
    
}
