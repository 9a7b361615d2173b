/*
 * Shows the Alexa login failure screen and reports the user's choice to the activity that started
 * it. Back and Continue finish with RESULT_OK, while Home and Skip finish without setting a
 * result, which leaves the Android default of RESULT_CANCELED.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;

public class AlexaLoginFailedActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alexa_login_failed;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setTitle(R.string.ac_alexaloginfailed_title);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @OnClick({R.id.home, R.id.continue_btn, R.id.skip_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.continue_btn:
                setResult(RESULT_OK);
                finish();
                break;
            // Finishing without setResult is what makes Skip report a cancelled result rather than
            // OK.
            case R.id.skip_btn:
                finish();
                break;
        }
    }
}
