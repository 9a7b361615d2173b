/*
 * Binds EntertainmentActivity's tvUrl field, sends clicks on the home and link rows to its
 * onClick, and reverses both on unbind. The one-argument constructor searches the activity
 * window's decor view. Each id must resolve to a view of the expected type, or the binding fails.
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

public class EntertainmentActivity_ViewBinding implements Unbinder {
    private EntertainmentActivity target;

    private View homeView;
    private View llSupportUrlView;

    @UiThread
    public EntertainmentActivity_ViewBinding(EntertainmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EntertainmentActivity_ViewBinding(final EntertainmentActivity target, View source) {
        this.target = target;

        View view;
        // Assigned straight into the activity field, which therefore cannot be private.
        target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        homeView = view;
        // Each tap passes through a debouncing listener that filters rapid repeats before
        // target.onClick runs; the link row uses the same wiring.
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
        // Held locally so tvUrl can still be cleared after this.target is nulled. Calling unbind a
        // second time throws rather than repeating the cleanup.
        EntertainmentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUrl = null;

        homeView.setOnClickListener(null);
        homeView = null;
        llSupportUrlView.setOnClickListener(null);
        llSupportUrlView = null;
    }
}
