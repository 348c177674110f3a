package org.zensaria.library.entities;

import org.zensaria.db.entities.PersistedEntity;

/**
 * A folder of a repository; the top folders of a repository have no parent folder.
 */
public class Folder extends PersistedEntity {

    private String name;
    private Long repositoryId;
    private Long parentFolderId;

    public Folder(String name, Long repositoryId, Long parentFolderId) {
        this.name = name;
        this.repositoryId = repositoryId;
        this.parentFolderId = parentFolderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(Long repositoryId) {
        this.repositoryId = repositoryId;
    }

    public Long getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(Long parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    @Override
    public String toString() {
        return "Folder [name=" + name + ", repositoryId=" + repositoryId + ", parentFolderId=" + parentFolderId + "]";
    }
}
