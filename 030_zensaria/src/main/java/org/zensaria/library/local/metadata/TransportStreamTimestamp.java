package org.zensaria.library.local.metadata;

public enum TransportStreamTimestamp {
    NONE, VALID;
}
