/*
 * Binds DirectConFragment's ivLoading field to the iv_loading view through ButterKnife and clears
 * it again in unbind; no click handlers are attached.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class DirectConFragment_ViewBinding implements Unbinder {
  private DirectConFragment target;

  @UiThread
  public DirectConFragment_ViewBinding(DirectConFragment target, View source) {
    this.target = target;

    // Throws if iv_loading is missing from source or is not an ImageView.
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectConFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLoading = null;
  }
}
