/*
 * Connects AlexaLoginSuccessActivity to its layout. It stores the tv_download TextView in the
 * activity's tvDownload field and routes clicks on tv_download, home and tv_sign_out to the
 * activity's onViewClicked. Clicks go through DebouncingOnClickListener, which ignores a click
 * that arrives right after another. unbind undoes all of this once. A second call throws
 * IllegalStateException.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class AlexaLoginSuccessActivity_ViewBinding implements Unbinder {
  private AlexaLoginSuccessActivity target;

  private View tvDownloadView;
  private View homeView;
  private View signOutView;

  @UiThread
  public AlexaLoginSuccessActivity_ViewBinding(AlexaLoginSuccessActivity target) {
    // Uses the window's decor view as the root that the ids are looked up under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlexaLoginSuccessActivity_ViewBinding(final AlexaLoginSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    // The view is kept so unbind can detach its listener.
    tvDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "method 'onViewClicked'");
    signOutView = view;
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
    AlexaLoginSuccessActivity target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated call hit the check above.
    this.target = null;

    target.tvDownload = null;

    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;
  }
}
