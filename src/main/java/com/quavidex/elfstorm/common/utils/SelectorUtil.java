/*
 * Builds a StateListDrawable from two drawable resources, so a view shows one image while pressed
 * or selected and another in every other state.
 */
package com.quavidex.elfstorm.common.utils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * Builds selectors in code.
 */
public class SelectorUtil {

    /**
     * The on image while pressed or selected, the off image otherwise.
     */
    public static StateListDrawable getStateListDrawable(Context context, int off, int on) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, on));
        drawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, on));
        // Added last because a StateListDrawable uses the first entry whose states all match, and
        // the empty set matches anything, so placed earlier it would hide the other two entries.
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, off));
        return drawable;
    }
}
