/*
 * Stand-in for the cloud IoT SDK framework's per-delegate configuration, written for this app:
 * it names the delegate that SDKManager initialises.
 */
package com.aliyun.iot.aep.sdk.framework.sdk;

public class SDKConfigure {
    public final String name;

    public SDKConfigure(String name) {
        this.name = name;
    }
}
