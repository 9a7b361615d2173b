/*
 * Stand-in for the device-link SDK's downstream channel state, written for this app.
 */
package com.aliyun.alink.linksdk.channel.mobile.api;

public enum MobileConnectState {
    CONNECTING, CONNECTED, DISCONNECTED, CONNECTFAIL
}
