/*
 * Keeps the single app-wide list of discovered speakers, matched by MAC without regard to case,
 * and posts EventBus messages whenever devices are added or removed. Adding a device starts its
 * periodic status polling, and removing it stops that polling, so a Device in the list is one
 * being polled. All list access is synchronized on the static list, and readers receive copies. A
 * short-lived block list lets setRemoveDeviceMac refuse a just-removed MAC for 8 seconds, so a
 * late discovery cannot add it back.
 */
package com.quavidex.elfstorm.device.speaker.devicemanager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.elfstorm.common.entity.EventMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DLNAContainer {

    private final static String TAG = "DLNAContainer";

    private static List<Device> mDevices = new ArrayList<Device>();
    private static final DLNAContainer mDLNAContainer = new DLNAContainer();

    /**
     * When non-null, addDevice refuses any device whose MAC matches this value.
     */
    private String syncDeviceMac = null;
    /**
     * Holds MACs blocked from being added. It is synchronized because a Handler timer removes
     * entries while other threads may be reading it.
     */
    private List<String> removeDevices = Collections.synchronizedList(new ArrayList<String>());

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return mDLNAContainer;
    }

    public void addDevice(Device device) {
        logshow("addDevice addDevice =" + device.toString());
        if (syncDeviceMac != null && syncDeviceMac.equalsIgnoreCase(device.getMac())) {
            logshow("Devices add a device" + device.getMac() + "but is syncDeviceUdn");
            return;
        }

        // Iterates a copy so that a timer removing an entry cannot break the loop.
        for (String removeDeviceMac : new ArrayList<>(removeDevices)) {
            if (removeDeviceMac.equalsIgnoreCase(device.getMac())) {
                logshow("Devices add a device" + device.getMac() + "but is removeDeviceMac");
                return;
            }
        }

        synchronized (mDevices) {
            int total = mDevices.size();
            for (int i = 0; i < total; i++) {
                Device oldSpeaker = mDevices.get(i);
                String mac = oldSpeaker.getMac();

                // A MAC already present, in any case, makes the add a no-op with no event. The
                // stored Device keeps its own ip even if the new one differs.
                if (device.getMac().equalsIgnoreCase(mac)) {
                    Log.i(TAG, "device exist return: " + device.toString());
                    return;
                }
            }
            mDevices.add(device);
            // Polling and the one-shot update-status query start only for devices that actually
            // join the list.
            device.updateInfos();
            device.getProgress();
            logshow("Devices add a device: " + device.toString());
            EventBus.getDefault().post(new EventMessage("DOSS_EGO_ACTION_DEVICE_ADD", null));
        }
    }

    public void removeDevice(Device device) {

        synchronized (mDevices) {
            int total = mDevices.size();
            for (int i = 0; i < total; i++) {
                Device oldSpeaker = mDevices.get(i);
                String mac = oldSpeaker.getMac();

                if (device.getMac().equalsIgnoreCase(mac)) {
                    // remove(i) returns the removed Device so its polling can be stopped. The
                    // break ends the loop before the now-stale total lets an index run past the
                    // shrunken list.
                    mDevices.remove(i).removeUpdate();
                    break;
                }
            }
            logshow("removeDevice1:" + device.getMac());
            // The REMOVE event is posted even when no device matched.
            EventBus.getDefault().post(new EventMessage("DOSS_EGO_ACTION_DEVICE_REMOVE", null));
        }
    }

    public void removeDevice(String deviceMac) {
        logshow("removeDevice2:" + deviceMac);
        // A null or empty MAC returns before any event is posted.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        synchronized (mDevices) {
            int total = mDevices.size();
            for (int i = 0; i < total; i++) {
                Device oldSpeaker = mDevices.get(i);
                String mac = oldSpeaker.getMac();

                if (TextUtils.isEmpty(mac))
                    continue;

                if (deviceMac.equalsIgnoreCase(mac)) {
                    mDevices.remove(i).removeUpdate();
                    break;
                }
            }
            logshow("removeDevice3:" + deviceMac);
            EventBus.getDefault().post(new EventMessage("DOSS_EGO_ACTION_DEVICE_REMOVE", null));
        }
    }

    public void removeDeviceByIp(String ip) {

        synchronized (mDevices) {
            int total = mDevices.size();
            for (int i = 0; i < total; i++) {
                Device oldSpeaker = mDevices.get(i);
                String oldip = oldSpeaker.getIp();
                if (ip.equalsIgnoreCase(oldip)) {
                    mDevices.remove(i).removeUpdate();
                    break;
                }
            }
            EventBus.getDefault().post(new EventMessage("DOSS_EGO_ACTION_DEVICE_REMOVE", null));
        }
    }

    public void removeAllDevice() {
        synchronized (mDevices) {
            for (Device oldSpeaker : mDevices) {
                oldSpeaker.removeUpdate();
            }
            mDevices.clear();
            EventBus.getDefault().post(new EventMessage("DOSS_EGO_ACTION_DEVICE_REMOVE", null));
        }
    }

    /**
     * get mDevices list
     */
    public List<Device> getDevices() {
        synchronized (mDevices) {
            // Returns a copy so callers may iterate while other threads add or remove; the Device
            // objects themselves are shared, not copied.
            return new ArrayList<>(mDevices);
        }
    }

    public Device getDevice(String ip) {
        synchronized (mDevices) {
            for (Device speaker : mDevices) {
                if (speaker.getIp().equalsIgnoreCase(ip)) {
                    return speaker;
                }
            }
        }

        // An unknown ip gets a fresh placeholder with empty mac, name and version. It is not added
        // to the list and does not poll.
        return new Device(ip, "", "", "");
    }

    /**
     * Every poll tick in Device checks this before its request, so a device absent from the list
     * skips its info requests.
     */
    public boolean deviceActive(String ip) {
        synchronized (mDevices) {
            for (Device speaker : mDevices) {
                if (speaker.getIp().equalsIgnoreCase(ip)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setRemoveDeviceMac(final String mac) {
        removeDevices.add(mac);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // List.remove(Object) drops only one matching entry, so marking the same MAC twice
                // within 8 s keeps it blocked until the second timer fires.
                removeDevices.remove(mac);
            }
        }, 8000);
    }

    private void logshow(String str) {
    }
}
