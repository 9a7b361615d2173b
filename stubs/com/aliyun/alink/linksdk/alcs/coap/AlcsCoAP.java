/*
 * Stand-in for the local-network CoAP client of the device-link SDK, written for this app:
 * the app only sets its log level.
 */
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAP {
    private static int sLogLevel;

    public void setLogLevel(int level) {
        // Only stored, never read, so logging is unchanged; in the SDK this sets the CoAP client's
        // log level.
        sLogLevel = level;
    }
}
