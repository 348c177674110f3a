package org.zensaria.library.local;

import java.util.Map;

/**
 * Kinds of H.264 level a video carries: H is the level written in the stream header, RF the level
 * its number of reference frames needs.
 */
public enum H264LevelType {
    H, RF;

    private static EnumMapConverter<H264LevelType> converter = new EnumMapConverter<H264LevelType>() {

        @Override
        protected H264LevelType enumValue(String name) {
            return H264LevelType.valueOf(name);
        }
    };

    public static Map<H264LevelType, String> parseFromString(String levelsCSV) {
        return converter.convert(levelsCSV);
    }

    public static String parseToString(Map<H264LevelType, String> levels) {
        return converter.parseToString(levels);
    }
}
