/*
 * Shows a sign-out confirmation immediately on construction. It inflates dialog_sign_out, hooks up
 * an ok button and a cancel button, then builds, sizes and shows a Dialog. The ok button runs the
 * callback given to setOnConfirmInterface and then dismisses; cancel dismisses without calling it.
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
 * 用户---------退出登录
 */


public class SignOutDialog {
    private View dialogView;
    private Dialog dialog;
    Activity mContext;
    private OnCallbackInterface mOnCallbackInterface;

    /**
     * The context must be an Activity. Call setOnConfirmInterface on the new instance before the
     * user taps ok, because the dialog is already on screen when the constructor returns.
     */
    public SignOutDialog(Context context) {
        mContext = (Activity) context;
        showdialog(context);
    }

    private void showdialog(Context context) {

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_out, null);

        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener((v) -> {
            mOnCallbackInterface.onCallback();
            dialog.dismiss();
        });

        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> dialog.dismiss());


        // dialog is always null here because showdialog runs once, from the constructor; the
        // window feature is requested before setContentView, as Android requires.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.livaiaDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            final float scale = context.getResources().getDisplayMetrics().density;
            // At density 2.75 on a 1080 px display, (int)(110 + 0.5) = 110, so the dialog is 970
            // px wide.
            lp.width = dis.getWidth() - (int) (40 * scale + 0.5f);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(dialogView);//自定义布局应该在这里添加，要在dialog.show()的前面
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setOnConfirmInterface(OnCallbackInterface event) {
        this.mOnCallbackInterface = event;
    }

    public interface OnCallbackInterface {
        void onCallback();
    }
}
