/*
 * Lets the user pick a light color and returns it to the caller as an activity result. The caller
 * launches it through startActivity with a starting color and a device; initAllMembersData seeds
 * the picker and both swatches with that color. Each picker change updates the running rgb and the
 * "new" swatch, while the history swatch stays on the starting color, so the two show before and
 * after. Only the save button hands rgb back under "save_rgb"; confirm and cancel in the picker do
 * nothing.
 */
package com.quavidex.elfstorm.device.light.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.device.light.widget.ColorPickerDialog;
import com.quavidex.elfstorm.device.light.widget.OnColorPickerListener;

public class DeviceRgbActivity extends BaseDeviceActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.save_image_matrix)
    TextView saveImageMatrix;
    @BindView(R.id.ColorPickerDialog)
    ColorPickerDialog mColorPickerDialog;
    @BindView(R.id.new_color)
    ImageView mNewColor;
    @BindView(R.id.history_color)
    ImageView mHistoryColor;
    /**
     * Extra key for the starting color int, written by startActivity and read in
     * initAllMembersData.
     */
    public static final String EXTRA_RGB = "devicelightentity";

    /**
     * Holds the color that setRgbResult returns; replaced on every picker change.
     */
    private int rgb = Color.RED;
    private GradientDrawable mHistoryDrawable;
    private GradientDrawable newDrawable;

    /**
     * The caller's onActivityResult must match request code 1002 to receive the saved color.
     */
    public static void startActivity(Activity activity, int rgb, IotDevice iotDevice) {
        Intent intent = new Intent(activity, DeviceRgbActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        intent.putExtra(EXTRA_RGB, rgb);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_rgb;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // A caller that passes no color gets Color.RED, 0xFFFF0000.
        rgb = getIntent().getIntExtra(EXTRA_RGB, Color.RED);
        getTopTitleBar().setTitle(R.string.rgb);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        mColorPickerDialog.setOnColorPickerListener(rgb, false, mOnColorPickerListener);
        // Both backgrounds are cast to GradientDrawable, so the layout must give these ImageViews
        // that drawable type or a ClassCastException is thrown here.
        newDrawable = (GradientDrawable) mNewColor.getBackground();
        mHistoryDrawable = (GradientDrawable) mHistoryColor.getBackground();
        change(mHistoryDrawable, mHistoryColor, rgb);
        change(newDrawable, mNewColor, rgb);
    }

    /**
     * As a field initializer this listener exists from construction, before initAllMembersData
     * hands it to the picker.
     */
    OnColorPickerListener mOnColorPickerListener = new OnColorPickerListener() {
        @Override
        public void onColorChange(ColorPickerDialog dialog, int color) {
            rgb = color;
            change(newDrawable, mNewColor, color);
        }

        @Override
        public void onColorConfirm(ColorPickerDialog dialog, int color) {
        }

        @Override
        public void onColorCancel(ColorPickerDialog dialog) {
        }
    };

    /**
     * A null drawable skips the whole update; otherwise the recolored drawable is set back as the
     * ImageView's background.
     */
    private void change(GradientDrawable drawable, ImageView imageView, int color) {
        if (drawable != null) {
            float[] hsv = {0, 0, 0};
            Color.colorToHSV(color, hsv);
            drawable.setColor(color);
            if (imageView != null) {
                imageView.setBackground(drawable);
            }
        }
    }

    @OnClick({R.id.home, R.id.save_image_matrix})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                // Finishing without setResult leaves Android's default RESULT_CANCELED and no
                // "save_rgb" extra for the caller.
                finish();
                break;
            case R.id.save_image_matrix:
                // setResult has to run before finish for the result to reach the caller.
                setRgbResult();
                finish();
                break;
            default:
                break;
        }
    }

    private void setRgbResult() {
        Intent intent = new Intent();
        intent.putExtra("save_rgb", rgb);
        setResult(RESULT_OK, intent);
    }
}
