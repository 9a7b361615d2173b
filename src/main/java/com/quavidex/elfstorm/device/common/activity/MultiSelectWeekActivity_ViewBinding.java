/*
 * Binds MultiSelectWeekActivity to its layout. The platform id android.R.id.list is looked up as a
 * ListView and stored in mListView, and clicks on the home view go to onClick. unbind() clears
 * both and throws if called twice.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class MultiSelectWeekActivity_ViewBinding implements Unbinder {
    private MultiSelectWeekActivity target;

    private View view2131296470;

    @UiThread
    public MultiSelectWeekActivity_ViewBinding(MultiSelectWeekActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MultiSelectWeekActivity_ViewBinding(final MultiSelectWeekActivity target, View source) {
        this.target = target;

        View view;
        target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        view2131296470 = view;
        // The debouncing listener ignores further taps until the main thread has handled the
        // current one, so one quick double tap cannot run closeActivity twice.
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
        MultiSelectWeekActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;

        view2131296470.setOnClickListener(null);
        view2131296470 = null;
    }
}
