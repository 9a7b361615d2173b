/*
 * Stand-in for the cloud IoT SDK's login business, written for this app: signed in means the
 * account service stand-in holds a session; login hands over to the adapter that the app gave
 * to init, and fails with code 10004 while none was given; logout ends the session through it.
 */
package com.aliyun.iot.aep.sdk.login;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;

public class LoginBusiness {
    private static ILoginAdapter sAdapter;

    public static void init(Context context, ILoginAdapter adapter, String env) {
        sAdapter = adapter;
    }

    public static boolean isLogin() {
        return OpenAccountSDK.getService(OpenAccountService.class).getSession() != null;
    }

    public static void login(ILoginCallback callback) {
        if (sAdapter == null) {
            callback.onLoginFailed(10004, "no login adapter");
            return;
        }
        sAdapter.login(callback);
    }

    public static void logout(ILogoutCallback callback) {
        if (sAdapter == null) {
            callback.onLogoutFailed(10004, "no login adapter");
            return;
        }
        sAdapter.logout(callback);
    }
}
