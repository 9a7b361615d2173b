/*
 * Stand-in for the device-center SDK's provisioning listener, written for this app. All calls
 * come on the main thread.
 */
package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IAddDeviceListener {
    void onPreCheck(boolean isSuccess, DCErrorCode errorCode);

    /** Ready for the Wi-Fi name and password (toggleProvision). */
    void onProvisionPrepare(int step);

    void onProvisioning();

    void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode);

    void onProvisionStatus(ProvisionStatus status);
}
