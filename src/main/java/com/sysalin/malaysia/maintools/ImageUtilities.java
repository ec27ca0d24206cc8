package com.sysalin.malaysia.maintools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the colours the server sends with a program.
 */
public class ImageUtilities {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * The numbers of a colour text "R:<r>G:<g>B:<b>" in order, e.g. "R:255G:128B:0" gives
     * [255, 128, 0]. A text with fewer numbers gives a shorter list.
     */
    public static ArrayList<Integer> getRGBValues(String rgbText) {
        ArrayList<Integer> values = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(rgbText);
        while (matcher.find()) {
            values.add(Integer.parseInt(matcher.group()));
        }
        return values;
    }
}
