/*
 * Represents one networked speaker: its identity fields plus volume, channel, battery, SSID,
 * firmware-update flag and group membership, which HTTP helper classes fill in asynchronously.
 * Every helper is given the same main-looper Handler, whose handleMessage copies results into the
 * fields and sends app broadcasts telling the UI to refresh. After updateInfos, a runnable
 * requests device info every 10 seconds until removeUpdate cancels it; DLNAContainer calls these
 * two when the device joins or leaves its list. Volume and channel calls go to either the
 * group-level or the slave-level helpers, depending on subDevice.
 */
package com.quavidex.elfstorm.device.speaker.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.config.speaker.entity.DeviceInfoEntity;
import com.quavidex.elfstorm.config.speaker.entity.DeviceSlaveEntity;
import com.quavidex.elfstorm.config.speaker.entity.DeviceSlaveInfo;
import com.quavidex.elfstorm.device.speaker.entity.ProgressEntity;
import com.quavidex.elfstorm.device.speaker.http.BothUpdate;
import com.quavidex.elfstorm.device.speaker.http.Channel;
import com.quavidex.elfstorm.device.speaker.http.DevicesInfo;
import com.quavidex.elfstorm.device.speaker.http.DevicesSync;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_UPDATE_PROGRESS_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_UPDATE_PROGRESS_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_INFO_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_INFO_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_SYNC_INFO_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_SYNC_INFO_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_CHANNEL_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_CHANNEL_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_VOLUME_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_VOLUME_SUCC;

public class Device implements Serializable {

    private static final String TAG = "Device";
    private String ip;
    private String mac;
    private String name;
    private String version;
    /**
     * Kept as the string received in the info reply, and reset to "0" when an info request fails.
     */
    private String BatteryPercent = "0";
    /**
     * When true, the setters use the slave-level calls and the getters do nothing. It changes only
     * through setSubDevice.
     */
    private boolean subDevice = false;
    /**
     * True while the last non-empty group query found at least one connected slave.
     */
    private boolean mainSync = false;
    private String ssid = "";
    private boolean newVersion = false;

    /**
     * Connected slaves from the last group query, rebuilt in full on each non-empty result.
     * getmSubDevices hands out this live list.
     */
    private ArrayList<DeviceSlaveEntity> mSubDevices = new ArrayList<DeviceSlaveEntity>();
    /**
     * True only when exactly three slaves remain after filtering.
     */
    private boolean isMax = false;

    private int volume = 0;
    private int channel = 0;

    /**
     * Read by every poll tick; updateInfos sets it and removeUpdate clears it.
     */
    private boolean polling = false;
    /**
     * Together with firstVolume, this keeps the GUI refresh broadcast going until both a volume
     * reply and an info reply have arrived at least once.
     */
    private boolean firstBatteryPercent = true;
    private boolean firstVolume = true;

    /**
     * Every helper shares this handler, so their result codes must stay distinct. It and the
     * polling runnable are transient: a serialized Device carries its data, not its polling.
     */
    transient Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only some result codes carry a Bundle. Message.getData returns an empty Bundle
            // rather than null when none was set.
            Bundle response = msg.getData();
            switch (msg.what) {
                case MSG_GET_MUL_VOLUME_SUCC:
                    // The helper passes the volume in arg1, not in the Bundle.
                    volume = msg.arg1;
                    logShow("MSG_GET_MUL_VOLUME_SUCC: " + volume);
                    // The broadcast repeats until both first flags are cleared. If volume arrives
                    // twice before any info reply, both replies broadcast, because
                    // firstBatteryPercent is still true the second time.
                    if (firstBatteryPercent || firstVolume) {
                        ELFstormApplication.getInstance().sendBroadcast(new Intent("com.quavidex.wifiaudio..action.update.gui"));
                        firstVolume = false;
                    }
                    break;
                case MSG_GET_MUL_VOLUME_FAIL:
                    Log.e(TAG, "MSG_GET_MUL_VOLUME_FAIL");
                    break;
                case MSG_GET_DEVICES_INFO_SUCC:
                    logShow("MSG_GET_DEVICES_INFO_SUCC");
                    DeviceInfoEntity result = (DeviceInfoEntity) response.getSerializable("deviceInfo");
                    // A null SSID is stored as an empty string, so this path never leaves ssid
                    // null.
                    ssid = result.getSsid() != null ? result.getSsid() : "";

                    logShow("ssid: " + ssid);

                    BatteryPercent = result.getBattery_percent();
                    if (firstBatteryPercent || firstVolume) {
                        ELFstormApplication.getInstance().sendBroadcast(new Intent("com.quavidex.wifiaudio..action.update.gui"));
                        firstBatteryPercent = false;
                    }
                    // Unlike the GUI refresh, this info broadcast goes out on every successful
                    // info reply.
                    ELFstormApplication.getInstance().sendBroadcast(new Intent("com.quavidex.wifiaudio..action.update.info"));
                    break;
                case MSG_GET_DEVICES_INFO_FAIL:
                    Log.e(TAG, "MSG_GET_DEVICES_INFO_FAIL");
                    ssid = "";
                    BatteryPercent = "0";
                    break;
                case CMD_UPDATE_PROGRESS_SUCC:
                    Log.e(TAG, "CMD_UPDATE_PROGRESS_SUCC");
                    ProgressEntity progressEntity = (ProgressEntity) response.getSerializable("result");
                    int state = progressEntity.getState();
                    // Any nonzero state marks an update: state 0 gives false and state 2 gives
                    // true.
                    newVersion = (state != 0);
                    break;
                case CMD_UPDATE_PROGRESS_FAIL:
                    Log.e(TAG, "CMD_UPDATE_PROGRESS_FAIL");
                    break;
                case MSG_GET_MUL_CHANNEL_SUCC:
                    channel = msg.arg1;
                    logShow("MSG_GET_MUL_CHANNEL_SUCC: " + channel);
                    break;
                case MSG_GET_MUL_CHANNEL_FAIL:
                    Log.e(TAG, "MSG_GET_MUL_CHANNEL_FAIL");
                    break;
                case MSG_GET_DEVICES_SYNC_INFO_SUCC:
                    logShow("MSG_GET_DEVICES_SYNC_INFO_SUCC");
                    List<DeviceSlaveInfo> entity = (List<DeviceSlaveInfo>) response.getSerializable("deviceInfo");
                    // With no slaves this returns instead of breaking, so mainSync turns false
                    // while mSubDevices and isMax keep their previous values.
                    if (entity == null || entity.size() == 0) {
                        mainSync = false;
                        logShow("slave is null");
                        return;
                    }
                    getSlaveDevices(entity);

                    break;
                case MSG_GET_DEVICES_SYNC_INFO_FAIL:
                    logShow("MSG_GET_DEVICES_SYNC_INFO_FAIL");
                    mainSync = false;
                    isMax = false;
                    break;

            }
        }
    };


    /**
     * Each tick requests info first and then reschedules itself 10 s later. Ticks that skip their
     * request, because HTTP is off or the device is inactive, still reschedule; the loop ends only
     * when removeUpdate clears the handler's callbacks.
     */
    transient Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getDevicesInfo();
            mHandler.postDelayed(this, 10000);
        }
    };

    public Device() {
    }

    public Device(String ip, String mac, String name, String version) {
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.version = version;
    }


    public void updateInfos() {
        logShow("updateInfos");
        polling = true;
        // Removing any pending tick first keeps repeated calls from starting a second, overlapping
        // 10-second loop.
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    public void removeUpdate() {
        logShow("removeUpdate: " + mHandler.hashCode());
        polling = false;
        if (mHandler != null) {
            // A null token clears every pending runnable and message on this handler, so helper
            // results already queued but not yet handled are dropped too.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void getDevicesInfo() {
        logShow("polling: " + polling + "; isNoHttp: " + ELFstormApplication.getInstance().isNoHttp());
        // Polling is on from updateInfos until removeUpdate.
        if (!polling)
            return;
        // When the application reports no HTTP, the tick sends nothing but the loop continues.
        if (ELFstormApplication.getInstance().isNoHttp()) {
            return;
        }
        // A device whose ip is not in DLNAContainer's list is skipped, which also takes the
        // container's lock on each tick.
        if (!DLNAContainer.getInstance().deviceActive(ip)) {
            logShow("device is not active: " + ip);
            return;
        }
        // Results come back to mHandler as MSG_GET_DEVICES_INFO_SUCC or MSG_GET_DEVICES_INFO_FAIL.
        DevicesInfo devicesInfo = new DevicesInfo(null, mHandler);
        try {
            devicesInfo.getDevicesInfo(ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getProgress() {
        // One-shot firmware-update status query; its reply sets newVersion through
        // CMD_UPDATE_PROGRESS_SUCC.
        BothUpdate updateProgress = new BothUpdate(null, mHandler);
        try {
            updateProgress.status(ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not polled: each call asks once for the group's slaves, and the reply rebuilds mSubDevices.
     */
    public void getDeviceSync() {
        DevicesSync devicesSync = new DevicesSync(mHandler);
        try {
            logShow("ip: " + ip);
            devicesSync.getDevicesSyncEx(ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSlaveDevices(List<DeviceSlaveInfo> entitys) {

        // Cleared first so that slaves which disconnected since the previous query disappear.
        mSubDevices.clear();
        for (DeviceSlaveInfo entity : entitys) {
            if (entity.getConnected()) {
                mSubDevices.add(entity.getHost());
            }
        }
        // Only the first slave with exactly this address is removed. The break is required because
        // a for-each iterator cannot continue after its list is modified.
        for (DeviceSlaveEntity slave : mSubDevices) {
            if (slave.getIp().equals("10.10.10.254")) {
                mSubDevices.remove(slave);
                break;
            }
        }

        // Four connected entries, one of them at the filtered address, leave three slaves, so
        // mainSync and isMax both become true.
        if (mSubDevices.size() > 0)
            mainSync = true;
        else
            mainSync = false;
        if (mSubDevices.size() == 3) {
            isMax = true;
        } else {
            isMax = false;
        }
    }

    /**
     * On a sub device the get calls do nothing; volume and channel are read only from the
     * group-level helpers.
     */
    public void getVolByHttp() {
        if (!subDevice)
            getMulVol();
    }

    public void getChannelByHttp() {
        if (!subDevice)
            getMulChannel();
    }

    /**
     * The slave-level setters send this device's ip along with its mac, while the group-level
     * setters send only the ip.
     */
    public void setChannelByHttp(int channelNo) {
        if (!subDevice)
            setMulChannel(channelNo);
        else
            setSlaveChannel(channelNo);
    }

    public void setVolByHttp(int vol) {
        if (subDevice)
            setSlaveVol(vol);
        else
            setMulVol(vol);
    }

    private void getMulChannel() {
        Channel channel = new Channel(mHandler);
        logShow("ip: " + ip);
        channel.getMulChannel(ip);
    }

    private void setMulChannel(int channelNo) {
        Channel channel = new Channel(mHandler);
        logShow("ip: " + ip);
        channel.setMulChannel(ip, channelNo);
    }

    private void setSlaveChannel(int channelNo) {
        DevicesSync devicesSync = new DevicesSync(mHandler);
        logShow("ip: " + ip);
        devicesSync.setSlaveChannel(ip, channelNo, mac);
    }

    private void setMulVol(int vol) {
        DevicesSync devicesSync = new DevicesSync(mHandler);
        try {
            logShow("ip: " + ip);
            devicesSync.setMulVol(ip, vol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSlaveVol(int vol) {
        DevicesSync devicesSync = new DevicesSync(mHandler);
        try {
            logShow("ip: " + ip);
            devicesSync.setSlaveVol(ip, vol, mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getMulVol() {
        DevicesSync devicesSync = new DevicesSync(mHandler);
        try {
            logShow("ip: " + ip);
            devicesSync.getMulVol(ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logShow(String info) {
        Log.e(TAG, info);
    }


    public static String getTAG() {
        return TAG;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBatteryPercent() {
        return BatteryPercent;
    }

    public void setBatteryPercent(String batteryPercent) {
        BatteryPercent = batteryPercent;
    }

    public boolean isSubDevice() {
        return subDevice;
    }

    public void setSubDevice(boolean subDevice) {
        this.subDevice = subDevice;
    }

    public boolean isMainSync() {
        return mainSync;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Returns the internal list itself, so callers see later rebuilds, and any change a caller
     * makes alters this device's state.
     */
    public ArrayList<DeviceSlaveEntity> getmSubDevices() {
        return mSubDevices;
    }

    public boolean isMax() {
        return isMax;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "Device{" +
                "ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", BatteryPercent='" + BatteryPercent + '\'' +
                ", subDevice=" + subDevice +
                ", mainSync=" + mainSync +
                ", ssid='" + ssid + '\'' +
                ", newVersion=" + newVersion +
                ", mSubDevices=" + mSubDevices +
                ", isMax=" + isMax +
                ", volume=" + volume +
                ", channel=" + channel +
                '}';
    }
}
