/*
 * Connects a TimingActionAdapter row holder to its inflated row. The constructor finds the title
 * text and the checkbox by id and stores them in the holder. unbind later nulls both fields so the
 * holder no longer references the row. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.quavidex.elfstorm.device.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class TimingActionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimingActionAdapter.ViewHolder target;

  @UiThread
  public TimingActionAdapter$ViewHolder_ViewBinding(TimingActionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mCbSelectStatus = Utils.findRequiredViewAsType(source, R.id.cb_select_status, "field 'mCbSelectStatus'", CheckBox.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TimingActionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mCbSelectStatus = null;
  }
}
