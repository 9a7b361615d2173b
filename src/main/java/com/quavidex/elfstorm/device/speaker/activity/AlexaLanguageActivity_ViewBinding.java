/*
 * Connects an AlexaLanguageActivity's language label field and its three clickable views to the
 * activity, and undoes that in unbind. The constructor finds each required view under the source
 * view, assigns the label to the activity's tvLanguageChoosed field, and routes every click
 * through a debouncing listener to onViewClicked, which tells the views apart by id. The clickable
 * views are kept so that unbind can detach their listeners, and unbind throws on a second call.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class AlexaLanguageActivity_ViewBinding implements Unbinder {
    private AlexaLanguageActivity target;

    private View tvLanguageChoosedView;

    private View homeView;

    private View ivDropdownView;

    @UiThread
    public AlexaLanguageActivity_ViewBinding(AlexaLanguageActivity target) {
        // The decor view is the search root, so the activity's content view must be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlexaLanguageActivity_ViewBinding(final AlexaLanguageActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_language_choosed, "field 'tvLanguageChoosed' and method 'onViewClicked'");
        target.tvLanguageChoosed = Utils.castView(view, R.id.tv_language_choosed, "field 'tvLanguageChoosed'", TextView.class);
        tvLanguageChoosedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Home and the dropdown icon have no fields in the activity; only their clicks are bound.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_dropdown, "method 'onViewClicked'");
        ivDropdownView = view;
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
        AlexaLanguageActivity target = this.target;
        // Nulling target before clearing the views makes a repeated unbind fail fast with the
        // exception instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLanguageChoosed = null;

        tvLanguageChoosedView.setOnClickListener(null);
        tvLanguageChoosedView = null;
        homeView.setOnClickListener(null);
        homeView = null;
        ivDropdownView.setOnClickListener(null);
        ivDropdownView = null;
    }
}
