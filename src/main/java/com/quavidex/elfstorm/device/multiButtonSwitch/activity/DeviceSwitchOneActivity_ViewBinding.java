/*
 * Binds views from a layout to fields of a DeviceSwitchOneActivity and routes their clicks and
 * touches to the activity's onViewClicked and onViewOnTouch methods. The constructor looks up each
 * view by id under a root view, casts it, stores it in the target's field, keeps its own reference
 * to every view that gets a listener, and attaches that listener. Click handlers go through
 * ButterKnife's DebouncingOnClickListener, while touch handlers forward each MotionEvent as it
 * arrives. After construction, unbind may be called once: it clears the target's fields and
 * detaches the listeners, and a second call throws.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.activity;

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

public class DeviceSwitchOneActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity, non-null from construction until unbind; null is how unbind recognises
     * bindings that are already cleared.
     */
    private DeviceSwitchOneActivity target;
    /**
     * These view fields exist only so unbind can remove the listeners; mTimingMvg, mCountDownMvg
     * and mName get no listener and so have no field here.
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

    /**
     * Uses the window's decor view as the search root, so ids are found anywhere in the window;
     * the content view must already be set, or the first required lookup fails.
     */
    @UiThread
    public DeviceSwitchOneActivity_ViewBinding(DeviceSwitchOneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The lint check is suppressed because the touch listeners below never call performClick
     * themselves.
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public DeviceSwitchOneActivity_ViewBinding(final DeviceSwitchOneActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent, using this
        // description in the message, so a layout lacking any of these ids makes construction fail
        // rather than leaving a null field.
        view = Utils.findRequiredView(source, R.id.device_img_type, "field 'mDeviceType' and method 'onViewClicked'");
        target.mDeviceType = Utils.castView(view, R.id.device_img_type, "field 'mDeviceType'", ImageView.class);
        view2131296427 = view;
        // The debounced listener ignores a click that arrives before ButterKnife re-enables clicks
        // on a posted main-thread message, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every click view shares this single handler, so the activity must tell the views
                // apart by the id of v.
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
        // Found and cast in one step with no listener; a view of the wrong class makes castView
        // throw IllegalStateException.
        target.mTimingMvg = Utils.findRequiredViewAsType(source, R.id.timing_mvg, "field 'mTimingMvg'", ImageView.class);
        target.mCountDownMvg = Utils.findRequiredViewAsType(source, R.id.countdown_mvg, "field 'mCountDownMvg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.timing_switch, "field 'mTimingSwitch' and method 'onViewOnTouch'");
        target.mTimingSwitch = Utils.castView(view, R.id.timing_switch, "field 'mTimingSwitch'", ImageView.class);
        view2131296784 = view;
        // The activity's return value is passed straight back: true consumes the event, and false
        // on ACTION_DOWN lets the touch go to the parent view instead.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch listeners are not debounced, so every down, move and up event reaches
                // onViewOnTouch.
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
        // mTiming is a TextView but is wired for touch rather than click, like the other timing
        // and countdown views.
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
        // lay_timing gets its own touch listener as well; a touch that lands on a child whose
        // listener returns true on ACTION_DOWN is consumed by the child and does not reach this
        // handler.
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
        // home is bound only for its click method, so it has no target field and unbind clears
        // only its listener.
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
        DeviceSwitchOneActivity target = this.target;
        // Guards against a second unbind, which would otherwise dereference the already-cleared
        // view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the activity no longer counts as bound even before the remaining steps
        // run.
        this.target = null;

        // Nulling the target's fields means the activity keeps no view references once bindings
        // are cleared.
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

        // Each anonymous listener captures target, so removing the listeners drops the views'
        // references back to the activity; the view fields are then nulled as well.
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
