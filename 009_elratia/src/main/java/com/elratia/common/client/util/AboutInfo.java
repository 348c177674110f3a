package com.elratia.common.client.util;

import java.io.Serializable;

/**
 * One line of a product's About information: a label and its value, such as "Version" and "4.20".
 */
public class AboutInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String label;
    private final String value;

    public AboutInfo(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
