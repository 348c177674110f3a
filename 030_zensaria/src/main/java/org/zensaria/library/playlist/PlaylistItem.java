package org.zensaria.library.playlist;

/**
 * An entry of a playlist file: its position (from 1) and the path or URL it points to.
 */
public class PlaylistItem {

    private final Integer sequenceNumber;
    private final String path;

    public PlaylistItem(Integer sequenceNumber, String path) {
        this.sequenceNumber = sequenceNumber;
        this.path = path;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return sequenceNumber + ": " + path;
    }
}
