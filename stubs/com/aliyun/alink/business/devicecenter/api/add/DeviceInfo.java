/*
 * Stand-in for the device-center SDK's device description, written for this app: the device to
 * provision (product key, link type) and, after provisioning, the device that joined.
 */
package com.aliyun.alink.business.devicecenter.api.add;

public class DeviceInfo {
    public String productKey;
    public String deviceName;
    public String linkType;
}
