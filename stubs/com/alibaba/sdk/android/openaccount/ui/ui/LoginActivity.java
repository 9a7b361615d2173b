/*
 * Stand-in for the account service's login screen, written for this app: it checks the account
 * and password with the service and hands the session to the login flow's callback; closing it
 * without a login reports CANCEL to that callback.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

public abstract class LoginActivity extends OpenAccountBaseActivity {
    /** Error code that the login callback gets when the screen closes without a login. */
    public static final int CANCEL = 10003;

    protected InputBoxWithClear loginIdEdit;
    protected PasswordInputBox passwordEdit;
    protected Button next;
    protected TextView resetPasswordTV;
    protected TextView registerTV;
    private boolean callbackDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginIdEdit = (InputBoxWithClear) findViewById("login_id");
        passwordEdit = (PasswordInputBox) findViewById("password");
        next = (Button) findViewById("next");
        next.setOnClickListener(this::login);
    }

    public void login(View view) {
        OpenAccountSession session = service().login(loginIdEdit.getInputText(),
                passwordEdit.getEditText().getText().toString());
        if (session == null) {
            showError(OpenAccountService.ERROR_LOGIN);
            return;
        }
        LoginCallback callback = getLoginCallback();
        if (callback != null) {
            callback.onSuccess(session);
        }
        finishWithoutCallback();
    }

    /** Opens the phone reset flow; its sign-in ends the login as well. */
    public void forgetPassword(View view) {
        OpenAccountSDK.getService(OpenAccountUIService.class).showResetPassword(this,
                OpenAccountUIConfigs.UnifyLoginFlow.resetPasswordActivityClass, getRegisterLoginCallback());
    }

    protected LoginCallback getLoginCallback() {
        return OpenAccountUIService.getCallback(OpenAccountUIService.FLOW_LOGIN);
    }

    /** A callback for a register or reset flow: its session ends the login. */
    protected LoginCallback getRegisterLoginCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(session);
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                showError(code);
            }
        };
    }

    protected void finishWithoutCallback() {
        callbackDone = true;
        finish();
    }

    @Override
    public void finish() {
        LoginCallback callback = getLoginCallback();
        if (!callbackDone && callback != null) {
            callback.onFailure(CANCEL, "cancelled");
        }
        callbackDone = true;
        super.finish();
    }
}
