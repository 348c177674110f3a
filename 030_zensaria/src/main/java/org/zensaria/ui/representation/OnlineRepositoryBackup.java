package org.zensaria.ui.representation;

import java.util.Set;

import org.zensaria.util.ZensariaUri;

/**
 * One exported online repository: its ZensariaLink, enabled flag, position and users. Backups sort
 * by position.
 */
public class OnlineRepositoryBackup implements Comparable<OnlineRepositoryBackup> {

    private String zensariaLink;
    private boolean enabled;
    private int order;
    private Set<Long> userIds;

    public OnlineRepositoryBackup() {
    }

    public OnlineRepositoryBackup(ZensariaUri zensariaLink, boolean enabled, int order, Set<Long> userIds) {
        this.zensariaLink = zensariaLink.toURI();
        this.enabled = enabled;
        this.order = order;
        this.userIds = userIds;
    }

    public String getZensariaLink() {
        return zensariaLink;
    }

    public void setZensariaLink(String zensariaLink) {
        this.zensariaLink = zensariaLink;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public int compareTo(OnlineRepositoryBackup o) {
        return Integer.compare(order, o.order);
    }

}
