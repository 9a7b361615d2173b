/*
 * Connects AccountSecurityActivity's home and logout views to its onClick and disconnects them on
 * unbind. The one-argument constructor looks the views up under the activity window's decor view.
 * Each id must resolve to a view, and each tap passes through a debouncing listener that filters
 * rapid repeats before reaching target.onClick.
 */
package com.quavidex.elfstorm.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
    private AccountSecurityActivity target;

    private View homeView;
    private View llLogoutView;

    @UiThread
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onClick'");
        llLogoutView = view;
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
        // A second unbind fails fast. Otherwise the listeners are removed and the view references
        // dropped, so the views no longer call into the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        homeView.setOnClickListener(null);
        homeView = null;
        llLogoutView.setOnClickListener(null);
        llLogoutView = null;
    }
}
