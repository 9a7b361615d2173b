/*
 * Binds ConfigDirectFragment's views for Butter Knife: tv_next becomes the tvNext field, and both
 * tv_next and tv_wifi forward clicks to onClick through debouncing listeners. unbind reverses all
 * of this.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class ConfigDirectFragment_ViewBinding implements Unbinder {
  private ConfigDirectFragment target;

  private View tvNextView;

  private View tvWifiView;

  @UiThread
  public ConfigDirectFragment_ViewBinding(final ConfigDirectFragment target, View source) {
    this.target = target;

    View view;
    // tv_next is looked up once and used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClick'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wifi, "method 'onClick'");
    tvWifiView = view;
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
    // Copying target into a local lets the field be cleared first while the fragment's tvNext is
    // still nulled below. A second call throws.
    ConfigDirectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNext = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvWifiView.setOnClickListener(null);
    tvWifiView = null;
  }
}
