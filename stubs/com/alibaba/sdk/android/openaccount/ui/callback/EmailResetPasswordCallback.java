/*
 * Stand-in for the account service's e-mail password reset callback, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.callback;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public interface EmailResetPasswordCallback extends LoginCallback {
    void onEmailSent(String email);
}
