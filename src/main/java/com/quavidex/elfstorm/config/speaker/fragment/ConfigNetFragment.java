/*
 * Lets the user pick a home Wi-Fi network and type its password while setting up a speaker. A
 * Timer rescans every five seconds on a background thread. Each scan keeps one result per SSID,
 * sorts the results strongest first into wifiRes, then posts MSG_WIFI_UPDATE so mHandler passes
 * the list to WifiAdapter on the main thread; both sides lock the fragment. Tapping a row stops
 * the timer, which freezes the list, and records the chosen ScanResult. The next button checks
 * whether the phone is already on the device's hotspot: if so it opens the direct tip page with
 * ip, SSID, password and auth type, and if not it creates ConnectHotspotDialog.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.fragment.BaseFragment;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;
import com.quavidex.elfstorm.config.speaker.adapter.WifiAdapter;
import com.quavidex.elfstorm.device.speaker.utils.WifiUtils;
import com.quavidex.elfstorm.device.speaker.widget.ConnectHotspotDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_BACK_TO_PREVIOUS;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SCANWIFI_CLOSE;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_WIFI_UPDATE;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.WIFI_AUTH_NONE;

public class ConfigNetFragment extends BaseFragment {
    private static final String TAG = ConfigNetFragment.class.getSimpleName();
    @BindView(R.id.lv_net)
    ListView lvNet;
    @BindView(R.id.edit_router_pwd)
    EditText etPwd;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_viewpsw)
    ImageView iv_viewpsw;
    @BindView(R.id.cb_wifi_password)
    CheckBox cbWifiPassword;
    private WifiAdapter mAdapter;
    /**
     * Null until a row is tapped; onClick refuses to go on while it is null.
     */
    private ScanResult scanResult;
    /**
     * Starts as the address from the fragment arguments. isConnectedDeviceHotspot overwrites it
     * with the gateway address when it finds a match, and that value is what the next page
     * receives.
     */
    private String ip;
    /**
     * Written by scanWifi on the timer thread and read by mHandler on the main thread, so every
     * access holds the fragment's monitor.
     */
    private ArrayList<ScanResult> wifiRes = new ArrayList<>();
    private WifiUtils wifiUtils;
    /**
     * Null once stopTimer has run; a cancelled Timer cannot be rescheduled, so scanning stays off
     * for the rest of this fragment's life.
     */
    private Timer mTimer;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Requires the fragment to be created with an arguments Bundle; ConfigSuccessFragment
        // reads the same key.
        ip = getArguments().getString("com.quavidex.wifiaudio.ipaddress");
        logShow("ip: " + ip);
        wifiUtils = new WifiUtils(getActivity());
        mAdapter = new WifiAdapter(getActivity());
        lvNet.setAdapter(mAdapter);

        lvNet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // Stopping the rescans keeps the list and the chosen index from shifting under the
                // user after a selection.
                stopTimer();
                // The network in the row shown, which a scan since may have moved in wifiRes
                scanResult = (ScanResult) mAdapter.getItem((int) id);
                mAdapter.setChose((int) id);
                mAdapter.notifyDataSetChanged();
            }
        });
        cbWifiPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cbWifiPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.eye_close_ic, 0);
                } else {
                    cbWifiPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.eye_ic, 0);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back at the end of the text after the transformation method
                // changes.
                etPwd.setSelection(etPwd.getText().toString().length());
            }
        });
        mTimer = new Timer();
        // The first scan runs at once, then every 5000 ms on the Timer's own thread, not the main
        // thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanWifi();
            }
        }, 0, 5000);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
            }
        });
    }

    public synchronized void scanWifi() {
        // Cleared first so each pass rebuilds the list from the latest results instead of
        // appending to the old ones.
        wifiRes.clear();
        wifiUtils.WifiOpen();
        wifiUtils.WifiStartScan();
        List<ScanResult> listWifi = new ArrayList<>();
        Map<String, ScanResult> mapWifi = new HashMap<>();
        List<ScanResult> list = wifiUtils.getScanResults();
        // Networks with an empty SSID are skipped. When one SSID appears several times, the map
        // keeps the last entry in the scan list whatever its signal: for two "Home" results at -50
        // and -80 dBm listed in that order, the -80 one survives.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).SSID.equals("")) {
                mapWifi.put(list.get(i).SSID, list.get(i));
                listWifi.add(list.get(i));
            }
        }
        // The set yields each SSID once, in no fixed order; the sort below sets the final order.
        Set<String> data = new HashSet<>();
        for (int i = 0; i < listWifi.size(); i++) {
            data.add(listWifi.get(i).SSID);
        }
        String[] wifiName = data.toArray(new String[0]);
        for (String s : wifiName) {
            wifiRes.add(mapWifi.get(s));
        }
        // Sorts by level, strongest first: with lhs at -40 and rhs at -70, Integer.compare(-70,
        // -40) is negative, so the -40 network comes first.
        Collections.sort(wifiRes, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return Integer.compare(rhs.level, lhs.level);
            }
        });
        wifiUtils.getConfiguration();

        // The view update is posted to mHandler instead of being applied on this timer thread.
        mHandler.sendEmptyMessage(MSG_WIFI_UPDATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops rescans when the fragment goes away; a scan already running still finishes,
        // because Timer.cancel does not interrupt the current task.
        stopTimer();
    }

    /**
     * Can be called repeatedly: the null check turns later calls into no-ops.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Created without a Looper argument, so it is tied to the thread that builds the fragment, and
     * its messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI_UPDATE:
                    // The timer thread refills wifiRes in scanWifi, holding the same lock
                    synchronized (ConfigNetFragment.this) {
                        mAdapter.setDataChange(wifiRes);
                        // On API 23 and above, an empty result list shows the toast_open_gps
                        // message; this happens again on every empty scan while the timer runs.
                        if (wifiRes.size() == 0 && Build.VERSION.SDK_INT >= 23) {
                            ToastHelper.showToastLong(getActivity(), R.string.toast_open_gps);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Drops any pending MSG_SCANWIFI_CLOSE once a scan result has arrived.
                    removeMessages(MSG_SCANWIFI_CLOSE);
                    logShow("wifiRes.size:" + wifiRes.size());
                    break;
                // Pops this page off the activity's stack; mHandler is also handed to
                // ConnectHotspotDialog in onClick.
                case MSG_BACK_TO_PREVIOUS:
                    ((ConfigDialogActivity) getActivity()).popStackBack();
                    break;
            }
        }
    };

    @OnClick({R.id.tv_next})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next) {
            if (scanResult == null) {
                ToastHelper.showToast(getActivity(), R.string.wifi_none);
                return;
            }
            // Hides the keyboard before leaving the page.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);
            //判断是否已经连接上设备热点
            if (isConnectedDeviceHotspot()) {
                // isConnectedDeviceHotspot has just replaced ip with the gateway address, so the
                // ip passed below is the hotspot's, not the one from the arguments.
                int nAuth = WifiUtils.getWifiAuth(scanResult);
                // Open networks get an empty password whatever was typed; for the others, the
                // field's text is sent along with the auth type.
                if (nAuth == WIFI_AUTH_NONE) {
                    ((ConfigDialogActivity) getActivity()).replaceDirectTipFragment(ip, scanResult.SSID, "",
                            nAuth);
                } else {
                    ((ConfigDialogActivity) getActivity()).replaceDirectTipFragment(ip, scanResult.SSID, etPwd
                            .getText().toString(), nAuth);
                }
            } else {
                // When the phone is not on the device hotspot, this builds ConnectHotspotDialog
                // with mHandler and the page stays where it is.
                new ConnectHotspotDialog(getContext(), mHandler);
            }
        }
    }

    /**
     * 判断是否已经连接了设备热点
     */
    private boolean isConnectedDeviceHotspot() {
        boolean isConnected = false;
        WifiManager wifiManager = (WifiManager) ELFstormApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // getSSID gives the current network's name, and contains() matches "Storm" anywhere in it,
        // so quotation marks around the name do not matter.
        String connectedWifiName = wifiManager.getConnectionInfo().getSSID();
        String devWifiHotspot = WifiUtils.getHotspotGateway();
        // DhcpInfo.gateway is an int holding the IPv4 address with its first octet in the lowest
        // byte, which long2ip unpacks.
        String gatewayIp = long2ip(wifiManager.getDhcpInfo().gateway);
        if (gatewayIp.equals(devWifiHotspot) || connectedWifiName.contains("Storm")) {//热点ip地址或热点名任一匹配即可
            ip = gatewayIp;
            isConnected = true;
        }
        return isConnected;
    }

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

    @Override
    public int getContentViewId() {
        return R.layout.fragment_config_net;
    }

    public void logShow(String info) {
        // Every message is logged at error level under this class's simple name.
        Log.e(TAG, info);
    }
}
