/*
 * Stand-in for the device-center SDK's provisioning status report, written for this app.
 */
package com.aliyun.alink.business.devicecenter.api.add;

public class ProvisionStatus {
    private final String message;

    public ProvisionStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
