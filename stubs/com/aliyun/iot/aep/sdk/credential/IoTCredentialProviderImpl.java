/*
 * Stand-in for the cloud IoT SDK's credential provider, written for this app: it hands the
 * signed-in account's credential to the API client for requests of auth type "iotAuth".
 */
package com.aliyun.iot.aep.sdk.credential;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public class IoTCredentialProviderImpl {
    private final IoTCredentialManageImpl manager;

    public IoTCredentialProviderImpl(IoTCredentialManageImpl manager) {
        this.manager = manager;
    }

    public IoTCredentialData getCredential() {
        return manager.getIoTCredential();
    }
}
