/*
 * Binds the light timing edit screen's views and one string array onto its target activity, on top
 * of what the parent binding class already binds, and undoes that work in unbind. The one-argument
 * constructor searches the window's decor view. The two-argument constructor calls super first, so
 * the inherited fields are set before the light-specific ones. unbind may run only once, and it
 * clears this class's fields before handing over to super.unbind.
 */
package com.quavidex.elfstorm.device.light.activity;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.common.activity.TimingEditActivity_ViewBinding;

public class LightTimingEditActivity_ViewBinding extends TimingEditActivity_ViewBinding {
    private LightTimingEditActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view after the activity's
     * mLlTimeMode field has been nulled.
     */
    private View llTimeModeView;

    @UiThread
    public LightTimingEditActivity_ViewBinding(LightTimingEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LightTimingEditActivity_ViewBinding(LightTimingEditActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each required lookup throws if the id is not found under source, so a layout that lacks
        // any of these views fails here instead of at first use.
        target.mReadingMode = Utils.findRequiredViewAsType(source, R.id.reading_mode, "field 'mReadingMode'", TextView.class);
        target.mLlTimeAllMode = Utils.findRequiredViewAsType(source, R.id.ll_time_all_mode, "field 'mLlTimeAllMode'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_time_mode, "field 'mLlTimeMode' and method 'onClick'");
        target.mLlTimeMode = Utils.castView(view, R.id.ll_time_mode, "field 'mLlTimeMode'", LinearLayout.class);
        llTimeModeView = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks and forwards each accepted
        // one to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);

            }
        });
        target.mLlTimeModeClose = Utils.findRequiredViewAsType(source, R.id.ll_time_mode_close, "field 'mLlTimeModeClose'", LinearLayout.class);
        Resources res = source.getContext().getResources();
        target.mSceneModeList = res.getStringArray(R.array.scene_mode_text_list);
    }

    @Override
    public void unbind() {
        LightTimingEditActivity target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReadingMode = null;
        target.mLlTimeAllMode = null;
        target.mLlTimeMode = null;
        target.mLlTimeModeClose = null;

        llTimeModeView.setOnClickListener(null);
        llTimeModeView = null;

        super.unbind();
    }
}
