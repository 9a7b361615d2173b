/*
 * Wires a speaker row's views into DeviceAdapter.HeaderHolder. The constructor finds the delete
 * icon, name and device icon by id, stores them in the holder, and routes a debounced click on
 * each to the holder's onClick. Unlike the device row, it sets no long-click listeners and binds
 * no offline or status views. It still loads the same two icon arrays. unbind clears the fields
 * and listeners and may run once.
 */
package com.quavidex.elfstorm.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class DeviceAdapter$HeaderHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind.
   */
  private DeviceAdapter.HeaderHolder target;

  /**
   * Kept so unbind can detach the click listener from each of the three views.
   */
  private View imgDeleteView;

  private View deviceTypeView;

  private View imgDeviceTypeView;

  @UiThread
  public DeviceAdapter$HeaderHolder_ViewBinding(final DeviceAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the row layout lacks this id; the message names the field and handler involved.
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'mImgDelete' and method 'onClick'");
    target.mImgDelete = Utils.castView(view, R.id.img_delete, "field 'mImgDelete'", ImageView.class);
    imgDeleteView = view;
    // Clicks on all three views reach the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_type, "field 'mDeviceType' and method 'onClick'");
    target.mDeviceType = Utils.castView(view, R.id.device_type, "field 'mDeviceType'", TextView.class);
    deviceTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_device_type, "field 'mImgDeviceType' and method 'onClick'");
    target.mImgDeviceType = Utils.castView(view, R.id.img_device_type, "field 'mImgDeviceType'", ImageView.class);
    imgDeviceTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Reads the same online and offline icon arrays as the device row, from the row's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mDeviceOnLine = res.obtainTypedArray(R.array.device_online_list);
    target.mDeviceOffLine = res.obtainTypedArray(R.array.device_offline_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAdapter.HeaderHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgDelete = null;
    target.mDeviceType = null;
    target.mImgDeviceType = null;

    // Each listener is removed before the view reference is dropped, so the views stop calling
    // into the holder.
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    deviceTypeView.setOnClickListener(null);
    deviceTypeView = null;
    imgDeviceTypeView.setOnClickListener(null);
    imgDeviceTypeView = null;
  }
}
