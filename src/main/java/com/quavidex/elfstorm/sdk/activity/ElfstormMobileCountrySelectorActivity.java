/*
 * Country selector screen built on the SDK's MobileCountrySelectorActivity: it supplies its own
 * layout name, wires a back icon to finish, and reports resume and pause to AnalyseUtil.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.openaccount.ui.ui.MobileCountrySelectorActivity;
import com.quavidex.AnalyseUtil;

/**
 * 选择国家页面
 */
public class ElfstormMobileCountrySelectorActivity extends MobileCountrySelectorActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup is by view name, so the layout must contain an ImageView named iv_back or
        // this cast and listener fail.
        ImageView back = (ImageView) findViewById("iv_back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        return "ali_sdk_openaccount_mobile_country_selector2";
    }

}
