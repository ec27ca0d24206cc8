/*
 * Collects the default English alert texts shown to users as shared static strings.
 */
package com.sysalin.malaysia.utilities;

/**
 * This a Utilities class contains the list of default alert strings.
 */
public class LayoutManagement {


    /**
     * The fields are not final, so any code can overwrite a message at run time, and every later
     * reader sees the new text.
     */
    public static String BrowseActivity_AlertEnableLocation="Enable device Location to enjoy nearby rewards";
    public static String BrowseActivity_AlertEnableNotif="Enable device Notification to get reward points";
    public static String BrowseActivity_AlertEnableNotifLocation="Enable device Location & Notification to enjoy nearby rewards";
    public static String BrowseActivity_AlertNoInternet="There is no internet connection! Your data will not be updated";
    public static String SERVER_ERROR="Failed connect to Server.";

}
