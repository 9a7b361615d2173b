package com.quavidex.elfstorm.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.widget.NoDownLoadDialog;

/**
 * The home screen: the tab row that the other screens share, and the app's entries.
 */
public class MainActivity extends BaseActivity {

    private RadioGroup mRadioGroup;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.app_name);
        mRadioGroup = findViewById(R.id.radio_group);
        mRadioGroup.check(R.id.rb_elfstorm);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each other tab opens its screen or app, then the selection snaps back to this
                // one; that re-check matches no case.
                switch (checkedId) {
                    case R.id.rb_amazon_alexa:
                        openOrOffer("com.amazon.dee.app");
                        mRadioGroup.check(R.id.rb_elfstorm);
                        break;
                    case R.id.rb_google:
                        openOrOffer("com.google.android.apps.chromecast.app");
                        mRadioGroup.check(R.id.rb_elfstorm);
                        break;
                }
            }
        });
        // Speaker discovery: listen for the speakers' announcements and drop the silent ones.
        ELFstormApplication.getInstance().startUdpServer();
        ELFstormApplication.getInstance().checkStatus();
    }

    private void openOrOffer(String packageName) {
        if (AppUtils.checkPackInfo(packageName, this)) {
            AppUtils.openApp(packageName, this);
        } else {
            new NoDownLoadDialog(this);
        }
    }
}
