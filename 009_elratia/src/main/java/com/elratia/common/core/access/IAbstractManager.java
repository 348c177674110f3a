package com.elratia.common.core.access;

/**
 * A manager known to the ManagerRegistry by its name.
 */
public interface IAbstractManager {
    String getName();
}
