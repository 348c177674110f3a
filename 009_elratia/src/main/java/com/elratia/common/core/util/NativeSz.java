package com.elratia.common.core.util;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * The Java side of the NativeSz JNI library, loaded from java.library.path when the class is
 * first used. A failure to load is recorded in NativeSzInfo and thrown again.
 */
public class NativeSz {
    private static final Logger logger = Logger.getLogger(NativeSz.class);
    public static final String LIBRARY_NAME = "NativeSz";

    static {
        try {
            System.loadLibrary(LIBRARY_NAME);
            logger.debug("Loaded " + LIBRARY_NAME);
        } catch (UnsatisfiedLinkError e) {
            NativeSzInfo.addFailure(e);
            logger.error("Unable to load " + LIBRARY_NAME, e);
            throw e;
        }
    }

    private NativeSz() {
    }

    public static native int getStreamVersion();

    public static native long getLongField(Field field, Object obj);

    public static native void setLongField(Field field, Object obj, long value);
}
