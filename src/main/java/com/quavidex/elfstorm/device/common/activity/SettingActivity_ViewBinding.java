/*
 * Binds SettingActivity to its layout and stores the device_name TextView in mDeviceName. Five
 * clickable views (home, ll_device_name, ll_parameter_title, ll_reset_device and btn_del_device)
 * each get their own listener, which passes the tapped view to onViewClicked, where they are told
 * apart by id. Each clicked view is kept in a field so unbind() can detach its listener. unbind()
 * also clears mDeviceName and throws if called a second time.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View view2131296470;

    private View view2131296553;

    private View view2131296555;

    private View view2131296557;

    private View view2131296345;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Looks up ids from the window's decor view, the root of the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Throws an exception naming mDeviceName if the id is absent or the view is not a
        // TextView, so the layout must keep this view.
        target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        view2131296470 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The local variable is reused for each lookup; the field assignment right after it is
        // what keeps each view reachable for unbind().
        view = Utils.findRequiredView(source, R.id.ll_device_name, "method 'onViewClicked'");
        view2131296553 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_parameter_title, "method 'onViewClicked'");
        view2131296555 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_reset_device, "method 'onViewClicked'");
        view2131296557 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_del_device, "method 'onViewClicked'");
        view2131296345 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first turns a second unbind() into the exception above.
        this.target = null;

        target.mDeviceName = null;

        view2131296470.setOnClickListener(null);
        view2131296470 = null;
        view2131296553.setOnClickListener(null);
        view2131296553 = null;
        view2131296555.setOnClickListener(null);
        view2131296555 = null;
        view2131296557.setOnClickListener(null);
        view2131296557 = null;
        view2131296345.setOnClickListener(null);
        view2131296345 = null;
    }
}
