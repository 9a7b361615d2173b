/*
 * Stand-in for the device-center SDK's Wi-Fi provisioning, written for this app: a simulated
 * device of the chosen product key, in pairing mode beside the phone, takes the Wi-Fi name and
 * password the phone broadcasts, joins that network and enrols with the cloud stand-in
 * (CloudStandIn.enrol), so that the LAN token lookup and the bind find it. Like a real device it
 * cannot be provisioned without a product key or a Wi-Fi name, and with a password that no Wi-Fi
 * network takes (1 to 7, or more than 63 characters) it stays off the network until the time runs
 * out. The listener is called on the main thread.
 */
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;

import java.util.Locale;

public class AddDeviceBiz {
    /** How long the device takes to join the network and enrol. */
    private static final long JOIN_MS = 3000;

    private static final AddDeviceBiz sInstance = new AddDeviceBiz();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private IAddDeviceListener listener;
    private int lastDevice;

    public static AddDeviceBiz getInstance() {
        return sInstance;
    }

    /** The device to provision: its product key and link type. */
    public void setDevice(DeviceInfo deviceInfo) {
        device = deviceInfo;
    }

    /** Checks the device to provision, then asks for the Wi-Fi (onProvisionPrepare). */
    public void startAddDevice(Context context, final IAddDeviceListener addListener) {
        handler.removeCallbacksAndMessages(null);
        listener = addListener;
        final DeviceInfo wanted = device;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wanted == null || TextUtils.isEmpty(wanted.productKey)) {
                    DCErrorCode error = new DCErrorCode("PRODUCT_KEY_EMPTY", "No product key to provision");
                    addListener.onPreCheck(false, error);
                    finish(false, null, error);
                    return;
                }
                addListener.onPreCheck(true, null);
                addListener.onProvisionPrepare(1);
            }
        });
    }

    /** Sends the Wi-Fi name and password to the device; the result comes within timeout seconds. */
    public void toggleProvision(final String ssid, String password, int timeout) {
        final IAddDeviceListener current = listener;
        final DeviceInfo wanted = device;
        if (current == null || wanted == null) {
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            finish(false, null, new DCErrorCode("SSID_EMPTY", "No Wi-Fi name to send"));
            return;
        }
        current.onProvisioning();
        current.onProvisionStatus(new ProvisionStatus("Sending " + ssid + " to the device"));
        int length = password == null ? 0 : password.length();
        if (length > 0 && (length < 8 || length > 63)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish(false, null, new DCErrorCode("PROVISION_TIMEOUT", "The device did not join " + ssid));
                }
            }, timeout * 1000L);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInfo joined = new DeviceInfo();
                joined.productKey = wanted.productKey;
                joined.linkType = wanted.linkType;
                // Each successful run makes a new device named from a counter (ELF000001, then
                // ELF000002), where the SDK reports the name of the device that actually joined.
                joined.deviceName = String.format(Locale.US, "ELF%06d", ++lastDevice);
                CloudStandIn.getInstance().enrol(joined.productKey, joined.deviceName);
                finish(true, joined, null);
            }
        }, Math.min(JOIN_MS, timeout * 1000L));
    }

    /** Stops provisioning: no result comes after this. */
    public void stopAddDevice() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void finish(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode) {
        IAddDeviceListener current = listener;
        listener = null;
        if (current != null) {
            current.onProvisionedResult(isSuccess, deviceInfo, errorCode);
        }
    }
}
