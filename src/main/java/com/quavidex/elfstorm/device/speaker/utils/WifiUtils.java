/*
 * Wraps the system WifiManager for the speaker set-up. A caller switches Wi-Fi on, starts a scan
 * and then reads getScanResults, while getConfiguration reads the saved networks and keeps the
 * last list in a field. Both reads turn a null list or a SecurityException into an empty list, so
 * callers never get null. The static helpers map a scan result's capabilities text to the
 * speaker's auth value or to a security kind, and getHotspotGateway gives the address used to
 * reach a speaker on its hotspot.
 */
package com.quavidex.elfstorm.device.speaker.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi for the speaker set-up: switch it on, scan, read the networks found and the
 * saved ones; the auth and security kind of a network from its capabilities; the speaker's
 * hotspot gateway.
 */
public class WifiUtils {
    /**
     * The setting that gives the gateway address of a speaker's hotspot.
     */
    public static final String GATEWAY_SETTING = "speaker.gateway";
    /**
     * Used when the system property GATEWAY_SETTING is not set.
     */
    public static final String DEFAULT_GATEWAY = "10.10.10.254";

    private WifiManager mWifiManager;
    private List<WifiConfiguration> mConfigurations = new ArrayList<>();

    public WifiUtils(Context context) {
        // Taken from the application context, so the instance does not keep a short-lived context
        // alive.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The address that a phone on a speaker's hotspot has as its gateway (the speaker).
     */
    public static String getHotspotGateway() {
        // This is a JVM system property, not an Android setting, so it can be changed at run time
        // with System.setProperty.
        return System.getProperty(GATEWAY_SETTING, DEFAULT_GATEWAY);
    }

    public void WifiOpen() {
        // The switch-on request is made only when Wi-Fi is off.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    @SuppressWarnings("deprecation")
    public void WifiStartScan() {
        // This only starts a scan, and its results arrive later, so getScanResults called right
        // after may still give the previous scan.
        mWifiManager.startScan();
    }

    /**
     * The networks of the last scan; empty when there are none or they may not be read.
     */
    public List<ScanResult> getScanResults() {
        try {
            List<ScanResult> results = mWifiManager.getScanResults();
            return results == null ? new ArrayList<ScanResult>() : results;
        } catch (SecurityException e) {
            // A missing permission ends in an empty list rather than an exception reaching the
            // caller.
            return new ArrayList<>();
        }
    }

    /**
     * The networks saved on the phone, as far as the app may read them.
     */
    public List<WifiConfiguration> getConfiguration() {
        try {
            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
            // The field keeps the last list read; it starts empty and is replaced on every call,
            // including by an empty list on failure.
            mConfigurations = configurations == null ? new ArrayList<WifiConfiguration>() : configurations;
        } catch (SecurityException e) {
            mConfigurations = new ArrayList<>();
        }
        return mConfigurations;
    }

    /**
     * The speaker's auth value (Constants.WIFI_AUTH_*) for this network; WPA2 before WPA, since a
     * mixed network lists both.
     */
    public static int getWifiAuth(ScanResult result) {
        // A missing capabilities text counts as an open network.
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // RSN is the other name of WPA2 in the text. For example,
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" contains both forms and is matched here, giving
        // WIFI_AUTH_WPA2_PSK.
        if (capabilities.contains("WPA2-PSK") || capabilities.contains("RSN-PSK")) {
            return Constants.WIFI_AUTH_WPA2_PSK;
        } else if (capabilities.contains("WPA-PSK")) {
            return Constants.WIFI_AUTH_WPA_PSK;
        } else if (capabilities.contains("WPA2-EAP") || capabilities.contains("RSN-EAP")) {
            return Constants.WIFI_AUTH_WPA2;
        } else if (capabilities.contains("WPA-EAP")) {
            return Constants.WIFI_AUTH_WPA;
        } else if (capabilities.contains("WEP")) {
            // WEP is checked last among the secured kinds; anything else, such as "[ESS]" alone,
            // gives WIFI_AUTH_NONE.
            return Constants.WIFI_AUTH_WEP;
        }
        return Constants.WIFI_AUTH_NONE;
    }

    /**
     * The security kind (Constants.SECURITY_*) of this network; SECURITY_NONE for an open one.
     */
    public static int getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // The WAPI forms go first because "WAPI-PSK" also contains "PSK" and would otherwise take
        // the PSK branch.
        if (capabilities.contains("WAPI-PSK")) {
            return Constants.SECURITY_WAPI_PSK;
        } else if (capabilities.contains("WAPI-CERT")) {
            return Constants.SECURITY_WAPI_CERT;
        } else if (capabilities.contains("WEP")) {
            return Constants.SECURITY_WEP;
        } else if (capabilities.contains("PSK")) {
            return Constants.SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return Constants.SECURITY_EAP;
        }
        return Constants.SECURITY_NONE;
    }
}
