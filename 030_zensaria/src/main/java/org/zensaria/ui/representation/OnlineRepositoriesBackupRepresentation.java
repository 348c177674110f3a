package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

/**
 * Exported online repositories, imported back in the same form.
 */
public class OnlineRepositoriesBackupRepresentation {

    private List<OnlineRepositoryBackup> items = new ArrayList<OnlineRepositoryBackup>();

    public List<OnlineRepositoryBackup> getItems() {
        return items;
    }

    public void setItems(List<OnlineRepositoryBackup> items) {
        this.items = items;
    }

}
