/*
 * Builds a child object id as parent, "^", prefix, "*" and identifier, for example "0^p*R3". With
 * a null parent, the identifier alone is returned.
 */
package org.zensaria.upnp.service.contentdirectory.command;

/**
 * Generate object id for non-recursive hierarchy definition objects
 */
public class NonRecursiveIdGenerator {

    public static final String IDENTITY_SEPARATOR = "*";

    public static String generateId(String parentId, String idPrefix, String objectIdentifier) {
        if (parentId != null) {
            return new StringBuilder(parentId).append("^").append(idPrefix).append(IDENTITY_SEPARATOR).append(objectIdentifier).toString();
        } else {
            return objectIdentifier;
        }
    }

}
