/*
 * Stand-in for the cloud IoT platform's API client, written for this app.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.credential.IoTCredentialProviderImpl;

import java.util.HashMap;
import java.util.Map;

public class IoTAPIClientImpl {
    private static final IoTAPIClientImpl sInstance = new IoTAPIClientImpl();
    private final Map<String, IoTCredentialProviderImpl> authProviders = new HashMap<>();
    private String language = "en-US";

    public void registerIoTAuthProvider(String authType, IoTCredentialProviderImpl provider) {
        authProviders.put(authType, provider);
    }

    public IoTCredentialProviderImpl getAuthProvider(String authType) {
        return authProviders.get(authType);
    }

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
