/*
 * An OK/Cancel dialog shown on construction. OK posts the remove message to the handler, so the
 * removal runs wherever that handler processes its messages; Cancel just closes the dialog.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.content.Context;
import android.os.Handler;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.speaker.utils.Constants;

/**
 * Asks before a speaker is removed; OK sends MSG_REMOVE_DEVICE (12001) to the handler.
 */
public class RemoveDialog extends SpeakerDialog {
    private Handler mHandler;

    public RemoveDialog(Context context, Handler handler) {
        super(context, R.string.speaker_remove_tip, true);
        mHandler = handler;
    }

    @Override
    protected void onConfirm() {
        mHandler.sendEmptyMessage(Constants.MSG_REMOVE_DEVICE);
    }
}
