/*
 * Stand-in for the device-link SDK's downstream listener, written for this app.
 */
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String topic, String data);

    boolean shouldHandle(String topic);
}
