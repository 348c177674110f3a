package org.apache.log4j.ext;

import org.apache.log4j.Level;

@SuppressWarnings({"UnusedDeclaration"})
public class Logger {

    static String FQCN = Logger.class.getName();

    private org.apache.log4j.Logger logger;
    // Only error and fatal read this flag; debug and info always go to log4j alone.
    private boolean                 notification = false;
    private String                  appName;
    private String                  directory;

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)}.
     *
     * @param name          name
     * @param notification  notification
     * @param directory     directory
     * @param appName       appName
     */
    private Logger(String name, boolean notification, String directory, String appName) {
        // log4j hands back the same logger for the same name, so every wrapper built for one class
        // shares that logger's level and appenders.
        logger = org.apache.log4j.Logger.getLogger(name);

        this.notification = notification;
        this.directory = directory;
        this.appName = appName;
    }

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)}.
     */
    protected Logger(Class instance, boolean notification) {
        // The log4j category is the class's fully qualified name, so a null class throws
        // NullPointerException here.
        this(instance.getName(), notification, null, null);
    }

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)}.
     */
    private Logger(Class instance, boolean notification, String directory) {
        this(instance.getName(), notification, directory, null);
    }

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)}.
     *
     * @param instance      instance
     * @param notification  notification
     * @param directory     directory
     * @param appName       appName
     */
    protected Logger(Class<?> instance, boolean notification, String directory, String appName) {
        this(instance.getName(), notification, directory, appName);
    }

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)} without notification.
     *
     * @param instance    instance
     *
     * @return a not <code>null</code>
     */
    @SuppressWarnings({"unchecked"})
    public static Logger getInstance(Class instance) {
        // Without notification, error and fatal only reach log4j.
        return new Logger(instance, false, null);
    }

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)} with notification.
     * @param instance instance
     * @param dirPath dirPath
     *
     * @return a not <code>null</code>
     */
    @SuppressWarnings({"unchecked"})
    public static Logger getInstance(Class<?> instance, String dirPath) {
        if (dirPath == null || dirPath.equals("")) {
            throw new IllegalArgumentException("");
        }

        // Every instance built from a directory path has notification on, with appName left null.
        return new Logger(instance, true, dirPath);
    }

    /**
     * Creates an instance of {@link Logger} for class {@link org.apache.log4j.Logger#getLogger(String)} with notification.
     * @param instance instance
     * @param dirPath dirPath
     * @param appName appName
     *
     * @return a not <code>null</code>
     */
    public static Logger getInstance(Class instance, String dirPath, String appName) {
        if (dirPath == null || dirPath.equals("")) {
            throw new IllegalArgumentException("");
        }

        // Same as the two-argument form, but appName is also stored.
        return new Logger(instance, true, dirPath, appName);
    }

    /**
     * Debug level.
     *
     * @param message the message
     */
    public void debug(Object message) {
        logger.debug(message);
    }

    /**
     * Debug level.
     *
     * @param message the message
     * @param throwable the throwable
     */
    public void debig(Object message, Throwable throwable) {
        logger.debug(message, throwable);
    }

    /**
     * Error level.
     *
     * @param message the message
     */
    public void error(Object message) {
        // The log4j call comes first, so the entry is recorded even if the notification step
        // throws.
        logger.error(message);

        if (notification) {
            // The message-only overloads pass a null throwable, so writeLogger must accept a
            // missing throwable.
            writeLogger(Level.ERROR, message, null);
        }
    }

    /**
     * Error level.
     *
     * @param message the message
     * @param throwable the throwable
     */
    public void error(Object message, Throwable throwable) {
        logger.error(message, throwable);

        if (notification) {
            writeLogger(Level.ERROR, message, throwable);
        }
    }

    /**
     * Info level.
     *
     * @param message the message
     * @param throwable the throwable
     */
    public void info(Object message, Throwable throwable) {
        logger.info(message, throwable);
    }

    /**
     * Info level.
     *
     * @param message the message
     */
    public void info(Object message) {
        logger.info(message);
    }

    /**
     * Fatal level.
     *
     * @param message the message
     */
    public void fatal(Object message) {
        logger.fatal(message);

        if (notification) {
            writeLogger(Level.FATAL, message, null);
        }
    }

    /**
     * Fatal level.
     *
     * @param message the message
     * @param throwable the throwable
     */
    public void fatal(Object message, Throwable throwable) {
        // Same order as error: log4j first, then the notification step with the same message and
        // throwable.
        logger.fatal(message, throwable);

        if (notification) {
            writeLogger(Level.FATAL, message, throwable);
        }
    }

    //------------------------------- PRIVATE
    private void writeLogger(Level level, Object message, Throwable throwable) {
        // notification output is not implemented
    }
}
