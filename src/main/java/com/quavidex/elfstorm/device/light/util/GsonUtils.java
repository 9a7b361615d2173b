/*
 * Builds one default Gson when the class loads and hands the same instance to every caller; Gson
 * instances can be shared across threads.
 */
package com.quavidex.elfstorm.device.light.util;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing device values.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
