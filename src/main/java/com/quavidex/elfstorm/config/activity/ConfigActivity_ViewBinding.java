/*
 * Connects ConfigActivity's annotated fields and click handler to its layout. The constructor
 * looks up each required view by id in the source, casts it and assigns it to the activity field.
 * It also gives five views debouncing click listeners that all forward to target.onClick, and
 * loads select_img_list. unbind reverses this by clearing the fields and listeners, and target
 * doubles as the marker of whether that has happened.
 */
package com.quavidex.elfstorm.config.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.config.widget.CircleProgressBar;

public class ConfigActivity_ViewBinding implements Unbinder {

    /**
     * Non-null while bound. unbind sets it to null and throws if called again once it is null.
     */
    private ConfigActivity target;

    /**
     * The click views are kept here so that unbind can detach their listeners.
     */
    private View ivEditView;
    private View ivBackView;
    private View btnStartConfigView;
    private View btnRetryView;
    private View btnCompleteView;

    @UiThread
    public ConfigActivity_ViewBinding(ConfigActivity target) {
        // Uses the window's decor view as the source, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
        this.target = target;

        View view;
        // A view that is missing or of the wrong type makes the lookup throw, and the quoted
        // description names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mNetWorking = Utils.findRequiredViewAsType(source, R.id.tv_networking, "field 'mNetWorking'", TextView.class);
        target.pageConfigPassword = Utils.findRequiredViewAsType(source, R.id.page_config_password, "field 'pageConfigPassword'", ScrollView.class);
        target.pageConfigConnecting = Utils.findRequiredViewAsType(source, R.id.page_config_connecting, "field 'pageConfigConnecting'", LinearLayout.class);
        target.pageConfigFailed = Utils.findRequiredViewAsType(source, R.id.page_config_iot_failed, "field 'pageConfigFailed'", LinearLayout.class);
        target.pageConfigSuccess = Utils.findRequiredViewAsType(source, R.id.page_config_success, "field 'pageConfigSuccess'", LinearLayout.class);
        target.etWifiPassword = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'etWifiPassword'", EditText.class);
        target.cbWifiPassword = Utils.findRequiredViewAsType(source, R.id.cb_wifi_password, "field 'cbWifiPassword'", CheckBox.class);
        target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
        target.progressConfig = Utils.findRequiredViewAsType(source, R.id.progress_config, "field 'progressConfig'", CircleProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        // iv_edit is both a bound field and a click target, so it is found once and then cast, and
        // the description names both uses.
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEditDeviceName' and method 'onClick'");
        target.ivEditDeviceName = Utils.castView(view, R.id.iv_edit, "field 'ivEditDeviceName'", ImageView.class);
        this.ivEditView = view;
        // Every click listener here is a DebouncingOnClickListener, which filters rapid repeat
        // clicks before doClick forwards the view to the shared onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTipOne = Utils.findRequiredViewAsType(source, R.id.tip_one, "field 'mTipOne'", TextView.class);
        target.mConfigImg = Utils.findRequiredViewAsType(source, R.id.config_img, "field 'mConfigImg'", ImageView.class);
        // The back, start, retry and complete views get only listeners; no activity field holds
        // them.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        this.ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start_config, "method 'onClick'");
        this.btnStartConfigView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onClick'");
        this.btnRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onClick'");
        this.btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        // The typed array is obtained from the source context's resources, and unbind does not
        // clear or recycle it.
        Resources res = source.getContext().getResources();
        target.mSelectImgList = res.obtainTypedArray(R.array.select_img_list);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields makes later null checks in the activity, such as the one in
        // onDestroy, see the views as gone.
        target.tvTitle = null;
        target.mNetWorking = null;
        target.pageConfigPassword = null;
        target.pageConfigConnecting = null;
        target.pageConfigFailed = null;
        target.pageConfigSuccess = null;
        target.etWifiPassword = null;
        target.cbWifiPassword = null;
        target.tvWifiName = null;
        target.progressConfig = null;
        target.tvProgress = null;
        target.tvDeviceName = null;
        target.ivEditDeviceName = null;
        target.mTipOne = null;
        target.mConfigImg = null;

        // Each listener refers to target, so detaching them stops the views from holding on to the
        // activity.
        ivEditView.setOnClickListener(null);
        ivEditView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        btnStartConfigView.setOnClickListener(null);
        btnStartConfigView = null;
        btnRetryView.setOnClickListener(null);
        btnRetryView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}
