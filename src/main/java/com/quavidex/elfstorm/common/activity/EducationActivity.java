/*
 * Shows a titled page with one link row. The URL string resource is displayed in tvUrl, and
 * tapping the row opens the same URL through an ACTION_VIEW intent; the home button finishes the
 * screen. The layout is the activity_support one, also used by EntertainmentActivity.
 */
package com.quavidex.elfstorm.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.elfstorm.R;

public class EducationActivity extends BaseActivity {

    @BindView(R.id.tv_url)
    TextView tvUrl;
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, EducationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.education);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.color_9f9fa0));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // tvUrl is already bound by the base onCreate before initAllMembersData runs.
        tvUrl.setText(R.string.https_elfstorm_com_education);
    }


    @OnClick({R.id.home, R.id.ll_support_url})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.ll_support_url:
                Intent intent = new Intent();
                // ACTION_VIEW hands the parsed URL to whichever app handles it; if none is
                // installed, startActivity throws ActivityNotFoundException.
                intent.setData(Uri.parse(getString(R.string.https_elfstorm_com_education)));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_support;
    }
}
