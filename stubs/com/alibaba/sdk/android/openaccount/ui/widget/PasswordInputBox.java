/*
 * Stand-in for the account service's password box, written for this app: an input box that
 * masks the password unless told not to.
 */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class PasswordInputBox extends InputBoxWithClear {

    public PasswordInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUsePasswordMasking(true);
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return this;
    }

    public void setUsePasswordMasking(boolean mask) {
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | (mask
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
    }
}
