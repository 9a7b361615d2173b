/*
 * Starts the SDK framework for the app with the account and downstream delegates. It passes the
 * map that EnvConfigure fills, so the map holds whatever has been put in it by then.
 */
package com.quavidex.elfstorm.sdk;

import android.app.Application;

import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.quavidex.elfstorm.sdk.delegate.DownstreamConnectorSDKDelegate;
import com.quavidex.elfstorm.sdk.delegate.OpenAccountSDKDelegate;

/**
 * Initialises the SDK delegates with the environment args.
 */
public class ApplicationHelper {

    public void onCreate(Application app) {
        SDKManager.init(app, EnvConfigure.getEnvArgs(),
                new OpenAccountSDKDelegate(), new DownstreamConnectorSDKDelegate());
    }
}
