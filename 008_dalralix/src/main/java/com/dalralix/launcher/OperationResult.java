package com.dalralix.launcher;

/**
 * The command execution result holder.
 *  
 */
public final class OperationResult
{
    /**
     * The operation result states.<br>
     * 
     * <i>The operation can be SUCCESS, CANCELLED, or FAILED.</i>
     */
    static final class ResultState
    {
    	
        /**
         * Only compared with ==, so the numbers need only be distinct. Any other state, such as
         * the default 0, makes all three checks below false.
         */
        public static final int SUCCESS = 1;
        public static final int CANCELLED = 2;
        public static final int FAILED = 3;
        
    }
    
    /**
     * Holds one of the ResultState values; exception may be null.
     */
    private int state;
    private Exception exception;
    
    private OperationResult()
    {
    	super();
    }
    
    private OperationResult(final int state, final Exception exception)
    {
    	super();
    	this.state = state;
        this.exception = exception;
    }
    
    /**
     * Creates the failure result.
     * @param exception The failure cause.
     * @return The operation result.
     */
    public static OperationResult createFailure(final Exception exception)
    {
        // The cause is stored as given, null included; isFailure() is then true.
        return new OperationResult(ResultState.FAILED, exception);
    }
    
    /**
     * Creates the cancellation result. 
     * @param exception The cancellation cause.
     * @return The operation result.
     */
    public static OperationResult createCancellation(final Exception exception)
    {
        return new OperationResult(ResultState.CANCELLED, exception);
    }
    
    /**
     * @return true if operation got success result.
     */
    public final boolean isSuccess()
    {
        return ResultState.SUCCESS == state;
    }
    
    /**
     * @return true if operation got failure result.
     */
    public final boolean isFailure()
    {
        return ResultState.FAILED == state;
    }
    
    /**
     * @return true if operation's got cancellation result.
     */
    public final boolean isCancellation()
    {
        return ResultState.CANCELLED == state;
    }
    
}
