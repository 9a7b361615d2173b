/*
 * Stand-in for the cloud IoT platform's API client factory, written for this app: every client is
 * the one IoTAPIClientImpl, which sends to the in-memory cloud (CloudStandIn).
 */
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientFactory {
    public IoTAPIClient getClient() {
        return IoTAPIClientImpl.getInstance();
    }
}
