package com.elratia.common.core.access;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a group of managers in the ManagerRegistry and removes them again.
 */
public abstract class ManagerLoader {
    private final List<IAbstractManager> loaded = new ArrayList<IAbstractManager>();

    /**
     * The managers of this group, created afresh on each load.
     */
    protected abstract List<IAbstractManager> createManagers() throws ResourceUnavailableException;

    public synchronized void loadAll() throws ResourceUnavailableException {
        for (IAbstractManager manager : createManagers()) {
            ManagerRegistry.registerManager(manager);
            loaded.add(manager);
        }
    }

    public synchronized void unloadAll() throws ResourceUnavailableException {
        for (IAbstractManager manager : loaded) {
            ManagerRegistry.removeManager(manager.getName());
        }
        loaded.clear();
    }
}
