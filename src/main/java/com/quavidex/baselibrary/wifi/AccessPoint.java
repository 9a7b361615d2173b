/*
 * Reads the four ScanResult fields once into final fields, so an AccessPoint handed to a listener
 * never changes afterwards.
 */
package com.quavidex.baselibrary.wifi;

import android.net.wifi.ScanResult;

/**
 * One Wi-Fi network from a scan: SSID, BSSID, signal level in dBm and the capabilities string
 * (security), as reported by WifiManager.
 */
public class AccessPoint {
    private final String mSsid;
    private final String mBssid;
    /**
     * Signal strength in dBm, so values are negative and a larger one is stronger (-45 beats -70);
     * WifiHotManger deduplicates and sorts on it.
     */
    private final int mLevel;
    private final String mCapabilities;

    public AccessPoint(ScanResult result) {
        mSsid = result.SSID;
        mBssid = result.BSSID;
        mLevel = result.level;
        mCapabilities = result.capabilities;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getBssid() {
        return mBssid;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getCapabilities() {
        return mCapabilities;
    }
}
