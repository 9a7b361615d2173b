/*
 * Stand-in for the device-center SDK's local device manager (the LAN side of provisioning),
 * written for this app: getDeviceToken listens for the bind token that a device enrolled in the
 * cloud stand-in (CloudStandIn.enrol) announces on the LAN, every interval until the timeout.
 * It runs on the calling thread.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr sInstance = new LocalDeviceMgr();

    public static LocalDeviceMgr getInstance() {
        return sInstance;
    }

    public void getDeviceToken(Context context, String productKey, String deviceName, int timeout, int interval,
                               IOnDeviceTokenGetListener listener) {
        int tries = Math.max(1, timeout / Math.max(1, interval));
        for (int i = 0; i < tries; i++) {
            String token = CloudStandIn.getInstance().lanToken(productKey, deviceName);
            if (token != null) {
                listener.onSuccess(token);
                return;
            }
            if (i < tries - 1) {
                try {
                    // Sleeping blocks the caller for up to about timeout milliseconds, where the
                    // SDK's lookup waits in the background and answers later.
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        listener.onFail("No device " + deviceName + " found on the local network");
    }
}
