/*
 * A LinearLayout that takes every touch event for itself while disabled, so its child views never
 * receive them; while enabled it keeps the normal LinearLayout handling.
 */
package com.quavidex.elfstorm.device.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptTouchLinearLayout extends LinearLayout {

    public InterceptTouchLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // Returning true sends this event and the rest of the gesture to this layout's
            // onTouchEvent instead of to the children.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
