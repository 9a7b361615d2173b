/*
 * Hooks ConfigSuccessFragment's tv_ok view to onViewClicked through ButterKnife; no fields are
 * bound, only the click handler, which unbind detaches again.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class ConfigSuccessFragment_ViewBinding implements Unbinder {
  private ConfigSuccessFragment target;

  /**
   * Kept only so unbind can remove the listener from tv_ok.
   */
  private View view7f090241;

  @UiThread
  public ConfigSuccessFragment_ViewBinding(final ConfigSuccessFragment target, View source) {
    this.target = target;

    View view;
    // Throws when tv_ok is absent from source.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    view7f090241 = view;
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
    ConfigSuccessFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f090241.setOnClickListener(null);
    view7f090241 = null;
  }
}
