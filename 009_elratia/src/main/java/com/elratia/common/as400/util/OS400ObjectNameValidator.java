package com.elratia.common.as400.util;

/**
 * Checks IBM i object names: 1 to 10 characters, the first A-Z, $, # or @, the others also 0-9, _
 * or a period.
 */
public class OS400ObjectNameValidator {
    private static final String FIRST = "ABCDEFGHIJKLMNOPQRSTUVWXYZ$#@";
    private static final String REST = FIRST + "0123456789_.";
    public static final int MAX_LENGTH = 10;

    private OS400ObjectNameValidator() {
    }

    /**
     * @param name the name, in upper case
     * @param allowSpecialValue true to accept a special value such as *LIBL as well
     * @param fieldName the field's name for the error message
     * @throws IllegalArgumentException when the name is not valid
     */
    public static void validateName(String name, boolean allowSpecialValue, String fieldName) {
        String checked = name;
        if (allowSpecialValue && name != null && name.startsWith("*")) {
            checked = name.substring(1);
        }
        if (checked == null || checked.isEmpty() || name.length() > MAX_LENGTH) {
            throw new IllegalArgumentException(fieldName + ": '" + name + "' must be 1 to " + MAX_LENGTH + " characters.");
        }
        for (int i = 0; i < checked.length(); i++) {
            if ((i == 0 ? FIRST : REST).indexOf(checked.charAt(i)) < 0) {
                throw new IllegalArgumentException(fieldName + ": '" + name + "' is not a valid IBM i name.");
            }
        }
    }
}
