/*
 * Routes clicks on an AlexaLoginFailedActivity's Continue, Skip and Home views to its
 * onViewClicked method, and removes those listeners in unbind. The activity has no view fields, so
 * the binding only holds the three views so that it can detach their listeners later. unbind works
 * once; a second call throws because target is already null.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class AlexaLoginFailedActivity_ViewBinding implements Unbinder {
    private AlexaLoginFailedActivity target;

    private View continueBtnView;

    private View skipBtnView;

    private View homeView;

    @UiThread
    public AlexaLoginFailedActivity_ViewBinding(AlexaLoginFailedActivity target) {
        // The decor view is the search root, so the content view must already be set for the
        // required-view lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlexaLoginFailedActivity_ViewBinding(final AlexaLoginFailedActivity target, View source) {
        this.target = target;

        View view;
        // Each required-view lookup fails when the id is missing from the layout, so all three ids
        // must exist in the activity's layout.
        view = Utils.findRequiredView(source, R.id.continue_btn, "method 'onViewClicked'");
        continueBtnView = view;
        // The debouncing listener lets a quick repeated tap through only once, so finish and
        // setResult are not triggered twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_btn, "method 'onViewClicked'");
        skipBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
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
        AlexaLoginFailedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the null check and throw.
        this.target = null;


        // No activity fields are bound here, so unbind only detaches the listeners and drops the
        // held views.
        continueBtnView.setOnClickListener(null);
        continueBtnView = null;
        skipBtnView.setOnClickListener(null);
        skipBtnView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
