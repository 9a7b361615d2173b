/*
 * Stand-in for the device-center SDK's device token listener, written for this app.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

public interface IOnDeviceTokenGetListener {
    void onSuccess(String token);

    void onFail(String reason);
}
