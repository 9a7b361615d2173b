/*
 * Connects FirmwareUpdateActivity to its layout by looking up its progress, status, scroll and
 * success views and storing them in the activity's fields. It also routes clicks on the home view
 * to the activity's onViewClicked(). The one-argument constructor searches the whole window from
 * its decor view, and the two-argument constructor does the actual lookups. unbind() reverses all
 * of this, and it can run only once per binding.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.speaker.widget.ColorGradientProgressBar;

public class FirmwareUpdateActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(), and a null value here is how a second unbind() call is detected.
     */
    private FirmwareUpdateActivity target;

    /**
     * Kept so that unbind() can detach the click listener it installed.
     */
    private View homeView;

    @UiThread
    public FirmwareUpdateActivity_ViewBinding(FirmwareUpdateActivity target) {
        // The window's decor view is the root of the activity's view tree, so every view in the
        // layout can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws when the id is missing or the view has
        // another type, and it puts the quoted description into that error.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ColorGradientProgressBar.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
        target.imgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'imgLoading'", ImageView.class);
        target.svUpdate = Utils.findRequiredViewAsType(source, R.id.sv_update, "field 'svUpdate'", ScrollView.class);
        target.llUpdateSuccess = Utils.findRequiredViewAsType(source, R.id.ll_update_success, "field 'llUpdateSuccess'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
        // Butter Knife's debouncing listener ignores a click that arrives while an earlier click
        // is still pending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FirmwareUpdateActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.tvProgress = null;
        target.tvPercent = null;
        target.imgLoading = null;
        target.svUpdate = null;
        target.llUpdateSuccess = null;

        // Removing the listener drops the anonymous class's hold on the activity.
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
