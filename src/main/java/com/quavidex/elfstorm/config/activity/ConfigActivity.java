/*
 * Runs Wi-Fi provisioning for one device as a sequence of pages: a password page, then a
 * connecting page, then a success or failed page, with retry returning to the password page. The
 * Wi-Fi listener registered in onResume supplies the current SSID and fills in any password saved
 * for it; starting provisioning requires that SSID. When AddDeviceBiz reports a provisioned
 * device, it is bound over HTTP, and the returned iotId is what the rename dialog later sends with
 * the new name. The progress ring and dot animation start in onProvisionPrepare and are stopped by
 * the bind result, a failed provision, or onDestroy.
 */
package com.quavidex.elfstorm.config.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.baselibrary.wifi.AccessPoint;
import com.quavidex.baselibrary.wifi.WifiHotManger;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.utils.QuaviDexLog;
import com.quavidex.elfstorm.common.utils.DeviceHelper;
import com.quavidex.elfstorm.common.utils.IotSPFUtil;
import com.quavidex.elfstorm.config.entity.ApEntity;
import com.quavidex.elfstorm.config.widget.CircleProgressBar;
import com.quavidex.elfstorm.config.widget.CustomToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends BaseActivity {

    /**
     * Page numbers passed to showPage. Each case there hides only the page that normally comes
     * just before it, so the pages must be shown in the order password, connecting, success or
     * failed, then password again on retry.
     */
    private final static int PASSWORD_PAGE = 1;
    private final static int CONNECTING_PAGE = 2;
    private final static int SUCCESS_PAGE = 3;
    private final static int FAILED_PAGE = 4;

    /**
     * Used both as the progress ring's maximum and as the third argument to toggleProvision; with
     * a maximum of 100 the ring's progress value can be shown directly as a percent.
     */
    private static final int CONFIG_TIME = 100;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_networking)
    TextView mNetWorking;
    @BindView(R.id.page_config_password)
    ScrollView pageConfigPassword;
    @BindView(R.id.page_config_connecting)
    LinearLayout pageConfigConnecting;
    @BindView(R.id.page_config_iot_failed)
    LinearLayout pageConfigFailed;
    @BindView(R.id.page_config_success)
    LinearLayout pageConfigSuccess;
    @BindView(R.id.et_wifi_password)
    EditText etWifiPassword;
    @BindView(R.id.cb_wifi_password)
    CheckBox cbWifiPassword;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.progress_config)
    CircleProgressBar progressConfig;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.iv_edit)
    ImageView ivEditDeviceName;
    @BindView(R.id.tip_one)
    TextView mTipOne;
    @BindView(R.id.config_img)
    ImageView mConfigImg;
    @BindArray(R.array.select_img_list)
    TypedArray mSelectImgList;

    /**
     * Resolved in initAllMembersData from the position, not taken as passed, and sent in the
     * DeviceInfo that startSmartConfig hands to AddDeviceBiz.
     */
    private String productKey;
    /**
     * Reset to null at each start and set by a successful provision; showSuccess uses it to choose
     * between the success and failed page.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Set by onConnected with quotes removed; it is the key for saved passwords and must be
     * non-empty before provisioning starts.
     */
    private String wifiSSID;
    /**
     * Read from the field when the start button is pressed and cleared when the password page is
     * shown again.
     */
    private String password;
    /**
     * Returned by bindDevice and needed by setDeviceNickName; it stays null until a bind succeeds.
     */
    private String iotId;
    /**
     * Last name accepted in the rename dialog; the rename success handler shows this field rather
     * than a value returned by the server.
     */
    private String deviceName;
    private MaterialDialog modifyDeviceNameDialog;

    private ValueAnimator twinkleAnimator;
    /**
     * Index into select_img_list and into DeviceHelper's product keys; position 0 also selects the
     * audio hotspot tip.
     */
    private int mPosition;

    /**
     * Without a position extra, initAllMembersData derives the position from this product key.
     */
    public static void startActivity(Context context, String productKey) {
        Intent intent = new Intent(context, ConfigActivity.class);
        intent.putExtra("productKey", productKey);
        context.startActivity(intent);
    }

    /**
     * The position picks the product key, image and tip in initAllMembersData. Without the extra
     * it is the position of the product key (0 for an unknown key).
     */
    public static void startActivity(Context context, String productKey, int position) {
        Intent intent = new Intent(context, ConfigActivity.class);
        intent.putExtra("productKey", productKey);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.actvity_config;
    }

    @Override
    protected void initAllMembersData(Bundle saveInstance) {
        productKey = getIntent().getStringExtra("productKey");
        // The explicit position extra wins; only when it is absent is the position looked up from
        // the key.
        mPosition = getIntent().getIntExtra("position", DeviceHelper.getDevicePosition(productKey));
        // The key is then replaced by the one stored for that position, so a key and position that
        // disagree end up using the position's key.
        productKey = DeviceHelper.getDeviceProductKey(mPosition);

        // With the positions callers pass (0 and up) this always runs. Position 0 shows the audio
        // hotspot tip and any other position shows the other tip.
        if (mPosition >= 0) {
            // The image comes from the same index as the product key, so the array order must
            // match DeviceHelper's positions.
            int id = mSelectImgList.getResourceId(mPosition, 0);
            mConfigImg.setImageResource(id);
            mTipOne.setText(mPosition == 0 ? R.string.audio_hotspot_configuration : R.string.hotspot_configuration_succeeded);
        }
        tvTitle.setText(R.string.connecting_device);
        tvTitle.setVisibility(View.INVISIBLE);
        cbWifiPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 设置EditText的显示和隐藏
                if (isChecked) {
                    etWifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etWifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 光标定位到末尾
                etWifiPassword.setSelection(etWifiPassword.getText().toString().length());
            }
        });
        // Both helpers only configure; the ring and dot animation are started later by
        // onProvisionPrepare.
        initProgress();
        initTwinkleAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener fills in the SSID and saved password each time the screen comes back, for
        // example after the user switches networks in system settings.
        WifiHotManger.getInstance().onResume(this, mOnWifiStatusListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WifiHotManger.getInstance().onPause(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_start_config, R.id.btn_retry, R.id.iv_edit, R.id.btn_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_start_config:
                // The password is captured at the moment of starting, so edits to the field during
                // provisioning have no effect on that attempt.
                password = etWifiPassword.getText().toString();
                startSmartConfig();
                break;
            case R.id.btn_retry:
                // Retry goes back to the password page, where the field still holds the previous
                // text for the next attempt.
                showPage(PASSWORD_PAGE);
                break;
            case R.id.iv_edit:
                showModifyDeviceNameDialog();
                break;
            case R.id.btn_complete:
                MainActivity.startActivity(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the stored ApEntity list and returns the password of the first entry whose SSID
     * equals ssid. For example, with an entry Home/abc, getWifiPwd("Home") returns abc and
     * getWifiPwd("Office") returns an empty string.
     */
    private String getWifiPwd(String ssid) {
        String wifiPasswordListJson = IotSPFUtil.getInstance().getWifiPasswordListJson();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<ApEntity>>() {
        }.getType();
        List<ApEntity> preList = gson.fromJson(wifiPasswordListJson, type);
        // Gson returns null when nothing has been stored, which is treated as an empty list.
        if (preList == null) {
            preList = new ArrayList<>();
        }

        for (ApEntity item : preList) {
            if (ssid.equals(item.getSsid())) {
                return item.getPassword();
            }
        }
        return "";
    }

    private WifiHotManger.OnWifiStatusListener mOnWifiStatusListener = new WifiHotManger.OnWifiStatusListener() {

        @Override
        public void onConnected(String ssid, String bssid) {
            // Quotes around the reported name are stripped, so a quoted Home becomes Home and
            // matches the keys written by saveWifiPwd.
            wifiSSID = ssid.replace("\"", "");
            tvWifiName.setText(getString(R.string.current_connect_wifi, wifiSSID));
            etWifiPassword.setText(getWifiPwd(wifiSSID));
        }

        @Override
        public void onScanResults(List<AccessPoint> results) {

        }

        @Override
        public void onWifiState(boolean isEnable) {

        }
    };

    private void initProgress() {
        progressConfig.setMax(CONFIG_TIME);
        progressConfig.setOnSeekBarChangeListener(new CircleProgressBar.OnCircleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircleProgressBar seekBar, int progress) {
                // mDestroy guards UI updates from callbacks that may still fire after the activity
                // is torn down.
                if (mDestroy) {
                    return;
                }
                tvProgress.setText(progress + "%");
            }

            @Override
            public void onAnimationEnd() {
                if (mDestroy) {
                    return;
                }
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationStart() {

            }
        });
    }

    /**
     * Reached only from a successful bind. A null mDeviceInfo still falls back to the failed page
     * so that no success is shown without a device.
     */
    private void showSuccess() {
        if (mDeviceInfo != null) {
            new CustomToast().showToast(this, R.string.config_success, R.drawable.ic_toast_config_success);
            showPage(SUCCESS_PAGE); // 配网成功
        } else {
            showPage(FAILED_PAGE); // 配网失败
        }
    }

    private void initTwinkleAnimator() {
        // The value runs 1 to 4 every second and index % 3 keeps it within loadStrArr: 1, 2, 3 and
        // 4 give "..", "...", "." and "..", then the cycle restarts.
        twinkleAnimator = ValueAnimator.ofInt(1, 4);
        twinkleAnimator.setDuration(1000);
        twinkleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        twinkleAnimator.setRepeatMode(ValueAnimator.RESTART);
        twinkleAnimator.setInterpolator(new LinearInterpolator());
        final String[] loadStrArr = {".", "..", "..."};
        twinkleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mDestroy) {
                    return;
                }
                int index = (int) animation.getAnimatedValue();
                int reindex = index % 3;
                mNetWorking.setText(loadStrArr[reindex]);
            }
        });
    }

    private void twinkleAnimatorStart() {
        if (twinkleAnimator != null) {
            twinkleAnimator.start();
        }
    }

    /**
     * Binds the provisioned device to the account. On success it stores iotId, stops both
     * animations, shows the device name and the result page. On error it stops the animations and
     * shows the failed page.
     */
    private void bindDevice(String productKey, String deviceName) {
        HttpApi.bindDevice(productKey, deviceName)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String iotId) {
                        if (mDestroy) {
                            return;
                        }
                        progressConfig.finishAnimation();
                        twinkleAnimatorCancel();
                        ConfigActivity.this.iotId = iotId;
                        // mDeviceInfo is set before bindDevice is called, so its deviceName is the
                        // provisioned device's name.
                        tvDeviceName.setText(mDeviceInfo.deviceName);
                        showSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        QuaviDexLog.e("ZHAO", "Bind device error: " + e.getMessage());
                        if (mDestroy) {
                            return;
                        }
                        twinkleAnimatorCancel();
                        progressConfig.cancelAnimation();
                        showPage(FAILED_PAGE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Opens a rename dialog prefilled with the displayed name. Confirm trims the input and rejects
     * empty names, names over 32 bytes and names with emoji, each with a toast. Only the empty
     * case leaves the dialog open; the other rejections close it.
     */
    private void showModifyDeviceNameDialog() {
        modifyDeviceNameDialog = new MaterialDialog(this);
        modifyDeviceNameDialog.setTitle(R.string.modify_device_name);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_name, null);
        EditText mEtModifyDeviceName = view.findViewById(R.id.et_content);
        mEtModifyDeviceName.setText(tvDeviceName.getText().toString());
        modifyDeviceNameDialog.setContentView(view);
        modifyDeviceNameDialog.setPositiveButton(R.string.dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceName = mEtModifyDeviceName.getText().toString().trim();
                try {
                    deviceName = new String(deviceName.getBytes(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(deviceName)) {
                    displayToast(R.string.name_empty);
                    return;
                } else if (deviceName.getBytes().length > 32) {
                    displayToast(R.string.name_expire_max_length);
                    modifyDeviceNameDialog.dismiss();
                    return;
                }
                if (AppUtils.containsEmoji(deviceName)) {
                    displayToast(R.string.name_no_emoji);
                    modifyDeviceNameDialog.dismiss();
                    return;
                }
                setDeviceNickName(deviceName);
                modifyDeviceNameDialog.dismiss();
            }
        });
        modifyDeviceNameDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyDeviceNameDialog.dismiss();
            }
        });
        modifyDeviceNameDialog.show();
    }

    /**
     * Sends the new nickname for iotId. On success it updates the label and dismisses the loading
     * dialog; on failure it reports name_edit_fail through dismissWithFailure.
     */
    private void setDeviceNickName(String name) {
        HttpApi.setDeviceNickName(iotId, name)
                .subscribe(new Observer<EmptyResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EmptyResponse response) {
                        if (mDestroy) {
                            return;
                        }
                        tvDeviceName.setText(deviceName);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mDestroy) {
                            return;
                        }
                        dismissWithFailure(R.string.name_edit_fail);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showPage(int number) {
        switch (number) {
            case PASSWORD_PAGE:
                // The password is cleared so that the next start reads it from the field again.
                password = "";
                pageConfigFailed.setVisibility(View.GONE);
                pageConfigPassword.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.INVISIBLE);
                break;
            case CONNECTING_PAGE:
                pageConfigPassword.setVisibility(View.GONE);
                pageConfigConnecting.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                break;
            case SUCCESS_PAGE:
                pageConfigConnecting.setVisibility(View.GONE);
                pageConfigSuccess.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                break;
            case FAILED_PAGE:
                pageConfigConnecting.setVisibility(View.GONE);
                pageConfigFailed.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a known SSID and otherwise only shows a toast. It then switches to the connecting
     * page, resets the previous result and progress, and starts broadcast provisioning for
     * productKey. The SSID and password are sent only once AddDeviceBiz calls onProvisionPrepare.
     */
    private void startSmartConfig() {
        if (isSSIDEmpty(wifiSSID)) {
            displayToast(R.string.connect_wifi);
            return;
        }
        showPage(CONNECTING_PAGE);
        // The reset keeps showSuccess from treating a device from an earlier attempt as this
        // attempt's result.
        mDeviceInfo = null;
        progressConfig.setProgress(0);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productKey = productKey;
        deviceInfo.linkType = LinkType.ALI_BROADCAST.getName();
        AddDeviceBiz.getInstance().setDevice(deviceInfo);

        AddDeviceBiz.getInstance().startAddDevice(this, new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean isSuccess, DCErrorCode errorCode) {

            }

            @Override
            public void onProvisionPrepare(int step) {
                // CONFIG_TIME is passed here and also sets the ring's maximum, so both use the
                // same number.
                AddDeviceBiz.getInstance().toggleProvision(wifiSSID, password, CONFIG_TIME);
                progressConfig.startAnimation();
                twinkleAnimatorStart();
            }

            @Override
            public void onProvisioning() {

            }

            @Override
            public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode) {
                if (mDestroy) {
                    return;
                }
                // On a reported success the password is saved even if no DeviceInfo came back; the
                // bind runs only when one did.
                if (isSuccess) {
                    mDeviceInfo = deviceInfo;
                    if (mDeviceInfo != null) {
                        bindDevice(mDeviceInfo.productKey, mDeviceInfo.deviceName);
                    }
                    saveWifiPwd(wifiSSID, password);
                } else {
                    progressConfig.cancelAnimation();
                    twinkleAnimatorCancel();
                    showPage(FAILED_PAGE);
                }
            }

            @Override
            public void onProvisionStatus(ProvisionStatus status) {

            }
        });
    }

    /**
     * Treats null, empty and the "<unknown ssid>" value that Android reports when the SSID is not
     * available all as no network.
     */
    private boolean isSSIDEmpty(String ssid) {
        return "<unknown ssid>".equals(ssid) || TextUtils.isEmpty(ssid);
    }

    /**
     * Rewrites the stored list so that this SSID's entry, with the new password, is last. Any
     * earlier entry for the same SSID is removed first, so saving Home twice leaves a single Home
     * entry.
     */
    private void saveWifiPwd(String ssid, String password) {
        String wifiPasswordListJson = IotSPFUtil.getInstance().getWifiPasswordListJson();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<ApEntity>>() {
        }.getType();
        List<ApEntity> preList = gson.fromJson(wifiPasswordListJson, type);
        if (preList == null) {
            preList = new ArrayList<>();
        }

        preList = delEleInLists(preList, ssid);
        preList.add(new ApEntity(ssid, password));

        String json = gson.toJson(preList);
        IotSPFUtil.getInstance().saveWifiPasswordListJson(json);
    }

    /**
     * Removes the first entry whose SSID equals value, changing the given list in place, and
     * returns that same list. If there is no match, the list is returned unchanged.
     */
    private List<ApEntity> delEleInLists(List<ApEntity> list, String value) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            ApEntity entity = list.get(i);
            if (value.equals(entity.getSsid())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            list.remove(index);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        // Provisioning and both animations are stopped before super.onDestroy. progressConfig is
        // null-checked because unbinding clears the bound views.
        AddDeviceBiz.getInstance().stopAddDevice();
        twinkleAnimatorCancel();
        if (progressConfig != null) {
            progressConfig.cancelAnimation();
        }
        super.onDestroy();
    }

    private void twinkleAnimatorCancel() {
        if (twinkleAnimator != null) {
            twinkleAnimator.cancel();
        }
    }
}
