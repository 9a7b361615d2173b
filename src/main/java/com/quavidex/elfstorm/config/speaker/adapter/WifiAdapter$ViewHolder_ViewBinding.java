/*
 * Looks up the five views of a Wi-Fi list row by id, stores them in a WifiAdapter.ViewHolder, and
 * later clears them again. Construction fails at once if a view is missing or, for the typed
 * fields, is of a different class. unbind releases the holder once.
 */
package com.quavidex.elfstorm.config.speaker.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class WifiAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WifiAdapter.ViewHolder target;

  @UiThread
  public WifiAdapter$ViewHolder_ViewBinding(WifiAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layContent = Utils.findRequiredViewAsType(source, R.id.lay_content, "field 'layContent'", LinearLayout.class);
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    // The divider is stored as a plain View, so no type check is made on it.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layContent = null;
    target.tvSsid = null;
    target.ivLock = null;
    target.ivState = null;
    target.line = null;
  }
}
