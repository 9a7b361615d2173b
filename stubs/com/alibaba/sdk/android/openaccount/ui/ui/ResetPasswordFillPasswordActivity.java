/*
 * Stand-in for the account service's password step of the phone password reset, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

public abstract class ResetPasswordFillPasswordActivity extends FillPasswordActivity {

    public ResetPasswordFillPasswordActivity() {
        super(OpenAccountUIService.FLOW_RESET, false);
    }
}
