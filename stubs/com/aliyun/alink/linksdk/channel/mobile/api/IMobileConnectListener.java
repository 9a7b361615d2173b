/*
 * Stand-in for the device-link SDK's channel state listener, written for this app.
 */
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileConnectListener {
    void onConnectStateChange(MobileConnectState state);
}
