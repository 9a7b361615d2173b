/*
 * Replaces the SDK's phone-number reset-password screen with an app-styled version. The parent
 * builds the screen from the layout named by getLayoutName; onCreate then wires a back button and
 * restyles the phone and verification-code input boxes with app colors and strings. Resume and
 * pause are also reported to AnalyseUtil.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.openaccount.ui.ui.ResetPasswordActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

public class ElfstormResetPasswordActivity extends ResetPasswordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent call must come first: the input-box fields and the "iv_back" view used below
        // come from the parent's setup of the layout.
        super.onCreate(savedInstanceState);
        ((ImageView) this.findViewById("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mobileInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        mobileInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        smsCodeInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        smsCodeInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        smsCodeInputBox.getEditText().setHint(R.string.check_code);
        // getSend() is the box's send-code control, restyled to match the app.
        smsCodeInputBox.getSend().setTextColor(getResources().getColor(R.color.color_9f38d4));
        smsCodeInputBox.getSend().setText(R.string.send_code);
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
        return "ali_sdk_openaccount_reset_password2";
    }
}
