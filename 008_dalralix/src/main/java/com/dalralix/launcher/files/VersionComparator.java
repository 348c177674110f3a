package com.dalralix.launcher.files;

import java.util.Comparator;

//*********************************************************************************************************************
//*********************************************************************************************************************
public final class VersionComparator implements Comparator {
    public static final VersionComparator INSTANCE = new VersionComparator();

    /**
     * Null and snapshot versions count as "99.99.99". Numeric parts are compared left to right.
     * When one version is a prefix of the other, the longer one is greater, so "1.2" < "1.2.0".
     */
    public final int compareVersions(String version1, String version2) {
        version1 = normalizeVersion(version1);
        version2 = normalizeVersion(version2);

        // both are snapshots - they are new
        if ("99.99.99".equals(version1) && "99.99.99".equals(version2)) {
            // Two snapshots always give -1, never 0, in either argument order.
            return -1;
        }

        long[] parts1 = parseVersionParts(version1);
        long[] parts2 = parseVersionParts(version2);

        for (int i = 0; i < parts1.length && i < parts2.length; i++) {
            long part1 = parts1[i];
            long part2 = parts2[i];
            if (part1 != part2) {
                if (part2 < part1) {
                    return +1;
                } else {
                    return -1;
                }
            }
        }
        return parts1.length - parts2.length;
    }

    private static long[] parseVersionParts(String version) {
        // we add 0 to be sure that there will be only values, i.e. there will be no empty values
        // in case of version like v1.0.1-
        String[] parts = ("0_" + version).split("\\D+");

        // Example: "v1.0.1-" becomes "0_v1.0.1-", which splits to [0, 1, 0, 1]. The trailing
        // separator adds no element.
        long[] versions = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A digit run outside the long range throws NumberFormatException.
            versions[i] = Long.parseLong(parts[i]);
        }
        return versions;
    }

    private String normalizeVersion(String version) {
        // convert snapshots to some kind of latest versions so that they are in
        // uniform way compared with release ones
        if (isSnapshot(version)) {
            version = "99.99.99";
        }
        return version;
    }

    /**
     * null is treated as a snapshot.
     */
    public static boolean isSnapshot(String version) {
        return version == null || version.toLowerCase().contains("snapshot");
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Non-String arguments throw ClassCastException.
        return compareVersions((String)o1, (String)o2);
    }
}
