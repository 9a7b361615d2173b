/*
 * Shows a one-button notice dialog as soon as it is constructed, styled and sized like the other
 * dialogs in this package; its tv_ok button only dismisses the window, and nothing is reported
 * back to the caller.
 */
package com.quavidex.elfstorm.common.widget;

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
 * 下载对话框
 */

public class NoDownLoadDialog {
    Activity mContext;
    private Dialog dialog;
    private View dialogView;

    /**
     * The context must be an Activity, because it is cast here and again to read the display size.
     */
    public NoDownLoadDialog(Context context) {
        mContext = (Activity) context;
        showdialog(context);
    }

    private void showdialog(Context context) {

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_no_download, null);

        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(v -> dialog.dismiss());

        if (dialog == null) {
            dialog = new Dialog(context, R.style.livaiaDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            final float scale = context.getResources().getDisplayMetrics().density;
            // This leaves a 40dp total margin; at density 2.0, (int)(80 + 0.5) = 80 px are taken
            // off the display width.
            lp.width = dis.getWidth() - (int) (40 * scale + 0.5f);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(dialogView);//自定义布局应该在这里添加，要在dialog.show()的前面
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(false);
    }
}
