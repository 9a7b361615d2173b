/*
 * Binds the views of DeviceLightActivity's layout into the activity's fields, sends clicks on
 * seven views to its single onViewClicked handler, and loads two string arrays from resources. The
 * constructor does every lookup at once, so it must run after the layout is in place, because each
 * required lookup throws when its id is absent. unbind later reverses the work: it nulls the
 * activity's view fields and detaches every click listener the constructor attached. The private
 * View fields exist only so unbind can reach the views that carry listeners, including home,
 * timing and countdown, which the activity never receives as fields.
 */
package com.quavidex.elfstorm.device.light.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.light.widget.GridViewForScrollViewNoNetActivity;

/**
 * Holds the binding state from construction until unbind, through the Butter Knife Unbinder
 * contract the activity keeps a reference to.
 */
public class DeviceLightActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first thing in unbind; a null value marks the bindings as
     * cleared and makes a second unbind throw.
     */
    private DeviceLightActivity target;

    /**
     * These references are kept only so unbind can remove each click listener; all of them are
     * null after unbind.
     */
    private View btnColorModeView;
    private View btnSceneModeView;
    private View btnRgbView;
    private View btnPowerSwitchView;
    private View homeView;
    private View llTimingView;
    private View llCountdownView;

    /**
     * Uses the window's decor view as the search root, so ids are looked up across the whole
     * window, which must already have its content set.
     */
    @UiThread
    public DeviceLightActivity_ViewBinding(DeviceLightActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceLightActivity_ViewBinding(final DeviceLightActivity target, View source) {
        this.target = target;

        View view;
        // The description string only feeds the exception message when the id is missing or the
        // view is of the wrong type.
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.GridView, "field 'mGridView'", GridViewForScrollViewNoNetActivity.class);
        // Lookup and cast are separate steps so the same View can fill the field and also receive
        // a listener; a missing view or a non-TextView throws here.
        view = Utils.findRequiredView(source, R.id.btn_color_mode, "field 'mBtnColorMode' and method 'onViewClicked'");
        target.mBtnColorMode = Utils.castView(view, R.id.btn_color_mode, "field 'mBtnColorMode'", TextView.class);
        btnColorModeView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks; every listener in this class
        // forwards the clicked view to the same onViewClicked, so that method has to tell the
        // sources apart by the view it gets.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_scene_mode, "field 'mBtnSceneMode' and method 'onViewClicked'");
        target.mBtnSceneMode = Utils.castView(view, R.id.btn_scene_mode, "field 'mBtnSceneMode'", TextView.class);
        btnSceneModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mColorMode = Utils.findRequiredViewAsType(source, R.id.color_mode, "field 'mColorMode'", LinearLayout.class);
        target.mGridSceneMode = Utils.findRequiredViewAsType(source, R.id.grid_scene_mode, "field 'mGridSceneMode'", GridViewForScrollViewNoNetActivity.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.btn_rgb, "field 'mBtnRgb' and method 'onViewClicked'");
        target.mBtnRgb = Utils.castView(view, R.id.btn_rgb, "field 'mBtnRgb'", TextView.class);
        btnRgbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mBrightness = Utils.findRequiredViewAsType(source, R.id.brightness, "field 'mBrightness'", TextView.class);
        target.mTemperature = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'mTemperature'", TextView.class);
        target.mSeekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seek_bar_brightness, "field 'mSeekBarBrightness'", SeekBar.class);
        target.mSeekBarTemperature = Utils.findRequiredViewAsType(source, R.id.seek_bar_temperature, "field 'mSeekBarTemperature'", SeekBar.class);
        target.mLinTiming = Utils.findRequiredViewAsType(source, R.id.lin_timing, "field 'mLinTiming'", LinearLayout.class);
        target.mLinComplete = Utils.findRequiredViewAsType(source, R.id.lin_complete, "field 'mLinComplete'", LinearLayout.class);
        target.mLinPowerSwitch = Utils.findRequiredViewAsType(source, R.id.lin_power_switch, "field 'mLinPowerSwitch'", LinearLayout.class);
        target.mLlBrightness = Utils.findRequiredViewAsType(source, R.id.ll_brightness, "field 'mLlBrightness'", LinearLayout.class);
        target.mLlShading = Utils.findRequiredViewAsType(source, R.id.ll_shading, "field 'mLlShading'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.btn_power_switch, "field 'mBtnPowerSwitch' and method 'onViewClicked'");
        target.mBtnPowerSwitch = Utils.castView(view, R.id.btn_power_switch, "field 'mBtnPowerSwitch'", TextView.class);
        btnPowerSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // home, ll_timing and ll_countdown need only a click handler, so no activity field is
        // assigned and this binding holds the sole reference used later by unbind.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_timing, "method 'onViewClicked'");
        llTimingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_countdown, "method 'onViewClicked'");
        llCountdownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // Both arrays are read once at bind time from the source view's context, so they reflect
        // that context's resources.
        Resources resources = source.getContext().getResources();
        target.mSceneMode = resources.getStringArray(R.array.scene_mode_text_list);
        target.mLightColor = resources.getStringArray(R.array.light_color_list);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceLightActivity target = this.target;
        // Target is captured locally and the field nulled before anything else, so any later call
        // fails fast at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
        target.mBtnColorMode = null;
        target.mBtnSceneMode = null;
        target.mColorMode = null;
        target.mGridSceneMode = null;
        target.titleBar = null;
        target.mBtnRgb = null;
        target.mBrightness = null;
        target.mTemperature = null;
        target.mSeekBarBrightness = null;
        target.mSeekBarTemperature = null;
        target.mLinTiming = null;
        target.mLinComplete = null;
        target.mLinPowerSwitch = null;
        target.mLlBrightness = null;
        target.mLlShading = null;
        target.mScrollView = null;
        target.mBtnPowerSwitch = null;

        // Each listener is removed before its reference is dropped, so these views stop calling
        // back into the activity after unbind.
        btnColorModeView.setOnClickListener(null);
        btnColorModeView = null;
        btnSceneModeView.setOnClickListener(null);
        btnSceneModeView = null;
        btnRgbView.setOnClickListener(null);
        btnRgbView = null;
        btnPowerSwitchView.setOnClickListener(null);
        btnPowerSwitchView = null;
        homeView.setOnClickListener(null);
        homeView = null;
        llTimingView.setOnClickListener(null);
        llTimingView = null;
        llCountdownView.setOnClickListener(null);
        llCountdownView = null;
    }
}
