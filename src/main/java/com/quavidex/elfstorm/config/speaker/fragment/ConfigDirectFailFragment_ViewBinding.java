/*
 * On construction, wires the retry view of ConfigDirectFailFragment to its onClick through a
 * debouncing listener; unbind removes that listener.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class ConfigDirectFailFragment_ViewBinding implements Unbinder {
  private ConfigDirectFailFragment target;

  private View tvRetryView;

  @UiThread
  public ConfigDirectFailFragment_ViewBinding(final ConfigDirectFailFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the inflated layout lacks tv_retry; the description string names the bound method
    // for that error.
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'onClick'");
    tvRetryView = view;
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
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvRetryView.setOnClickListener(null);
    tvRetryView = null;
  }
}
