package org.zensaria.ui.representation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference data for the user interface: a list of key / display value pairs.
 */
public class ReferenceDataRepresentation {

    private List<ReferenceDataValue> values = new ArrayList<ReferenceDataValue>();

    public ReferenceDataRepresentation() {
    }

    /**
     * Reference data holding a single value.
     */
    public ReferenceDataRepresentation(String key, String value) {
        addValue(key, value);
    }

    public void addValue(String key, String value) {
        values.add(new ReferenceDataValue(key, value));
    }

    public List<ReferenceDataValue> getValues() {
        return values;
    }

    public static class ReferenceDataValue {

        private String key;
        private String value;

        public ReferenceDataValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
