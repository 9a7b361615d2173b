/*
 * Connects an AlexaActivity's layout views to its fields and its click handler, and later undoes
 * that connection. The constructor looks up each required view under the source view, casts the
 * typed ones into the activity's fields, and keeps each clickable view so that unbind can detach
 * its listener. Clicks on all three clickable views go through debouncing listeners to the single
 * onViewClicked method, which tells them apart by view id. unbind works once per binding; a second
 * call throws.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class AlexaActivity_ViewBinding implements Unbinder {
    private AlexaActivity target;

    /**
     * Held only so that unbind can remove its click listener; tvSignOutView and homeView serve the
     * same purpose.
     */
    private View vLoginView;

    private View tvSignOutView;

    private View homeView;

    @UiThread
    public AlexaActivity_ViewBinding(AlexaActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or the required-view lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlexaActivity_ViewBinding(final AlexaActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.v_login, "field 'vLogin' and method 'onViewClicked'");
        target.vLogin = Utils.castView(view, R.id.v_login, "field 'vLogin'", TextView.class);
        vLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.loginProgressBar = Utils.findRequiredViewAsType(source, R.id.loginProgressBar, "field 'loginProgressBar'", ProgressBar.class);
        target.layLogin = Utils.findRequiredViewAsType(source, R.id.lay_login, "field 'layLogin'", LinearLayout.class);
        target.laySigout = Utils.findRequiredViewAsType(source, R.id.lay_sigout, "field 'laySigout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_sign_out, "field 'tvSignOut' and method 'onViewClicked'");
        target.tvSignOut = Utils.castView(view, R.id.tv_sign_out, "field 'tvSignOut'", TextView.class);
        tvSignOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The home view has no field in the activity, so only its click is bound and unbind has no
        // target field to clear for it.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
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
        AlexaActivity target = this.target;
        // Clearing target before anything else makes unbind one-shot: a repeated call finds null
        // and throws instead of clearing the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vLogin = null;
        target.loginProgressBar = null;
        target.layLogin = null;
        target.laySigout = null;
        target.tvSignOut = null;

        vLoginView.setOnClickListener(null);
        vLoginView = null;
        tvSignOutView.setOnClickListener(null);
        tvSignOutView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
