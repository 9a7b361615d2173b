/*
 * Connects SelectConfigActivity's fields to its layout: it finds the grid and the radio group,
 * sends clicks on the home view to the activity's onClick, and loads the device name array, and
 * unbind detaches these again.
 */
package com.quavidex.elfstorm.config.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class SelectConfigActivity_ViewBinding implements Unbinder {

    private SelectConfigActivity target;

    /**
     * Kept so unbind can remove the click listener it set on the home view.
     */
    private View view2131296470;

    @UiThread
    public SelectConfigActivity_ViewBinding(SelectConfigActivity activity) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // view tree.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SelectConfigActivity_ViewBinding(final SelectConfigActivity target, View source) {
        this.target = target;
        // A required lookup fails at bind time when the id is missing or the view has another
        // type, instead of leaving the field null.
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.GridView, "field 'mGridView'", RecyclerView.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        View clickView = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        this.view2131296470 = clickView;
        // The debouncing listener ignores a second click that comes in too soon after the first,
        // so a double tap produces one onClick call.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mDevices = source.getContext().getResources().getStringArray(R.array.device_select_list);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectConfigActivity target = this.target;
        // Calling unbind a second time throws, because target is set to null on the first call;
        // mDevices is left set because it holds no views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mGridView = null;
            target.mRadioGroup = null;
            this.view2131296470.setOnClickListener(null);
            this.view2131296470 = null;
        }
    }
}
