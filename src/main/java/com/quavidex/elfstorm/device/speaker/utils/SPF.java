/*
 * Reads and writes string settings in one private SharedPreferences file; each call looks the file
 * up again through the given context, so nothing is kept between calls.
 */
package com.quavidex.elfstorm.device.speaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speaker screens' settings (such as "alexa_language"), kept in the app's preferences.
 */
public class SPF {
    private static final String NAME = "speaker";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply() writes to disk in the background, but a later getString on the same file already
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
