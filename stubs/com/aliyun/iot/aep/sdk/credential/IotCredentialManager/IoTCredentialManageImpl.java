/*
 * Stand-in for the cloud IoT SDK's credential manager (a sign-in service is not rebuilt), written
 * for this app. The credential is the account service stand-in's signed-in user; with nobody
 * signed in there is none. Field "i" holds the token-invalid listener, which the app reaches
 * by that name: it signs the account out.
 */
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

public class IoTCredentialManageImpl {
    private static final IoTCredentialManageImpl sInstance = new IoTCredentialManageImpl();
    private static String sAppKey;

    private IoTTokenInvalidListener i = new IoTTokenInvalidListener() {
        @Override
        public void onIoTTokenInvalid() {
            OpenAccountSDK.getService(OpenAccountService.class).logout();
        }
    };

    public static void init(String appKey) {
        sAppKey = appKey;
    }

    public static IoTCredentialManageImpl getInstance(Context context) {
        return sInstance;
    }

    /** The signed-in account's credential, or null when nobody is signed in. */
    public IoTCredentialData getIoTCredential() {
        OpenAccountSession session = OpenAccountSDK.getService(OpenAccountService.class).getSession();
        if (session == null) {
            return null;
        }
        IoTCredentialData data = new IoTCredentialData();
        data.identity = session.getUser().id;
        data.iotToken = sAppKey + ":" + session.getUser().id;
        return data;
    }
}
