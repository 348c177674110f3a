/*
 * Turns a UPnP search expression into a map from ClassProperties to the wanted value. Only
 * property = "value" pairs are picked out. The text between them, such as logical operators, is
 * skipped by find.
 */
package org.zensaria.upnp.service.contentdirectory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.util.ObjectValidator;

/**
 * Search criteria for UPnP Search action
 */
public class SearchCriteria {
    /**
     * Captures an optional "(", a name made of word characters and colons, "=", and a quoted value
     * ended by the first quote not preceded by a backslash, then an optional ")". Example:
     * dc:title = "A \"B\"" captures dc:title and A \"B\".
     */
    private static Pattern parserPattern = Pattern.compile("\\(?([\\w:]+)\\s*=\\s*(?<!\\\\)\"(.*?)(?<!\\\\)\"\\)?");
    private Map<ClassProperties, String> crit = new HashMap<ClassProperties, String>();

    /**
     * Returns null for null or empty input. An unknown property name throws, and a repeated
     * property keeps its last value.
     */
    public static SearchCriteria parse(String criteria) {
        if (ObjectValidator.isNotEmpty(criteria)) {
            SearchCriteria sc = new SearchCriteria();
            Matcher m = parserPattern.matcher(criteria.trim());
            while (m.find() && m.groupCount() == 2) {
                ClassProperties cp = ClassProperties.getByFilterName(m.group(1));
                if (cp != null) {
                    sc.crit.put(cp, normalizeSearchValue(m.group(2)));
                } else {
                    throw new RuntimeException("Cannot parse search criteria, unknown class property: " + m.group(1));
                }
            }
            return sc;
        } else {
            return null;
        }
    }

    public Map<ClassProperties, String> getMap() {
        return Collections.unmodifiableMap(crit);
    }

    /**
     * Turns each \" into a plain ", so the example value A \"B\" becomes A "B".
     */
    private static String normalizeSearchValue(String value) {
        // remove escape characters
        return value.replaceAll("\\\\\"", "\"");
    }
}
