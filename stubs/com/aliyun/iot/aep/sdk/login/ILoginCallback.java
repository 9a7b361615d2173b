/*
 * Stand-in for the cloud IoT SDK's login callback, written for this app.
 */
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String error);
}
