/*
 * Stand-in for the cloud IoT platform's API client, written for this app.
 */
package com.aliyun.iot.aep.sdk.apiclient;

public class IoTAPIClientImpl {
    private static final IoTAPIClientImpl sInstance = new IoTAPIClientImpl();
    private String language = "en-US";

    public static IoTAPIClientImpl getInstance() {
        return sInstance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
