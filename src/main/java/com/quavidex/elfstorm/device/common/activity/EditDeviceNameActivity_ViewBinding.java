/*
 * Binds EditDeviceNameActivity to its layout by storing the et_content EditText in mEditDeviceName
 * and sending home clicks to onViewClicked. unbind() clears the field and the listener, and it
 * throws if called a second time.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class EditDeviceNameActivity_ViewBinding implements Unbinder {
    private EditDeviceNameActivity target;

    private View view2131296470;

    @UiThread
    public EditDeviceNameActivity_ViewBinding(EditDeviceNameActivity target) {
        // Searches from the window's decor view, so the ids may sit anywhere in the activity's
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditDeviceNameActivity_ViewBinding(final EditDeviceNameActivity target, View source) {
        this.target = target;

        View view;
        target.mEditDeviceName = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEditDeviceName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        view2131296470 = view;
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
        EditDeviceNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first is what makes a repeated unbind() fail the already-cleared
        // check.
        this.target = null;

        target.mEditDeviceName = null;

        view2131296470.setOnClickListener(null);
        view2131296470 = null;
    }
}
