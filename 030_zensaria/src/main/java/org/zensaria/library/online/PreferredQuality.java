package org.zensaria.library.online;

public enum PreferredQuality {
    LOW, MEDIUM, HIGH;
}
