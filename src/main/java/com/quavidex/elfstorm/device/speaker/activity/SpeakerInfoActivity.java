/*
 * Shows the details of one speaker, looked up by the IP passed in the starting intent, and offers
 * update, Alexa and remove actions for it. The HTTP helper classes are each given mHandler, and
 * their replies arrive there as messages that fill in the views, set the isNew and login flags and
 * close the loading dialog. onResume re-requests the device info and update progress each time the
 * screen returns. showDialog opens a loading dialog and posts a 10-second close message, so the
 * dialog ends at the first reply or at the timeout. onDestroy unregisters the broadcast receiver
 * and clears mHandler and mContext, and any callback that runs later then returns early.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.config.speaker.entity.DeviceInfoEntity;
import com.quavidex.elfstorm.device.speaker.alexahttp.LanguageOpt;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;
import com.quavidex.elfstorm.device.speaker.entity.ProgressEntity;
import com.quavidex.elfstorm.device.speaker.http.BluetoothUpdate;
import com.quavidex.elfstorm.device.speaker.http.BothUpdate;
import com.quavidex.elfstorm.device.speaker.http.DevicesInfo;
import com.quavidex.elfstorm.device.speaker.http.Recovery;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.utils.SPF;
import com.quavidex.elfstorm.device.speaker.widget.FirmwareUpdateDialog;
import com.quavidex.elfstorm.device.speaker.widget.LoadingDialog;
import com.quavidex.elfstorm.device.speaker.widget.RemoveDialog;

import org.json.JSONException;

public class SpeakerInfoActivity extends BaseActivity {

    private static final String TAG = SpeakerInfoActivity.class.getSimpleName();
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.iv_wifi)
    ImageView ivWifi;
    @BindView(R.id.tv_speaker)
    TextView tvSpeaker;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_ip)
    TextView tvIp;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_firmware)
    TextView tvFirmware;
    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.tv_speaker_uid)
    TextView tvSpeakerUID;
    @BindView(R.id.tv_amazon)
    TextView tvAmazon;
    @BindView(R.id.tv_bluetooth_version)
    TextView tvBluetoothVersion;

    /**
     * Created by batteryStatusSetting() from a title bar action. It stays null when no device was
     * found, which is why updateBattery() checks it first.
     */
    private TextView tvBattery;
    private Device device;

    /**
     * Set to true only when the AmazonAuthorizationManager constructor did not throw
     * IllegalArgumentException.
     */
    private boolean isKeyValid = false;
    /**
     * Decides whether tapping update opens the firmware dialog or only shows the custom toast. A
     * progress reply with a non-zero state sets it, and a progress failure clears it.
     */
    private boolean isNew;
    private AmazonAuthorizationManager mAuthManager = null;
    private Context mContext;
    private LoadingDialog loadingDialog;
    private static final int MSG_CLOSE_LOADING_DIALOG = 10001;
    /**
     * 10 seconds, the delay before MSG_CLOSE_LOADING_DIALOG closes a loading dialog that no reply
     * has closed.
     */
    private static final int TIME_DELAY = 10 * 1000;
    private LoginReceiver mReceiver;
    /**
     * Stays empty until initUi() finds the device, so requests built from it must run after
     * initUi().
     */
    private String deviceIP = "";

    /**
     * Makes only the first getDevicesInfo() call show a loading dialog, so later refreshes from
     * onResume run without one.
     */
    private boolean isFirst = true;
    /**
     * Written both by the login status replies in the handler and by LoginReceiver.
     */
    private boolean login;


    /**
     * A Handler built with no looper uses the looper of the thread that creates it. That is the
     * thread creating the activity, so these cases run where they can touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            Bundle bundle;

            // mContext is cleared in onDestroy, so messages that arrive after the activity is
            // destroyed are dropped here.
            if (mContext == null) {
                return;
            }


            bundle = msg.getData();
            switch (msg.what) {

                // The speaker refused or missed DisconnectWiFi.
                case Constants.MSG_SET_RECOVERY_FAIL:
                    dismissDialog();
                    ToastHelper.showToast(SpeakerInfoActivity.this, R.string.rename_failed);
                    break;

                // The SUCC reply sets login to true. INIT, FAIL and ING set it to false. All four
                // show the same text and close the loading dialog.
                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_INIT:
                    tvAmazon.setText(R.string.sign_out_amazon);
                    login = false;
                    dismissLoadingDialog();
                    break;

                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_FAIL:
                    tvAmazon.setText(R.string.sign_out_amazon);
                    login = false;
                    dismissLoadingDialog();
                    break;

                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_SUCC:
                    tvAmazon.setText(R.string.sign_out_amazon);
                    login = true;
                    dismissLoadingDialog();
                    break;

                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_ING:
                    tvAmazon.setText(R.string.sign_out_amazon);
                    login = false;
                    dismissLoadingDialog();
                    break;

                case Constants.CMD_BLUETOOTH_UPDATE_SEND_SUCC:
                    Log.e(TAG, "CMD_BLUETOOTH_UPDATE_SEND_SUCC");
                    dismissDialog();
                    ToastHelper.showToast(SpeakerInfoActivity.this, R.string.cmd_send_succ);
                    break;
                case Constants.CMD_BLUETOOTH_UPDATE_SEND_FAIL:
                    Log.e(TAG, "CMD_BLUETOOTH_UPDATE_SEND_SUCC");
                    dismissDialog();
                    ToastHelper.showToast(SpeakerInfoActivity.this, R.string.cmd_send_fail);
                    break;
                case Constants.CMD_FIRMWARE_UPDATE_SEND_SUCC:
                    Log.e(TAG, "CMD_FIRMWARE_UPDATE_SEND_SUCC");
                    dismissDialog();
                    ToastHelper.showToast(SpeakerInfoActivity.this, R.string.cmd_send_succ);
                    break;
                case Constants.CMD_FIRMWARE_UPDATE_SEND_FAIL:
                    Log.e(TAG, "CMD_FIRMWARE_UPDATE_SEND_FAIL");
                    dismissDialog();
                    ToastHelper.showToast(SpeakerInfoActivity.this, R.string.cmd_send_fail);
                    break;

                case Constants.MSG_SET_RECOVERY_SUCC:
                    // Records the MAC as removed, announces the removal 3 seconds later, and
                    // closes the dialog and this screen 5 seconds later. The broadcast therefore
                    // goes out while the activity is still alive.
                    DLNAContainer.getInstance().setRemoveDeviceMac(device.getMac());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("ACTION_DEVICE_REMOVE_SPEAKER");
                            intent.putExtra("deviceMac", device.getMac());
                            sendBroadcast(intent);
                        }
                    }, 3000);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            SpeakerInfoActivity.this.finish();
                        }
                    }, 5000);
                    break;

                //获取进度的成功
                case Constants.CMD_UPDATE_PROGRESS_SUCC:
                    Log.e(TAG, "CMD_UPDATE_PROGRESS_SUCC");
                    // Only a non-zero state changes anything. A state of 0 leaves isNew and the
                    // marker as they already were.
                    ProgressEntity result = (ProgressEntity) bundle.getSerializable("result");
                    int state = result.getState();
                    if (state != 0) {
                        tvNew.setVisibility(View.VISIBLE);
                        isNew = true;
                    }

                    break;

                //获取进度失败
                case Constants.CMD_UPDATE_PROGRESS_FAIL:
                    Log.e(TAG, "CMD_UPDATE_PROGRESS_FAIL");
                    tvNew.setVisibility(View.INVISIBLE);
                    isNew = false;
                    break;

                //获取设备基本参数成功
                case Constants.MSG_GET_DEVICES_INFO_SUCC:
                    DeviceInfoEntity info = (DeviceInfoEntity) bundle.getSerializable("deviceInfo");
                    // Each value is shown after a leading space, and a null field becomes an empty
                    // string.
                    tvSsid.setText(info.getSsid() == null ? "" : " " + info.getSsid());
                    tvFirmware.setText(info.getFirmware() == null ? "" : " " + info.getFirmware());
                    // The IP comes from the Device found at startup, not from the reply.
                    tvIp.setText(device == null ? "" : " " + device.getIp());
                    tvMac.setText(info.getMAC() == null ? "" : " " + info.getMAC());
                    tvRelease.setText(info.getRelease() == null ? "" : " " + info.getRelease());
                    tvBluetoothVersion.setText(info.getBt_ver() == null ? "" : " " + info.getBt_ver());
                    tvSpeakerUID.setText(info.getUuid() == null ? "" : " " + info.getUuid());
                    // A null rssi counts as 0, and a non-numeric string makes parseInt throw
                    // NumberFormatException. For example, 10 gives wifi_icon_1, 40 gives
                    // wifi_icon_2, and 70 gives wifi_icon_3.
                    int rssi = Integer.parseInt(info.getRssi() == null ? "0" : info.getRssi());
                    if (rssi < 33) {
                        ivWifi.setImageResource(R.drawable.wifi_icon_1);
                    } else if (rssi < 66) {
                        ivWifi.setImageResource(R.drawable.wifi_icon_2);
                    } else {
                        ivWifi.setImageResource(R.drawable.wifi_icon_3);
                    }

                    dismissLoadingDialog();
                    break;

                case Constants.MSG_GET_DEVICES_INFO_FAIL:
                    Log.e(TAG, "MSG_GET_DEVICES_INFO_FAIL");
                    dismissLoadingDialog();
                    break;

                //获取语音设置的语言成功
                case Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_SUCC:
                    Log.e(TAG, "MSG_GET_DEVICES_LANGUAGE_SUCC");
                    String language = bundle.getString("language");
                    // An empty or null language leaves the handler before anything is saved, so
                    // only a non-empty value replaces the stored "alexa_language".
                    if (TextUtils.isEmpty(language)) {
                        return;
                    }

                    SPF.setStringValue(ELFstormApplication.getInstance(), "alexa_language", language);

                    break;
                case Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_FAIL:
                    Log.e(TAG, "MSG_GET_DEVICES_LANGUAGE_FAIL");
                    break;

                // Starts the bluetooth update request from this handler's thread, and the loading
                // dialog is shown first.
                case Constants.MSG_UPDATE_BLUETOOTH:
                    updateBluetooth();
                    break;
                //删除设备
                case Constants.MSG_REMOVE_DEVICE:

                    // Starts the factory reset request. Its reply comes back as
                    // MSG_SET_RECOVERY_SUCC or MSG_SET_RECOVERY_FAIL.
                    removeDevice();
                    break;

                // Posted by showDialog(). If a reply already closed the dialog, loadingDialog is
                // null and this does nothing.
                case MSG_CLOSE_LOADING_DIALOG:
                    dismissDialog();
                    break;
            }
        }

    };


    /**
     * Asks the speaker for its update status. The handler's CMD_UPDATE_PROGRESS cases then set
     * isNew and the visibility of the "new" marker.
     */
    private void getProgress() {
        BothUpdate both = new BothUpdate(SpeakerInfoActivity.this, mHandler);
        try {
            // A JSONException from building the request is only printed, so no reply message
            // follows and no dialog is involved.
            both.status(deviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //初始化方法
    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {

        //初始化成员变量
        mContext = this;
        // Hidden until a progress reply with a non-zero state arrives.
        tvNew.setVisibility(View.INVISIBLE);
        isNew = false;
        String ip = getIntent().getStringExtra("deviceIP");
        // Null when the container has no device for that IP. In that case initUi() leaves the
        // title, the speaker name and deviceIP empty and adds no battery view.
        device = DLNAContainer.getInstance().getDevice(ip);

        try {
            // If the constructor throws IllegalArgumentException, isKeyValid stays false and the
            // message is shown as a toast and logged.
            mAuthManager = new AmazonAuthorizationManager(this,
                    Bundle.EMPTY);
            isKeyValid = true;
        } catch (IllegalArgumentException e) {
            isKeyValid = false;
            showToast(e.toString());
            Log.e(TAG, e.toString());
        }

        // Must run before getAlexaLanguage(), because initUi() is what sets deviceIP.
        initUi();

        //读取语音设置的语言


        getAlexaLanguage();

        // Registered once here and unregistered in onDestroy().
        registerLoginReceiver();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the firmware update or Alexa screens refreshes
        // the info and the update flag.
        getDevicesInfo();
        getProgress();
        super.onResume();
    }

    private void initUi() {

        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setTitle(device != null ? device.getName() : "");
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        tvSpeaker.setText(device != null ? device.getName() : "");

        if (device != null) {
            deviceIP = device.getIp();
            // The device reports battery in tenths, as a numeric string, so "7" is shown as 70%.
            batteryStatusSetting(Integer.valueOf(device.getBatteryPercent()));
        }

    }

    private void updateBattery() {
        if (tvBattery == null) {
            return;
        }

        // For example, 5 shows "50%" with drawable b_4. 0 and 1 both use b_0, and any value
        // outside 0 to 10 falls to the default, which also uses b_0.
        int batteryPercent = Integer.valueOf(device.getBatteryPercent());
        tvBattery.setText(batteryPercent * 10 + "%");

        switch (batteryPercent) {
            case 0:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_0, 0, 0);
                break;
            case 1:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_0, 0, 0);
                break;
            case 2:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_1, 0, 0);
                break;
            case 3:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_2, 0, 0);
                break;
            case 4:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_3, 0, 0);
                break;
            case 5:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_4, 0, 0);
                break;
            case 6:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_5, 0, 0);
                break;
            case 7:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_6, 0, 0);
                break;
            case 8:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_7, 0, 0);
                break;
            case 9:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_8, 0, 0);
                break;
            case 10:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_9, 0, 0);
                break;
            default:
                tvBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.b_0, 0, 0);
                break;

        }
    }

    private void batteryStatusSetting(int batteryPercent) {
        // The action does nothing when tapped and only serves as a text label in the title bar.
        TitleBar.TextAction action = new TitleBar.TextAction(batteryPercent * 10 + "%") {
            @Override
            public void performAction(View view) {

            }
        };
        getTopTitleBar().addAction(action);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 40 top margin is not scaled by screen density.
        params.setMargins(0, 40, 0, 0);
        // The title bar's view for this action is kept so that later battery broadcasts can update
        // it in place.
        tvBattery = (TextView) getTopTitleBar().getViewByAction(action);
        tvBattery.setLayoutParams(params);
        tvBattery.setGravity(Gravity.CENTER);
        tvBattery.setTextColor(Color.parseColor("#90CB2F"));
        tvBattery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        updateBattery();

    }

    private void getDevicesInfo() {
        DevicesInfo info = new DevicesInfo(SpeakerInfoActivity.this, mHandler);
        try {
            //获取设备基本信息
            if (isFirst) {
                isFirst = false;
                // Only the first fetch shows the loading dialog, and the device info reply or the
                // timeout closes it.
                showDialog();
            }
            // Uses device.getIp() directly rather than deviceIP.
            info.getDevicesInfo(device.getIp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAlexaLanguage() {
        LanguageOpt languageOpt = new LanguageOpt(mContext, mHandler);
        try {
            languageOpt.getAlexaLanguage(deviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void removeDevice() {

        Recovery recovery = new Recovery(SpeakerInfoActivity.this, mHandler);
        try {
            // The dialog opens before the request. It is closed by the failure reply, 5 seconds
            // after the success reply, or by the timeout.
            showDialog();
            recovery.restoreToDefault(deviceIP);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    private void updateBluetooth() {
        BluetoothUpdate bluetoothUpdate = new BluetoothUpdate(SpeakerInfoActivity.this, mHandler);

        // Closed by either CMD_BLUETOOTH_UPDATE_SEND reply or by the 10-second timeout.
        showDialog();
        bluetoothUpdate.blueUpdate(deviceIP);

    }

    @OnClick({R.id.home, R.id.tv_update, R.id.tv_amazon_languages, R.id.tv_amazon, R.id.tv_remove})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tv_amazon:
                Intent amazonIntent = new Intent(this, AlexaActivity.class);
                amazonIntent.putExtra("com.quavidex.wifiaudio.ipaddress", device.getIp());
                startActivity(amazonIntent);
                break;
            case R.id.tv_remove:
                new RemoveDialog(this, mHandler);
                break;
            case R.id.tv_update:
                // isNew is true only after a progress reply with a non-zero state. Otherwise the
                // custom toast is shown.
                if (isNew) {
                    FirmwareUpdateDialog dialog = new FirmwareUpdateDialog(this);
                    dialog.setOnConfirmInterface(new FirmwareUpdateDialog.OnCallbackInterface() {
                        @Override
                        public void onCallback() {
                            // start() adds deviceIP and uses request code 101, which
                            // onActivityResult checks.
                            start(new Intent(mContext, FirmwareUpdateActivity.class));
                        }
                    });
                } else {
                    showCustomToast();

                }
                break;
            case R.id.tv_amazon_languages:
                Intent alexaIntent = new Intent(this, AlexaLanguageActivity.class);
                alexaIntent.putExtra("deviceIP", device.getIp());
                startActivity(alexaIntent);
                break;
        }
    }

    private void showCustomToast() {
        Toast toast = new Toast(this);
        toast.setView(View.inflate(this, R.layout.layout_custom_toast, null));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void start(Intent intent) {
        intent.putExtra("deviceIP", deviceIP);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the update screen returns result 102 for request 101, this screen closes as well.
        if (requestCode == 101 && resultCode == 102) {
            finish();
        }

    }

    private void showToast(final String msg) {
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The action strings, including the double dot in the update action, must match those
            // registered in registerLoginReceiver().
            Log.e(TAG, "rao:" + action);

            // Login and logout show the same text and differ only in the login flag they set.
            if (action.equals("com.quavidex.wifiaudio.login")) {
                tvAmazon.setText(R.string.sign_out_amazon);
                login = true;
            } else if (action.equals("com.quavidex.wifiaudio.logout")) {
                tvAmazon.setText(R.string.sign_out_amazon);
                login = false;
            } else if (action.equals("com.quavidex.wifiaudio..action.update.info")) {
                // Re-reads the battery value from the same Device object, so the new level depends
                // on that object having been updated elsewhere.
                updateBattery();
            }
        }

    }

    private void registerLoginReceiver() {
        mReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavidex.wifiaudio.login");
        intentFilter.addAction("com.quavidex.wifiaudio.logout");
        intentFilter.addAction("com.quavidex.wifiaudio..action.update.info");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // mReceiver is null if initialisation ended before registerLoginReceiver() ran.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // Cancels pending delayed work before mHandler is cleared, including the removal
        // broadcast, the delayed finish and the dialog timeout.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // With mContext null, showDialog, showToast and the handler all return without acting.
        mContext = null;

        super.onDestroy();
    }

    private void showDialog() {
        if (mContext == null) {
            return;
        }
        // Each call creates a new dialog and posts its own timeout. Whichever of the reply or the
        // timeout comes first closes the dialog, and the other then finds loadingDialog null.
        loadingDialog = new LoadingDialog(this);
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOADING_DIALOG, TIME_DELAY);
    }

    private void dismissDialog() {
        // The null check and the reset make repeated calls harmless, since both a reply and the
        // timeout may reach here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void dismissLoadingDialog() {
        dismissDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_speaker;
    }
}
