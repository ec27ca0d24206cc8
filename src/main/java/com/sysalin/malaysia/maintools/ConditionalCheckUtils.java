package com.sysalin.malaysia.maintools;

public class ConditionalCheckUtils {

    public static boolean isNullOrBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The integer a text holds, or 0 when it holds none. */
    public static int ParseAsInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
