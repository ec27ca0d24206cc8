/*
 * Stores the chosen language code under language_key in the "MyPrefs" preferences and builds
 * contexts configured with it. setLocale reads the stored code, defaulting to "en", while the
 * Japanese and Chinese variants apply a fixed code without storing it.
 */
package com.sysalin.malaysia.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user chose ("MyPrefs") and applies it to a context's resources.
 */
public class LocaleManager {

    private static final String LANGUAGE_KEY = "language_key";

    public static Context setLocale(Context c) {
        return updateResources(c, getLanguage(c));
    }

    public static Context setLocaleJapan(Context c) {
        return updateResources(c, "ja");
    }

    public static Context setLocaleChinese(Context c) {
        return updateResources(c, "zh");
    }

    public static Context setNewLocale(Context c, String language) {
        SharedPreferences prefs = c.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // commit writes the preference synchronously before the new resources are built.
        prefs.edit().putString(LANGUAGE_KEY, language).commit();
        return updateResources(c, language);
    }

    public static String getLanguage(Context c) {
        return c.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString(LANGUAGE_KEY, "en");
    }

    private static Context updateResources(Context context, String language) {
        // Changes the process-wide default locale too, and returns a new context rather than
        // altering the given one, so callers must use the returned context.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
