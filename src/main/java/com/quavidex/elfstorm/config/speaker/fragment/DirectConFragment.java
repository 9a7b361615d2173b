/*
 * Shows a spinning loading image and waits for the device to announce itself after the phone joins
 * its hotspot. A handler task counts seconds from zero and switches the activity to the failure
 * page when the count reaches CONFIGTIME. Meanwhile a receiver registered on the activity listens
 * for the device-added broadcast. When that broadcast arrives, success cancels the countdown,
 * rebroadcasts the device IP as a reset action and moves to the success page; onDestroyView
 * cancels the task, unregisters the receiver and stops the animation.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.fragment.BaseFragment;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;

/**
 * 热点直连设备，等待设备的udp广播
 */

public class DirectConFragment extends BaseFragment {

    private static final String TAG = DirectConFragment.class.getSimpleName();
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    private int configTime = 0;// 配网已用时间(秒)
    /**
     * The count rises once per run and the first run happens at once, so failure comes about 119
     * seconds after start: runs at 0, 1, … 119 s give counts 1 to 120.
     */
    private static final int CONFIGTIME = 120;
    /**
     * Created on the thread that builds the fragment, so task runs there and can touch the views
     * directly.
     */
    private Handler mHandler = new Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            configTime++;
            if (configTime == CONFIGTIME) {
                stopAnim();
                ((ConfigDialogActivity) getActivity()).replaceDirectFailFragment();
            } else {
                // Reschedules itself every second until the limit, or until success or
                // onDestroyView removes the callbacks.
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    private WifiUdpReceiver receiver;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mHandler.post(task);
        registerReceiver();
        startAnim();
        WifiManager wifiManager = (WifiManager) ELFstormApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Only logs the current SSID; nothing below depends on it.
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.e(TAG, "wifiInfo: " + wifiInfo.getSSID());
        }
    }

    /**
     * 直连设备后接收设备的udp广播
     */
    private void registerReceiver() {
        // The null check keeps a repeated call from registering a second receiver.
        if (receiver == null) {
            receiver = new WifiUdpReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quavidex.wifiaudio.ACTION_DEVICE_ADDED_BYUDP");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            // Resetting receiver to null lets a later registerReceiver register again and makes a
            // second unregister a no-op.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the task first keeps the timeout from replacing the page during teardown.
        mHandler.removeCallbacks(task);
        unregisterReceiver();
        stopAnim();
        super.onDestroyView();
    }

    /**
     * UDP接收设备的发现设备广播  也就是表示已经成功连接上热点,并且接收到设备返回的udp广播
     */
    private class WifiUdpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.quavidex.wifiaudio.ACTION_DEVICE_ADDED_BYUDP")) {
                String deviceIp = intent.getStringExtra("deviceIP");
                success(deviceIp);
            }
        }
    }

    private void success(String deviceIP) {
        // Cancels the countdown first so the failure page cannot replace the success page later;
        // the receiver stays registered until onDestroyView.
        mHandler.removeCallbacks(task);
        Intent intent = new Intent();
        intent.setAction("com.quavidex.wifiaudio.ACTION_DEVICE_RESET");
        intent.putExtra("deviceIP", deviceIP);
        getActivity().sendBroadcast(intent);
        ((ConfigDialogActivity) getActivity()).replaceSuccessFragment(deviceIP);
    }

    private void startAnim() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_round_route);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        ivLoading.startAnimation(loadAnimation);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_config_con;
    }

    private void stopAnim() {
        ivLoading.clearAnimation();
    }
}
