/*
 * Stand-in for the cloud IoT SDK's logout callback, written for this app.
 */
package com.aliyun.iot.aep.sdk.login;

public interface ILogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String error);
}
