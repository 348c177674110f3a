package com.elratia.enterprise.core.db;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PostgreSQL connection helpers.
 */
public class PostgresqlDB {
    /** The port PostgreSQL listens on when a URL names none. */
    public static final int DEFAULT_PORT = 5432;
    private static final Pattern URL_PORT = Pattern.compile("^jdbc:postgresql://[^/:]*(?::(\\d+))?(?:/.*)?$");

    private PostgresqlDB() {
    }

    /**
     * Returns the port of a URL such as jdbc:postgresql://host:port/db, or the default port when
     * the URL names none.
     *
     * @throws IllegalArgumentException when the text is no PostgreSQL JDBC URL
     */
    public static int getDatabasePortFromURL(String url) {
        Matcher m = URL_PORT.matcher(url == null ? "" : url.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a PostgreSQL JDBC URL: " + url);
        }
        return m.group(1) == null ? DEFAULT_PORT : Integer.parseInt(m.group(1));
    }
}
