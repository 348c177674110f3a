package com.elratia.common.core.busobj;

/**
 * An object that identifies a business object.
 */
public interface BasicIdentifier {
}
