/*
 * Shows and controls a one-button switch device. Its properties are loaded over HTTP into a
 * DeviceStockOneEntity, property pushes are merged into that entity, and the power, countdown and
 * timing views are redrawn from it. A power tap sends the inverted PowerSwitch_1 value and locks
 * control. The lock is released by a PowerSwitch_1 push, a failed request, or a 3-second handler
 * timeout. Timing state moves through "refresh_scene_action" EventBus messages, which this class
 * posts after reading the timing list and receives in its own subscriber. An error code of 1 from
 * the device stops redraws until a later event clears it.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.EventMessage;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.entity.MqttEntity;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.mqtt.AliMqttManager;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.config.widget.CustomToast;
import com.quavidex.elfstorm.device.common.activity.CountdownListActivity;
import com.quavidex.elfstorm.device.common.activity.SettingActivity;
import com.quavidex.elfstorm.device.common.activity.TimingActivity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;
import com.quavidex.elfstorm.device.common.entity.TimingListEntity;
import com.quavidex.elfstorm.device.connector.ErrorEntity;
import com.quavidex.elfstorm.device.connector.MqttEvent;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockOneEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceSwitchOneActivity extends BaseDeviceActivity {
    private static final String TAG = "DeviceSwitchOneActivity";
    @BindView(R.id.device_img_type)
    ImageView mDeviceType;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.timing_switch)
    ImageView mTimingSwitch;
    @BindView(R.id.timing)
    TextView mTiming;
    @BindView(R.id.timing_mvg)
    ImageView mTimingMvg;
    @BindView(R.id.lay_timing)
    RelativeLayout mLayTiming;
    @BindView(R.id.countdown_mvg)
    ImageView mCountDownMvg;
    @BindView(R.id.countdown_switch)
    ImageView mCountdownSwitch;
    @BindView(R.id.countdown)
    TextView mCountdown;
    @BindView(R.id.lay_countdown)
    RelativeLayout mLayCountdown;
    @BindView(R.id.layout_power)
    RelativeLayout mLayoutPower;
    @BindView(R.id.power)
    TextView mPower;
    @BindView(R.id.power_switch)
    ImageView mPowerSwitch;
    private Gson gson;
    private boolean isTiming;
    private boolean isCountDown;
    private DeviceStockOneEntity entity;
    /**
     * Message code for the 3-second timeout after a power command. It is posted by
     * onPowerSwitchClick and cancelled by removeMessages.
     */
    private static final int RESET_CONTROL = 103;
    /**
     * Cleared when the device reports error code 1, either by push or in the first entry of the
     * event list. While it is false, refreshUI draws nothing.
     */
    private boolean isCanUpdate = true;
    private boolean isShowWarning = true;
    /**
     * Lock that allows only one power command at a time. onPowerSwitchClick sets it false, and
     * removeMessages or the RESET_CONTROL timeout sets it back to true.
     */
    private boolean isCanControl = true;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can arrive after the screen is gone, so they are ignored then.
            if (mDestroy){
                return;
            }
            // No answer to a switch command in time: unlock control and reload the state
            if (msg.what == RESET_CONTROL) {
                // Also counts a missed reply in AliMqttManager. The reload uses false so no
                // loading dialog or DIALOG_CANCEL timer is started.
                AliMqttManager.getInstance().addNoResponseCount();
                isCanControl = true;
                getProperty(false);
            }

            // Fires only if the first property load has not answered within TIMEOUT, and closes
            // the screen.
            if (msg.what == DIALOG_CANCEL) {
                dismissLoadingDialog();
                displayToast(R.string.error_network_abort);
                finish();
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_stock;
    }

    public static void startActivity(Context context, IotDevice device) {
        Intent intent = new Intent(context, DeviceSwitchOneActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Registration must happen before getTimingList, because its result is posted on EventBus
        // and received by this same activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        addAction();
        initUI();
        // gson must exist before getErrorEvent and getProperty, since their callbacks parse with
        // it.
        gson = new Gson();
        getErrorEvent();
        getProperty(true);
        getOnlineStatus();
        getTimingList();
    }

    private void initUI() {
        mName.setText(R.string.device_switch_button_1);
        mDeviceType.setImageResource(R.drawable.selector_switch_one);
    }

    private void addAction() {
        // Opens the settings screen; AppUtils.isDoubleClick filters out rapid repeat taps.
        TitleBar.ImageAction action = new TitleBar.ImageAction(R.drawable.ic_option) {
            @Override
            public void performAction(View view) {
                if (!AppUtils.isDoubleClick()) {
                    SettingActivity.startActivity(DeviceSwitchOneActivity.this, mIotDevice);
                }
            }
        };
        getTopTitleBar().addAction(action);
    }

    private void getTimingList() {
        if (mIotDevice == null) {
            return;
        }
        HttpApi.getTimingList(mIotDevice.getIotId()).subscribe(new Observer<TimingListEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TimingListEntity entity) {
                onTimingListEntity(entity);
            }

            @Override
            public void onError(Throwable e) {
                // A failure here dismisses the loading dialog with a network error, even though
                // the timing list is not what the dialog waits for.
                Log.e(TAG, "getTimingList onError: " + e.getMessage());
                if (!mDestroy)
                    dismissWithFailure(R.string.error_network_abort);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void onTimingListEntity(TimingListEntity entity) {
        if (mDestroy){
            return;
        }
        // With no scenes, timing is off.
        if (entity == null || entity.getScenes().size() == 0) {
            dismissLoadingDialog();
            EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
            return;
        }
        dismissLoadingDialog();
        Log.e(TAG, "onNext: " + entity.toString());
        // Timing counts as on when the text of entity.toString() contains "enable=true". This
        // check therefore depends on how that toString writes its scene fields.
        if (entity.toString().contains("enable=true")) {
            EventBus.getDefault().post(new EventMessage("refresh_scene_action", true));
        } else {
            EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
        }
    }

    @Override
    protected void onEventChange(String iotId, String payload) {
        if (mDestroy || mIotDevice == null){
            return;
        }
        // Pushes for other devices are ignored. Error code 1 freezes redraws, and any other code
        // unfreezes them and redraws at once from the stored entity.
        if (iotId.equals(mIotDevice.getIotId())) {
            MqttEvent event = gson.fromJson(payload, MqttEvent.class);
            if (event.getValue().getErrorCode() == 1) {
                isCanUpdate = false;
                if (isShowWarning) {
                    isShowWarning = false;
                }
            } else {
                isCanUpdate = true;
                refreshUI();
            }
        }
    }

    /**
     * Returning true consumes the touch so ACTION_UP is delivered. Both DOWN and UP toggle the
     * row's selection, which gives a pressed highlight. For example, an unselected row becomes
     * selected on DOWN and unselected again on UP, while the action itself fires only on UP.
     */
    @OnTouch({R.id.timing_switch, R.id.timing, R.id.countdown_switch, R.id.countdown, R.id.lay_countdown, R.id.lay_timing})
    public boolean onViewOnTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchLay(view, event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchLay(view, event);
                break;
        }
        return true;
    }

    private void getErrorEvent() {
        // Request failures are dropped silently; only a successful reply can freeze updates.
        HttpApi.getEvent(mIotDevice.getIotId()).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse response) {
                onErrorEntity(response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void onErrorEntity(IoTResponse response) {
        if (mDestroy) {
            return;
        }
        Type type = new TypeToken<List<ErrorEntity>>() {
        }.getType();
        // Only the first entry of the returned list is examined; an empty or missing list leaves
        // isCanUpdate as it was.
        List<ErrorEntity> list = gson.fromJson(response.getData().toString(), type);
        if (list == null || list.size() == 0) {
            return;
        }
        ErrorEntity errorEntity = list.get(0);
        if (errorEntity.getEventBody() == null){
            return;
        }
        if (errorEntity.getEventBody().getErrorCode() == 1) {
            isCanUpdate = false;
        }
    }

    private void onTouchLay(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.countdown_switch:
            case R.id.countdown:
            case R.id.lay_countdown:
                // upCountdown and upTiming skip the highlight toggle while a countdown runs or
                // timing is on, so the row stays lit in those states.
                upCountdown(mLayCountdown);
                onCountDownClick(event);
                break;
            case R.id.timing:
            case R.id.timing_switch:
            case R.id.lay_timing:
                upTiming(mLayTiming);
                onTimingClick(event);
                break;
            default:
                break;
        }
    }

    private void onCountDownClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Without loaded properties there is no switch state to hand over.
            if (AppUtils.isDoubleClick() || entity == null) {
                return;
            }
            BaseCountDownListEntity bean;
            // With no stored countdown, a new bean with empty contents is handed over. Either way
            // the target is forced to PowerSwitch_1, and the current on/off state goes along with
            // it.
            if (entity.getCountDownList() == null || entity.getCountDownList().getCountDownListPramsBean() == null) {
                bean = new DeviceStockOneEntity.CountDownListBean.CountDownListPramsBean();
                bean.setTarget("PowerSwitch_1");
                bean.setContents("");
            } else {
                bean = entity.getCountDownList().getCountDownListPramsBean();
                bean.setTarget("PowerSwitch_1");
            }
            CountdownListActivity.startActivity(this, mIotDevice, bean, entity.isOpen());
        }
    }

    private void onTimingClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (AppUtils.isDoubleClick()) {
                return;
            }
            // Uses getIotDevice, which reads the device from the launching intent again rather
            // than using mIotDevice.
            TimingActivity.startActivity(this, getIotDevice());
        }
    }

    @OnClick({R.id.power_switch, R.id.home, R.id.power, R.id.layout_power, R.id.device_img_type})
    public void onViewClicked(View view) {
        // Every power-related view, including the device image, routes to the same power command.
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.power_switch:
            case R.id.power:
            case R.id.layout_power:
            case R.id.device_img_type:
                onPowerSwitchClick();
                break;
            default:
                break;
        }
    }

    private void onPowerSwitchClick() {
        // Taps while a command is pending are ignored. Removing RESET_CONTROL before posting keeps
        // a single timeout pending.
        if (isCanControl) {
            isCanControl = false;
            controlConnectorSwitch();
            if (mHandler != null) {
                mHandler.removeMessages(RESET_CONTROL);
                mHandler.sendEmptyMessageDelayed(RESET_CONTROL, 3000);
            }
        }
    }

    private void upCountdown(View view) {
        if (!isCountDown) {
            boolean select = toggleSelected(view);
            mCountdown.setSelected(select);
            mCountdownSwitch.setSelected(select);
        }
    }

    private void upTiming(View view) {
        if (!isTiming) {
            boolean select = toggleSelected(view);
            mTiming.setSelected(select);
            mTimingSwitch.setSelected(select);
        }
    }

    /**
     * Toggles the layout and copies the new state to the power text, switch icon and device image.
     * refreshUI pre-sets the layout to the opposite of isOpen so the toggle lands on the real
     * state.
     */
    private void upPower(View view) {
        boolean select = toggleSelected(view);
        mPower.setSelected(select);
        mPower.setText(select ? R.string.on : R.string.off);
        mPowerSwitch.setSelected(select);
        mDeviceType.setSelected(select);
    }

    private void controlConnectorSwitch() {
        // With no loaded entity nothing is sent. The lock set by onPowerSwitchClick then stays
        // until the RESET_CONTROL timeout.
        if (mDestroy || entity == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The command is the opposite of what the switch icon shows. For example, an unselected
        // (off) icon sends 1, and a selected one sends 0.
        params.put("PowerSwitch_1", !mPowerSwitch.isSelected() ? 1 : 0);
        HttpApi.setProperties(mIotDevice.getIotId(), params)
                .subscribe(new Observer<EmptyResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EmptyResponse response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "controlConnectorSwitch onError: " + e.getLocalizedMessage());
                        // A failed request unlocks control at once instead of waiting for the
                        // timeout.
                        removeMessages();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Flips the view's selected state and returns the new value.
     */
    private boolean toggleSelected(View view) {
        boolean select = view.isSelected();
        view.setSelected(!select);
        return !select;
    }

    @Override
    protected void onPropertyChange(String iotId, String payload) {
        if (mDestroy || mIotDevice == null) {
            return;
        }
        // Each push is merged into the stored entity, and then the whole screen is redrawn from
        // it.
        if (iotId.equals(mIotDevice.getIotId())) {
            MqttEntity<DeviceStockOneEntity> mqttEntity = gson.fromJson(payload, new TypeToken<MqttEntity<DeviceStockOneEntity>>() {
            }.getType());
            updateProperties(mqttEntity);
            refreshUI();
        }
    }

    private void updateProperties(MqttEntity<DeviceStockOneEntity> mqttEntity) {
        // properties pushed before the initial load have nothing to merge into
        if (entity == null) {
            return;
        }
        // A PowerSwitch_1 value counts as the answer to a pending command and releases the lock.
        // The timing list is reloaded only when no command was pending and timing is on, because
        // isCanControl is read before removeMessages sets it true.
        if (mqttEntity.getItems().getPowerSwitch_1() != null) {
            entity.setPowerSwitch_1(mqttEntity.getItems().getPowerSwitch_1());
            if (isCanControl && isTiming) {
                getTimingList();
            }
            removeMessages();
        }
        // Each item is copied only when present in the push, so fields the push leaves out keep
        // their earlier values.
        if (mqttEntity.getItems().getEnergy() != null) {
            entity.setEnergy(mqttEntity.getItems().getEnergy());
        }

        if (mqttEntity.getItems().getCountDownList() != null) {
            entity.setCountDownList(mqttEntity.getItems().getCountDownList());
        }

        if (mqttEntity.getItems().getEnergy() != null) {
            entity.setEnergy(mqttEntity.getItems().getEnergy());
        }

        if (mqttEntity.getItems().getLocalTimer() != null) {
            entity.setLocalTimer(mqttEntity.getItems().getLocalTimer());
        }

        if (mqttEntity.getItems().getCountDown() != null) {
            entity.setCountDown(mqttEntity.getItems().getCountDown());
        }
    }

    /**
     * Cancels the command timeout and unlocks control; it is shared by the push path and the
     * request error path.
     */
    private void removeMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(RESET_CONTROL);
        }
        isCanControl = true;
    }

    private void refreshUI() {
        if (entity == null || !isCanUpdate) {
            return;
        }
        if (mDestroy){
            return;
        }

        // isCountDown changes only when countdown parameters exist; otherwise it keeps its
        // previous value.
        if (entity.getCountDownList() != null && entity.getCountDownList().getCountDownListPramsBean() != null) {
            isCountDown = entity.getCountDownList().getCountDownListPramsBean().isRunning();
            mCountdown.setSelected(isCountDown);
        }
        // Sets the inverse of isOpen first, because upPower toggles. For example, isOpen true sets
        // false, upPower flips it to true, and the text shows on.
        mLayoutPower.setSelected(!entity.isOpen());
        upPower(mLayoutPower);
    }

    /**
     * The dialog and its DIALOG_CANCEL timeout are used only for the first load. Reloads after a
     * command timeout run silently.
     */
    private void getProperty(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingNoOutTimeDialog();
            if (mHandler != null) {
                mHandler.removeMessages(DIALOG_CANCEL);
                mHandler.sendEmptyMessageDelayed(DIALOG_CANCEL, TIMEOUT);
            }
        }
        HttpApi.getProperties(mIotDevice.getIotId())
                .subscribe(new Observer<IoTResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(IoTResponse response) {
                        // Any reply stops the first-load timeout. A reply with no data leaves the
                        // stored entity unchanged.
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        Log.e(TAG, "onNext: " + response.getData().toString());
                        // The entity is replaced as a whole here, while pushes only patch single
                        // fields.
                        entity = gson.fromJson(response.getData().toString(), DeviceStockOneEntity.class);
                        refreshUI();
                    }


                    @Override
                    public void onError(Throwable e) {
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();
                        // An unbound device is removed from AliDeviceManager and a toast chosen by
                        // ownership is shown, but the screen stays open. Every other error shows
                        // its message, or a network error when there is none, and then closes the
                        // screen.
                        if (e.getMessage() != null && e.getMessage().contains("device is unbind")) {
                            AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                            CustomToast customToast = new CustomToast();
                            if (mIotDevice.isOwned())
                                customToast.showToast(DeviceSwitchOneActivity.this, R.string.device_unbind_tip, R.drawable.ic_warning);
                            else
                                customToast.showToast(DeviceSwitchOneActivity.this, R.string.device_unbind_other, R.drawable.ic_warning);
                        } else {
                            displayToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.error_network_abort));
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Cancels pending handler messages of the given code without touching the control lock.
     */
    private void removeMessagesDialog(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in initAllMembersData, so this activity receives no
        // events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void getEvent(EventMessage o) {
        // Messages are told apart by text. A name change updates the title, and a timing change
        // updates isTiming and the timing label.
        if ("device_name_change".equals(o.getMessage())) {
            onChangeName(o);
        } else if ("refresh_scene_action".equals(o.getMessage())) {
            onChangeTiming(o);
        }
    }

    private void onChangeTiming(EventMessage message) {
        // Expects a Boolean payload; the timing list posts true or false here. mTiming is checked
        // in case the event arrives before the views are bound.
        isTiming = (Boolean) message.getObject();
        if (mTiming != null) {
            mTiming.setSelected(isTiming);
        }
    }

    private void onChangeName(EventMessage message) {
        String name = (String) message.getObject();
        // Stores the new name on the device object as well, so later screens opened with
        // mIotDevice see it.
        mIotDevice.setNickName(name);
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
    }
}
