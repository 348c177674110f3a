package com.elratia.common.access.service;

/**
 * Describes a JDBC database service by its connection URL.
 */
public class JdbcServiceDescriptor {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
