/*
 * Only passes the context and theme on to ProgressDialog; the message, the progress style and
 * showing are left to the caller.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog in the theme it is given (the speaker screens pass the CustomDialog style).
 */
public class CustomDialog extends ProgressDialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
