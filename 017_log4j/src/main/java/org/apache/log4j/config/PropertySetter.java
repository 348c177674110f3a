package org.apache.log4j.config;

import java.beans.PropertyDescriptor;
import java.util.Properties;

/**
 * Stub property setter; every operation is a no-op.
 */
public class PropertySetter {
    /**
     * Create a new PropertySetter; the target object is ignored.
     */
    public PropertySetter(Object obj) {
        // The object is not stored, so later setProperty calls have no target to change.
        return;
    }

    /**
     * Does nothing.
     */
    public static void setProperties(Object obj, Properties properties, String prefix) {
        return;
    }

    /**
     * Does nothing.
     */
    public void setProperties(Properties properties, String prefix) {
    	return;
    }

    /**
     * Does nothing.
     */
    public void setProperty(String name, String value) {
    	return;
    }

    /**
     * Does nothing.
     */
    public void setProperty(PropertyDescriptor prop, String name, String value) throws PropertySetterException {
        // Never throws, despite the declared PropertySetterException.
        return;
    }
}
