package com.elratia.common.core.dm;

import com.elratia.common.core.access.ManagerRegistry;

/**
 * Typed look-ups of the common managers in the ManagerRegistry.
 */
public class CommonMRHelper {
    private CommonMRHelper() {
    }

    public static IApplicationConfigManager getApplicationConfigManager(String key) {
        return (IApplicationConfigManager) ManagerRegistry.getManager(key);
    }
}
