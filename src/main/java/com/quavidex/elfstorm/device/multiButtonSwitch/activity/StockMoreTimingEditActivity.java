/*
 * Opens the shared timing editor for a multi-channel switch and, before saving, rewrites the
 * timing's action list. The first existing action is kept, and copies for channel 2 and channel 3
 * are added. Product keys decide which channels apply: one key skips the rewrite and another omits
 * channel 3.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.activity;

import android.app.Activity;
import android.content.Intent;

import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.device.common.activity.TimingEditActivity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;

import java.util.List;

public class StockMoreTimingEditActivity extends TimingEditActivity {
    /**
     * Started for a result, so the caller receives the outcome under requestCode. The device,
     * timing and edit position travel as intent extras.
     */
    public static void startActivity(Activity context, IotDevice iotDevice, TimingInfo info, int position, int requestCode) {
        Intent intent = new Intent(context, StockMoreTimingEditActivity.class);
        intent.putExtra("extra_iot_device", iotDevice);
        intent.putExtra("extra_timing_info", info);
        intent.putExtra("extra_edit_position", position);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void save() {
        // For this product key the action list is left untouched and saved as is.
        if (!"a2uGZBIqeRw".equals(iotDevice.getProductKey())) {
            //设置通道2联动
            TimingInfo.Action.Property property = setAction();
            property.setPropertyName("PowerSwitch_2");
            TimingInfo.Action action2 = new TimingInfo.Action();
            action2.setParams(property);

            //设置通道3联动
            TimingInfo.Action action3 = new TimingInfo.Action();
            // For this key action3 stays without params, and it is also never added below.
            if (!"a2kk89xZL75".equals(iotDevice.getProductKey())) {
                TimingInfo.Action.Property property3 = setAction();
                property3.setPropertyName("PowerSwitch_3");
                action3.setParams(property3);
            }

            List<TimingInfo.Action> actions = timingInfo.getActions();
            // With an empty list nothing is rebuilt, the built actions are discarded, and the list
            // saves unchanged.
            if (actions.size() > 0) {
                TimingInfo.Action action1 = actions.get(0);
                // Clearing first means repeated saves rebuild the list instead of appending more
                // copies, and any actions after the first are dropped.
                timingInfo.getActions().clear();
                timingInfo.getActions().add(action1);
                timingInfo.getActions().add(action2);
                if (!"a2kk89xZL75".equals(iotDevice.getProductKey()))
                    timingInfo.getActions().add(action3);
            }
        }
        super.save();
    }
}
