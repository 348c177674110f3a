/*
 * Lists the kinds of online database identifier, each with its own format check, and reads or
 * writes a map of them through one shared EnumMapConverter. That converter resolves keys, after
 * localeSafeToUppercase, by exact constant name.
 */
package org.zensaria.library.local;

import java.util.Map;

public enum OnlineDBIdentifier {
    IMDB {
        @Override
        public boolean validate(String value) {
            // String.matches must match the whole value, so this accepts only tt followed by
            // exactly seven digits.
            return value.matches("^tt[0-9]{7}");
        }
    },
    TVDB {
        @Override
        public boolean validate(String value) {
            // One or more digits; TMDB uses the same check.
            return value.matches("(\\d)+");
        }
    },
    TMDB {
        @Override
        public boolean validate(String value) {
            return value.matches("(\\d)+");
        }        
    };

    private static EnumMapConverter<OnlineDBIdentifier> converter = new EnumMapConverter<OnlineDBIdentifier>() {

        @Override
        protected OnlineDBIdentifier enumValue(String name) {
            return OnlineDBIdentifier.valueOf(name);
        }

    };

    public abstract boolean validate(String value);

    public static Map<OnlineDBIdentifier, String> parseFromString(String identifiersCSV) {
        return converter.convert(identifiersCSV);
    }

    public static String parseToString(Map<OnlineDBIdentifier, String> identifiers) {
        return converter.parseToString(identifiers);
    }

}
