/*
 * Stand-in for the account service's configuration, written for this app: offline login is off.
 */
package com.alibaba.sdk.android.openaccount;

public class ConfigManager {
    private static final ConfigManager sInstance = new ConfigManager();
    private boolean supportOfflineLogin;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public boolean isSupportOfflineLogin() {
        return supportOfflineLogin;
    }
}
