/*
 * Stand-in for the account service's first register and reset step, written for this app: an
 * account (with a country code where the layout has one), a code that the service sends, and
 * Next, which checks the code and opens the flow's password step.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ui.widget.CodeInputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;

public abstract class AccountCodeActivity extends OpenAccountBaseActivity {
    private static final int REQUEST_COUNTRY = 1;
    private static final int REQUEST_NEXT = 2;

    private InputBoxWithClear accountBox;
    private CodeInputBox codeBox;
    private boolean newAccount;
    private Class<?> nextStep;

    /** Joins the boxes to the service; newAccount: a register (else a reset). */
    protected void setUp(InputBoxWithClear account, CodeInputBox code, boolean newAccount,
                         Class<?> nextStep, final Class<?> countrySelector) {
        this.accountBox = account;
        this.codeBox = code;
        this.newAccount = newAccount;
        this.nextStep = nextStep;
        code.getSend().setOnClickListener(v -> sendCode());
        findViewById("next").setOnClickListener(v -> next(accountBox.getInputText(), codeBox.getInputText()));
        View choose = findViewById("country_choose_btn");
        if (choose != null) {
            choose.setOnClickListener(v -> startActivityForResult(new Intent(this, countrySelector), REQUEST_COUNTRY));
        }
    }

    private void sendCode() {
        String account = accountBox.getInputText();
        int error = service().sendCode(account, newAccount);
        if (error != 0) {
            showError(error);
        } else {
            onCodeSent(account);
        }
    }

    protected void onCodeSent(String account) {
        Toast.makeText(this, "The code was sent to " + account, Toast.LENGTH_SHORT).show();
    }

    protected void next(String account, String code) {
        int error = service().checkCode(account, code);
        if (error != 0) {
            showError(error);
            return;
        }
        startActivityForResult(new Intent(this, nextStep).putExtra(EXTRA_ACCOUNT, account)
                .putExtra(EXTRA_CODE, code), REQUEST_NEXT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COUNTRY) {
            ((TextView) findViewById("country_code")).setText(
                    "+" + data.getStringExtra(MobileCountrySelectorActivity.EXTRA_COUNTRY_CODE));
        } else if (requestCode == REQUEST_NEXT) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
