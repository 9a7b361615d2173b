/*
 * Stand-in for the account service's password step of the e-mail password reset, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

public abstract class EmailResetPwdFillPwdActivity extends FillPasswordActivity {

    public EmailResetPwdFillPwdActivity() {
        super(OpenAccountUIService.FLOW_EMAIL_RESET, false);
    }
}
