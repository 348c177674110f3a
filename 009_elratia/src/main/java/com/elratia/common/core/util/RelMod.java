package com.elratia.common.core.util;

import java.io.Serializable;

/**
 * A product release and modification level, such as release 4 modification 20.
 */
public class RelMod implements Serializable, Comparable<RelMod> {
    private static final long serialVersionUID = 1L;
    private final int release;
    private final int modification;

    public RelMod(int release, int modification) {
        this.release = release;
        this.modification = modification;
    }

    public int getRelease() {
        return release;
    }

    public int getModification() {
        return modification;
    }

    public int compareTo(RelMod o) {
        return release != o.release ? Integer.compare(release, o.release) : Integer.compare(modification, o.modification);
    }

    public String toString() {
        return String.format("R%02dM%02d", release, modification);
    }
}
