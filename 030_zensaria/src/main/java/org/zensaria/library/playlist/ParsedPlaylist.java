package org.zensaria.library.playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist as read from its file: title and items in file order.
 */
public class ParsedPlaylist {

    private final String title;
    private final List<PlaylistItem> items = new ArrayList<>();

    public ParsedPlaylist(String title) {
        this.title = title;
    }

    public void addItem(String path) {
        items.add(new PlaylistItem(items.size() + 1, path));
    }

    public String getTitle() {
        return title;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }
}
