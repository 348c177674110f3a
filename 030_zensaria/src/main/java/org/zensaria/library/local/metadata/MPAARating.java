/*
 * Lists content ratings from least to most restrictive, with UNKNOWN last, and turns a rating into
 * the set of rating names at or below it.
 */
package org.zensaria.library.local.metadata;

import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.zensaria.util.CollectionUtils;

public enum MPAARating
{

    G, PG, PG13
    {
        public String toString() {
            return "PG-13";
        }
    },
    R, NC17
    {
        public String toString() {
            return "NC-17";
        }
    },
    // used for marking of items, which don't have content rating defined
    UNKNOWN
    {
        public String toString() {
            return "Unknown";
        }
    };

    /**
     * Holds the name() values, so entries read PG13 and NC17 rather than their toString forms.
     */
    public static final String[] names = getNames();

    private static String[] getNames() {
        MPAARating[] values = MPAARating.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    /**
     * Takes the names up to and including the rating's ordinal and always adds UNKNOWN. For PG13
     * (ordinal 2) that gives G, PG, PG13 and UNKNOWN.
     */
    public static Set<String> lessThanOrEqualNames(MPAARating rating) {
        return CollectionUtils
            .arrayToSet((String[]) ArrayUtils.add(
                ArrayUtils.subarray(names, 0, Math.min(rating.ordinal() + 1, MPAARating.values().length)),
                UNKNOWN.name()));
    }
}
