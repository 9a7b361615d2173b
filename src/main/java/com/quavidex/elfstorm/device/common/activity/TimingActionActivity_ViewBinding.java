/*
 * Binds TimingActionActivity's two checkbox fields and its three clickable views (home, lay_open,
 * lay_close) to views found under a source view. All three clicks go through debouncing listeners
 * to the activity's single onClick, which tells them apart by view id. unbind reverses this by
 * clearing the fields and listeners.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class TimingActionActivity_ViewBinding implements Unbinder {
  private TimingActionActivity target;

  private View viewHome;

  private View viewLayOpen;

  private View viewLayClose;

  @UiThread
  public TimingActionActivity_ViewBinding(TimingActionActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimingActionActivity_ViewBinding(TimingActionActivity target, View source) {
    this.target = target;

    View view;
    target.cbOpen = Utils.findRequiredViewAsType(source, R.id.cb_open, "field 'cbOpen'", CheckBox.class);
    target.cbClose = Utils.findRequiredViewAsType(source, R.id.cb_close, "field 'cbClose'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    // Kept so unbind can detach the listener from this same view later.
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_open, "method 'onClick'");
    viewLayOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_close, "method 'onClick'");
    viewLayClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimingActionActivity target = this.target;
    // Target is nulled on the first call, so a second unbind finds null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbOpen = null;
    target.cbClose = null;

    viewHome.setOnClickListener(null);
    viewHome = null;
    viewLayOpen.setOnClickListener(null);
    viewLayOpen = null;
    viewLayClose.setOnClickListener(null);
    viewLayClose = null;
  }
}
