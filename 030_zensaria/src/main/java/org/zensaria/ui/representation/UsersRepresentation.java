package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

public class UsersRepresentation {

    private List<RemoteUser> users = new ArrayList<RemoteUser>();

    public List<RemoteUser> getUsers() {
        return users;
    }

    public void setUsers(List<RemoteUser> users) {
        this.users = users;
    }

}
