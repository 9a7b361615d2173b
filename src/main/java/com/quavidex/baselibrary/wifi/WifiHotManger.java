/*
 * Turns Wi-Fi broadcasts into listener callbacks through one process-wide instance. onResume
 * resolves the WifiManager, registers a single receiver on the application context and pushes the
 * current state, connected network and a fresh scan. After that, the receiver forwards later
 * broadcasts through the notify methods. Every notify method reads the shared mListener and
 * mWifiManager and does nothing when either is null. Calls pair as onResume then onPause; a second
 * onResume without onPause only swaps the listener.
 */
package com.quavidex.baselibrary.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the Wi-Fi state, the connected network and scan results to one listener between
 * onResume and onPause. Callbacks run on the main thread. Reading the SSID and scan results
 * needs the Wi-Fi state and location permissions; without them nothing is reported.
 */
public class WifiHotManger {
    /**
     * What WifiInfo.getSSID() returns when there is no network or the SSID is hidden from the app.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * Created lazily under the class lock and never released, so the receiver and listener state
     * last for the whole process.
     */
    private static WifiHotManger sInstance;

    private WifiManager mWifiManager;
    private OnWifiStatusListener mListener;
    /**
     * Application context the receiver is registered on, or null while not registered.
     */
    private Context mRegisteredContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Scan results bypass the sticky check below, so every result broadcast received
                // while registered reaches the listener.
                notifyScanResults();
                return;
            }
            // onResume already reported the current state; skip the replayed sticky broadcasts.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Intermediate states such as enabling, disabling or the UNKNOWN default match
                // neither branch and are ignored.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    notifyWifiState(true);
                    // Scanning as soon as Wi-Fi comes on fills the list without waiting for the
                    // system; the results return through SCAN_RESULTS_AVAILABLE_ACTION.
                    startScan();
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    notifyWifiState(false);
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only the connected transition is reported; a disconnect produces no callback.
                if (info != null && info.isConnected()) {
                    notifyConnected();
                }
            }
        }
    };

    private WifiHotManger() {
    }

    public static synchronized WifiHotManger getInstance() {
        if (sInstance == null) {
            sInstance = new WifiHotManger();
        }
        return sInstance;
    }

    /**
     * Sets the listener (replacing any earlier one), reports the current state and network at
     * once, starts a scan and listens for changes.
     */
    public void onResume(Context context, OnWifiStatusListener listener) {
        Context appContext = context.getApplicationContext();
        mWifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        mListener = listener;
        // Registers only while no context is stored, so repeated onResume calls never register
        // twice; the stored context lets onPause unregister on the same one.
        if (mRegisteredContext == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            appContext.registerReceiver(mReceiver, filter);
            mRegisteredContext = appContext;
        }
        // Without a WifiManager the receiver stays registered, but every notify method returns
        // early.
        if (mWifiManager == null) {
            return;
        }
        boolean enabled = mWifiManager.isWifiEnabled();
        notifyWifiState(enabled);
        if (enabled) {
            // When Wi-Fi is off, only onWifiState(false) is sent; connection and scan reports wait
            // for the enabled broadcast.
            notifyConnected();
            startScan();
        }
    }

    /**
     * Stops listening and drops the listener.
     */
    public void onPause(Context context) {
        // Every notify method checks mListener, so once it is null no callback reaches the old
        // listener, even if unregistering throws.
        mListener = null;
        if (mRegisteredContext != null) {
            try {
                mRegisteredContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered.
            }
            mRegisteredContext = null;
        }
    }

    private void notifyWifiState(boolean enabled) {
        if (mListener != null) {
            mListener.onWifiState(enabled);
        }
    }

    /**
     * Reports the connected network. The SSID is passed as WifiInfo gives it, usually in double
     * quotes.
     */
    private void notifyConnected() {
        if (mListener == null || mWifiManager == null) {
            return;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return;
        }
        String ssid = info.getSSID();
        // In these cases no onConnected call is made at all, rather than one with a blank name.
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return;
        }
        mListener.onConnected(ssid, info.getBSSID());
    }

    /**
     * Reports one entry per SSID (the strongest), strongest first; hidden networks are left out.
     */
    private void notifyScanResults() {
        if (mListener == null || mWifiManager == null) {
            return;
        }
        List<ScanResult> results;
        try {
            // Without the needed permission this call can throw; the listener then gets no
            // callback at all rather than an empty list.
            results = mWifiManager.getScanResults();
        } catch (SecurityException e) {
            return;
        }
        // A LinkedHashMap keeps first-seen scan order for each SSID, and the later stable sort
        // leaves equal levels in that order. Example: two BSSIDs of one SSID at -70 and -50 dBm
        // leave only the -50 entry.
        Map<String, AccessPoint> bySsid = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint known = bySsid.get(result.SSID);
                if (known == null || known.getLevel() < result.level) {
                    bySsid.put(result.SSID, new AccessPoint(result));
                }
            }
        }
        List<AccessPoint> accessPoints = new ArrayList<>(bySsid.values());
        Collections.sort(accessPoints, new Comparator<AccessPoint>() {
            @Override
            public int compare(AccessPoint a, AccessPoint b) {
                // Sorts in descending order: with a at -40 and b at -60 this gives -20, so a sorts
                // first.
                return b.getLevel() - a.getLevel();
            }
        });
        // Even when the scan found nothing or results was null, an empty list is still sent.
        mListener.onScanResults(accessPoints);
    }

    /**
     * Asks for a new scan; results arrive only through the receiver, never as a return value.
     */
    @SuppressWarnings("deprecation")
    private void startScan() {
        if (mWifiManager == null) {
            return;
        }
        try {
            mWifiManager.startScan();
        } catch (SecurityException e) {
            // No CHANGE_WIFI_STATE permission: results of scans run by the system still arrive.
        }
    }

    /**
     * Receives the Wi-Fi events while registered through onResume.
     */
    public interface OnWifiStatusListener {
        /**
         * The device is connected to this network.
         */
        void onConnected(String ssid, String bssid);

        /**
         * Gets the deduplicated list from notifyScanResults, strongest first; it may be empty.
         */
        void onScanResults(List<AccessPoint> results);

        /**
         * Wi-Fi was switched on or off (also called once from onResume).
         */
        void onWifiState(boolean isEnable);
    }
}
