package org.zensaria.library.online.metadata;

import org.zensaria.library.local.metadata.CDSLibraryIndexingListener;

/**
 * Keeps the ContentDirectory update ids of the online library (feeds refreshed by the feed
 * updater).
 */
public class OnlineCDSLibraryIndexingListener extends CDSLibraryIndexingListener {
}
