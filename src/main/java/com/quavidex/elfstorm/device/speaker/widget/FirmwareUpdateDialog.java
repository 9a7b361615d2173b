/*
 * An OK/Cancel dialog that shows on construction. OK runs the callback, so setOnConfirmInterface
 * must be called before the user can tap OK; Cancel only closes the dialog.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.content.Context;

import com.quavidex.elfstorm.R;

/**
 * Offers a speaker's new firmware; OK calls the callback set with setOnConfirmInterface.
 */
public class FirmwareUpdateDialog extends SpeakerDialog {
    /**
     * Set after construction, while the dialog is already showing.
     */
    private OnCallbackInterface mOnCallbackInterface;

    public FirmwareUpdateDialog(Context context) {
        super(context, R.string.speaker_update_tip, true);
    }

    @Override
    protected void onConfirm() {
        mOnCallbackInterface.onCallback();
    }

    public void setOnConfirmInterface(OnCallbackInterface event) {
        this.mOnCallbackInterface = event;
    }

    public interface OnCallbackInterface {
        void onCallback();
    }
}
