package com.sysalin.malaysia.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's value patterns. A tag value is an array pattern "[a##b##c]": its items are
 * separated by "##", and an item may hold inner values separated by "@@". A push format is a list of
 * "key=value" pairs separated by ";", and a push reply field lists one entry per push, separated by "||".
 */
public class StringUtil {

    public static final String ITEM_SEPARATOR = "##";
    public static final String INNER_SEPARATOR = "@@";
    /** The text inside the array pattern's brackets; null gives "". */
    public static String splittingArrayPattern(String value) {
        if (value == null) {
            return "";
        }
        String text = value.trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    /** The items of an array pattern's text; an empty text gives one empty item. */
    public static ArrayList<String> extractData(String text) {
        return new ArrayList<>(Arrays.asList(text.split(ITEM_SEPARATOR, -1)));
    }

    public static List<String> extractInnerData(String item) {
        return Arrays.asList(item.split(INNER_SEPARATOR, -1));
    }

    public static List<String> splitPnsDetail(String text) {
        return Arrays.asList(splittingArrayPattern(text).split("\\|\\|", -1));
    }

    /** The pairs of a push format; a pair without "=" is left out. */
    public static Map<String, String> getSplitMap(String details) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : details.split(";")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                map.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
            }
        }
        return map;
    }

    /** Program type codes: rm 1, rs 2, rv 3, gv 4; anything else 0. */
    public static int getProgramType(String type) {
        switch (type) {
            case "rm":
                return 1;
            case "rs":
                return 2;
            case "rv":
                return 3;
            case "gv":
                return 4;
            default:
                return 0;
        }
    }

    public static boolean checkEmptyNullNone(String value) {
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("none");
    }

    public static boolean checkEmptyAndNone(String value) {
        return checkEmptyNullNone(value);
    }

    public static boolean checkEmptyNullNoneNil(String value) {
        return checkEmptyNullNone(value) || value.trim().equalsIgnoreCase("nil");
    }
}
