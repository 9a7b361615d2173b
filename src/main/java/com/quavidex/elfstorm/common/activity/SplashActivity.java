/*
 * Marks the process as started normally, then opens MainActivity directly or after a successful
 * sign-in, and finishes itself within the same onCreate.
 */
package com.quavidex.elfstorm.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.quavidex.elfstorm.common.utils.AppUtils;

/**
 * The launcher: opens the home screen when signed in, otherwise the sign-in, then closes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any other screen opens, so AppUtils stops reporting STATUS_FORCE_KILLED for
        // this process.
        AppUtils.getInstance().setAppStatus(AppUtils.STATUS_NORMAL);
        if (LoginBusiness.isLogin()) {
            MainActivity.startActivity(this);
        } else {
            LoginBusiness.login(new ILoginCallback() {
                @Override
                public void onLoginSuccess() {
                    MainActivity.startActivity(SplashActivity.this);
                }

                @Override
                public void onLoginFailed(int code, String error) {
                }
            });
        }
        // Finishes at once, before the sign-in callback fires; a failed sign-in therefore leaves
        // no screen of this app open.
        finish();
    }
}
