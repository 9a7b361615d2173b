/*
 * Stand-in for the cloud IoT SDK framework's Application base class, written for this app.
 * It only keeps the running Application so that the other stand-ins can reach a Context.
 */
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

public class AApplication extends Application {
    private static AApplication sInstance;

    public static AApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
