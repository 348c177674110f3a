/*
 * Accepts log4j-style level calls through String, StringBuffer and Object overloads, so callers
 * compile against the usual methods. Each call to getLogger returns a new instance, and the name
 * plays no part.
 */
package org.apache.log4j;

// No-op stand-in for the log4j logger: every logging call is discarded.
public class Logger {
    /**
     * The name is ignored, so two calls with the same name give distinct but interchangeable
     * objects.
     */
    public static Logger getLogger(String name) {
        return new Logger();
    }

    public void fatal(String log) {
    }

    public void fatal(String log, Exception ex) {
    }

    public void debug(String log) {
    }

    public void info(String log) {
    }

    public void fatal(java.lang.StringBuffer log, Exception ex) {
    }

    public void debug(java.lang.StringBuffer log) {
    }

    public void info(java.lang.StringBuffer log) {
    }

    /**
     * Because both parameters are Object, a fatal call whose second argument is not an Exception
     * still resolves here.
     */
    public void fatal(Object log, Object ex) {
    }

    public void debug(Object log) {
    }

    public void info(Object log) {
    }

    public void error(Object log) {
    }

    public void warn(Object log) {
    }

    public void warn(Object log, Object o) {
    }
}
