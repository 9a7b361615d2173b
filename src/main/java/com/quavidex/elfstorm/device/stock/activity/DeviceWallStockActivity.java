/*
 * Wall-plug control screen that loads the device's properties over HTTP into a
 * DeviceWallStockEntity snapshot, merges MQTT property pushes into it, and redraws the power,
 * countdown and timing views from it. Power taps send a PowerSwitch write and lock further taps
 * until a PowerSwitch push, a failed write, or a RESET_CONTROL message three seconds later, which
 * also reloads the properties. Timing state comes only through EventBus "refresh_scene_action"
 * messages, which getTimingList posts and getEvent consumes. A device error code of 1 stops
 * redraws until an event push with another code arrives. The snapshot must be loaded by
 * getProperty before pushes can be merged, and EventBus registration in initAllMembersData is
 * paired with unregistration in onDestroy.
 */
package com.quavidex.elfstorm.device.stock.activity;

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
import com.quavidex.elfstorm.device.stock.entity.DeviceWallStockEntity;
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

public class DeviceWallStockActivity extends BaseDeviceActivity {
    private static final String TAG = "DeviceWallStockActivity";
    @BindView(R.id.device_img_type)
    ImageView mDeviceType;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.countdown)
    TextView mCountdown;
    @BindView(R.id.countdown_switch)
    ImageView mCountdownSwitch;
    @BindView(R.id.countdown_mvg)
    ImageView mCountDownMvg;
    @BindView(R.id.power)
    TextView mPower;
    @BindView(R.id.power_switch)
    ImageView mPowerSwitch;
    @BindView(R.id.layout_power)
    RelativeLayout mLayoutPower;
    @BindView(R.id.timing)
    TextView mTiming;
    @BindView(R.id.timing_mvg)
    ImageView mTimingMvg;
    @BindView(R.id.timing_switch)
    ImageView mTimingSwitch;
    @BindView(R.id.lay_timing)
    RelativeLayout mLayTiming;
    @BindView(R.id.lay_countdown)
    RelativeLayout mLayCountdown;
    /**
     * Handler message that ends the three-second power-tap lock started in onViewClicked.
     */
    private static final int RESET_CONTROL = 0x67;
    /**
     * Set only from refresh_scene_action events. While true, upTiming leaves the timing row alone,
     * and a PowerSwitch push received while unlocked reloads the timing list.
     */
    private boolean isTiming;
    /**
     * Copied from the countdown bean's isRunning in refreshUI. While true, touches do not flip the
     * countdown row's selection.
     */
    private boolean isCountDown; //倒计时启动
    private Gson gson;
    /**
     * Null until getProperty's first successful answer, then replaced whole on each reload.
     * Between reloads, pushes are merged into it field by field.
     */
    private DeviceWallStockEntity entity;
    /**
     * False while the device reports error code 1, from either getErrorEvent or an event push.
     * refreshUI returns early while it is false.
     */
    private boolean isCanUpdate = true;
    private boolean isShowWarning = true;
    /**
     * Power-tap lock. It is false from a tap until RESET_CONTROL fires, a PowerSwitch push
     * arrives, or the write fails.
     */
    private boolean isCanControl = true;

    /**
     * The device travels as a serializable extra under EXTRA_DEVICE, which getIotDevice reads
     * back.
     */
    public static void startActivity(Context context, IotDevice iotDevice) {
        Intent intent = new Intent(context, DeviceWallStockActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // initialisation.
        if (!EventBus.getDefault().isRegistered(this)) {
            //初始化EventBus通信组件
            EventBus.getDefault().register(this);
        }
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        TitleBar.ImageAction imageAction = new TitleBar.ImageAction(R.drawable.ic_option) {
            @Override
            public void performAction(View view) {
                // isDoubleClick filters out rapid repeat taps so the settings screen opens once.
                if (!AppUtils.isDoubleClick()) {
                    SettingActivity.startActivity(DeviceWallStockActivity.this, mIotDevice);
                }
            }
        };
        mDeviceType.setImageResource(R.drawable.selector_switch_wall);
        mName.setText(R.string.device_wall_plug);
        getTopTitleBar().addAction(imageAction);
        gson = new Gson();
        getErrorEvent(); // 获取当前错误状态
        // true shows the loading dialog and arms the close-on-timeout message. The RESET_CONTROL
        // reload passes false.
        getProperty(true);
        getOnlineStatus();
        getTimingList();
    }

    /**
     * 定时列表
     */
    private void getTimingList() {
        if (mIotDevice == null) {
            return;
        }
        // Sets the timing indicator indirectly: the answer is turned into a refresh_scene_action
        // event, which getEvent routes to onChangeTiming.
        HttpApi.getTimingList(mIotDevice.getIotId()).subscribe(new Observer<TimingListEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TimingListEntity timingListEntity) {
                if (mDestroy) {
                    return;
                }
                // If the list is null or has no scenes, timing is off.
                if (timingListEntity == null || timingListEntity.getScenes().size() == 0) {
                    dismissLoadingDialog();
                    EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
                    return;
                }
                dismissLoadingDialog();
                Log.e(TAG, "onNext: " + timingListEntity.toString());
                // Decided on the entity's string form. For example, scenes printing as
                // enable=false and enable=true give true, and scenes that all print enable=false
                // give false.
                if (timingListEntity.toString().contains("enable=true")) {
                    EventBus.getDefault().post(new EventMessage("refresh_scene_action", true));
                } else {
                    EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
                }
            }


            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getTimingList onError: " + e.getMessage());
                if (mDestroy) {
                    return;
                }
                // Unlike a failed property load, a failed timing load leaves the screen open.
                dismissWithFailure(R.string.error_network_abort);
            }

            @Override
            public void onComplete() {


            }
        });
    }

    /**
     * Handles device event pushes for this device only and parses them as MqttEvent. Only the
     * error code is used.
     */
    @Override
    protected void onEventChange(String iotId, String message) {
        if (mDestroy) {
            return;
        }
        if (mIotDevice == null) {
            return;
        }
        if (!iotId.equals(mIotDevice.getIotId())) {
            return;
        }
        MqttEvent mqttEvent = gson.fromJson(message, new TypeToken<MqttEvent>() {
        }.getType());
        // Code 1 freezes redraws and keeps entity unchanged. A later push with any other code
        // re-enables redraws and draws the current snapshot at once.
        if (mqttEvent.getValue().getErrorCode() == 1) {
            isCanUpdate = false;
            if (!isShowWarning) {
                return;
            }
            isShowWarning = false;
        } else {
            isCanUpdate = true;
            refreshUI();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroy) {
                return;
            }
            // RESET_CONTROL means three seconds passed with no PowerSwitch push. It records a
            // no-response with AliMqttManager, unlocks power taps and reloads the properties
            // without a dialog.
            switch (msg.what) {
                case RESET_CONTROL:
                    AliMqttManager.getInstance().addNoResponseCount();
                    isCanControl = true;
                    getProperty(false);
                    break;
                default:
                    break;
            }
            // The first property load did not answer within TIMEOUT, so the screen closes.
            if (msg.what == DIALOG_CANCEL) {
                dismissLoadingDialog();
                displayToast(R.string.error_network_abort);
                finish();
            }
        }
    };

    /**
     * Returning true consumes the touch, so these rows are driven only by this handler. Both DOWN
     * and UP call onTouchLay, so a row's selection flips on press and flips back on release,
     * giving a pressed highlight. MOVE and CANCEL are ignored.
     */
    @OnTouch({R.id.timing_switch, R.id.lay_timing, R.id.countdown_switch, R.id.lay_countdown, R.id.timing, R.id.countdown})
    public boolean onViewOnTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //弹起
                onTouchLay(view, event);
                break;
            case MotionEvent.ACTION_DOWN:
                //按压
                onTouchLay(view, event);
                break;
        }
        return true;
    }

    /**
     * Reads the device's event list once at start-up, and if the first entry carries error code 1,
     * blocks redraws. Failures are ignored, which leaves redraws enabled.
     */
    private void getErrorEvent() {
        HttpApi.getEvent(mIotDevice.getIotId()).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse ioTResponse) {
                if (mDestroy) {
                    return;
                }
                Type type = new TypeToken<List<ErrorEntity>>() {
                }.getType();
                List<ErrorEntity> list = gson.fromJson(ioTResponse.getData().toString(), type);
                if (list == null) {
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                // Only the first entry is examined.
                ErrorEntity errorEntity = list.get(0);
                if (errorEntity.getEventBody() == null) {
                    return;
                }
                if (errorEntity.getEventBody().getErrorCode() == 1) {
                    isCanUpdate = false;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void onTouchLay(View view, MotionEvent event) {
        // Each row, its text and its switch image map to one action, so touching any part of a row
        // behaves the same.
        switch (view.getId()) {
            case R.id.timing_switch:
            case R.id.lay_timing:
            case R.id.timing:
                upTiming(mLayTiming);
                onTimingClick(event);

                break;
            case R.id.countdown_switch:
            case R.id.lay_countdown:
            case R.id.countdown:
                upCountdown(mLayCountdown);
                onCountDownClick(event);
                break;
            default:
                break;
        }
    }

    private void onTimingClick(MotionEvent event) {
//        上抛
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return;
        }
        if (AppUtils.isDoubleClick()) {
            return;
        }
        TimingActivity.startActivity(this, getIotDevice());
    }

    /**
     * Opens the countdown list with the device's countdown parameters and current on/off state.
     * With no snapshot loaded, it closes the screen instead.
     */
    private void onCountDownClick(MotionEvent event) {
        //上抛
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return;
        }
        if (AppUtils.isDoubleClick()) {
            return;
        }
        if (entity == null) {
            finish();
            return;
        }
        BaseCountDownListEntity countDownListPramsBean;
        // With no countdown data from the device, a fresh empty bean aimed at PowerSwitch is sent.
        if (entity.getCountDownList() == null || entity.getCountDownList().getCountDownListPramsBean() == null) {
            countDownListPramsBean = new DeviceWallStockEntity.CountDownListBean.CountDownListPramsBean();
            countDownListPramsBean.setTarget("PowerSwitch");
            countDownListPramsBean.setContents("");
        } else {
            countDownListPramsBean = entity.getCountDownList().getCountDownListPramsBean();
            // The bean held by entity is passed and changed in place, so its target is also
            // written into the snapshot.
            countDownListPramsBean.setTarget("PowerSwitch");
        }
        CountdownListActivity.startActivity(this, mIotDevice, countDownListPramsBean, entity.isOpen());
    }

    @OnClick({R.id.home, R.id.power, R.id.layout_power, R.id.power_switch, R.id.device_img_type})
    public void onViewClicked(View view) {
        // home closes the screen. Every power-related view sends one toggle while unlocked. Taps
        // during the lock are dropped.
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.power_switch:
            case R.id.power:
            case R.id.layout_power:
            case R.id.device_img_type:
                if (isCanControl) {
                    isCanControl = false;
                    controlConnectorSwitch();
                    if (mHandler != null) {
                        // Removing first keeps a single pending unlock, counted from the latest
                        // tap.
                        mHandler.removeMessages(RESET_CONTROL);
                        mHandler.sendEmptyMessageDelayed(RESET_CONTROL, 3000);
                    }
                }
                break;
        }
    }

    /**
     * Mirrors the countdown row's toggled selection into its text and switch image. It is skipped
     * while a countdown runs, so touches cannot change how a running countdown is shown.
     */
    private void upCountdown(View view) {
        if (isCountDown) {
            return;
        }
        boolean selected = toggleSelected(view);
        mCountdown.setSelected(selected);
        mCountdownSwitch.setSelected(selected);
    }

    /**
     * Same as upCountdown for the timing row, skipped while timing is on.
     */
    private void upTiming(View view) {
        if (isTiming) {
            return;
        }
        boolean selected = toggleSelected(view);
        mTiming.setSelected(selected);
        mTimingSwitch.setSelected(selected);
    }

    /**
     * Toggles view and copies the new state to the power text, its on/off label, the switch and
     * the device image. refreshUI presets the view to the opposite of the wanted state so this
     * toggle lands on it.
     */
    private void upPower(View view) {
        boolean selected = toggleSelected(view);
        mPower.setSelected(selected);
        mPower.setText(selected ? R.string.on : R.string.off);
        mPowerSwitch.setSelected(selected);
        mDeviceType.setSelected(selected);
    }

    /**
     * Asks for the opposite of what the switch image shows. A success changes nothing on screen,
     * and the view updates when the PowerSwitch push arrives or the RESET_CONTROL reload answers.
     */
    private void controlConnectorSwitch() {
        if (mDestroy) {
            return;
        }

        if (entity == null) {
            return;
        }

        if (mPowerSwitch == null) {
            return;
        }

        DeviceWallStockEntity.PowerSwitchBean powerSwitch = entity.getPowerSwitch();
        if (powerSwitch != null) {
            // Selected (shown on) sends 0, unselected sends 1. The snapshot gets the requested
            // value before the device confirms it.
            powerSwitch.setValue(mPowerSwitch.isSelected() ? 0 : 1);
            entity.setPowerSwitch(powerSwitch);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("PowerSwitch", mPowerSwitch.isSelected() ? 0 : 1);
        HttpApi.setProperties(mIotDevice.getIotId(), map).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EmptyResponse emptyResponse) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "controlConnectorSwitch onError: " + e.getLocalizedMessage());
                removeMessagesDialog(RESET_CONTROL);
                isCanControl = true;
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
    protected int getContentViewId() {
        return R.layout.activity_device_stock;
    }

    /**
     * Handles property pushes for this device only: the push is merged into the snapshot, then the
     * screen is redrawn.
     */
    @Override
    protected void onPropertyChange(String iotId, String message) {
        if (mDestroy) {
            return;
        }
        if (mIotDevice == null) {
            return;
        }
        if (!iotId.equals(mIotDevice.getIotId())) {
            return;
        }
        Type type = new TypeToken<MqttEntity<DeviceWallStockEntity>>() {
        }.getType();
        MqttEntity<DeviceWallStockEntity> mqttEntity = gson.fromJson(message, type);
        updateProperties(mqttEntity);
        refreshUI();
    }

    private void updateProperties(MqttEntity<DeviceWallStockEntity> mqttEntity) {
        // This needs entity to be loaded by getProperty already; every field is written into it in
        // place, so a push that comes before is dropped.
        if (entity == null) {
            return;
        }
        // A PowerSwitch push counts as the answer to a tap. isCanControl is read before it is set
        // to true, so the timing list reloads only for pushes that arrive while no tap is pending
        // and timing is on.
        if (mqttEntity.getItems().getPowerSwitch() != null) {
            entity.setPowerSwitch(mqttEntity.getItems().getPowerSwitch());
            if (isCanControl && isTiming) {
                getTimingList();
            }

            removeMessagesDialog(RESET_CONTROL);
            isCanControl = true;
        }
        // Only fields present in the push overwrite the snapshot. A push carrying just Energy
        // leaves the switch and countdown values as they were.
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
     * Draws the snapshot. It does nothing before the first load, after destruction, or while error
     * code 1 blocks redraws.
     */
    private void refreshUI() {
        if (entity == null) {
            return;
        }

        if (mDestroy) {
            return;
        }

        if (!isCanUpdate) {
            return;
        }

        // The countdown indicator changes only when the device supplied countdown parameters.
        // Otherwise it keeps its last state.
        if (entity.getCountDownList() != null && entity.getCountDownList().getCountDownListPramsBean() != null) {
            isCountDown = entity.getCountDownList().getCountDownListPramsBean().isRunning();
            mCountdown.setSelected(isCountDown);
        }
        // Example: isOpen true presets the view to unselected, upPower toggles it to selected, and
        // the label reads on.
        mLayoutPower.setSelected(!entity.isOpen());
        upPower(mLayoutPower);
    }

    /**
     * Loads all properties and replaces the snapshot. With isShow true, a DIALOG_CANCEL is queued
     * after TIMEOUT, and if no answer arrives first, the handler closes the screen.
     */
    private void getProperty(boolean isShow) {
        if (isShow) {
            showLoadingNoOutTimeDialog();

            if (mHandler != null) {
                mHandler.removeMessages(DIALOG_CANCEL);
                mHandler.sendEmptyMessageDelayed(DIALOG_CANCEL, TIMEOUT);
            }
        }


        HttpApi.getProperties(mIotDevice.getIotId()).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse response) {
                // Any answer, even one without data, cancels the timeout and hides the dialog.
                removeMessagesDialog(DIALOG_CANCEL);
                dismissLoadingDialog();
                if (response == null) {
                    return;
                }
                if (response.getData() == null) {
                    return;
                }
                Log.e(TAG, "onNext: " + response.getData().toString());
                // The snapshot is rebuilt from the response, which drops any value written into
                // the old one by controlConnectorSwitch.
                entity = gson.fromJson(response.getData().toString(), DeviceWallStockEntity.class);
                refreshUI();
            }

            @Override
            public void onError(Throwable e) {
                removeMessagesDialog(DIALOG_CANCEL);
                dismissLoadingDialog();
                // An unbound device is removed from the local list and a toast is shown, worded by
                // ownership, and the screen stays open. Any other error shows its message (the
                // network error when it has none) and closes the screen.
                if (e.getMessage() != null && e.getMessage().contains("device is unbind")) {
                    AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                    CustomToast customToast = new CustomToast();
                    if (mIotDevice.isOwned()) {
                        customToast.showToast(DeviceWallStockActivity.this, R.string.device_unbind_tip, R.drawable.ic_warning);
                    } else {
                        customToast.showToast(DeviceWallStockActivity.this, R.string.device_unbind_other, R.drawable.ic_warning);
                    }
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
     * Cancels pending handler messages of one kind.
     */
    private void removeMessagesDialog(int what) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(what);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initAllMembersData so this screen receives no events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 名称更改及定时刷新事件
     *
     * @param eventMessage 事件
     */
    @Subscribe
    public void getEvent(EventMessage eventMessage) {
        // A name change updates the device object and the title. A refresh_scene_action carries
        // the timing on/off flag.
        if ("device_name_change".equals(eventMessage.getMessage())) {
            String name = (String) eventMessage.getObject();
            mIotDevice.setNickName(name);
            getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        } else if ("refresh_scene_action".equals(eventMessage.getMessage())) {
            onChangeTiming(eventMessage);
        }
    }

    /**
     * 定时设置消息
     *
     * @param eventMessage 事件
     */
    private void onChangeTiming(EventMessage eventMessage) {
        // The flag is stored even when the views are not bound yet, so upTiming and
        // updateProperties still see it. Only the timing text's selection is changed here.
        isTiming = (Boolean) eventMessage.getObject();
        if (mTiming == null) {
            return;
        }
        mTiming.setSelected(isTiming);
    }
}
