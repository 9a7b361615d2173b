/*
 * Stand-in for the account service's password step of register and reset, written for this
 * app: it sets the password with the account and code of the first step, then signs in.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

public abstract class FillPasswordActivity extends OpenAccountBaseActivity {
    protected PasswordInputBox passwordInputBox;
    protected Button next;
    protected TextView text;
    private final String flow;
    private final boolean newAccount;

    /** newAccount: the register flow (else a reset). */
    FillPasswordActivity(String flow, boolean newAccount) {
        this.flow = flow;
        this.newAccount = newAccount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordInputBox = (PasswordInputBox) findViewById("password");
        next = (Button) findViewById("next");
        text = (TextView) findViewById("text");
        next.setOnClickListener(v -> submit());
    }

    private void submit() {
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        String code = getIntent().getStringExtra(EXTRA_CODE);
        String password = passwordInputBox.getEditText().getText().toString();
        int error = newAccount ? service().register(account, code, password)
                : service().resetPassword(account, code, password);
        if (error != 0) {
            showError(error);
            return;
        }
        signedIn(flow, account, password);
    }
}
