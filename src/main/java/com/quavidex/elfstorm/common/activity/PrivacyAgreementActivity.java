/*
 * Receives a title and a URL as Intent extras from startActivity; initAllMembersData reads both
 * back to set the title bar and load the page.
 */
package com.quavidex.elfstorm.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.quavidex.elfstorm.R;

/**
 * Shows the service agreement or the privacy policy: the page in a WebView under its title.
 */
public class PrivacyAgreementActivity extends BaseActivity {
    /**
     * These keys are shared by startActivity and initAllMembersData; changing one side alone
     * leaves the title or the page null.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, PrivacyAgreementActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_privacy_agreement;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Also shows the home icon in the title bar.
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
