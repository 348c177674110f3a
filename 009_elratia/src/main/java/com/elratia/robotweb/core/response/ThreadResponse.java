package com.elratia.robotweb.core.response;

/**
 * One thread of the server, for the debug page.
 */
public class ThreadResponse {
    private String name;
    private String state;
    private long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
