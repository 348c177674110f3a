package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Stores an application's settings under keys, with single values and string lists.
 */
public interface IApplicationConfigManager extends IAbstractManager {
    String getProperty(String key);

    void setProperty(String key, String value);

    String[] getPropertyArray(String key);

    void setPropertyArray(String key, String[] values);
}
