/*
 * A message with only OK, shown on construction; OK does nothing itself, and the base class closes
 * the dialog after it.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.content.Context;

import com.quavidex.elfstorm.R;

/**
 * Says that a firmware update failed; OK closes it.
 */
public class FirmwareUpdateFailDialog extends SpeakerDialog {

    public FirmwareUpdateFailDialog(Context context) {
        super(context, R.string.speaker_update_fail_tip, false);
    }

    @Override
    protected void onConfirm() {
    }
}
