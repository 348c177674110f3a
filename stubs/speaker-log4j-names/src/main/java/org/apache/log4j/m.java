// Stand-in for the shrunk name of log4j's Logger as 004_speaker calls it; hands every call on to org.apache.log4j.Logger.
package org.apache.log4j;

public class m {
    private final Logger logger;

    private m(Logger logger) {
        this.logger = logger;
    }

    /** the root logger */
    public static m h() {
        return new m(Logger.getRootLogger());
    }

    public static m a(Class clazz) {
        return new m(Logger.getLogger(clazz));
    }

    public void a(Level level) {
        logger.setLevel(level);
    }

    public void a(Appender appender) {
        logger.addAppender(appender);
    }

    public void a(Object message) {
        logger.debug(message);
    }

    public void a(Object message, Throwable t) {
        logger.debug(message, t);
    }

    public void d(Object message) {
        logger.info(message);
    }

    public void e(Object message) {
        logger.warn(message);
    }

    public void e(Object message, Throwable t) {
        logger.warn(message, t);
    }

    public void b(Object message) {
        logger.error(message);
    }

    public boolean f() {
        return logger.isDebugEnabled();
    }
}
