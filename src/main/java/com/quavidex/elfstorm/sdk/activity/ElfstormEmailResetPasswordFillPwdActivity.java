/*
 * Customises the base step of an email reset where the new password is typed. onCreate makes the
 * back icon close the screen, hooks the show-password checkbox to the masking setting, and
 * recolors the password box. onResume and onPause forward lifecycle changes to AnalyseUtil.
 * getLayoutName names the layout that must hold iv_back and cb_login_password.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailResetPwdFillPwdActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

public class ElfstormEmailResetPasswordFillPwdActivity extends EmailResetPwdFillPwdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ImageView imgBack = (ImageView) findViewById("iv_back");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needs the layout loaded by super.onCreate, so it stays after that call.
        setPassword();
        passwordInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        passwordInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
    }
    private void setPassword(){
        final CheckBox showPassword=(CheckBox) findViewById("cb_login_password");
        // Checked turns masking off so the password is readable, and unchecked turns it back on.
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
                //密码根据check的状态决定是否可见
                if(isChecked){
                    passwordInputBox.setUsePasswordMasking(false);
                }else{
                    passwordInputBox.setUsePasswordMasking(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with AnalyseUtil.onPause in onPause.
        AnalyseUtil.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }

    @Override
    protected String getLayoutName() {
        // Must name a layout containing the views looked up by string in onCreate and setPassword.
        return "ali_sdk_openaccount_mail_reset_fill_password2";
    }
}
