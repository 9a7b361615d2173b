/*
 * Progress dialog whose view tree is built in code. show resets it to the spinner state.
 * dismissWithSuccess or dismissWithFailure switch it to a result state and schedule
 * mDismissRunnable one second later on the message view's queue. Every path that shows or closes
 * the dialog first removes that pending runnable, so a result scheduled for an earlier showing
 * never closes a later one.
 */
package com.quavidex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dark box with a spinner and a message. dismissWithSuccess and dismissWithFailure swap
 * the spinner for a check or a cross, show the message, and close the dialog shortly after.
 */
public class LoadingDialog extends Dialog {
    /**
     * Milliseconds the result stays visible before the delayed dismissal.
     */
    private static final long RESULT_SHOW_TIME = 1000;

    private ProgressBar mProgressBar;
    private TextView mResultIcon;
    private TextView mMessageText;

    /**
     * One shared instance, so removeCallbacks can find and cancel it by identity.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            safeDismiss();
        }
    };

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context));
        Window window = getWindow();
        if (window != null) {
            // Transparent window background so only the rounded box drawn in buildContent is
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Stacks the spinner, result icon and message vertically; the icon and message start GONE and
     * are switched by show, setMessage and showResult.
     */
    private View buildContent(Context context) {
        int padding = dp(20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(10));
        layout.setBackground(background);

        int iconSize = dp(40);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // Spinner and result icon use the same 40dp slot, so swapping one for the other does not
        // shift the message below.
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(iconSize, iconSize));

        mResultIcon = new TextView(context);
        mResultIcon.setGravity(Gravity.CENTER);
        mResultIcon.setTextColor(Color.WHITE);
        mResultIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mResultIcon.setVisibility(View.GONE);
        layout.addView(mResultIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        mMessageText = new TextView(context);
        mMessageText.setGravity(Gravity.CENTER);
        mMessageText.setTextColor(Color.WHITE);
        mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageText.setMaxWidth(dp(220));
        mMessageText.setVisibility(View.GONE);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        layout.addView(mMessageText, messageParams);
        return layout;
    }

    /**
     * Sets the text under the spinner; an empty message hides it.
     */
    public void setMessage(String message) {
        mMessageText.setText(message);
        mMessageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Each show starts with the spinner and cancels a pending delayed dismissal.
     */
    @Override
    public void show() {
        // Clears a dismissal left over from a previous showResult so it cannot close this new
        // showing.
        mMessageText.removeCallbacks(mDismissRunnable);
        mProgressBar.setVisibility(View.VISIBLE);
        mResultIcon.setVisibility(View.GONE);
        super.show();
    }

    @Override
    public void dismiss() {
        // Removing the callback here too means an explicit dismiss leaves nothing pending that
        // could fire later.
        mMessageText.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }

    public void dismissWithSuccess(String message) {
        showResult("\u2713", message);
    }

    public void dismissWithFailure(String message) {
        showResult("\u2715", message);
    }

    private void showResult(String icon, String message) {
        // A result for a dialog that is not on screen is ignored, so no delayed dismissal is
        // scheduled.
        if (!isShowing()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mResultIcon.setText(icon);
        mResultIcon.setVisibility(View.VISIBLE);
        setMessage(message);
        // Removing first keeps only one pending dismissal: two results in a row close the dialog
        // one second after the second, not the first.
        mMessageText.removeCallbacks(mDismissRunnable);
        mMessageText.postDelayed(mDismissRunnable, RESULT_SHOW_TIME);
    }

    /**
     * The activity may have finished while the result was showing; its window is then gone.
     */
    private void safeDismiss() {
        if (!isShowing()) {
            return;
        }
        try {
            dismiss();
        } catch (IllegalArgumentException e) {
            // Window already detached.
        }
    }

    /**
     * Converts dp to pixels for the current density and truncates, e.g. 20dp at density 3.0 gives
     * 60px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
