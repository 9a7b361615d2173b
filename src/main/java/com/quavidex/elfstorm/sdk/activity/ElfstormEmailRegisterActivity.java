/*
 * Customises the base email registration screen. Once the superclass has built it, onCreate makes
 * the back icon close the screen, hooks a checkbox to the password masking, and restyles the mail,
 * password and code boxes with this app's colors and strings. onResume and onPause forward each
 * lifecycle change to AnalyseUtil. getLayoutName names the layout whose views onCreate looks up by
 * string id.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailRegisterActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

/**
 * 邮箱注册
 */
public class ElfstormEmailRegisterActivity extends EmailRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because the input-box fields and the views used below are read only
        // after the base screen is built.
        super.onCreate(savedInstanceState);

        // The layout named by getLayoutName must contain a view with this string id.
        final ImageView imgBack = (ImageView) findViewById("iv_back");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept after super.onCreate because it reads passwordInputBox and looks up a view in the
        // loaded layout.
        setPassword();

        // Each box gets a hint color and a text color from this app's resources in place of the
        // base styling.
        mailInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        mailInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));

        passwordInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        passwordInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));

        emailCodeInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        emailCodeInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));

        // Replaces the base hint and send-button label with this app's strings.
        emailCodeInputBox.getEditText().setHint(R.string.check_code);

        emailCodeInputBox.getSend().setTextColor(getResources().getColor(R.color.color_9f38d4));
        emailCodeInputBox.getSend().setText(R.string.send_code);
        mHintTextView.setText(R.string.password_consists);

        TextView textView = (TextView) findViewById("tv_email");
        textView.setText(R.string.email_register);
    }
    private void setPassword(){
        final CheckBox showPassword=(CheckBox) findViewById("cb_login_password");
        // Checked turns masking off so the typed password shows as plain text, and unchecked turns
        // masking back on.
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
        // Paired with AnalyseUtil.onPause in onPause, so each visible period is reported.
        AnalyseUtil.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }
    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_mail_register2";
    }
}
