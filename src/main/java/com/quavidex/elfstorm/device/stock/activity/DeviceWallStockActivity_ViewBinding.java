/*
 * Binds the views of a DeviceWallStockActivity layout to that activity's fields and routes their
 * clicks and touches back to it through ButterKnife's Utils lookups. The constructor finds each
 * required id under a root view, stores typed references in the target and attaches listeners that
 * forward to target.onViewClicked or target.onViewOnTouch. Every view that gets a listener is also
 * kept in one of the private view fields, so that unbind can detach the listener later. unbind may
 * run only once; it clears the target's fields and listeners, undoing what the constructor set up.
 */
package com.quavidex.elfstorm.device.stock.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class DeviceWallStockActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled first thing in unbind, so it also acts as the flag that
     * makes a second unbind call fail.
     */
    private DeviceWallStockActivity target;

    /**
     * These eleven fields each keep a view that received a listener, five for clicks and six for
     * touches, so unbind can remove it. mTimingMvg, mCountDownMvg and mName get no listener and
     * have no field here.
     */
    private View view2131296427;
    private View view2131296641;
    private View view2131296642;
    private View view2131296784;
    private View view2131296406;
    private View view2131296782;
    private View view2131296403;
    private View view2131296533;
    private View view2131296529;
    private View view2131296521;
    private View view2131296470;

    @UiThread
    public DeviceWallStockActivity_ViewBinding(DeviceWallStockActivity target) {
        // The one-argument form searches the whole window from its decor view, so the activity's
        // content must already be inflated. Otherwise the required lookups throw instead of
        // leaving fields null.
        this(target, target.getWindow().getDecorView());
    }

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public DeviceWallStockActivity_ViewBinding(final DeviceWallStockActivity target, View source) {
        // Each required view is found under source and cast to the field's type. A missing id or a
        // wrong type raises an exception whose message uses the quoted description, so a layout
        // mismatch shows up at bind time rather than as a later NullPointerException.
        this.target = target;

        // Reused for every lookup; each view field copies it right after the lookup and before the
        // next reassignment.
        View view;
        view = Utils.findRequiredView(source, R.id.device_img_type, "field 'mDeviceType' and method 'onViewClicked'");
        target.mDeviceType = Utils.castView(view, R.id.device_img_type, "field 'mDeviceType'", ImageView.class);
        view2131296427 = view;
        // ButterKnife's debouncing listener suppresses repeat clicks that arrive in quick
        // succession, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five click targets funnel into the same onViewClicked, which gets the tapped
                // view to tell them apart.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.power, "field 'mPower' and method 'onViewClicked'");
        target.mPower = Utils.castView(view, R.id.power, "field 'mPower'", TextView.class);
        view2131296641 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.power_switch, "field 'mPowerSwitch' and method 'onViewClicked'");
        target.mPowerSwitch = Utils.castView(view, R.id.power_switch, "field 'mPowerSwitch'", ImageView.class);
        view2131296642 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Stored only, with no listener, so unbind just nulls these fields.
        target.mTimingMvg = Utils.findRequiredViewAsType(source, R.id.timing_mvg, "field 'mTimingMvg'", ImageView.class);
        target.mCountDownMvg = Utils.findRequiredViewAsType(source, R.id.countdown_mvg, "field 'mCountDownMvg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.timing_switch, "field 'mTimingSwitch' and method 'onViewOnTouch'");
        target.mTimingSwitch = Utils.castView(view, R.id.timing_switch, "field 'mTimingSwitch'", ImageView.class);
        view2131296784 = view;
        // Touch targets use a plain OnTouchListener with no debouncing. Whatever onViewOnTouch
        // returns is passed back to Android, and true consumes the event so the view's own click
        // handling does not run.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.countdown_switch, "field 'mCountdownSwitch' and method 'onViewOnTouch'");
        target.mCountdownSwitch = Utils.castView(view, R.id.countdown_switch, "field 'mCountdownSwitch'", ImageView.class);
        view2131296406 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.timing, "field 'mTiming' and method 'onViewOnTouch'");
        target.mTiming = Utils.castView(view, R.id.timing, "field 'mTiming'", TextView.class);
        view2131296782 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.countdown, "field 'mCountdown' and method 'onViewOnTouch'");
        target.mCountdown = Utils.castView(view, R.id.countdown, "field 'mCountdown'", TextView.class);
        view2131296403 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_power, "field 'mLayoutPower' and method 'onViewClicked'");
        target.mLayoutPower = Utils.castView(view, R.id.layout_power, "field 'mLayoutPower'", RelativeLayout.class);
        view2131296533 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_timing, "field 'mLayTiming' and method 'onViewOnTouch'");
        target.mLayTiming = Utils.castView(view, R.id.lay_timing, "field 'mLayTiming'", RelativeLayout.class);
        view2131296529 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_countdown, "field 'mLayCountdown' and method 'onViewOnTouch'");
        target.mLayCountdown = Utils.castView(view, R.id.lay_countdown, "field 'mLayCountdown'", RelativeLayout.class);
        view2131296521 = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // The home view is wired only for clicks and has no activity field, so its only reference
        // is kept here.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        view2131296470 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied locally and the field is nulled before any other work, so a
        // repeated call hits the IllegalStateException.
        DeviceWallStockActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these lets the activity drop its view references once the bindings are released.
        target.mDeviceType = null;
        target.mPower = null;
        target.mPowerSwitch = null;
        target.mTimingMvg = null;
        target.mCountDownMvg = null;
        target.mTimingSwitch = null;
        target.mCountdownSwitch = null;
        target.mTiming = null;
        target.mName = null;
        target.mCountdown = null;
        target.mLayoutPower = null;
        target.mLayTiming = null;
        target.mLayCountdown = null;

        // Each anonymous listener captures the final target, so removing it stops the views from
        // keeping the activity reachable. Each setter used here matches the listener kind attached
        // in the constructor.
        view2131296427.setOnClickListener(null);
        view2131296427 = null;
        view2131296641.setOnClickListener(null);
        view2131296641 = null;
        view2131296642.setOnClickListener(null);
        view2131296642 = null;
        view2131296784.setOnTouchListener(null);
        view2131296784 = null;
        view2131296406.setOnTouchListener(null);
        view2131296406 = null;
        view2131296782.setOnTouchListener(null);
        view2131296782 = null;
        view2131296403.setOnTouchListener(null);
        view2131296403 = null;
        view2131296533.setOnClickListener(null);
        view2131296533 = null;
        view2131296529.setOnTouchListener(null);
        view2131296529 = null;
        view2131296521.setOnTouchListener(null);
        view2131296521 = null;
        view2131296470.setOnClickListener(null);
        view2131296470 = null;
    }
}
