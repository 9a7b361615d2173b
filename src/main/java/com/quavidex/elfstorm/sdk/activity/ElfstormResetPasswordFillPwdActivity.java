/*
 * Replaces the SDK step where a user enters a new password after phone verification. After the
 * parent builds the layout named by getLayoutName, onCreate adds a back button and a show-password
 * checkbox through setPassword. It then restyles the password box, submit button and hint texts.
 * Resume and pause are reported to AnalyseUtil.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordFillPasswordActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

public class ElfstormResetPasswordFillPwdActivity extends ResetPasswordFillPasswordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before anything else so the parent's fields (passwordInputBox, next, text) exist
        // when restyled below.
        super.onCreate(savedInstanceState);
        ((ImageView) this.findViewById("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Attaches the masking toggle before styling; the order between these steps does not
        // affect the result.
        setPassword();
        passwordInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        passwordInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        passwordInputBox.getEditText().setHint(R.string.fm_configwifi_password);
        next.setText(R.string.submit);
        text.setText(R.string.for_your_account_security);
        text.setTextColor(getResources().getColor(R.color.color_d2d2d2));
        ((TextView) this.findViewById("text2")).setText(R.string.characters);
    }

    /**
     * Links the "cb_login_password" checkbox to password masking. Checked turns masking off so the
     * typed password shows; unchecked masks it again. The box starts in whatever masking state the
     * parent set, not one derived from the checkbox.
     */
    private void setPassword() {
        CheckBox mShowPassword = ((CheckBox) this.findViewById("cb_login_password"));
        mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInputBox.setUsePasswordMasking(false);
                } else {
                    passwordInputBox.setUsePasswordMasking(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyseUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_reset_password_fill_password2";
    }
}
