/*
 * Connects DeviceSwitchThreeActivity's fields to views in its layout and routes their events back
 * to it: twelve views pass raw touches to onViewOnTouch, four pass debounced clicks to
 * onViewClicked, and seven more are only assigned. The constructor must finish before the activity
 * uses those fields. unbind() undoes all of it once, nulling the activity's fields and removing
 * every listener set here, which it can do only because each view with a listener is also kept in
 * a field of this class.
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
 * Binds the views of DeviceSwitchThreeActivity and wires their touch and click handlers, in the
 * way of DeviceSwitchTwoActivity_ViewBinding. Every view that gets a listener is also kept in a
 * field here, so unbind() can detach it.
 */
public class DeviceSwitchThreeActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind() has run, and a second unbind() then throws.
     */
    private DeviceSwitchThreeActivity target;

    /**
     * Each of these holds a view with a listener, so unbind() can remove that listener later.
     */
    private View fullyOpenView;
    private View fullyOpenSwitchView;
    private View layoutFullyOpenView;
    private View fullyCloseView;
    private View fullyCloseSwitchView;
    private View layoutFullyCloseView;
    private View layCountdownView;
    private View countdownView;
    private View countdownSwitchView;
    private View layTimingView;
    private View timingView;
    private View timingSwitchView;
    private View imgSwitchButton1View;
    private View imgSwitchButton2View;
    private View imgSwitchButton3View;
    /**
     * The home view is bound only for its click and has no field in the activity, so this is its
     * only reference here.
     */
    private View homeView;

    @UiThread
    public DeviceSwitchThreeActivity_ViewBinding(DeviceSwitchThreeActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public DeviceSwitchThreeActivity_ViewBinding(final DeviceSwitchThreeActivity target, View source) {
        // Kept so unbind() can clear the activity's fields later.
        this.target = target;

        View view;
        // A missing id makes the binding fail with the quoted field and method text instead of
        // leaving a null field.
        view = Utils.findRequiredView(source, R.id.fully_open, "field 'mFullyOpen' and method 'onViewOnTouch'");
        // Fails the same way if the view is not a TextView.
        target.mFullyOpen = Utils.castView(view, R.id.fully_open, "field 'mFullyOpen'", TextView.class);
        fullyOpenView = view;
        // The anonymous listener captures target, so the view keeps a reference to the activity
        // until unbind() removes the listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The activity's result is passed straight back; when it is true the touch is
                // consumed and the view's own touch handling, including its clicks, does not see
                // it.
                return target.onViewOnTouch(v, event);
            }
        });
        // This and every other touch binding share onViewOnTouch, which must tell the views apart
        // through v or its id.
        view = Utils.findRequiredView(source, R.id.fully_open_switch, "field 'mFullyOpenSwitch' and method 'onViewOnTouch'");
        target.mFullyOpenSwitch = Utils.castView(view, R.id.fully_open_switch, "field 'mFullyOpenSwitch'", TextView.class);
        fullyOpenSwitchView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // Row bindings are cast to RelativeLayout; changing the view type in the layout makes
        // these casts fail at runtime.
        view = Utils.findRequiredView(source, R.id.layout_fully_open, "field 'mLayoutFullyOpen' and method 'onViewOnTouch'");
        target.mLayoutFullyOpen = Utils.castView(view, R.id.layout_fully_open, "field 'mLayoutFullyOpen'", RelativeLayout.class);
        layoutFullyOpenView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // The close group repeats the open group: a text, a switch TextView and a RelativeLayout
        // row, all handled by touch.
        view = Utils.findRequiredView(source, R.id.fully_close, "field 'mFullyClose' and method 'onViewOnTouch'");
        target.mFullyClose = Utils.castView(view, R.id.fully_close, "field 'mFullyClose'", TextView.class);
        fullyCloseView = view;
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
        view = Utils.findRequiredView(source, R.id.layout_fully_close, "field 'mLayoutFullyClose' and method 'onViewOnTouch'");
        target.mLayoutFullyClose = Utils.castView(view, R.id.layout_fully_close, "field 'mLayoutFullyClose'", RelativeLayout.class);
        layoutFullyCloseView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // The countdown group binds its row, its text and a switch, each handled by touch.
        view = Utils.findRequiredView(source, R.id.lay_countdown, "field 'mLayCountdown' and method 'onViewOnTouch'");
        target.mLayCountdown = Utils.castView(view, R.id.lay_countdown, "field 'mLayCountdown'", RelativeLayout.class);
        layCountdownView = view;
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
        // countdown_switch is an ImageView, unlike the TextView switches of the open and close
        // groups.
        view = Utils.findRequiredView(source, R.id.countdown_switch, "field 'mCountdownSwitch' and method 'onViewOnTouch'");
        target.mCountdownSwitch = Utils.castView(view, R.id.countdown_switch, "field 'mCountdownSwitch'", ImageView.class);
        countdownSwitchView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // The timing group mirrors the countdown group, with an ImageView switch as well.
        view = Utils.findRequiredView(source, R.id.lay_timing, "field 'mLayTiming' and method 'onViewOnTouch'");
        target.mLayTiming = Utils.castView(view, R.id.lay_timing, "field 'mLayTiming'", RelativeLayout.class);
        layTimingView = view;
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
        view = Utils.findRequiredView(source, R.id.timing_switch, "field 'mTimingSwitch' and method 'onViewOnTouch'");
        target.mTimingSwitch = Utils.castView(view, R.id.timing_switch, "field 'mTimingSwitch'", ImageView.class);
        timingSwitchView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewOnTouch(v, event);
            }
        });
        // The three mImgDeviceSwitchButton views are handled by click instead of by touch.
        view = Utils.findRequiredView(source, R.id.img_switch_button_1, "field 'mImgDeviceSwitchButton1' and method 'onViewClicked'");
        target.mImgDeviceSwitchButton1 = Utils.castView(view, R.id.img_switch_button_1, "field 'mImgDeviceSwitchButton1'", TextView.class);
        imgSwitchButton1View = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main
        // thread has run the reset posted after the previous click, and that gate is shared by all
        // debounced views, so two quick taps on different buttons count once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four click bindings go to onViewClicked, which tells them apart by the view
                // passed in.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_switch_button_2, "field 'mImgDeviceSwitchButton2' and method 'onViewClicked'");
        target.mImgDeviceSwitchButton2 = Utils.castView(view, R.id.img_switch_button_2, "field 'mImgDeviceSwitchButton2'", TextView.class);
        imgSwitchButton2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_switch_button_3, "field 'mImgDeviceSwitchButton3' and method 'onViewClicked'");
        target.mImgDeviceSwitchButton3 = Utils.castView(view, R.id.img_switch_button_3, "field 'mImgDeviceSwitchButton3'", TextView.class);
        imgSwitchButton3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views from here on get no listener, so they are only looked up and this class keeps no
        // field for them.
        target.mDeviceSwitchButton1 = Utils.findRequiredViewAsType(source, R.id.switch_button_1, "field 'mDeviceSwitchButton1'", TextView.class);
        target.mDeviceSwitchButton2 = Utils.findRequiredViewAsType(source, R.id.switch_button_2, "field 'mDeviceSwitchButton2'", TextView.class);
        target.mDeviceSwitchButton3 = Utils.findRequiredViewAsType(source, R.id.switch_button_3, "field 'mDeviceSwitchButton3'", TextView.class);
        // The rows for the second and third buttons are LinearLayouts, unlike the RelativeLayout
        // rows above.
        target.mLayButtonSwitch2 = Utils.findRequiredViewAsType(source, R.id.lay_button_switch_2, "field 'mLayButtonSwitch2'", LinearLayout.class);
        target.mLayButtonSwitch3 = Utils.findRequiredViewAsType(source, R.id.lay_button_switch_3, "field 'mLayButtonSwitch3'", LinearLayout.class);
        // Both are ImageViews; any other type in the layout makes the binding fail here.
        target.mCountDownMvg = Utils.findRequiredViewAsType(source, R.id.countdown_mvg, "field 'mCountDownMvg'", ImageView.class);
        target.mTimingMvg = Utils.findRequiredViewAsType(source, R.id.timing_mvg, "field 'mTimingMvg'", ImageView.class);
        // Bound for its click only, so the description names just the method.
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
        // Copied to a local before the field is cleared, so the rest of the method still reaches
        // the activity.
        DeviceSwitchThreeActivity target = this.target;
        // Guards a second call, which would otherwise hit the view fields that the first call set
        // to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so activity code that runs after
        // unbind() must check them.
        target.mFullyOpen = null;
        target.mFullyOpenSwitch = null;
        target.mLayoutFullyOpen = null;
        target.mFullyClose = null;
        target.mFullyCloseSwitch = null;
        target.mLayoutFullyClose = null;
        target.mLayCountdown = null;
        target.mCountdown = null;
        target.mCountdownSwitch = null;
        target.mLayTiming = null;
        target.mTiming = null;
        target.mTimingSwitch = null;
        target.mImgDeviceSwitchButton1 = null;
        target.mImgDeviceSwitchButton2 = null;
        target.mImgDeviceSwitchButton3 = null;
        target.mDeviceSwitchButton1 = null;
        target.mDeviceSwitchButton2 = null;
        target.mDeviceSwitchButton3 = null;
        target.mLayButtonSwitch2 = null;
        target.mLayButtonSwitch3 = null;
        target.mCountDownMvg = null;
        target.mTimingMvg = null;

        // Removing each listener drops the anonymous object that holds the activity, and nulling
        // the field releases the view as well.
        fullyOpenView.setOnTouchListener(null);
        fullyOpenView = null;
        fullyOpenSwitchView.setOnTouchListener(null);
        fullyOpenSwitchView = null;
        layoutFullyOpenView.setOnTouchListener(null);
        layoutFullyOpenView = null;
        fullyCloseView.setOnTouchListener(null);
        fullyCloseView = null;
        fullyCloseSwitchView.setOnTouchListener(null);
        fullyCloseSwitchView = null;
        layoutFullyCloseView.setOnTouchListener(null);
        layoutFullyCloseView = null;
        layCountdownView.setOnTouchListener(null);
        layCountdownView = null;
        countdownView.setOnTouchListener(null);
        countdownView = null;
        countdownSwitchView.setOnTouchListener(null);
        countdownSwitchView = null;
        layTimingView.setOnTouchListener(null);
        layTimingView = null;
        timingView.setOnTouchListener(null);
        timingView = null;
        timingSwitchView.setOnTouchListener(null);
        timingSwitchView = null;
        // Views with a click listener are released with setOnClickListener(null), the same way
        // they were attached.
        imgSwitchButton1View.setOnClickListener(null);
        imgSwitchButton1View = null;
        imgSwitchButton2View.setOnClickListener(null);
        imgSwitchButton2View = null;
        imgSwitchButton3View.setOnClickListener(null);
        imgSwitchButton3View = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
