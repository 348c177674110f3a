package com.elratia.common.client.dm;

import java.util.ArrayList;
import java.util.List;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerLoader;

/**
 * Loads the managers every client program shares. The only shared manager the programs of this
 * part use, the application settings, is registered by the program itself with its own file, so
 * this group is empty here.
 */
public class CommonGuiLoader extends ManagerLoader {
    protected List<IAbstractManager> createManagers() {
        return new ArrayList<IAbstractManager>();
    }
}
