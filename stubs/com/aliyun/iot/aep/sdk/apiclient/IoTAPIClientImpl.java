/*
 * Stand-in for the cloud IoT platform's API client, written for this app: send answers each
 * request from the in-memory cloud (CloudStandIn) for the account whose credential the auth
 * provider of the request's auth type gives (else the credential manager's signed-in account),
 * or fails it with the network failure that CloudStandIn.failNextRequest set.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IoTCredentialProviderImpl;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

import java.util.HashMap;
import java.util.Map;

public class IoTAPIClientImpl implements IoTAPIClient {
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

    @Override
    public void send(IoTRequest request, IoTCallback callback) {
        Exception failure = CloudStandIn.getInstance().takeFailure();
        if (failure != null) {
            callback.onFailure(request, failure);
            return;
        }
        IoTCredentialProviderImpl provider = getAuthProvider(request.getAuthType());
        IoTCredentialData credential = provider != null ? provider.getCredential()
                : IoTCredentialManageImpl.getInstance(null).getIoTCredential();
        String identity = credential == null ? null : credential.identity;
        callback.onResponse(request, CloudStandIn.getInstance().handle(identity, request));
    }
}
