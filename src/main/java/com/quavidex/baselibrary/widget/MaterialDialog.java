/*
 * Wraps a plain Dialog rather than extending it, and builds its whole view tree once in the
 * constructor: title, message, custom content frame and a button bar, all starting GONE. The
 * setters fill in and reveal those views, so they work before or after show. Colours come from
 * theme attributes with fixed fallbacks. The window width is recomputed on every show.
 */
package com.quavidex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert-style dialog built in code: an optional title, a message or a custom content view, and
 * up to two text buttons. Button listeners do not close the dialog by themselves; a button with
 * a null listener just dismisses it. The dialog can be shown again after dismissal.
 */
public class MaterialDialog {
    /**
     * Fallback colours, used only when a theme attribute cannot be read as a colour.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#DE000000");
    private static final int DEFAULT_MESSAGE_COLOR = Color.parseColor("#8A000000");
    private static final int DEFAULT_BUTTON_COLOR = Color.parseColor("#FF009688");

    /**
     * The caller's context, used for strings, density and screen width; the views themselves are
     * built on the dialog's own context.
     */
    private final Context mContext;
    private final Dialog mDialog;
    private TextView mTitleView;
    private TextView mMessageView;
    private FrameLayout mContentFrame;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public MaterialDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // Window features must be requested before setContentView, or the dialog throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views use the dialog theme, so colours follow a light or dark app theme.
        mDialog.setContentView(buildContent(mDialog.getContext()));
        Window window = mDialog.getWindow();
        if (window != null) {
            // Transparent window so the rounded corners of the drawn background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private View buildContent(Context context) {
        int padding = dp(24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(themeColor(context, backgroundAttr(), Color.WHITE));
        background.setCornerRadius(dp(4));
        root.setBackground(background);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(themeColor(context, android.R.attr.textColorPrimary, DEFAULT_TEXT_COLOR));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(padding, padding, padding, 0);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(themeColor(context, android.R.attr.textColorSecondary,
                DEFAULT_MESSAGE_COLOR));
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageView.setLineSpacing(0, 1.2f);
        mMessageView.setPadding(padding, dp(16), padding, 0);
        mMessageView.setVisibility(View.GONE);
        root.addView(mMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentFrame = new FrameLayout(context);
        mContentFrame.setPadding(padding, dp(16), padding, 0);
        mContentFrame.setVisibility(View.GONE);
        root.addView(mContentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The bar aligns its children to the end and the negative button is added first, so with
        // both visible the positive button is the rightmost.
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttonBar.setPadding(dp(8), dp(16), dp(8), dp(8));
        mNegativeButton = createButton(context);
        mPositiveButton = createButton(context);
        buttonBar.addView(mNegativeButton);
        buttonBar.addView(mPositiveButton);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Button createButton(Context context) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(themeColor(context, accentAttr(), DEFAULT_BUTTON_COLOR));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setAllCaps(true);
        // TextView and View each keep their own minimum width and measuring honours both, so both
        // are set to 64dp.
        button.setMinWidth(dp(64));
        button.setMinimumWidth(dp(64));
        button.setPadding(dp(8), 0, dp(8), 0);
        // Hidden until setPositiveButton or setNegativeButton gives it text.
        button.setVisibility(View.GONE);
        return button;
    }

    public void setTitle(int resId) {
        // Resolved through the caller's context, then the CharSequence overload applies the
        // show/hide rule.
        setTitle(mContext.getString(resId));
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Null or empty hides the title so its top padding leaves no gap.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(mContext.getString(resId));
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts a custom view under the title and message, replacing any earlier one.
     */
    public void setContentView(View view) {
        // Removing first keeps at most one custom view in the frame; a null view only clears it.
        mContentFrame.removeAllViews();
        if (view == null) {
            mContentFrame.setVisibility(View.GONE);
            return;
        }
        // A view can have only one parent and adding one still attached elsewhere would throw, so
        // it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentFrame.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setupButton(mPositiveButton, resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setupButton(mNegativeButton, resId, listener);
    }

    private void setupButton(Button button, int resId, final View.OnClickListener listener) {
        // Calling again replaces both text and click handler, since setOnClickListener keeps only
        // the latest listener.
        button.setText(resId);
        button.setVisibility(View.VISIBLE);
        // The wrapper decides at click time: a supplied listener runs alone and must call dismiss
        // itself if the dialog should close.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * The positive button view; available before and after show().
     */
    public Button getPositiveButton() {
        return mPositiveButton;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Shows the dialog at 85% of the screen width.
     */
    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // 85% of the current display width, truncated: 1080px gives 918px. It is computed on
            // each show, so it follows rotation.
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        // Guarded so dismissing a dialog that is not showing does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    private static int backgroundAttr() {
        // colorBackgroundFloating exists only from API 23; older versions use colorBackground.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? android.R.attr.colorBackgroundFloating : android.R.attr.colorBackground;
    }

    private static int accentAttr() {
        // colorAccent exists only from API 21; before that the buttons take the primary text
        // colour.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.attr.colorAccent : android.R.attr.textColorPrimary;
    }

    private static int themeColor(Context context, int attr, int fallback) {
        // A single attribute is requested, so its value sits at index 0; an attribute missing from
        // the theme yields the fallback.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, fallback);
        } catch (UnsupportedOperationException e) {
            // The attribute points to something that is not a colour.
            return fallback;
        } finally {
            // Recycled in finally, so the TypedArray is released on both the normal and the
            // fallback return.
            array.recycle();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
