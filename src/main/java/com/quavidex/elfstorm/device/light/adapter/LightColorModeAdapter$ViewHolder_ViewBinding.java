/*
 * Looks up the five views of a color-mode row under source and stores them on its holder. unbind
 * nulls them again so the holder no longer references the row's views. unbind reads the holder
 * from the target field and nulls that field first, so a second call throws IllegalStateException
 * instead of clearing twice.
 */
package com.quavidex.elfstorm.device.light.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.elfstorm.R;

public class LightColorModeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LightColorModeAdapter.ViewHolder target;

    @UiThread
    public LightColorModeAdapter$ViewHolder_ViewBinding(LightColorModeAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id makes the required lookup throw, so the row layout must contain all five
        // ids.
        target.mLayModeItem = Utils.findRequiredViewAsType(source, R.id.lay_mode_item, "field 'mLayModeItem'", RelativeLayout.class);
        target.mSceneName = Utils.findRequiredViewAsType(source, R.id.scene_name, "field 'mSceneName'", TextView.class);
        target.mImgColor = Utils.findRequiredViewAsType(source, R.id.img_color, "field 'mImgColor'", ImageView.class);
        target.imgColorOff = Utils.findRequiredViewAsType(source, R.id.img_color_off, "field 'imgColorOff'", ImageView.class);
        target.mSelectStroke = Utils.findRequiredViewAsType(source, R.id.select_stroke, "field 'mSelectStroke'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LightColorModeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayModeItem = null;
        target.mSceneName = null;
        target.mImgColor = null;
        target.imgColorOff = null;
        target.mSelectStroke = null;
    }
}
