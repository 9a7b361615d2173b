/*
 * Stand-in for the account service's e-mail register screen, written for this app: e-mail, a
 * code that the service sends and the password on one screen.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.widget.CodeInputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

public abstract class EmailRegisterActivity extends AccountCodeActivity {
    protected InputBoxWithClear mailInputBox;
    protected PasswordInputBox passwordInputBox;
    protected CodeInputBox emailCodeInputBox;
    protected TextView mHintTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailInputBox = (InputBoxWithClear) findViewById("mail");
        passwordInputBox = (PasswordInputBox) findViewById("password");
        emailCodeInputBox = (CodeInputBox) findViewById("email_code");
        mHintTextView = (TextView) findViewById("hint");
        setUp(mailInputBox, emailCodeInputBox, true, null, null);
    }

    @Override
    protected void onCodeSent(String account) {
        EmailRegisterCallback callback = (EmailRegisterCallback)
                OpenAccountUIService.getCallback(OpenAccountUIService.FLOW_EMAIL_REGISTER);
        if (callback != null) {
            callback.onEmailSent(account);
        }
    }

    @Override
    protected void next(String account, String code) {
        String password = passwordInputBox.getEditText().getText().toString();
        int error = service().register(account, code, password);
        if (error != 0) {
            showError(error);
            return;
        }
        signedIn(OpenAccountUIService.FLOW_EMAIL_REGISTER, account, password);
    }
}
