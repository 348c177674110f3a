package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.upnp.service.contentdirectory.definition.ContainerVisibilityType;

/**
 * Editable browse menu category with its visibility and its editable sub-categories.
 */
public class BrowsingCategory {

    private String id;
    private String title;
    private ContainerVisibilityType visibility;
    private List<BrowsingCategory> subCategories = new ArrayList<BrowsingCategory>();

    public BrowsingCategory() {
    }

    public BrowsingCategory(String id, String title, ContainerVisibilityType visibility) {
        this.id = id;
        this.title = title;
        this.visibility = visibility;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ContainerVisibilityType getVisibility() {
        return visibility;
    }

    public void setVisibility(ContainerVisibilityType visibility) {
        this.visibility = visibility;
    }

    public List<BrowsingCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<BrowsingCategory> subCategories) {
        this.subCategories = subCategories;
    }

}
