package com.elratia.common.core.access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide registry of managers, looked up by name.
 */
public class ManagerRegistry {
    private static final Map<String, IAbstractManager> managers = new LinkedHashMap<String, IAbstractManager>();

    private ManagerRegistry() {
    }

    public static synchronized void registerManager(IAbstractManager manager) {
        managers.put(manager.getName(), manager);
    }

    public static synchronized IAbstractManager removeManager(String name) {
        return managers.remove(name);
    }

    public static synchronized IAbstractManager getManager(String name) {
        return managers.get(name);
    }

    public static synchronized IAbstractManager getManagerOrFail(String name) throws ResourceUnavailableException {
        IAbstractManager manager = managers.get(name);
        if (manager == null) {
            throw new ResourceUnavailableException("The manager " + name + " is not registered.");
        }
        return manager;
    }

    public static synchronized List<IAbstractManager> getManagers() {
        return new ArrayList<IAbstractManager>(managers.values());
    }
}
