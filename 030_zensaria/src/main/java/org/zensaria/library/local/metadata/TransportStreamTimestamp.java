package org.zensaria.library.local.metadata;

/**
 * Whether an MPEG transport stream carries a timestamp (192-byte packets): NONE for plain 188-byte
 * packets, VALID for timestamped ones.
 */
public enum TransportStreamTimestamp {
    NONE, VALID
}
