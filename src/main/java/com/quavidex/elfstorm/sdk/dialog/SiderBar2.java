/*
 * A plain View with only the inflation constructor; it draws nothing of its own.
 */
package com.quavidex.elfstorm.sdk.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The index bar beside the country list.
 */
public class SiderBar2 extends View {

    public SiderBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
