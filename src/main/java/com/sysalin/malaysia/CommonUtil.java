package com.sysalin.malaysia;

/**
 * The app's shared state: the signed-in consumer, the device, the chosen language and country,
 * and the helpers the screens share.
 */
public class CommonUtil {

    public static final String REGULAR_FONT = "fonts/regular.ttf";
    public static final String SEMIBOLD_FONT = "fonts/semibold.ttf";

    public static String USER_LANGUAGE = "";
}
