/*
 * Binds a selection row's views into DeviceSelectAdapter.ViewHolder. The constructor finds the row
 * container and routes its debounced clicks to the holder's onClick. It finds the label text view
 * and loads the on and off icon arrays that the adapter indexes by row position. unbind clears the
 * two view fields and the container's listener, and throws if called twice.
 */
package com.quavidex.elfstorm.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class DeviceSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind marks the binding as cleared.
   */
  private DeviceSelectAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View layItemView;

  @UiThread
  public DeviceSelectAdapter$ViewHolder_ViewBinding(final DeviceSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.lay_item, "field 'mLayItem' and method 'onClick'");
    target.mLayItem = Utils.castView(view, R.id.lay_item, "field 'mLayItem'", RelativeLayout.class);
    layItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The label gets no listener; clicks are handled only on the container.
    target.mDeviceType = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'mDeviceType'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Both arrays are read from the row's resources and indexed by adapter position.
    target.mDeviceImglistOn = res.obtainTypedArray(R.array.device_img_list_on);
    target.mDeviceImglistOff = res.obtainTypedArray(R.array.device_img_list_off);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSelectAdapter.ViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayItem = null;
    target.mDeviceType = null;

    layItemView.setOnClickListener(null);
    layItemView = null;
  }
}
