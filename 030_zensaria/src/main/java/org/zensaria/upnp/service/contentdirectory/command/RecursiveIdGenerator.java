/*
 * Builds and splits ids for local repository hierarchies. A repository becomes an "R" identifier
 * under its parent through NonRecursiveIdGenerator. Folders and items are then chained with "$F"
 * and "$MI", for example "0^p*R2$F9$MI40".
 */
package org.zensaria.upnp.service.contentdirectory.command;

/**
 * Generate object id for recursive hierarchy definition objects
 */
public class RecursiveIdGenerator {

    public static final String REPOSITORY_PREFIX = "R";

    public static final String FOLDER_PREFIX = "F";
    
    public static final String ITEM_PREFIX = "MI";
    
    public static final String HIERARCHY_SEPARATOR = "$";

    public static String generateRepositoryObjectId(Number entityId, String parentId, String idPrefix) {
        return NonRecursiveIdGenerator.generateId(parentId, idPrefix, REPOSITORY_PREFIX + entityId.toString());
    }

    public static String generateFolderObjectId(Number entityId, String parentObjectId) {
        // String.valueOf turns a null parent into the text "null" instead of throwing.
        return new StringBuilder(String.valueOf(parentObjectId)).append(HIERARCHY_SEPARATOR).append(FOLDER_PREFIX).append(entityId.toString()).toString();
    }
      
    public static String generateItemObjectId(Number entityId, String parentObjectId) {
        return new StringBuilder(String.valueOf(parentObjectId)).append(HIERARCHY_SEPARATOR).append(ITEM_PREFIX).append(entityId.toString()).toString();
    }

    /**
     * The parent is everything before the last "$", so "…$F9$MI40" becomes "…$F9". An id without
     * "$" has no recursive parent and returns null.
     */
    public static String getRecursiveParentId(String objectId) {
        if (objectId.contains(HIERARCHY_SEPARATOR)) {
            return objectId.substring(0, objectId.lastIndexOf(HIERARCHY_SEPARATOR));
        } else {
            return null;
        }
    }

}
