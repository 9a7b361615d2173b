/*
 * Password step of registration, built on the SDK's RegisterFillPasswordActivity. It uses its own
 * layout, adds a back icon, restyles the inherited password box and hint text, and lets a checkbox
 * toggle password masking. It also reports resume and pause to AnalyseUtil.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterFillPasswordActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

/**
 * Description: 填写密码
 */
public class ElfstormRegisterFillPasswordActivity extends RegisterFillPasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView back = (ImageView) findViewById("iv_back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after super.onCreate, because the listener it installs reads passwordInputBox from
        // the superclass.
        setPassword();
        passwordInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        passwordInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        text.setText(R.string.password_consists);
        text.setTextColor(getResources().getColor(R.color.color_d2d2d2));
    }

    /**
     * Binds the cb_login_password checkbox: checked turns masking off so the password is readable,
     * and unchecked turns it back on. The listener only reacts to changes, so the checkbox's
     * initial state is not applied until the first toggle.
     */
    private void setPassword(){
        CheckBox loginPasswordCheckBox = (CheckBox) findViewById("cb_login_password");
        //设置是否显示密码
        loginPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
        return "ali_sdk_openaccount_register_fill_password2";
    }


}
