/*
 * Connects a TimingAdapter row holder to its inflated row. The constructor finds each row view by
 * id and stores it in the holder. It wires the swipe delete button and the row content to the
 * holder's onClick through debouncing listeners, and it loads the scene mode names from a string
 * array. It keeps its own references to the two clickable views so that unbind can detach their
 * listeners after nulling the holder's fields. unbind may run only once.
 */
package com.quavidex.elfstorm.device.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.baselibrary.widget.MarqueeTextView;
import com.quavidex.baselibrary.widget.SwitchView;
import com.quavidex.elfstorm.R;
import com.swipe.SwipeHorizontalMenuLayout;

public class TimingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimingAdapter.ViewHolder target;

  private View menuViewRightView;

  private View contentViewView;

  @UiThread
  public TimingAdapter$ViewHolder_ViewBinding(final TimingAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.smMenuViewRight, "field 'mMenuViewRight' and method 'onClick'");
    target.mMenuViewRight = view;
    // Kept here as well as in the holder because unbind nulls the holder field before it detaches
    // this listener.
    menuViewRightView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLineFirst = Utils.findRequiredView(source, R.id.line_first, "field 'mLineFirst'");
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeHorizontalMenuLayout.class);
    target.mTvTimingInfo = Utils.findRequiredViewAsType(source, R.id.tv_timing_info, "field 'mTvTimingInfo'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mTvTimingDay = Utils.findRequiredViewAsType(source, R.id.tv_timing_day, "field 'mTvTimingDay'", MarqueeTextView.class);
    target.mSvSwitch = Utils.findRequiredViewAsType(source, R.id.sv_switch, "field 'mSvSwitch'", SwitchView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    // The content view is not stored in the holder; only its click is bound, and onClick tells it
    // apart by id.
    view = Utils.findRequiredView(source, R.id.smContentView, "method 'onClick'");
    contentViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Loaded once per holder so that getStateString can look up mode names by property value.
    target.mSceneModeList = source.getContext().getResources().getStringArray(R.array.scene_mode_text_list);
  }

  @CallSuper
  @Override
  public void unbind() {
    TimingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuViewRight = null;
    target.mLineFirst = null;
    target.mSwipeLayout = null;
    target.mTvTimingInfo = null;
    target.mStatus = null;
    target.mTvTimingDay = null;
    target.mSvSwitch = null;
    target.mIvMore = null;

    menuViewRightView.setOnClickListener(null);
    menuViewRightView = null;
    contentViewView.setOnClickListener(null);
    contentViewView = null;
  }
}
