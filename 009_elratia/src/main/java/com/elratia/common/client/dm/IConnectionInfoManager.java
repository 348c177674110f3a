package com.elratia.common.client.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * The manager of the user's saved connection profiles.
 */
public interface IConnectionInfoManager extends IAbstractManager {
}
