/*
 * Stand-in for the cloud IoT SDK's credential, written for this app: identity names the
 * signed-in account in the cloud stand-in.
 */
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String identity;
    public String iotToken;
}
