/*
 * Holds one static map of string settings for the SDK. init fills it from the app's manifest
 * meta-data and the build's debug flag, and putEnvArg adds or replaces entries. getEnvArgs hands
 * out the live map itself, so whoever holds it sees later puts.
 */
package com.quavidex.elfstorm.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavidex.elfstorm.BuildConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The environment args that the SDK delegates are initialised with.
 */
public class EnvConfigure {

    public static final String KEY_APPKEY = "KEY_APPKEY";
    public static final String KEY_IS_DEBUG = "KEY_IS_DEBUG";

    /**
     * Shared by the whole process; a key put twice keeps its last value.
     */
    private static final Map<String, String> sEnvArgs = new HashMap<>();

    public static void putEnvArg(String key, String value) {
        sEnvArgs.put(key, value);
    }

    public static Map<String, String> getEnvArgs() {
        return sEnvArgs;
    }

    /**
     * Adds the app key (manifest meta-data KEY_APPKEY) and the debug flag, and copies each
     * manifest meta-data named in extraKeys into the args.
     */
    public static void init(Application app, Set<String> extraKeys) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the app key stays unset
        }
        if (metaData != null) {
            // Bundle.getString gives null for a missing key, and that null is stored as the value.
            putEnvArg(KEY_APPKEY, metaData.getString(KEY_APPKEY));
            // extraKeys is read only when meta-data exists, and it must not be null then.
            for (String key : extraKeys) {
                putEnvArg(key, metaData.getString(key));
            }
        }
        // Set even when the meta-data could not be read, as the text "true" or "false".
        putEnvArg(KEY_IS_DEBUG, String.valueOf(BuildConfig.DEBUG));
    }
}
