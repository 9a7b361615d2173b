/*
 * Receives downstream MQTT pushes from the mobile channel, passes property and event reports to
 * AliDeviceManager, and then republishes each parsed push to its own observers as a ChangeObject.
 * Pushes only arrive after registerDownstreamListener has attached both listener fields, and
 * unRegisterDownstreamListener detaches the same objects. noResponseCount is shared by the push
 * handler, which zeroes it on every push, and addNoResponseCount, which counts calls made while
 * the channel is disconnected or failed and re-runs SDK initialisation when the count reaches 10.
 */
package com.quavidex.elfstorm.common.mqtt;

import android.util.Log;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.QuaviDexLog;
import com.quavidex.elfstorm.sdk.delegate.DownstreamConnectorSDKDelegate;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class AliMqttManager extends Observable {

    private static final String TAG = "AliMqttMessage";

    private static volatile AliMqttManager instance;

    /**
     * Creates the shared manager on first call; that one instance owns both listeners and the
     * failure counter.
     */
    public static AliMqttManager getInstance() {
        if (instance == null) {
            synchronized (AliMqttManager.class) {
                instance = new AliMqttManager();
            }
        }
        return instance;
    }

    public void registerDownstreamListener() {
        // Both listeners are fields created once with the manager, so the objects registered here
        // are the same ones unregistered later and re-registered after reinitialisation.
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);
        MobileChannel.getInstance().registerConnectListener(true, connectListener);
    }

    public void unRegisterDownstreamListener() {
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
        MobileChannel.getInstance().unRegisterConnectListener(connectListener);
    }

    private IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public boolean shouldHandle(String set) {
            // Accepting every topic means all pushes reach onCommand, which does its own topic
            // filtering.
            return true;
        }

        @Override
        public void onCommand(final String topic, final String pushMsg) {
            // Any push shows the channel is delivering, so the failure count starts over.
            noResponseCount = 0;

            Log.e(TAG, "topic: " + topic + " \npushMsg: " + pushMsg);
            String iotId;
            try {
                // A push that is not JSON or has no string iotId is dropped here, so neither
                // AliDeviceManager nor the observers see it.
                JSONObject jsonObject = new JSONObject(pushMsg);
                iotId = jsonObject.getString("iotId");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The device list follows property and event reports.
            if (topic.contains("properties")) {
                AliDeviceManager.getInstance().updateProperty(iotId, pushMsg);
            } else if (topic.contains("events")) {
                AliDeviceManager.getInstance().updateEvent(iotId, pushMsg);
            }
            // Observable skips notification unless setChanged runs first; observers get the push
            // even when its topic matched neither branch above.
            setChanged();
            ChangeObject object = new ChangeObject();
            object.setTopic(topic);
            object.setIotId(iotId);
            object.setPushMsg(pushMsg);
            notifyObservers(object);
        }
    };

    /**
     * Zeroed by every push; incremented by addNoResponseCount only while the channel state is
     * DISCONNECTED or CONNECTFAIL.
     */
    private int noResponseCount = 0;

    private IMobileConnectListener connectListener = new IMobileConnectListener() {
        @Override
        public void onConnectStateChange(MobileConnectState state) {
            QuaviDexLog.e(TAG, "MQTT connect state: " + state.name());
        }
    };

    // After repeated failures while disconnected, re-initialises the downstream connector SDK
    public void addNoResponseCount() {
        QuaviDexLog.e(TAG, "addNoResponseCount MQTT connect state: " + MobileChannel.getInstance().getMobileConnectState().name());

        // In any other state the count is left as it is, not reset.
        if (MobileChannel.getInstance().getMobileConnectState() == MobileConnectState.DISCONNECTED
                || MobileChannel.getInstance().getMobileConnectState() == MobileConnectState.CONNECTFAIL) {

            noResponseCount++;
        }

        // Equality makes the reinitialisation fire once at exactly 10; later calls while still
        // disconnected take the count to 11 and above without repeating it, until a push resets it
        // to 0.
        if (noResponseCount == 10) {
            SDKManager.Result result = new SDKManager.Result();
            // Stores a not-initialised result for the downstream connector delegate before init is
            // re-run, then both listeners are registered again.
            result.bInitialized = false;
            SDKManager.InitResultHolder.updateResult(DownstreamConnectorSDKDelegate.class.getName(), result);
            SDKManager.init_outOfUiThread(ELFstormApplication.getInstance());
            registerDownstreamListener();
        }
    }

    /**
     * Holder for the topic, iotId and raw JSON text of one push, passed as the notifyObservers
     * argument.
     */
    public static class ChangeObject {

        private String topic;

        private String iotId;

        private String pushMsg;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getIotId() {
            return iotId;
        }

        public void setIotId(String iotId) {
            this.iotId = iotId;
        }

        public String getPushMsg() {
            return pushMsg;
        }

        public void setPushMsg(String pushMsg) {
            this.pushMsg = pushMsg;
        }
    }
}
