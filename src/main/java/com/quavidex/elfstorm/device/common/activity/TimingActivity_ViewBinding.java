/*
 * Binds TimingActivity's list, empty-layout and message fields to views under a source view, and
 * routes debounced clicks on the home view to the activity's onClick. The single-argument
 * constructor searches the window's decor view. unbind clears the fields and the listener.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.swipe.SwipeMenuRecyclerView;

public class TimingActivity_ViewBinding implements Unbinder {
  private TimingActivity target;

  private View viewHome;

  @UiThread
  public TimingActivity_ViewBinding(TimingActivity target) {
    // Needs the content view to be set first, since each required view must be found in the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimingActivity_ViewBinding(TimingActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", SwipeMenuRecyclerView.class);
    target.layEmpty = Utils.findRequiredViewAsType(source, R.id.lay_empty, "field 'layEmpty'", LinearLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    // Kept so unbind can remove the listener from this same view.
    viewHome = view;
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
    TimingActivity target = this.target;
    // Target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.layEmpty = null;
    target.tvMessage = null;

    viewHome.setOnClickListener(null);
    viewHome = null;
  }
}
