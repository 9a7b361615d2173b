/*
 * Builds and shows a confirm dialog in its constructor. It inflates the shared layout, sets the
 * message, wires OK to the subclass's onConfirm followed by dismiss, shows or hides Cancel, and
 * sizes the window to the screen width less a margin. Subclass fields are assigned only after
 * super returns, while the dialog is already showing; clicks are handled later on the main thread,
 * so they see those fields.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavidex.elfstorm.R;

/**
 * A message with OK (and Cancel) in the style of the app's other dialogs; it shows on
 * construction. The context must be an Activity. Subclasses say what OK does.
 */
abstract class SpeakerDialog {
    protected Dialog dialog;

    /**
     * message is a string resource id; cancel decides whether the Cancel button is shown.
     */
    SpeakerDialog(Context context, int message, boolean cancel) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_speaker_confirm, null);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // onConfirm runs before dismiss, so it acts while the dialog is still open.
            onConfirm();
            dialog.dismiss();
        });
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(cancel ? View.VISIBLE : View.GONE);
        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog = new Dialog(context, R.style.livaiaDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before any content is added, which is why setContentView
        // follows it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast throws ClassCastException unless the context is an Activity.
        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 40dp, rounded to pixels, is taken off the screen width. At density 3 this is 120 pixels,
        // so a screen 1080 pixels wide gives a dialog 960 pixels wide.
        lp.width = dis.getWidth() - (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected abstract void onConfirm();
}
