/*
 * Binds EducationActivity's tvUrl field, routes clicks on the home and link rows to its onClick,
 * and undoes both on unbind. When built from the activity alone, views are looked up by id under
 * the window's decor view. A missing required view, or one of the wrong type, makes the binding
 * fail.
 */
package com.quavidex.elfstorm.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class EducationActivity_ViewBinding implements Unbinder {
    private EducationActivity target;

    private View homeView;
    private View llSupportUrlView;

    @UiThread
    public EducationActivity_ViewBinding(EducationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EducationActivity_ViewBinding(final EducationActivity target, View source) {
        this.target = target;

        View view;
        // The field is assigned directly from here, so it must stay non-private in the activity.
        target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        homeView = view;
        // The debouncing listener filters rapid repeat taps before calling target.onClick; the
        // link row below is wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_support_url, "method 'onClick'");
        llSupportUrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable for clearing tvUrl after this.target is
        // nulled. A second unbind throws instead of clearing again.
        EducationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUrl = null;

        homeView.setOnClickListener(null);
        homeView = null;
        llSupportUrlView.setOnClickListener(null);
        llSupportUrlView = null;
    }
}
