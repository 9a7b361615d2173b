/*
 * Connects SelectModelActivity to its layout: it fills the five view fields, sends clicks on both
 * the home view and the start button to the activity's onClick, and loads the image list as a
 * TypedArray. unbind clears the view fields and removes both click listeners.
 */
package com.quavidex.elfstorm.config.activity;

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

public class SelectModelActivity_ViewBinding implements Unbinder {

    private SelectModelActivity target;

    /**
     * Both click views are kept so unbind can remove their listeners.
     */
    private View view2131296470;
    private View view2131296357;

    @UiThread
    public SelectModelActivity_ViewBinding(SelectModelActivity activity) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // view tree.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SelectModelActivity_ViewBinding(final SelectModelActivity target, View source) {
        this.target = target;
        // Each lookup is required, so a missing id or a wrong view type fails here instead of
        // leaving the field null.
        target.mTipOne = Utils.findRequiredViewAsType(source, R.id.tip_one, "field 'mTipOne'", TextView.class);
        target.mTipTwo = Utils.findRequiredViewAsType(source, R.id.tip_two, "field 'mTipTwo'", TextView.class);
        target.mTwoTip = Utils.findRequiredViewAsType(source, R.id.two_tip, "field 'mTwoTip'", LinearLayout.class);
        target.mLayTitleTip = Utils.findRequiredViewAsType(source, R.id.lay_title_tip, "field 'mLayTitleTip'", LinearLayout.class);
        target.mConfigImg = Utils.findRequiredViewAsType(source, R.id.config_img, "field 'mConfigImg'", ImageView.class);
        View clickView = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
        this.view2131296470 = clickView;
        // Both views share one target method, which tells them apart by id, and debouncing keeps a
        // double tap from producing two onClick calls.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        clickView = Utils.findRequiredView(source, R.id.btn_start_config, "method 'onClick'");
        this.view2131296357 = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Loaded from the context's resources rather than from a view, so unbind leaves
        // mSelectImgList set.
        target.mSelectImgList = source.getContext().getResources().obtainTypedArray(R.array.select_img_list);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectModelActivity target = this.target;
        // Calling unbind a second time throws, because target is set to null on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTipOne = null;
            target.mTipTwo = null;
            target.mTwoTip = null;
            target.mLayTitleTip = null;
            target.mConfigImg = null;
            this.view2131296470.setOnClickListener(null);
            this.view2131296470 = null;
            this.view2131296357.setOnClickListener(null);
            this.view2131296357 = null;
        }
    }
}
