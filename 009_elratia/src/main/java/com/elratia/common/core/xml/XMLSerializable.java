package com.elratia.common.core.xml;

/**
 * Marks the objects that are saved to and read from XML through their bean properties.
 */
public interface XMLSerializable {
}
