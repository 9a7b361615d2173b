/*
 * Connects the views of a DeviceStockActivity layout to the activity's fields, and routes their
 * clicks and touches to the activity's two handler methods. The constructor looks up each required
 * view by ID, casts it and assigns it to the target. For each interactive view it keeps a private
 * reference and attaches a listener. Click listeners forward to onViewClicked and touch listeners
 * forward to onViewOnTouch. unbind reverses all of this exactly once, so it must follow a
 * completed construction.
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

public class DeviceStockActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled and whose handlers receive events; it is set to null by
     * unbind, and that null is how a second unbind is detected.
     */
    private DeviceStockActivity target;

    /**
     * Each of these eleven fields holds a view that got a listener, so unbind can detach that
     * listener; views bound without a listener are not kept here.
     */
    private View view2131296641;
    private View view2131296427;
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
     * Uses the activity's window decor view as the root, so the layout must already be set, or the
     * required lookups fail.
     */
    @UiThread
    public DeviceStockActivity_ViewBinding(DeviceStockActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source is the root searched for every ID, which allows binding against a view other than
     * the decor view. Any missing ID or wrong widget type throws, and binding stops at that view.
     */
    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    public DeviceStockActivity_ViewBinding(final DeviceStockActivity target, View source) {
        this.target = target;

        // Reused as a holder for each looked-up view, so the same instance can be cast into a
        // field, stored for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.power, "field 'mPower' and method 'onViewClicked'");
        target.mPower = Utils.castView(view, R.id.power, "field 'mPower'", TextView.class);
        view2131296641 = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before they reach
        // onViewClicked, so one handler serves all five click views and tells them apart by the v
        // argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_img_type, "field 'mDeviceType' and method 'onViewClicked'");
        target.mDeviceType = Utils.castView(view, R.id.device_img_type, "field 'mDeviceType'", ImageView.class);
        view2131296427 = view;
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
        // These two images, and mName below, are only assigned to fields; with no listener they
        // need no stored reference for unbind.
        target.mTimingMvg = Utils.findRequiredViewAsType(source, R.id.timing_mvg, "field 'mTimingMvg'", ImageView.class);
        target.mCountDownMvg = Utils.findRequiredViewAsType(source, R.id.countdown_mvg, "field 'mCountDownMvg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.timing_switch, "field 'mTimingSwitch' and method 'onViewOnTouch'");
        target.mTimingSwitch = Utils.castView(view, R.id.timing_switch, "field 'mTimingSwitch'", ImageView.class);
        view2131296784 = view;
        // Touch events go straight through with no debouncing. The boolean from onViewOnTouch
        // decides whether the event counts as consumed, which can stop the view's own touch
        // handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Six views share this single handler, so onViewOnTouch must branch on v to know
                // which control was touched.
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
        // The home view gets a click handler but no activity field, so unbind only detaches its
        // listener.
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
        // Copied to a local before the field is cleared, so the target's fields can still be
        // nulled afterwards.
        DeviceStockActivity target = this.target;
        // Guards against a second call; without it, the nulled listener references below would
        // throw a NullPointerException instead of this clearer error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all thirteen view fields on the activity so it no longer holds the views after
        // unbinding. Any use of these fields after this point sees null.
        target.mPower = null;
        target.mDeviceType = null;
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

        // Each listener captured the target, so it is detached before the reference is dropped.
        // Otherwise the views would keep the activity reachable through their anonymous listeners.
        // Click views are cleared with setOnClickListener and touch views with setOnTouchListener,
        // matching how each was bound.
        view2131296641.setOnClickListener(null);
        view2131296641 = null;
        view2131296427.setOnClickListener(null);
        view2131296427 = null;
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
