/*
 * Provides the base for screens tied to one IoT device. The subclass supplies the device, and
 * while the activity lives it listens to AliMqttManager pushes as a java.util.Observer. update
 * routes each push by topic to property, online-status, OTA or event hooks, which subclasses
 * override. The status hook checks the device id and shows or hides a shared offline dialog.
 * getOnlineStatus asks HttpApi for the same state on demand, and confirming the offline dialog
 * returns to MainActivity.
 */
package com.quavidex.elfstorm.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.mqtt.AliMqttManager;
import com.quavidex.elfstorm.device.common.entity.OnlineStatusEntity;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseDeviceActivity extends BaseActivity implements Observer {

    /**
     * Filled from getIotDevice before the base onCreate runs. It may be null, which the status
     * methods check.
     */
    protected IotDevice mIotDevice;
    protected static final String EXTRA_DEVICE = "extra_device";
    private MaterialDialog mOfflineDialog;

    public abstract IotDevice getIotDevice();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that initAllMembersData, called from there, already sees
        // the device.
        mIotDevice = getIotDevice();
        super.onCreate(savedInstanceState);
        // Nothing is registered on the restart path; onDestroy still calls deleteObserver.
        if (isRestartApp) {
            return;
        }
        AliMqttManager.getInstance().addObserver(this);
    }

    protected void onPropertyChange(String iotId, String pushMsg) {

    }

    protected void onEventChange(String iotId, String pushMsg) {

    }

    protected void onDeviceStatusChange(String iotId, String pushMsg) {
        // Skips pushes after destruction or with no device. Pushes for other devices are dropped
        // by the id comparison below.
        if (mDestroy || mIotDevice == null) {
            return;
        }
        if (mIotDevice.getIotId().equals(iotId)) {
            Gson gson = new Gson();
            // Gson parses the push body, and isOnline decides whether the offline dialog is hidden
            // or shown.
            OnlineStatusEntity onlineStatusEntity = gson.fromJson(pushMsg, OnlineStatusEntity.class);
            if (onlineStatusEntity.isOnline()) {
                dismissOfflineDialog();
            } else {
                showDeviceOfflineDialog();
            }
        }
    }

    protected void onOtaResult(String iotId, String pushMsg) {
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be a ChangeObject; anything else throws ClassCastException here.
        AliMqttManager.ChangeObject info = (AliMqttManager.ChangeObject) arg;
        String topic = info.getTopic();
        // Topics are matched by substring in this order, so a topic containing both "properties"
        // and "events" reaches only onPropertyChange. A topic matching none is ignored.
        if (topic.contains("properties")) {
            //属性变化
            onPropertyChange(info.getIotId(), info.getPushMsg());
        } else if (topic.contains("status")) {
            //在线信息
            onDeviceStatusChange(info.getIotId(), info.getPushMsg());
        } else if (topic.contains("/ota/device/forward")) {
            onOtaResult(info.getIotId(), info.getPushMsg());
        } else if (topic.contains("events")) {
            onEventChange(info.getIotId(), info.getPushMsg());
        }
    }

    protected void getOnlineStatus() {
        if (mIotDevice == null) {
            return;
        }
        HttpApi.getOnlineStatus(mIotDevice.getIotId()).subscribe(new io.reactivex.Observer<OnlineStatusEntity.StatusBean>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(OnlineStatusEntity.StatusBean bean) {
                if (mDestroy || bean == null) {
                    return;
                }
                // Only a value other than 1 is acted on. A value of 1 leaves any shown offline
                // dialog as it is, and request errors are only logged.
                if (bean.getValue() != 1) {//offline
                    showDeviceOfflineDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("WANG", "getOnlineStatus onError: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    protected void showDeviceOfflineDialog() {
        if (mDestroy) {
            return;
        }
        // Built once and reused. It cannot be closed by touching outside, only by the confirm
        // button, which also opens MainActivity.
        if (mOfflineDialog == null) {
            mOfflineDialog = new MaterialDialog(BaseDeviceActivity.this);
            mOfflineDialog.setMessage(R.string.device_offline_message);
            mOfflineDialog.setPositiveButton(
                    R.string.dialog_confirm,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mOfflineDialog.dismiss();
                            MainActivity.startActivity(BaseDeviceActivity.this);
                        }
                    }
            );
            mOfflineDialog.setCanceledOnTouchOutside(false);
        }
        mOfflineDialog.show();
    }

    protected void dismissOfflineDialog() {
        if (mOfflineDialog != null && mOfflineDialog.isShowing()) {
            mOfflineDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissOfflineDialog();
        // Done before super.onDestroy, which sets mDestroy and tears down the bindings.
        AliMqttManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

}
