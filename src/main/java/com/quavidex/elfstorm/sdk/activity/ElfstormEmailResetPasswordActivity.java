/*
 * Customises the base email password-reset screen. Once the superclass has built it, onCreate
 * makes the back icon close the screen, sets the title, and restyles the mail and check-code boxes
 * with this app's colors and strings. onResume and onPause report lifecycle changes to
 * AnalyseUtil. getLayoutName names the layout that holds the views looked up by string id.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailResetPasswordActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

public class ElfstormEmailResetPasswordActivity extends EmailResetPasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the layout and the input-box fields exist before they are read.
        super.onCreate(savedInstanceState);

        final ImageView imgBack = (ImageView) findViewById("iv_back");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_email=(TextView) findViewById("tv_email_title");
        tv_email.setText(R.string.email_reset_password);

        mailInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        mailInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));

        checkCodeInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        checkCodeInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));

        // Recolors and relabels the check-code box's send button.
        checkCodeInputBox.getSend().setTextColor(getResources().getColor(R.color.color_9f38d4));
        checkCodeInputBox.getSend().setText(R.string.send_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matched by the AnalyseUtil.onPause call in onPause.
        AnalyseUtil.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_mail_reset_password2";
    }
}
