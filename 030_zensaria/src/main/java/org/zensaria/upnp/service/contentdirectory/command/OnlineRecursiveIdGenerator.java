/*
 * Builds and splits ids for online feed folders and items. Folders get an "FD" identifier through
 * NonRecursiveIdGenerator, for example "0^p*FD5". Items are appended to their parent id as "$OI"
 * plus the item id.
 */
package org.zensaria.upnp.service.contentdirectory.command;

/**
 * Generate object id for recursive hierarchy definition objects
 */
public class OnlineRecursiveIdGenerator {

    public static final String FOLDER_PREFIX = "FD";

    public static final String ITEM_PREFIX = "OI";
    
    public static String generateFolderObjectId(Number entityId, String parentObjectId, String idPrefix) {
        return NonRecursiveIdGenerator.generateId(parentObjectId, idPrefix, FOLDER_PREFIX + entityId.toString());
    }
      
    public static String generateItemObjectId(Number entityId, String parentObjectId, String idPrefix) {
        return new StringBuilder(String.valueOf(parentObjectId)).append(RecursiveIdGenerator.HIERARCHY_SEPARATOR).append(ITEM_PREFIX).append(entityId.toString()).toString();
    }

    /**
     * An id containing both "$" and "FD" is treated as an item and loses its last "$" segment, so
     * "A^p*FD5$OI7" becomes "A^p*FD5". Otherwise everything from the last "^" is removed.
     */
    public static String getRecursiveParentId(String objectId) {
    	//objectId is item online item object Id
        int itemSeparator = objectId.lastIndexOf(RecursiveIdGenerator.HIERARCHY_SEPARATOR);
        int folderPrefixSeparator = objectId.lastIndexOf(FOLDER_PREFIX);
        if (itemSeparator!=-1 && folderPrefixSeparator!=-1) {
        	return objectId.substring(0, itemSeparator);

        //objectId is folder object Id
        } else {
          return objectId.substring(0,objectId.lastIndexOf("^"));
        }
    }

}
