/*
 * Wraps the base library's loading dialog so that making one shows it; an instance is used once,
 * as nothing can show it again after dismiss.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.content.Context;

/**
 * The speaker screens' waiting box: it shows as soon as it is made, and dismiss() closes it.
 */
public class LoadingDialog {
    private com.quavidex.baselibrary.widget.LoadingDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new com.quavidex.baselibrary.widget.LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        // Checking isShowing lets dismiss() be called more than once.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
