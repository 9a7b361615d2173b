/*
 * Binds DeviceRgbActivity's title bar, save button, color picker and two swatch views into its
 * fields, and routes clicks on the save button and home view to its onViewClicked. Construction
 * must happen after the layout is in place because each required lookup throws when its id is
 * missing. unbind clears those fields and detaches both listeners, and calling it twice throws.
 */
package com.quavidex.elfstorm.device.light.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.light.widget.ColorPickerDialog;

public class DeviceRgbActivity_ViewBinding implements Unbinder {
    private DeviceRgbActivity target;

    private View saveImageMatrixView;
    private View homeView;

    @UiThread
    public DeviceRgbActivity_ViewBinding(DeviceRgbActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceRgbActivity_ViewBinding(final DeviceRgbActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // Found once and cast separately so the same view becomes both the saveImageMatrix field
        // and a click source; both click sources end in onViewClicked, which switches on the view
        // id.
        view = Utils.findRequiredView(source, R.id.save_image_matrix, "field 'saveImageMatrix' and method 'onViewClicked'");
        target.saveImageMatrix = Utils.castView(view, R.id.save_image_matrix, "field 'saveImageMatrix'", TextView.class);
        saveImageMatrixView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mColorPickerDialog = Utils.findRequiredViewAsType(source, R.id.ColorPickerDialog, "field 'mColorPickerDialog'", ColorPickerDialog.class);
        target.mNewColor = Utils.findRequiredViewAsType(source, R.id.new_color, "field 'mNewColor'", ImageView.class);
        target.mHistoryColor = Utils.findRequiredViewAsType(source, R.id.history_color, "field 'mHistoryColor'", ImageView.class);
        // home has no activity field; this binding keeps the only reference so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.home, "method 'onViewClicked'");
        homeView = view;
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
        DeviceRgbActivity target = this.target;
        // A null target means unbind already ran, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.saveImageMatrix = null;
        target.mColorPickerDialog = null;
        target.mNewColor = null;
        target.mHistoryColor = null;

        saveImageMatrixView.setOnClickListener(null);
        saveImageMatrixView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
