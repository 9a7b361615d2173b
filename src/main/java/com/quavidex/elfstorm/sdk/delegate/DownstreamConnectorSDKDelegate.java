/*
 * An SDK delegate whose init logs the MQTT host from the args, starts the mobile channel's
 * connection for the app, and returns 0 at once without waiting for the connection.
 */
package com.quavidex.elfstorm.sdk.delegate;

import android.app.Application;

import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKConfigure;
import com.aliyun.iot.aep.sdk.framework.sdk.SimpleSDKDelegateImp;
import com.aliyun.iot.aep.sdk.log.ALog;

import java.util.Map;

/**
 * Connects the MQTT downstream channel that device reports arrive on.
 */
public final class DownstreamConnectorSDKDelegate extends SimpleSDKDelegateImp {

    private static final String TAG = "DownstreamConnectorSDKDelegate";

    @Override
    public int init(Application app, SDKConfigure sdkConfigure, Map<String, String> args) {
        // A missing host key gives null, which is only logged.
        ALog.i(TAG, "init downstream, mqtt host: " + args.get("ENV_KEY_MQTT_HOST"));
        MobileChannel.getInstance().startConnect(app);
        return 0;
    }
}
