/*
 * Phone registration screen built on the SDK's RegisterActivity. It supplies its own layout, adds
 * a back icon, restyles the inherited phone and SMS-code inputs with localized hints and colors,
 * and reports resume and pause to AnalyseUtil.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterActivity;
import com.quavidex.AnalyseUtil;
import com.quavidex.elfstorm.R;

/**
 * Description: 手机号注册
 */
public class ElfstormRegisterActivity extends RegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a view named iv_back in the layout, and it must be an ImageView.
        ImageView back = (ImageView) findViewById("iv_back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The inherited input boxes are only restyled here after super.onCreate has created them;
        // their behaviour is left to the superclass.
        mobileInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        mobileInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        mobileInputBox.getEditText().setHint(R.string.phone_number);
        smsCodeInputBox.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        smsCodeInputBox.getEditText().setTextColor(getResources().getColor(R.color.white));
        smsCodeInputBox.getEditText().setHint(R.string.check_code);
        // The send-code button inside the SMS box gets the accent color and a localized label.
        smsCodeInputBox.getSend().setTextColor(getResources().getColor(R.color.color_9f38d4));
        smsCodeInputBox.getSend().setText(R.string.send_code);
        // The country chooser view must be an ImageView for this cast; only its icon is replaced.
        ImageView ivDown = (ImageView) findViewById("country_choose_btn");
        ivDown.setImageResource(R.drawable.down_ic);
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
        return "ali_sdk_openaccount_register2";
    }
}
