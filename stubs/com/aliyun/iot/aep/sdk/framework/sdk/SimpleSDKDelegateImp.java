/*
 * Stand-in for the cloud IoT SDK framework's delegate base class, written for this app.
 */
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;

import java.util.Map;

public abstract class SimpleSDKDelegateImp {
    /** Returns 0 on success. */
    public abstract int init(Application app, SDKConfigure sdkConfigure, Map<String, String> args);
}
