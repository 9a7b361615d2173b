/*
 * Connects ConfigNetFragment's annotated fields to views in its layout and routes taps on tv_next
 * to onClick through ButterKnife; unbind reverses both so the fragment no longer holds the views.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class ConfigNetFragment_ViewBinding implements Unbinder {
  private ConfigNetFragment target;

  /**
   * Holds the tv_next view so unbind can detach its click listener.
   */
  private View view7f090240;

  @UiThread
  public ConfigNetFragment_ViewBinding(final ConfigNetFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has a different
    // type.
    target.lvNet = Utils.findRequiredViewAsType(source, R.id.lv_net, "field 'lvNet'", ListView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.edit_router_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view7f090240 = view;
    // DebouncingOnClickListener ignores a tap that arrives before the previous one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_viewpsw = Utils.findRequiredViewAsType(source, R.id.iv_viewpsw, "field 'iv_viewpsw'", ImageView.class);
    target.cbWifiPassword = Utils.findRequiredViewAsType(source, R.id.cb_wifi_password, "field 'cbWifiPassword'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigNetFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNet = null;
    target.etPwd = null;
    target.tvNext = null;
    target.iv_viewpsw = null;
    target.cbWifiPassword = null;

    view7f090240.setOnClickListener(null);
    view7f090240 = null;
  }
}
