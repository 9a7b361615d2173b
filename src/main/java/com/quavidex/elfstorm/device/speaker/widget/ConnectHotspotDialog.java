/*
 * A one-button message that shows as soon as it is built; OK posts the back message to the given
 * handler, and the base class then closes the dialog.
 */
package com.quavidex.elfstorm.device.speaker.widget;

import android.content.Context;
import android.os.Handler;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.device.speaker.utils.Constants;

/**
 * Says that the phone is not on the speaker's hotspot; OK sends MSG_BACK_TO_PREVIOUS (12004) to
 * the handler, which goes back to the hotspot page.
 */
public class ConnectHotspotDialog extends SpeakerDialog {
    private Handler mHandler;

    public ConnectHotspotDialog(Context context, Handler handler) {
        // false hides Cancel, so OK is the only button.
        super(context, R.string.connect_hotspot_tip, false);
        mHandler = handler;
    }

    @Override
    protected void onConfirm() {
        mHandler.sendEmptyMessage(Constants.MSG_BACK_TO_PREVIOUS);
    }
}
