/*
 * Stand-in for the account service's UI service, written for this app: it opens the first
 * screen of a flow (login, register, reset) and keeps the flow's callback for its screens.
 */
package com.alibaba.sdk.android.openaccount.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountUIService {
    public static final String FLOW_LOGIN = "login";
    public static final String FLOW_REGISTER = "register";
    public static final String FLOW_EMAIL_REGISTER = "email_register";
    public static final String FLOW_RESET = "reset";
    public static final String FLOW_EMAIL_RESET = "email_reset";

    private static final Map<String, LoginCallback> sCallbacks = new HashMap<>();

    /** The callback of the flow that was opened last, or null. */
    public static LoginCallback getCallback(String flow) {
        return sCallbacks.get(flow);
    }

    public void showLogin(Context context, Class<?> screen, LoginCallback callback) {
        show(context, screen, FLOW_LOGIN, callback);
    }

    public void showRegister(Context context, Class<?> screen, LoginCallback callback) {
        show(context, screen, FLOW_REGISTER, callback);
    }

    public void showEmailRegister(Context context, Class<?> screen, EmailRegisterCallback callback) {
        show(context, screen, FLOW_EMAIL_REGISTER, callback);
    }

    public void showResetPassword(Context context, Class<?> screen, LoginCallback callback) {
        show(context, screen, FLOW_RESET, callback);
    }

    public void showEmailResetPassword(Context context, Class<?> screen, EmailResetPasswordCallback callback) {
        show(context, screen, FLOW_EMAIL_RESET, callback);
    }

    private void show(Context context, Class<?> screen, String flow, LoginCallback callback) {
        sCallbacks.put(flow, callback);
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
