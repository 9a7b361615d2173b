/*
 * Static toast helpers. Each overload checks for a null context and resolves a string resource if
 * given one. It then hands the text and duration to one private method, which builds and shows the
 * toast.
 */
package com.quavidex.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through the application context. A null context (for example a detached
 * fragment's activity) shows nothing and returns null.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static Toast showToast(Context context, String message) {
        return show(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast showToast(Context context, int resId) {
        // Checked here as well because getString needs the context before show is reached.
        if (context == null) {
            return null;
        }
        return show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static Toast showToastLong(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static Toast show(Context context, String message, int duration) {
        if (context == null) {
            return null;
        }
        // The application context keeps the toast from referencing an activity that may be
        // finishing; the toast is returned so callers can cancel it.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
        return toast;
    }
}
