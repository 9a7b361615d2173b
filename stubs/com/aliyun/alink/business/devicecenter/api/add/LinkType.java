/*
 * Stand-in for the device-center SDK's provisioning link types, written for this app (only the
 * one the app uses).
 */
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkType {
    /** The phone broadcasts the Wi-Fi name and password to a device in pairing mode. */
    ALI_BROADCAST("ForceAliLinkTypeBroadcast");

    private final String name;

    LinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
