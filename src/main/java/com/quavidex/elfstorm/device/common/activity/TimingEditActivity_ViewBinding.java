/*
 * Binds TimingEditActivity's annotated fields to views under a root view, and wires five clickable
 * views to its onClick through debouncing listeners. unbind then clears those fields and detaches
 * the listeners. Each view that gets a listener is also kept in a field here so unbind can reach
 * it.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.wheellib.views.WheelView;

public class TimingEditActivity_ViewBinding implements Unbinder {
  private TimingEditActivity target;

  /**
   * Views that received a click listener, held only so unbind can detach them.
   */
  private View view2131296470;

  private View view2131296562;

  private View view2131296549;

  private View view2131296572;

  private View view2131296346;

  @UiThread
  public TimingEditActivity_ViewBinding(TimingEditActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimingEditActivity_ViewBinding(final TimingEditActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type.
    target.wvMinute = Utils.findRequiredViewAsType(source, R.id.wv_minute, "field 'wvMinute'", WheelView.class);
    target.wvSecond = Utils.findRequiredViewAsType(source, R.id.wv_second, "field 'wvSecond'", WheelView.class);
    target.wvOne = Utils.findRequiredViewAsType(source, R.id.wv_one, "field 'wvOne'", WheelView.class);
    target.wvTwo = Utils.findRequiredViewAsType(source, R.id.wv_two, "field 'wvTwo'", WheelView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mDelTime = Utils.findRequiredViewAsType(source, R.id.del_time, "field 'mDelTime'", RelativeLayout.class);
    target.mTvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'mTvRepeat'", TextView.class);
    // The delete button is both a bound field and a click source.
    view = Utils.findRequiredView(source, R.id.btn_del_timing, "field 'mBtnDelTiming' and method 'onClick'");
    target.mBtnDelTiming = Utils.castView(view, R.id.btn_del_timing, "field 'mBtnDelTiming'", TextView.class);
    view2131296346 = view;
    // DebouncingOnClickListener shares one enabled flag across every such listener, so a second
    // click arriving before the first has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_time_container, "method 'onClick'");
    view2131296562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_action_container, "method 'onClick'");
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_week_type, "method 'onClick'");
    view2131296572 = view;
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
    TimingEditActivity target = this.target;
    // A second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvMinute = null;
    target.wvSecond = null;
    target.wvOne = null;
    target.wvTwo = null;
    target.tvAction = null;
    target.tvTime = null;
    target.mDelTime = null;
    target.mTvRepeat = null;
    target.mBtnDelTiming = null;

    // Detaching the listeners drops their references to the activity.
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
  }
}
