/*
 * Stand-in for the account service's phone register screen, written for this app.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.widget.CodeInputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;

public abstract class RegisterActivity extends AccountCodeActivity {
    protected InputBoxWithClear mobileInputBox;
    protected CodeInputBox smsCodeInputBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInputBox = (InputBoxWithClear) findViewById("mobile");
        smsCodeInputBox = (CodeInputBox) findViewById("sms_code");
        setUp(mobileInputBox, smsCodeInputBox, true,
                OpenAccountUIConfigs.MobileRegisterFlow.registerFillPasswordActivityClazz,
                OpenAccountUIConfigs.MobileRegisterFlow.mobileCountrySelectorActvityClazz);
    }
}
