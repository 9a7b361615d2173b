/*
 * Stores light slot colours per account and device in a private preferences file. saveData writes
 * a LightColorEntity as JSON under a key built from its account and iotId, and getDataDevice reads
 * it back with the same key.
 */
package com.quavidex.elfstorm.device.light.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.device.light.entity.LightColorEntity;

/**
 * Keeps each account's light slot colours per device in the app's preferences, as JSON under
 * "account/iotId".
 */
public class InterDataUtil {

    private static final String NAME = "light_colors";
    private static final InterDataUtil sInstance = new InterDataUtil();

    public static InterDataUtil getInstance() {
        return sInstance;
    }

    private SharedPreferences preferences() {
        return ELFstormApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String key(String userAccount, String iotId) {
        // E.g. account a with device d gives a/d; a null part becomes the text null in the key.
        return userAccount + "/" + iotId;
    }

    /**
     * The entry of this account and device, or null when none was saved.
     */
    public LightColorEntity getDataDevice(String userAccount, String iotId) {
        String json = preferences().getString(key(userAccount, iotId), null);
        // Text that is not valid JSON makes Gson throw rather than return null.
        return json == null ? null : GsonUtils.getGson().fromJson(json, LightColorEntity.class);
    }

    /**
     * Saves the entry under its account and device, replacing an earlier one.
     */
    public void saveData(LightColorEntity entity) {
        // apply() updates memory at once, so a following getDataDevice already sees the new entry,
        // and writes to disk in the background.
        preferences().edit()
                .putString(key(entity.getUserAccount(), entity.getIotId()), GsonUtils.getGson().toJson(entity))
                .apply();
    }
}
