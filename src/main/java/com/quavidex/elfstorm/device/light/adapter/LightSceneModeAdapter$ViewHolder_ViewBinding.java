/*
 * Looks up the three views of a scene-mode row under source and loads the scene_mode_list typed
 * array into the holder, so each row holder carries its own icon array. unbind nulls the three
 * view fields and throws if it is called a second time.
 */
package com.quavidex.elfstorm.device.light.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class LightSceneModeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LightSceneModeAdapter.ViewHolder target;

    @UiThread
    public LightSceneModeAdapter$ViewHolder_ViewBinding(LightSceneModeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mLayModeItem = Utils.findRequiredViewAsType(source, R.id.lay_mode_item, "field 'mLayModeItem'", RelativeLayout.class);
        target.mImgPower = Utils.findRequiredViewAsType(source, R.id.img_power, "field 'mImgPower'", ImageView.class);
        target.mSceneName = Utils.findRequiredViewAsType(source, R.id.scene_name, "field 'mSceneName'", TextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Loaded once per holder, which means once per inflated row, because getView reuses
        // holders from recycled rows. The adapter reads icon resource ids from this array by row
        // position.
        target.mSceneModeIcons = res.obtainTypedArray(R.array.scene_mode_list);

    }

    @Override
    @CallSuper
    public void unbind() {
        LightSceneModeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayModeItem = null;
        target.mImgPower = null;
        target.mSceneName = null;
    }
}
