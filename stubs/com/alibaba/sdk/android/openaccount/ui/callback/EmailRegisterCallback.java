/*
 * Stand-in for the account service's e-mail register callback, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.callback;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface EmailRegisterCallback extends LoginCallback {
    void onEmailSent(String email);
}
