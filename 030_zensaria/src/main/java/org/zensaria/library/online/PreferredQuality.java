package org.zensaria.library.online;

/**
 * The quality picked among the renditions an online item offers.
 */
public enum PreferredQuality {
    LOW, MEDIUM, HIGH
}
