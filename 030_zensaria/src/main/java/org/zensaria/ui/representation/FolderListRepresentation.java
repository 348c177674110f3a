package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

public class FolderListRepresentation {

    private List<Folder> folders = new ArrayList<Folder>();

    public List<Folder> getFolders() {
        return folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

}
