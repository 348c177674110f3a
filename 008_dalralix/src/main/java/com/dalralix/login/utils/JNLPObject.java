package com.dalralix.login.utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A platform's JNLP file: its main class and its {@code <property>} values.
 */
public class JNLPObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(JNLPObject.class);

    private final String url;
    private final Map<String, String> resources = new LinkedHashMap<String, String>();
    private String mainClass;

    public JNLPObject(String url) {
        this.url = url;
    }

    /**
     * Downloads and parses the JNLP, trying up to the given number of times.
     *
     * @return true when it failed
     */
    public boolean downloadAndParse(int retries) {
        for (int i = 0; i < Math.max(1, retries); i++) {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document document;
                try (InputStream in = connection.getInputStream()) {
                    document = factory.newDocumentBuilder().parse(in);
                }
                resources.clear();
                NodeList properties = document.getElementsByTagName("property");
                for (int j = 0; j < properties.getLength(); j++) {
                    Element property = (Element) properties.item(j);
                    resources.put(property.getAttribute("name"), property.getAttribute("value"));
                }
                NodeList applications = document.getElementsByTagName("application-desc");
                mainClass = applications.getLength() > 0 ? ((Element) applications.item(0)).getAttribute("main-class") : null;
                return false;
            } catch (Exception e) {
                LOGGER.error("Cannot load the JNLP " + url + ": " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Copies the JNLP's property of that name into the system properties, when the JNLP has it.
     */
    public void setSystemProperty(String key) {
        String value = resources.get(key);
        if (value != null) {
            System.setProperty(key, value);
        }
    }

    public String getResource(String key) {
        return resources.get(key);
    }

    public Map<String, String> getResources() {
        return resources;
    }

    public String getMainClass() {
        return mainClass;
    }
}
