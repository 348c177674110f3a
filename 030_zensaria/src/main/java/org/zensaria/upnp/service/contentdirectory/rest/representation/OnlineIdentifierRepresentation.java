package org.zensaria.upnp.service.contentdirectory.rest.representation;

/**
 * Identifier of a video in an online database.
 */
public class OnlineIdentifierRepresentation {

    private String type;
    private String id;

    public OnlineIdentifierRepresentation() {
    }

    public OnlineIdentifierRepresentation(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
