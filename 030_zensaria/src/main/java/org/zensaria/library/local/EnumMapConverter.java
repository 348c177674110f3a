/*
 * Turns text of comma-separated key=value pairs into a map keyed by enum constants, leaving the
 * lookup from key to constant to subclasses through enumValue. CollectionUtils.mapToCSV turns such
 * a map back into text.
 */
package org.zensaria.library.local;

import java.util.HashMap;
import java.util.Map;

import org.zensaria.util.CollectionUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EnumMapConverter<E> {
    private static final Logger log = LoggerFactory.getLogger(EnumMapConverter.class);

    public Map<E, String> convert(String identifiersCSV) {
        Map<E, String> result = new HashMap<E, String>();
        if (ObjectValidator.isNotEmpty(identifiersCSV)) {
            String[] identifiers = identifiersCSV.split(",");
            for (String identifier : identifiers) {
                // An item without "=" has no entries[1], so the put throws inside the try and the
                // item is logged and skipped, as is a key that enumValue cannot resolve. A
                // repeated key keeps its last value.
                String[] entries = identifier.split("=");
                String key = entries[0].trim();
                try {
                    result.put(enumValue(StringUtils.localeSafeToUppercase(key)), entries[1].trim());
                } catch (Exception e) {
                    log.warn(String.format("Failed to convert string '%s' to enumeration", key), e);
                }
            }
            return result;
        } else
            return result;
    }

    public String parseToString(Map<E, String> map) {
        return CollectionUtils.mapToCSV(map, ",", true);
    }

    protected abstract E enumValue(String name);
}
