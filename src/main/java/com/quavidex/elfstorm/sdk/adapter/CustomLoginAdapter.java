/*
 * Implements the SDK's login adapter on top of the account SDK. login shows the account UI's login
 * screen with the configured activity class and relays success or failure to the caller's
 * callback. logout ends the account session and reports success at once. The host and the login
 * class come from setters called before use, and init only logs them together with the given env
 * and tag.
 */
package com.quavidex.elfstorm.sdk.adapter;

import android.app.Application;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.ILoginAdapter;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;

/**
 * The login adapter that LoginBusiness hands over to: login opens the default login screen of
 * the account service, logout ends the account service's session.
 */
public class CustomLoginAdapter implements ILoginAdapter {
    private static final String TAG = "CustomLoginAdapter";
    private final Application app;
    /**
     * Used only in the log line in init.
     */
    private String oaHost;
    /**
     * Passed to showLogin; it is null until setDefaultLoginClass is called.
     */
    private Class<?> loginClass;

    public CustomLoginAdapter(Application app) {
        this.app = app;
    }

    public void setDefaultOAHost(String host) {
        oaHost = host;
    }

    public void setDefaultLoginClass(Class<?> loginClass) {
        this.loginClass = loginClass;
    }

    public void init(String env, String tag) {
        ALog.i(TAG, "account service " + oaHost + ", env " + env + ", " + tag);
    }

    @Override
    public void login(final ILoginCallback callback) {
        OpenAccountSDK.getService(OpenAccountUIService.class).showLogin(app, loginClass, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                // The session is not passed on; the callback only learns that login worked.
                callback.onLoginSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The code and message reach the caller unchanged.
                callback.onLoginFailed(code, msg);
            }
        });
    }

    @Override
    public void logout(ILogoutCallback callback) {
        OpenAccountSDK.getService(OpenAccountService.class).logout();
        // Success is reported as soon as logout() returns, without waiting for any result from the
        // account service.
        callback.onLogoutSuccess();
    }
}
