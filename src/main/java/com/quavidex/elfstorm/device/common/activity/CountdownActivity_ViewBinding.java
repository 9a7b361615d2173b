/*
 * Binds the countdown screen's views and click handlers onto a CountdownActivity and later clears
 * them. The constructor finds four wheel views, a start text view, a timer container, a relative
 * layout and two check boxes, and stores each in a field of the activity. It attaches a debouncing
 * click listener to four views, and each listener forwards to the activity's onClick. Those four
 * views are also kept in fields of this object so that unbind can detach their listeners. After
 * unbind the activity's view fields are null, and a second call throws.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.wheellib.views.WheelView;

public class CountdownActivity_ViewBinding implements Unbinder {
    /**
     * This field is held until unbind. Once it is null, the binding counts as cleared.
     */
    private CountdownActivity target;

    private View view2131296850;
    private View view2131296470;
    private View view2131296567;
    private View view2131296568;

    @UiThread
    public CountdownActivity_ViewBinding(CountdownActivity target) {
        // The window's decor view is the search root, so the content view must be set before this
        // runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountdownActivity_ViewBinding(final CountdownActivity target, View source) {
        this.target = target;

        View view;
        target.wvOne = Utils.findRequiredViewAsType(source, R.id.wv_one, "field 'wvOne'", WheelView.class);
        target.wvTwo = Utils.findRequiredViewAsType(source, R.id.wv_two, "field 'wvTwo'", WheelView.class);
        target.mWVFirst = Utils.findRequiredViewAsType(source, R.id.wv_first, "field 'mWVFirst'", WheelView.class);
        target.mWVSecond = Utils.findRequiredViewAsType(source, R.id.wv_second, "field 'mWVSecond'", WheelView.class);
        // One lookup serves both the field and the click handler, and castView then checks that
        // the view is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_start_countdown, "field 'mStartCountdown' and method 'onClick'");
        target.mStartCountdown = Utils.castView(view, R.id.tv_start_countdown, "field 'mStartCountdown'", TextView.class);
        view2131296850 = view;
        // The debouncing listener drops a click that follows another before it re-enables, so
        // rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlTimerContainer = Utils.findRequiredView(source, R.id.ll_timer_container, "field 'mLlTimerContainer'");
        target.rl_timer = Utils.findRequiredViewAsType(source, R.id.rl_timer, "field 'rl_timer'", RelativeLayout.class);
        target.mCbOffPower = Utils.findRequiredViewAsType(source, R.id.cb_turn_off_power, "field 'mCbOffPower'", CheckBox.class);
        target.mCbOnPower = Utils.findRequiredViewAsType(source, R.id.cb_turn_on_power, "field 'mCbOnPower'", CheckBox.class);
        // This view is found only so it can receive clicks. No field of the activity holds it.
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        view2131296470 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_turn_off_power, "method 'onClick'");
        view2131296567 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_turn_on_power, "method 'onClick'");
        view2131296568 = view;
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
        CountdownActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields means any later access to them sees null, not a
        // detached view.
        target.wvOne = null;
        target.wvTwo = null;
        target.mWVFirst = null;
        target.mWVSecond = null;
        target.mStartCountdown = null;
        target.mLlTimerContainer = null;
        target.rl_timer = null;
        target.mCbOffPower = null;
        target.mCbOnPower = null;

        // Each kept view loses its listener, so it no longer holds a reference to the activity,
        // and then the field is dropped.
        view2131296850.setOnClickListener(null);
        view2131296850 = null;
        view2131296470.setOnClickListener(null);
        view2131296470 = null;
        view2131296567.setOnClickListener(null);
        view2131296567 = null;
        view2131296568.setOnClickListener(null);
        view2131296568 = null;
    }
}
