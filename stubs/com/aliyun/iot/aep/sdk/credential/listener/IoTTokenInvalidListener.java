/*
 * Stand-in for the cloud IoT SDK's token-invalid listener, written for this app.
 */
package com.aliyun.iot.aep.sdk.credential.listener;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}
