/*
 * Runs a repeating Wi-Fi check while its view exists and enables the next button only while the
 * phone's connection matches the expected network. initAllMembersData posts runnable to mHandler,
 * runnable calls checkNet, and checkNet reposts runnable two seconds later, so the loop runs until
 * onDestroyView removes it. Each check stores the matching gateway in ip, or an empty string if
 * there is no match. Tapping next passes ip to the host ConfigDialogActivity.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.fragment.BaseFragment;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;
import com.quavidex.elfstorm.device.speaker.utils.WifiUtils;

public class ConfigDirectFragment extends BaseFragment {

    @BindView(R.id.tv_next)
    TextView tvNext;

    private Handler mHandler = new Handler();
    private String ip;

    private static final String TAG = "ConfigDirectFragment";

    @Override
    public int getContentViewId() {
        return R.layout.fragment_config_direct;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mHandler.post(runnable);
    }

    // Enables "next" only when the gateway is the speaker's hotspot gateway (a setting, default
    // 10.10.10.254) or the SSID contains "Storm"; polls every 2 s
    private void checkNet() {
        WifiManager wm = (WifiManager) ELFstormApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String ssid = info.getSSID();
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        // DhcpInfo.gateway packs the address with the first octet in the lowest byte, and long2ip
        // unpacks it in that order.
        String gateway = long2ip(dhcpInfo.gateway);
        logShow("IPL:" + gateway);
        if (gateway.equals(WifiUtils.getHotspotGateway()) || ssid.contains("Storm")) {
            tvNext.setEnabled(true);
            tvNext.setTextColor(getResources().getColor(R.color.color_fefefe));
            ip = gateway;
        } else {
            tvNext.setEnabled(false);
            tvNext.setTextColor(getResources().getColor(R.color.color_white));
            ip = "";
        }
        // This repost runs on every path, which is what keeps the poll going.
        mHandler.postDelayed(runnable, 2000);

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkNet();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loop; without this, checkNet keeps running after the view is destroyed and
        // keeps writing to tvNext.
        mHandler.removeCallbacks(runnable);
    }

    @OnClick({R.id.tv_next, R.id.tv_wifi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                ((ConfigDialogActivity) getActivity()).replaceNetFragment(ip);
                break;
            case R.id.tv_wifi:
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                break;
        }

    }


    /**
     * Reads the four bytes from lowest to highest, so 0x0101A8C0 gives 192.168.1.1. The int
     * gateway is widened to long with sign extension, but each & 0xff keeps only one byte, so an
     * octet of 128 or more still prints correctly.
     */
    private String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

    /**
     * Logs every message at error level.
     */
    public void logShow(String info) {
        Log.e(TAG, info);
    }
}
