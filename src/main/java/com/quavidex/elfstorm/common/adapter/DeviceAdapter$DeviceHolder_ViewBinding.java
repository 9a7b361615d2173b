/*
 * Wires a device row's views into DeviceAdapter.DeviceHolder and forwards their events to it. The
 * constructor looks up each view by id, casts it into the holder's field, and attaches debounced
 * click listeners to the device name, device icon and delete icon. It also attaches long-click
 * listeners to the name and icon. It loads the online and offline icon arrays from the row's
 * resources. unbind reverses this, and may be called only once per binding.
 */
package com.quavidex.elfstorm.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

/**
 * Binds the DeviceHolder fields to views and routes clicks and long clicks to the holder's onClick
 * and onViewLongClick.
 */
public class DeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views and events; set to null by unbind, which is how a second unbind
   * is detected.
   */
  private DeviceAdapter.DeviceHolder target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners after the holder's
   * fields are nulled.
   */
  private View deviceTypeView;

  private View imgDeviceTypeView;

  private View imgDeleteView;

  @UiThread
  public DeviceAdapter$DeviceHolder_ViewBinding(final DeviceAdapter.DeviceHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this field and these methods if the inflated
    // layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.device_type, "field 'mDeviceType', method 'onClick', and method 'onViewLongClick'");
    target.mDeviceType = Utils.castView(view, R.id.device_type, "field 'mDeviceType'", TextView.class);
    deviceTypeView = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the previous one has been
    // handled, then calls the holder's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The boolean from the holder is returned as is, so the holder decides whether the long press
    // is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_device_type, "field 'mImgDeviceType', method 'onClick', and method 'onViewLongClick'");
    target.mImgDeviceType = Utils.castView(view, R.id.img_device_type, "field 'mImgDeviceType'", ImageView.class);
    imgDeviceTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'mImgDelete' and method 'onClick'");
    target.mImgDelete = Utils.castView(view, R.id.img_delete, "field 'mImgDelete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The offline label and status layout only receive their fields; they get no listeners.
    target.mOffline = Utils.findRequiredViewAsType(source, R.id.tv_Offline, "field 'mOffline'", TextView.class);
    target.mLinStatus = Utils.findRequiredViewAsType(source, R.id.lin_status, "field 'mLinStatus'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Both icon arrays come from the row's own context; the holder indexes them by a device
    // position to pick the icon.
    target.mDeviceOnLine = res.obtainTypedArray(R.array.device_online_list);
    target.mDeviceOffLine = res.obtainTypedArray(R.array.device_offline_list);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAdapter.DeviceHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceType = null;
    target.mImgDeviceType = null;
    target.mImgDelete = null;
    target.mOffline = null;
    target.mLinStatus = null;

    // Listeners are removed so the row views no longer hold references to the released holder.
    deviceTypeView.setOnClickListener(null);
    deviceTypeView.setOnLongClickListener(null);
    deviceTypeView = null;
    imgDeviceTypeView.setOnClickListener(null);
    imgDeviceTypeView.setOnLongClickListener(null);
    imgDeviceTypeView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
  }
}
