package org.apache.log4j;

/**
 * Dummy BasicConfigurator
 */
@SuppressWarnings("all")
public class BasicConfigurator {

    /**
     * Does nothing; kept so callers of the log4j API still link.
     */
    public static void configure(){
    }
}
