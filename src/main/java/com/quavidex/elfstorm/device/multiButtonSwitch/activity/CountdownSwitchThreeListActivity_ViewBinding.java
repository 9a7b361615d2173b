/*
 * Connects CountdownSwitchThreeListActivity to its layout. The constructor finds countdown_list
 * and stores it in mCountdownList. It also routes the home view's clicks to the activity's onClick
 * through a DebouncingOnClickListener. unbind undoes both and works only once: a second call
 * throws IllegalStateException because target is already null.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class CountdownSwitchThreeListActivity_ViewBinding implements Unbinder {
  private CountdownSwitchThreeListActivity target;

  /**
   * Keeps the home view so unbind can detach its click listener.
   */
  private View view2131296470;

  @UiThread
  public CountdownSwitchThreeListActivity_ViewBinding(CountdownSwitchThreeListActivity target) {
    // Searches from the window's decor view, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountdownSwitchThreeListActivity_ViewBinding(final CountdownSwitchThreeListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mCountdownList = Utils.findRequiredViewAsType(source, R.id.countdown_list, "field 'mCountdownList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    view2131296470 = view;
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
    CountdownSwitchThreeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes any later unbind call fail the check above.
    this.target = null;

    target.mCountdownList = null;

    view2131296470.setOnClickListener(null);
    view2131296470 = null;
  }
}
