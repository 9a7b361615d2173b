/*
 * Stand-in for the account service's e-mail password reset screen, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.widget.CodeInputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;

public abstract class EmailResetPasswordActivity extends AccountCodeActivity {
    protected InputBoxWithClear mailInputBox;
    protected CodeInputBox checkCodeInputBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailInputBox = (InputBoxWithClear) findViewById("mail");
        checkCodeInputBox = (CodeInputBox) findViewById("check_code");
        setUp(mailInputBox, checkCodeInputBox, false,
                OpenAccountUIConfigs.EmailResetPasswordLoginFlow.resetPasswordActivityClazz, null);
    }

    @Override
    protected void onCodeSent(String account) {
        EmailResetPasswordCallback callback = (EmailResetPasswordCallback)
                OpenAccountUIService.getCallback(OpenAccountUIService.FLOW_EMAIL_RESET);
        if (callback != null) {
            callback.onEmailSent(account);
        }
    }
}
