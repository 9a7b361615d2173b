/*
 * Connects a DeviceActivity to its layout. The constructors look up four views by id and store
 * them in the activity's fields, and they send clicks on the home view to the activity's onClick.
 * unbind() undoes this by clearing those fields and the listener, and it can run only once for
 * each binding object.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.swipe.SwipeMenuRecyclerView;

public class DeviceActivity_ViewBinding implements Unbinder {
    private DeviceActivity target;

    private View view2131296470;

    @UiThread
    public DeviceActivity_ViewBinding(DeviceActivity target) {
        // Uses the window's decor view as the lookup root, so each id may sit anywhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the quoted field if the id is missing or
        // the view has another type, so the layout and the field must change together.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.layEmpty = Utils.findRequiredViewAsType(source, R.id.lay_empty, "field 'layEmpty'", LinearLayout.class);
        target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rvDevices'", SwipeMenuRecyclerView.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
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
        DeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.layEmpty = null;
        target.rvDevices = null;
        target.mRadioGroup = null;

        view2131296470.setOnClickListener(null);
        view2131296470 = null;
    }
}
