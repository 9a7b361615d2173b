/*
 * Stand-in for the account service's password step of the phone register, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

public abstract class RegisterFillPasswordActivity extends FillPasswordActivity {

    public RegisterFillPasswordActivity() {
        super(OpenAccountUIService.FLOW_REGISTER, true);
    }
}
