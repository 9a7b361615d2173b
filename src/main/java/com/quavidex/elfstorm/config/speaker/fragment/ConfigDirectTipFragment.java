/*
 * Shows the steps for joining a Wi-Fi network and immediately sends the connect command for it.
 * initAllMembersData reads the target address, SSID, password and auth type from the arguments. It
 * then fills three instruction lines with the names colored, builds a DirectConnect around
 * mHandler and calls sendWifiSSID. A FAIL message on mHandler schedules another send 1.5 s later,
 * while a SUCC message is only logged. onResume enables next only when the phone's SSID equals the
 * target SSID, and next hands control to the host ConfigDialogActivity.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.fragment.BaseFragment;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;
import com.quavidex.elfstorm.device.speaker.http.DirectConnect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.WIFI_AUTH_NONE;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.WIFI_ENCRY_AES;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.WIFI_ENCRY_NONE;

public class ConfigDirectTipFragment extends BaseFragment {

    /**
     * The handler acts on these two what values, and sendWifiSSID posts the FAIL one itself when
     * building the command throws a caught exception.
     */
    private static final int MSG_SEND_DIRECT_CONNECT_CMD_SUCC = 21063;
    private static final int MSG_SEND_DIRECT_CONNECT_CMD_FAIL = 21064;

    /**
     * These are the argument keys read in initAllMembersData; a missing string key yields null and
     * a missing auth yields 0.
     */
    private static final String WIFIAUDIO_IPADDRESS = "com.quavidex.wifiaudio.ipaddress";
    private static final String WIFIAUDIO_SSID = "com.quavidex.wifiaudio.intent.ssid";
    private static final String WIFIAUDIO_PWD = "com.quavidex.wifiaudio.intent.pwd";
    private static final String WIFIAUDIO_AUTH = "com.quavidex.wifiaudio.auth";

    @BindView(R.id.tv_phone_wifi)
    TextView tvPhoneWifi;
    @BindView(R.id.tv_speaker_wifi)
    TextView tvSpeakerWifi;
    @BindView(R.id.tv_connect_wifi)
    TextView tvConnectWifi;
    @BindView(R.id.tv_next)
    TextView tvNext;

    private DirectConnect mConnect;
    private WifiManager mWm;

    private String ip, ssid, pwd, speakerWifi;
    private int auth;
    private int retryCount = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DIRECT_CONNECT_CMD_FAIL: {
                    logShow("MSG_SEND_DIRECT_CONNECT_CMD_FAIL");
                    // Each FAIL seen while retryCount is 0 to 5 schedules one more send. From the
                    // seventh FAIL on, with retryCount at 6, nothing more is scheduled, and the
                    // count is never reset.
                    if (mHandler == null || retryCount > 5) {
                        return;
                    }
                    retryCount++;
                    // The retry runnable is posted on this same handler, so
                    // removeCallbacksAndMessages in onDestroyView drops any retry that is still
                    // pending.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendWifiSSID();
                        }
                    }, 1500);
                    break;
                }
                case MSG_SEND_DIRECT_CONNECT_CMD_SUCC: {
                    logShow("MSG_SEND_DIRECT_CONNECT_CMD_SUCC");
                    break;
                }
            }
        }
    };
    private static final String TAG = "ConfigDirectTipFragment";

    @Override
    public int getContentViewId() {
        return R.layout.fragment_config_direct_tip;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {

        mWm = (WifiManager) ELFstormApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo.getSSID wraps a UTF-8 name in double quotes; stripping the quotes lets it match
        // the bare SSID from the arguments and display plainly.
        String phoneSsid = mWm.getConnectionInfo().getSSID().replace("\"", "");
        tvPhoneWifi.setText(getResources().getString(R.string.fm_configdirecttip_tip, phoneSsid));
        // The formatted text is set first only so that setColor can find the name in it; it is
        // then replaced by the colored version.
        SpannableString phoneSp = setColor(tvPhoneWifi.getText().toString(), phoneSsid);
        tvPhoneWifi.setText(phoneSp);

        Bundle bundle = getArguments();
        ip = bundle.getString(WIFIAUDIO_IPADDRESS);
        logShow("ip: " + ip);
        ssid = bundle.getString(WIFIAUDIO_SSID);
        pwd = bundle.getString(WIFIAUDIO_PWD);
        auth = bundle.getInt(WIFIAUDIO_AUTH);
        speakerWifi = ssid;

        tvSpeakerWifi.setText(getResources().getString(R.string.fm_configdirecttip_tip_two, ssid));
        SpannableString ssidSp = setColor(tvSpeakerWifi.getText().toString(), ssid);
        tvSpeakerWifi.setText(ssidSp);

        tvConnectWifi.setText(getResources().getString(R.string.fm_configdirecttip_tip_three, ssid));
        SpannableString connSp = setColor(tvConnectWifi.getText().toString(), ssid);
        tvConnectWifi.setText(connSp);

        // mConnect must exist before sendWifiSSID runs, because sendWifiSSID calls connectAp on
        // it.
        mConnect = new DirectConnect(getActivity(), mHandler);
        sendWifiSSID();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, for example after returning from the Wi-Fi settings opened by
        // tv_wifi, so next unlocks once the phone has joined the target network. mWm must already
        // have been set by initAllMembersData.
        String phoneSsid = mWm.getConnectionInfo().getSSID().replace("\"", "");
        if (phoneSsid.equals(speakerWifi)) {
            tvPhoneWifi.setText(getResources().getString(R.string.fm_configdirecttip_tip, phoneSsid));
            SpannableString phoneSp = setColor(tvPhoneWifi.getText().toString(), phoneSsid);
            tvPhoneWifi.setText(phoneSp);

            tvNext.setEnabled(true);
            tvNext.setTextColor(getActivity().getResources().getColor(R.color.color_fefefe));
        } else {
            tvNext.setEnabled(false);
            tvNext.setTextColor(getActivity().getResources().getColor(R.color.color_white));
        }
    }

    private void sendWifiSSID() {
        try {
            // encry is WIFI_ENCRY_NONE when auth is WIFI_AUTH_NONE and WIFI_ENCRY_AES for any other
            // auth value. auth itself is also passed on unchanged.
            int encry = WIFI_ENCRY_NONE;//open
            if (auth == WIFI_AUTH_NONE) {
                encry = WIFI_ENCRY_NONE;
            } else {
                encry = WIFI_ENCRY_AES;//psk
            }
            logShow("auth:" + auth + " encry:" + encry);
            // Encode into a local so retries don't encode the SSID again
            String encodedSsid = ssid;
            try {
                encodedSsid = URLEncoder.encode(ssid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty password is replaced in the field itself, so every later retry also sends
            // the literal pwd.
            if (pwd.equals("")) {
                pwd = "pwd";
            }
            // The password goes into the command URL encoded as the SSID is
            mConnect.connectAp(ip, encodedSsid, auth, encry, URLEncoder.encode(pwd, "UTF-8"));

        } catch (JSONException | UnsupportedEncodingException e) {
            // A JSONException or a password-encoding failure becomes a FAIL message and enters the
            // retry path. An SSID-encoding failure is handled separately above and only falls back
            // to the raw SSID.
            mHandler.sendEmptyMessage(MSG_SEND_DIRECT_CONNECT_CMD_FAIL);
            e.printStackTrace();
        }

    }

    /**
     * Colors only the first occurrence of name in str, so name must occur in str; otherwise
     * indexOf returns -1 and setSpan rejects the range. For "Join Home now" with "Home", start is
     * 5 and the span covers 5 to 9.
     */
    private SpannableString setColor(String str, String name) {
        SpannableString sp = new SpannableString(str);
        int start = str.indexOf(name);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#E474FF"));
        sp.setSpan(span, start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending retries and queued messages, so no send or handler work runs after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.tv_next, R.id.tv_wifi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                //connect wifi
                ((ConfigDialogActivity) getActivity()).replaceDirectConFragment();
                break;
            case R.id.tv_wifi:
                // Opens the system Wi-Fi settings by action string, and returning from there
                // triggers the SSID check in onResume.
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                break;
        }

    }

    public void logShow(String info) {
        Log.e(TAG, info);
    }
}
