/*
 * Keeps the whole list as one JSON string under a single key in the private iot_config
 * preferences. Parsing and merging are left to callers, and each save replaces the previous
 * string.
 */
package com.quavidex.elfstorm.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.elfstorm.ELFstormApplication;

/**
 * The add-a-device screens' settings: the saved Wi-Fi passwords, a JSON list of ApEntity.
 */
public class IotSPFUtil {
    private static final String KEY_WIFI_PASSWORD_LIST = "wifi_password_list";
    private static IotSPFUtil sInstance;

    public static synchronized IotSPFUtil getInstance() {
        if (sInstance == null) {
            sInstance = new IotSPFUtil();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        // Fetched from the application on each call, so the singleton holds no context of its own.
        return ELFstormApplication.getInstance().getSharedPreferences("iot_config", Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing was saved.
     */
    public String getWifiPasswordListJson() {
        return prefs().getString(KEY_WIFI_PASSWORD_LIST, null);
    }

    public void saveWifiPasswordListJson(String json) {
        // apply writes to disk asynchronously, but the new value can be read at once through
        // getWifiPasswordListJson.
        prefs().edit().putString(KEY_WIFI_PASSWORD_LIST, json).apply();
    }
}
