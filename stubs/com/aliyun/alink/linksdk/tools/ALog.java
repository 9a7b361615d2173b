/*
 * Stand-in for the device-link SDK's log level switch, written for this app.
 */
package com.aliyun.alink.linksdk.tools;

public class ALog {
    private static byte sLevel;

    public static void setLevel(byte level) {
        sLevel = level;
    }

    public static byte getLevel() {
        return sLevel;
    }
}
