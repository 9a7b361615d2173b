/*
 * Shows a titled page with one link row for the entertainment URL. That string resource is
 * displayed in tvUrl, and tapping the row opens the same URL through ACTION_VIEW; home finishes
 * the screen. The activity_support layout is shared with EducationActivity.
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

public class EntertainmentActivity extends BaseActivity {

    @BindView(R.id.tv_url)
    TextView tvUrl;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, EntertainmentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.entertainment);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.color_9f9fa0));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // Safe to use here because the base onCreate binds tvUrl before calling
        // initAllMembersData.
        tvUrl.setText(R.string.https_elfstorm_com_entertainment);
    }


    @OnClick({R.id.home, R.id.ll_support_url})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.ll_support_url:
                Intent intent = new Intent();
                // The same string resource as the displayed text, so the label and the opened URL
                // cannot differ. With no app able to view it, startActivity throws
                // ActivityNotFoundException.
                intent.setData(Uri.parse(getString(R.string.https_elfstorm_com_entertainment)));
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
