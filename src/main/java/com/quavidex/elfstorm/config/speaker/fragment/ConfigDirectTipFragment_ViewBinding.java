/*
 * Binds ConfigDirectTipFragment's four text views and routes clicks on tv_next and tv_wifi to
 * onClick through debouncing listeners. unbind nulls the fields and detaches both listeners.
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

public class ConfigDirectTipFragment_ViewBinding implements Unbinder {
  private ConfigDirectTipFragment target;

  private View tvNextView;

  private View tvWifiView;

  @UiThread
  public ConfigDirectTipFragment_ViewBinding(final ConfigDirectTipFragment target, View source) {
    this.target = target;

    View view;
    // These three views are display-only, so only the typed lookup is needed and no view reference
    // is kept for unbind.
    target.tvPhoneWifi = Utils.findRequiredViewAsType(source, R.id.tv_phone_wifi, "field 'tvPhoneWifi'", TextView.class);
    target.tvSpeakerWifi = Utils.findRequiredViewAsType(source, R.id.tv_speaker_wifi, "field 'tvSpeakerWifi'", TextView.class);
    target.tvConnectWifi = Utils.findRequiredViewAsType(source, R.id.tv_connect_wifi, "field 'tvConnectWifi'", TextView.class);
    // tv_next is fetched once, cast into tvNext, and also kept in tvNextView so that unbind can
    // remove its listener.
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
    // The local copy lets this.target be cleared before the fragment's fields are nulled below.
    // Calling unbind twice throws.
    ConfigDirectTipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the destroyed view hierarchy.
    target.tvPhoneWifi = null;
    target.tvSpeakerWifi = null;
    target.tvConnectWifi = null;
    target.tvNext = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvWifiView.setOnClickListener(null);
    tvWifiView = null;
  }
}
