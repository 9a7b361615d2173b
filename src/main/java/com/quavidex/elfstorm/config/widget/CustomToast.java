/*
 * Inflates an icon-and-message layout and shows it as a short toast in the screen's centre; text
 * and drawable are resource ids.
 */
package com.quavidex.elfstorm.config.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.elfstorm.R;

/**
 * A short toast in the middle of the screen: an icon above a message.
 */
public class CustomToast {

    public void showToast(Context context, int text, int drawable) {
        // Inflated with no parent view, so the root's layout_ attributes from the layout file are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_icon_message, null);
        ((ImageView) view.findViewById(R.id.iv_toast_icon)).setImageResource(drawable);
        ((TextView) view.findViewById(R.id.tv_toast_message)).setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        // CENTER with zero offsets puts it in the middle of the screen instead of the default
        // position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
