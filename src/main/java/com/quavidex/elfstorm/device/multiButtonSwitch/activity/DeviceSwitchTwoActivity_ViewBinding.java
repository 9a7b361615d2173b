/*
 * Looks up each view this activity needs under a root view, stores it in the matching field of the
 * target activity, and attaches listeners. Touch events on the timing, countdown and fully
 * open/close views are forwarded to the target's onViewOnTouch, and clicks on the two button views
 * and home go to onViewClicked. Views that get a listener are also kept in this object's own
 * fields so that unbind can detach them. unbind then nulls the target's view fields, removes every
 * listener it set and drops those references. It can run only once per binding, because the target
 * reference it checks is cleared on the first call.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

/**
 * One binding per activity instance: target stays non-null from construction until unbind, and
 * that non-null state is what marks the bindings as live.
 */
public class DeviceSwitchTwoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, so a second unbind can detect that the bindings were already cleared.
     */
    private DeviceSwitchTwoActivity target;

    /**
     * Only views that received a listener are kept here, so unbind can call
     * setOnTouchListener(null) or setOnClickListener(null) on them. Views that are only assigned
     * to the target need no entry.
     */
    private View timingSwitchView;
    private View countdownSwitchView;
    private View timingView;
    private View countdownView;
    private View layTimingView;
    private View layCountdownView;
    private View imgDeviceSwitchButton1View;
    private View imgDeviceSwitchButton2View;
    private View layoutFullyOpenView;
    private View fullyOpenView;
    private View fullyOpenSwitchView;
    private View layoutFullyCloseView;
    private View fullyCloseSwitchView;
    private View fullyCloseView;
    private View homeView;

    /**
     * Convenience form for an activity. It uses the window's decor view as the root, so any id in
     * the activity's content is found. It must run after the layout is set, or the required
     * lookups fail.
     */
    @UiThread
    public DeviceSwitchTwoActivity_ViewBinding(DeviceSwitchTwoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lint is suppressed because touch listeners are set on views whose handler may consume events
     * without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public DeviceSwitchTwoActivity_ViewBinding(final DeviceSwitchTwoActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different type. The
        // quoted text names the field so the error points at it.
        target.mTimingMvg = Utils.findRequiredViewAsType(source, R.id.timing_mvg, "field 'mTimingMvg'", ImageView.class);
        target.mCountDownMvg = Utils.findRequiredViewAsType(source, R.id.countdown_mvg, "field 'mCountDownMvg'", ImageView.class);
        // Views that need both a field and a listener are looked up once as a plain View, then
        // cast. The uncast reference is kept for unbind.
        View view = Utils.findRequiredView(source, R.id.timing_switch, "field 'mTimingSwitch' and method 'onViewOnTouch'");
        target.mTimingSwitch = Utils.castView(view, R.id.timing_switch, "field 'mTimingSwitch'", ImageView.class);
        timingSwitchView = view;
        // The handler's return value is passed straight back to Android. Returning true consumes
        // the event, so no click or long-click is then raised for that view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // The same pattern repeats for each touch view, and they all share one handler.
        // onViewOnTouch must tell them apart by the v argument.
        view = Utils.findRequiredView(source, R.id.countdown_switch, "field 'mCountdownSwitch' and method 'onViewOnTouch'");
        target.mCountdownSwitch = Utils.castView(view, R.id.countdown_switch, "field 'mCountdownSwitch'", ImageView.class);
        countdownSwitchView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.timing, "field 'mTiming' and method 'onViewOnTouch'");
        target.mTiming = Utils.castView(view, R.id.timing, "field 'mTiming'", TextView.class);
        timingView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.countdown, "field 'mCountdown' and method 'onViewOnTouch'");
        target.mCountdown = Utils.castView(view, R.id.countdown, "field 'mCountdown'", TextView.class);
        countdownView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_timing, "field 'mLayTiming' and method 'onViewOnTouch'");
        target.mLayTiming = Utils.castView(view, R.id.lay_timing, "field 'mLayTiming'", RelativeLayout.class);
        layTimingView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_countdown, "field 'mLayCountdown' and method 'onViewOnTouch'");
        target.mLayCountdown = Utils.castView(view, R.id.lay_countdown, "field 'mLayCountdown'", RelativeLayout.class);
        layCountdownView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // These two text views have no listener, so they are only assigned to the target and
        // nothing is kept for unbind.
        target.mDeviceSwitchButton1 = Utils.findRequiredViewAsType(source, R.id.device_switch_button_1, "field 'mDeviceSwitchButton1'", TextView.class);
        target.mDeviceSwitchButton2 = Utils.findRequiredViewAsType(source, R.id.device_switch_button_2, "field 'mDeviceSwitchButton2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_device_switch_button_1, "field 'mImgDeviceSwitchButton1' and method 'onViewClicked'");
        // castView throws if the view inflated under this id is not a TextView, whatever the id's
        // wording suggests.
        target.mImgDeviceSwitchButton1 = Utils.castView(view, R.id.img_device_switch_button_1, "field 'mImgDeviceSwitchButton1'", TextView.class);
        imgDeviceSwitchButton1View = view;
        // The debounced listener ignores further clicks from any debounced listener until the main
        // thread re-enables it. A fast double tap therefore calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both button views and home share onViewClicked. The handler must switch on the
                // view it receives.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_device_switch_button_2, "field 'mImgDeviceSwitchButton2' and method 'onViewClicked'");
        target.mImgDeviceSwitchButton2 = Utils.castView(view, R.id.img_device_switch_button_2, "field 'mImgDeviceSwitchButton2'", TextView.class);
        imgDeviceSwitchButton2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The fully open and fully close groups have their layout, label and switch views all
        // routed to the same touch handler. A touch on any part of a group reaches onViewOnTouch
        // with that specific view.
        view = Utils.findRequiredView(source, R.id.layout_fully_open, "field 'mLayoutFullyOpen' and method 'onViewOnTouch'");
        target.mLayoutFullyOpen = Utils.castView(view, R.id.layout_fully_open, "field 'mLayoutFullyOpen'", RelativeLayout.class);
        layoutFullyOpenView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.fully_open, "field 'mFullyOpen' and method 'onViewOnTouch'");
        target.mFullyOpen = Utils.castView(view, R.id.fully_open, "field 'mFullyOpen'", TextView.class);
        fullyOpenView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.fully_open_switch, "field 'mFullyOpenSwitch' and method 'onViewOnTouch'");
        target.mFullyOpenSwitch = Utils.castView(view, R.id.fully_open_switch, "field 'mFullyOpenSwitch'", TextView.class);
        fullyOpenSwitchView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_fully_close, "field 'mLayoutFullyClose' and method 'onViewOnTouch'");
        target.mLayoutFullyClose = Utils.castView(view, R.id.layout_fully_close, "field 'mLayoutFullyClose'", RelativeLayout.class);
        layoutFullyCloseView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.fully_close_switch, "field 'mFullyCloseSwitch' and method 'onViewOnTouch'");
        target.mFullyCloseSwitch = Utils.castView(view, R.id.fully_close_switch, "field 'mFullyCloseSwitch'", TextView.class);
        fullyCloseSwitchView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.fully_close, "field 'mFullyClose' and method 'onViewOnTouch'");
        target.mFullyClose = Utils.castView(view, R.id.fully_close, "field 'mFullyClose'", TextView.class);
        fullyCloseView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // These layouts are only handed to the target, with no listener attached.
        target.mLayButtonSwitch2 = Utils.findRequiredViewAsType(source, R.id.lay_button_switch_2, "field 'mLayButtonSwitch2'", LinearLayout.class);
        target.mLayButtonSwitch3 = Utils.findRequiredViewAsType(source, R.id.lay_button_switch_3, "field 'mLayButtonSwitch3'", LinearLayout.class);
        // home gets a click listener but no target field, so only the method appears in the lookup
        // message.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Subclasses overriding this must call super so the target's fields and listeners are still
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        DeviceSwitchTwoActivity target = this.target;
        // A second call fails here instead of silently running on already-null listener views,
        // which would throw NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this block any use of these fields by the activity sees null. Code that still runs
        // after unbind must check for that.
        target.mTimingMvg = null;
        target.mCountDownMvg = null;
        target.mTimingSwitch = null;
        target.mCountdownSwitch = null;
        target.mTiming = null;
        target.mCountdown = null;
        target.mLayTiming = null;
        target.mLayCountdown = null;
        target.mDeviceSwitchButton1 = null;
        target.mDeviceSwitchButton2 = null;
        target.mImgDeviceSwitchButton1 = null;
        target.mImgDeviceSwitchButton2 = null;
        target.mLayoutFullyOpen = null;
        target.mFullyOpen = null;
        target.mFullyOpenSwitch = null;
        target.mLayoutFullyClose = null;
        target.mFullyCloseSwitch = null;
        target.mFullyClose = null;
        target.mLayButtonSwitch2 = null;
        target.mLayButtonSwitch3 = null;

        // Each anonymous listener holds the final target. Detaching it before dropping the view
        // reference breaks the path from the view tree back to the activity.
        timingSwitchView.setOnTouchListener(null);
        timingSwitchView = null;
        countdownSwitchView.setOnTouchListener(null);
        countdownSwitchView = null;
        timingView.setOnTouchListener(null);
        timingView = null;
        countdownView.setOnTouchListener(null);
        countdownView = null;
        layTimingView.setOnTouchListener(null);
        layTimingView = null;
        layCountdownView.setOnTouchListener(null);
        layCountdownView = null;
        // Click views are reset with setOnClickListener(null), not setOnTouchListener, matching
        // how they were bound.
        imgDeviceSwitchButton1View.setOnClickListener(null);
        imgDeviceSwitchButton1View = null;
        imgDeviceSwitchButton2View.setOnClickListener(null);
        imgDeviceSwitchButton2View = null;
        layoutFullyOpenView.setOnTouchListener(null);
        layoutFullyOpenView = null;
        fullyOpenView.setOnTouchListener(null);
        fullyOpenView = null;
        fullyOpenSwitchView.setOnTouchListener(null);
        fullyOpenSwitchView = null;
        layoutFullyCloseView.setOnTouchListener(null);
        layoutFullyCloseView = null;
        fullyCloseSwitchView.setOnTouchListener(null);
        fullyCloseSwitchView = null;
        fullyCloseView.setOnTouchListener(null);
        fullyCloseView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
