/*
 * Drives the control screen for a three-button wall switch linked to a cloud IoT service. On start
 * it registers for EventBus messages and then fetches the device's recorded events, its properties
 * and its timing scenes over HttpApi. The properties become the entity that refreshUI mirrors into
 * the key states. Taps send property writes through controlConnectorSwitch, and device pushes
 * arrive through onPropertyChange and onEventChange, which merge into the same entity and redraw.
 * A Handler runs two timeouts: one closes the screen if the first property load stalls, the other
 * unlocks the keys and reloads properties when the device does not answer a tap within three
 * seconds.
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
import android.widget.LinearLayout;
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
import com.quavidex.elfstorm.device.common.activity.SettingActivity;
import com.quavidex.elfstorm.device.common.activity.TimingActivity;
import com.quavidex.elfstorm.device.common.entity.TimingListEntity;
import com.quavidex.elfstorm.device.connector.ErrorEntity;
import com.quavidex.elfstorm.device.connector.MqttEvent;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockThreeEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.PowerSwitchID;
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

/**
 * Device state lives in entity, which stays null until the first successful property load; switch
 * writes, the countdown list and refreshUI all do nothing while it is null. The boolean fields
 * gate behaviour: isCanUpdate freezes the display during a device error, isCanControl locks the
 * three keys while a write awaits its echo, and isCountDown and isTiming keep their rows lit while
 * active.
 */
public class DeviceSwitchThreeActivity extends BaseDeviceActivity {
    private static final String TAG = "DeviceSwitchThreeActivity";
    /**
     * Message code for the three-second tap lock; onSwitchButtonClick sends it and removeMessages
     * cancels it when the device reports a switch change.
     */
    private static final int RESET_CONTROL = 103;
    @BindView(R.id.fully_open)
    TextView mFullyOpen;
    @BindView(R.id.fully_open_switch)
    TextView mFullyOpenSwitch;
    @BindView(R.id.layout_fully_open)
    RelativeLayout mLayoutFullyOpen;
    @BindView(R.id.fully_close)
    TextView mFullyClose;
    @BindView(R.id.fully_close_switch)
    TextView mFullyCloseSwitch;
    @BindView(R.id.layout_fully_close)
    RelativeLayout mLayoutFullyClose;

    /**
     * The img_switch_button views are the tappable keys whose selected state shows on or off; the
     * switch_button views only carry their labels.
     */
    @BindView(R.id.img_switch_button_1)
    TextView mImgDeviceSwitchButton1;
    @BindView(R.id.switch_button_1)
    TextView mDeviceSwitchButton1;
    @BindView(R.id.img_switch_button_2)
    TextView mImgDeviceSwitchButton2;
    @BindView(R.id.lay_button_switch_2)
    LinearLayout mLayButtonSwitch2;
    @BindView(R.id.switch_button_2)
    TextView mDeviceSwitchButton2;
    @BindView(R.id.img_switch_button_3)
    TextView mImgDeviceSwitchButton3;
    @BindView(R.id.lay_button_switch_3)
    LinearLayout mLayButtonSwitch3;
    @BindView(R.id.switch_button_3)
    TextView mDeviceSwitchButton3;

    @BindView(R.id.lay_countdown)
    RelativeLayout mLayCountdown;
    @BindView(R.id.countdown)
    TextView mCountdown;
    @BindView(R.id.countdown_switch)
    ImageView mCountdownSwitch;
    @BindView(R.id.countdown_mvg)
    ImageView mCountDownMvg;
    @BindView(R.id.lay_timing)
    RelativeLayout mLayTiming;
    @BindView(R.id.timing)
    TextView mTiming;
    @BindView(R.id.timing_switch)
    ImageView mTimingSwitch;
    @BindView(R.id.timing_mvg)
    ImageView mTimingMvg;

    private Gson gson;
    private DeviceStockThreeEntity entity;
    /**
     * True while the device reports a running countdown; only refreshUI sets it, and it stops
     * upCountdown from toggling the row.
     */
    private boolean isCountDown;
    /**
     * Cleared when the device reports error code 1, either through a pushed event or the startup
     * event fetch; while false, refreshUI draws nothing, though entity still takes merged
     * properties.
     */
    private boolean isCanUpdate = true;
    private boolean isShowWarning = true;
    /**
     * Whether any timing scene is enabled, taken from the refresh_scene_action event.
     */
    private boolean isTiming;
    /**
     * False from a key tap until the device echoes any switch property or RESET_CONTROL fires;
     * while false, further taps on the three keys are dropped.
     */
    private boolean isCanControl = true;

    /**
     * Runs both timeouts; a message that arrives after destruction is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroy) {
                return;
            }
            if (msg.what == RESET_CONTROL) {
                // A tap got no switch echo within three seconds: the missed reply is counted with
                // AliMqttManager, taps are unlocked and properties are reloaded without a dialog
                // so the keys show the device's real state.
                AliMqttManager.getInstance().addNoResponseCount();
                isCanControl = true;
                getProperty(false);
            }
            // Fires only if the first property load has neither replied nor failed within TIMEOUT,
            // and closes the screen with a network error.
            if (msg.what == DIALOG_CANCEL) {
                dismissLoadingDialog();
                displayToast(R.string.error_network_abort);
                finish();
            }
        }
    };

    /**
     * Starts the screen with the device passed as a serializable extra under EXTRA_DEVICE, which
     * getIotDevice reads back.
     */
    public static void startActivity(Context context, IotDevice device) {
        Intent intent = new Intent(context, DeviceSwitchThreeActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        // Reads the intent extra on each call instead of using mIotDevice.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Registration comes first so that the refresh_scene_action event posted once
        // getTimingList answers reaches getEvent here; the check avoids a second register, which
        // EventBus rejects with an exception. gson is created before the requests whose callbacks
        // parse with it. Only getProperty(true) shows the loading dialog with the DIALOG_CANCEL
        // timeout, though the timing reply also dismisses it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        addAction();

        initUI();
        gson = new Gson();
        getErrorEvent();
        getProperty(true);
        getOnlineStatus();
        getTimingList();
    }

    private void addAction() {
        // The options icon opens SettingActivity; isDoubleClick filters a rapid second tap.
        TitleBar.ImageAction imageAction = new TitleBar.ImageAction(R.drawable.ic_option) {
            @Override
            public void performAction(View view) {
                if (!AppUtils.isDoubleClick()) {
                    SettingActivity.startActivity(DeviceSwitchThreeActivity.this, mIotDevice);
                }
            }
        };
        getTopTitleBar().addAction(imageAction);
    }

    /**
     * The reply reaches this screen only indirectly, through the EventBus event posted by
     * onTimingListEntity. updateProperties also re-runs this when switch 2 changes while timing is
     * on. A failure passes the network error string to dismissWithFailure.
     */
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
                Log.e(TAG, "getTimingList onError: " + e.getMessage());
                if (!mDestroy) {
                    dismissWithFailure(R.string.error_network_abort);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The parameter shadows the entity field; this method reads only the scene list and never
     * touches device state.
     */
    private void onTimingListEntity(TimingListEntity entity) {
        if (mDestroy) {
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

        // Enabled state is found by searching the list's string form for enable=true, so a single
        // enabled scene is enough to post true. Every path posts refresh_scene_action, which
        // getEvent receives here to set isTiming.
        if (entity.toString().contains("enable=true")) {
            EventBus.getDefault().post(new EventMessage("refresh_scene_action", true));
        } else {
            EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
        }
    }

    private void initUI() {
        // Labels are the shared button string with suffixes -1 to -3, numbered by screen position
        // rather than by device property.
        mDeviceSwitchButton1.setText(getString(R.string.device_switch_button_3) + "-1");
        mDeviceSwitchButton2.setText(getString(R.string.device_switch_button_3) + "-2");
        mDeviceSwitchButton3.setText(getString(R.string.device_switch_button_3) + "-3");

        // The layout's 2-button row is hidden and its 3-button row shown.
        mLayButtonSwitch2.setVisibility(View.GONE);
        mLayButtonSwitch3.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onEventChange(String iotId, String jsonParams) {
        if (mDestroy) {
            return;
        }
        if (mIotDevice == null) {
            return;
        }
        if (iotId.equals(mIotDevice.getIotId())) {
            MqttEvent mqttEvent = gson.fromJson(jsonParams, MqttEvent.class);
            if (mqttEvent.getValue().getErrorCode() == 1) {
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
     * The fully open, fully close, countdown and timing rows react to touch rather than click so
     * they can light while pressed. Only DOWN and UP are forwarded, and returning true consumes
     * every event, so no click listener fires on these views.
     */
    @OnTouch({R.id.countdown, R.id.layout_fully_close, R.id.fully_close, R.id.countdown_switch, R.id.fully_open,
            R.id.fully_close_switch, R.id.timing, R.id.timing_switch, R.id.lay_timing, R.id.lay_countdown,
            R.id.layout_fully_open, R.id.fully_open_switch})
    public boolean onViewOnTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchLay(view, event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchLay(view, event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Runs once at start; failures are ignored, so the display stays enabled when the fetch fails.
     */
    private void getErrorEvent() {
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
        // The response data is parsed as a list of ErrorEntity and only the first entry is
        // checked. Error code 1 there freezes the display just as a pushed error event does, and
        // only a later non-error event through onEventChange lifts it.
        Type listType = new TypeToken<List<ErrorEntity>>() {
        }.getType();
        List<ErrorEntity> errorEntityList = gson.fromJson(response.getData().toString(), listType);
        if (errorEntityList == null || errorEntityList.size() == 0) {
            return;
        }
        if (errorEntityList.get(0).getEventBody() == null) {
            return;
        }
        if (errorEntityList.get(0).getEventBody().getErrorCode() == 1) {
            isCanUpdate = false;
        }
    }

    /**
     * Each row has its text, its switch icon and its layout as touch targets, all routed to the
     * same pair of calls: a visual update on both DOWN and UP, and an action that runs only on UP.
     */
    private void onTouchLay(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.fully_open:
            case R.id.fully_open_switch:
            case R.id.layout_fully_open:
                upSwitchOn(event);
                onFullyClick(event, PowerSwitchID.PowerSwitch_ON);
                break;
            case R.id.fully_close:
            case R.id.fully_close_switch:
            case R.id.layout_fully_close:
                upSwitchOff(event);
                onFullyClick(event, PowerSwitchID.PowerSwitch_OFF);
                break;
            case R.id.countdown:
            case R.id.countdown_switch:
            case R.id.lay_countdown:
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

    /**
     * Sends fully on or fully off when the finger lifts. Unlike the three keys, this path takes no
     * isCanControl lock and schedules no RESET_CONTROL.
     */
    private void onFullyClick(MotionEvent event, PowerSwitchID powerSwitchID) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!AppUtils.isDoubleClick()) {
                controlConnectorSwitch(powerSwitchID);
            }
        }
    }

    private void onCountDownClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The list needs the entity, which the first successful getProperty loads.
            if (!AppUtils.isDoubleClick() && entity != null) {
                CountdownSwitchThreeListActivity.startActivity(this, mIotDevice, entity);
            }
        }
    }

    /**
     * Opens the timing editor with the device read from the intent; it needs no loaded entity.
     */
    private void onTimingClick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!AppUtils.isDoubleClick()) {
                TimingActivity.startActivity(this, getIotDevice());
            }
        }
    }

    /**
     * home closes the screen; the three keys pass PowerSwitch_1 to PowerSwitch_3, which
     * controlConnectorSwitch maps onto device properties.
     */
    @OnClick({R.id.home, R.id.img_switch_button_1,
            R.id.img_switch_button_2,
            R.id.img_switch_button_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.img_switch_button_1:
                onSwitchButtonClick(view, PowerSwitchID.PowerSwitch_1);
                break;
            case R.id.img_switch_button_2:
                onSwitchButtonClick(view, PowerSwitchID.PowerSwitch_2);
                break;
            case R.id.img_switch_button_3:
                onSwitchButtonClick(view, PowerSwitchID.PowerSwitch_3);
                break;
            default:
                break;
        }
    }

    /**
     * Allows one key write at a time. The RESET_CONTROL timer is restarted, so after three seconds
     * without a switch echo the handler unlocks and reloads. The lock is taken even when
     * controlConnectorSwitch returns early for a null entity, so taps stay ignored until the timer
     * fires.
     */
    private void onSwitchButtonClick(View view, PowerSwitchID switchID) {
        if (!isCanControl) {
            return;
        }
        isCanControl = false;
        controlConnectorSwitch(switchID);
        if (mHandler != null) {
            mHandler.removeMessages(RESET_CONTROL);
            mHandler.sendEmptyMessageDelayed(RESET_CONTROL, 3 * 1000);
        }
    }

    private void upCountdown(View view) {
        // A running countdown keeps the row lit, so touches do not toggle it.
        if (isCountDown) {
            return;
        }
        // toggleSelected flips the layout on DOWN and again on UP. A normal tap therefore ends in the
        // starting state.
        boolean isSelected = toggleSelected(view);
        mCountdown.setSelected(isSelected);
        mCountdownSwitch.setSelected(isSelected);
    }

    /**
     * Same rule as upCountdown, with an enabled timing scene keeping the row lit.
     */
    private void upTiming(View view) {
        if (isTiming) {
            return;
        }
        boolean isSelected = toggleSelected(view);
        mTiming.setSelected(isSelected);
        mTimingSwitch.setSelected(isSelected);
    }

    /**
     * Lights the fully-open text and icon while the finger is down and clears them on lift;
     * refreshUI relights the text once the device reports all three keys on.
     */
    private void upSwitchOn(MotionEvent event) {
        boolean isSelected = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isSelected = true;
        }
        mFullyOpen.setSelected(isSelected);
        mFullyOpenSwitch.setSelected(isSelected);
    }

    private void upSwitchOff(MotionEvent event) {
        boolean isSelected = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isSelected = true;
        }
        mFullyClose.setSelected(isSelected);
        mFullyCloseSwitch.setSelected(isSelected);
    }

    /**
     * Fully on and fully off write only PowerSwitch_1, while keys 1, 2 and 3 write PowerSwitch_3,
     * PowerSwitch_2 and PowerSwitch_4, matching how refreshUI reads them back. The entity is
     * changed before the write, so a later tap compares against the value just sent. On failure
     * removeMessages unlocks taps at once; success does nothing here, because the real state
     * arrives as a property push.
     */
    private void controlConnectorSwitch(PowerSwitchID switchID) {
        if (mDestroy) {
            return;
        }
        if (entity == null) return;
        Map<String, Object> map = new HashMap<>();
        if (switchID == PowerSwitchID.PowerSwitch_ON) {
            putAllPowerSwitches(map, entity.getPowerSwitch_1(), true, "PowerSwitch_1");
        } else if (switchID == PowerSwitchID.PowerSwitch_OFF) {
            putAllPowerSwitches(map, entity.getPowerSwitch_1(), false, "PowerSwitch_1");
        } else if (switchID == PowerSwitchID.PowerSwitch_1) {
            putPowerSwitch(map, entity.getPowerSwitch_3(), mImgDeviceSwitchButton1, "PowerSwitch_3");
        } else if (switchID == PowerSwitchID.PowerSwitch_2) {
            putPowerSwitch(map, entity.getPowerSwitch_2(), mImgDeviceSwitchButton2, "PowerSwitch_2");
        } else if (switchID == PowerSwitchID.PowerSwitch_3) {
            putPowerSwitch(map, entity.getPowerSwitch_4(), mImgDeviceSwitchButton3, "PowerSwitch_4");
        }
        HttpApi.setProperties(mIotDevice.getIotId(), map)
                .subscribe(new Observer<EmptyResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EmptyResponse emptyResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "controlConnectorSwitch onError: " + e.getLocalizedMessage());
                        removeMessages();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Flips one key relative to what the screen shows: a selected key sends 0 and an unselected
     * one sends 1. Example: key 1 drawn on with PowerSwitch_3 holding 1 gives 0, which differs, so
     * the map gets PowerSwitch_3=0 and the bean now holds 0. If the bean already holds the new
     * value, as after fully off set the copies to 0 while the key is still drawn on, no key is
     * added. A null bean is replaced by a new one that is not stored in entity.
     */
    private void putPowerSwitch(Map<String, Object> map, DeviceStockThreeEntity.LightSwitchBean switchBean,
                                TextView powerSwitch, String key) {
        if (switchBean == null) {
            switchBean = new DeviceStockThreeEntity.LightSwitchBean();
        }
        int value = switchBean.getValue();
        switchBean.setValue(!powerSwitch.isSelected() ? 1 : 0);
        if (value != switchBean.getValue()) {
            map.put(key, switchBean.getValue());
        }
    }

    /**
     * Sets the given bean, here PowerSwitch_1, in place to 1 for on or 0 for off and writes that
     * value under key. Example: after fully on, switches 2, 3 and 4 hold 1 in entity, but the keys
     * only change on screen when refreshUI runs after a push.
     */
    private void putAllPowerSwitches(Map<String, Object> map, DeviceStockThreeEntity.LightSwitchBean switchBean,
                                     boolean isOn, String key) {
        if (switchBean == null) {
            switchBean = new DeviceStockThreeEntity.LightSwitchBean();
        }
        switchBean.setValue(isOn ? 1 : 0);
        // Switches 2, 3 and 4 each get a copy of the bean, so toggling one through putPowerSwitch
        // leaves the other two as they are. Only PowerSwitch_1 is sent to the device.
        entity.setPowerSwitch_2(gson.fromJson(gson.toJson(switchBean), DeviceStockThreeEntity.LightSwitchBean.class));
        entity.setPowerSwitch_3(gson.fromJson(gson.toJson(switchBean), DeviceStockThreeEntity.LightSwitchBean.class));
        entity.setPowerSwitch_4(gson.fromJson(gson.toJson(switchBean), DeviceStockThreeEntity.LightSwitchBean.class));
        map.put(key, switchBean.getValue());
    }

    /**
     * Flips a view's selected state and returns the new state.
     */
    private boolean toggleSelected(View view) {
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        return !isSelected;
    }

    @Override
    protected void onPropertyChange(String iotId, String jsonParams) {
        if (mDestroy) {
            return;
        }
        if (mIotDevice == null) {
            return;
        }
        if (iotId.equals(mIotDevice.getIotId())) {
            Type type = new TypeToken<MqttEntity<DeviceStockThreeEntity>>() {
            }.getType();
            MqttEntity<DeviceStockThreeEntity> mqttEntity = gson.fromJson(jsonParams, type);
            updateProperties(mqttEntity);
            refreshUI();
        }
    }

    /**
     * Copies only the fields present in the push, so an update naming one switch leaves the rest
     * of entity as it was. Any switch field counts as the device's reply and ends the tap lock
     * through removeMessages.
     */
    private void updateProperties(MqttEntity<DeviceStockThreeEntity> mqttEntity) {
        // properties pushed before the initial load have nothing to merge into
        if (entity == null) {
            return;
        }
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
        if (mqttEntity.getItems().getPowerSwitch_4() != null) {
            entity.setPowerSwitch_4(mqttEntity.getItems().getPowerSwitch_4());
            removeMessages();
        }
        if (mqttEntity.getItems().getPowerSwitch_2() != null) {
            entity.setPowerSwitch_2(mqttEntity.getItems().getPowerSwitch_2());
            // The timing list is re-read only when timing is on and no tap is awaiting its echo;
            // isCanControl here already reflects the unlock made for PowerSwitch_4 earlier in the
            // same push.
            if (isCanControl && isTiming) {
                getTimingList();
            }
            removeMessages();
        }
        if (mqttEntity.getItems().getPowerSwitch_1() != null) {
            entity.setPowerSwitch_1(mqttEntity.getItems().getPowerSwitch_1());
            removeMessages();
        }
        if (mqttEntity.getItems().getPowerSwitch_3() != null) {
            entity.setPowerSwitch_3(mqttEntity.getItems().getPowerSwitch_3());
            removeMessages();
        }
    }

    private void removeMessages() {
        // 如果APP在3秒之前收到设备的返回结果，则停止计时则不进行第二次请求
        if (mHandler != null) {
            mHandler.removeMessages(RESET_CONTROL);
        }
        isCanControl = true;
    }

    private void refreshUI() {
        if (entity == null) {
            return;
        }
        if (!isCanUpdate) {
            return;
        }
        if (mDestroy) {
            return;
        }
        // Countdown state comes from the countdown list's running flag; it both lights the row and
        // stops upCountdown from toggling it.
        if (entity.getCountDownList() != null) {
            if (entity.getCountDownList().getCountDownListPramsBean() != null) {
                isCountDown = entity.getCountDownList().getCountDownListPramsBean().isRunning();
                mCountdown.setSelected(isCountDown);
            }
        }

        DeviceStockThreeEntity.LightSwitchBean powerSwitch4 = entity.getPowerSwitch_4();
        DeviceStockThreeEntity.LightSwitchBean powerSwitch2 = entity.getPowerSwitch_2();
        DeviceStockThreeEntity.LightSwitchBean powerSwitch3 = entity.getPowerSwitch_3();
        // All three key properties must be known before any key is drawn; a device that reports
        // only some leaves the keys as they were.
        if (powerSwitch4 == null || powerSwitch2 == null || powerSwitch3 == null) {
            return;
        }

        // Fully open lights only when all three are 1 and fully close only when all three are 0;
        // mixed values such as 1, 0, 1 light neither. PowerSwitch_1 is never read for the display.
        int power3 = powerSwitch3.getValue();
        int power2 = powerSwitch2.getValue();
        int power4 = powerSwitch4.getValue();
        // 按键1的动态监听
        mImgDeviceSwitchButton1.setSelected(power3 == 1);
        // 按键2的动态监听
        mImgDeviceSwitchButton2.setSelected(power2 == 1);
        // 按键3的动态监听
        mImgDeviceSwitchButton3.setSelected(power4 == 1);
        // 全开的动态监听
        mFullyOpen.setSelected(power3 == 1 && power2 == 1 && power4 == 1);
        // 全关的动态监听
        mFullyClose.setSelected(power3 == 0 && power2 == 0 && power4 == 0);
    }

    /**
     * With isShowDialog, the loading dialog is shown and DIALOG_CANCEL armed for TIMEOUT, and both
     * callbacks cancel it. A successful reply replaces entity as a whole, dropping fields merged
     * from earlier pushes, then redraws. An empty reply leaves entity as it was.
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
                    public void onNext(IoTResponse ioTResponse) {
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();
                        if (ioTResponse == null || ioTResponse.getData() == null) {
                            return;
                        }
                        Log.e(TAG, "onNext: " + ioTResponse.getData().toString());
                        entity = gson.fromJson(ioTResponse.getData().toString(), DeviceStockThreeEntity.class);
                        refreshUI();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go through onErrorToast, which closes the screen unless the
                        // device is unbound; this also applies to the silent reload after
                        // RESET_CONTROL.
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();
                        onErrorToast(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void removeMessagesDialog(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    private void onErrorToast(Throwable e) {
        // An unbound device is removed from the local list and the activity stays open. Any other
        // error shows its message, or the network error when it has none, and closes the activity.
        if (e.getMessage() != null && e.getMessage().contains("device is unbind")) {
            AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
            CustomToast customToast = new CustomToast();
            // The warning text depends on isOwned.
            if (mIotDevice.isOwned()) {
                customToast.showToast(this, R.string.device_unbind_tip, R.drawable.ic_warning);
            } else {
                customToast.showToast(this, R.string.device_unbind_other, R.drawable.ic_warning);
            }
            return;
        }
        displayToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.error_network_abort));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only DIALOG_CANCEL is removed; a pending RESET_CONTROL can still arrive and is dropped
        // by the mDestroy check in the handler. Unregistering stops getEvent calls after
        // destruction.
        super.onDestroy();
        removeMessagesDialog(DIALOG_CANCEL);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewId() {
        // The shared layout also holds a two-button row, which initUI hides.
        return R.layout.activity_device_switch;
    }

    @Subscribe
    public void getEvent(EventMessage event) {
        if ("device_name_change".equals(event.getMessage())) {
            onChangeName(event);
        } else if ("refresh_scene_action".equals(event.getMessage())) {
            onChangeTiming(event);
        }
    }

    private void onChangeName(EventMessage event) {
        // The payload must be a String; any other type throws ClassCastException.
        String deviceName = (String) event.getObject();
        mIotDevice.setNickName(deviceName);
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
    }

    private void onChangeTiming(EventMessage event) {
        // Unboxing a null payload would throw; every post in this file sends a Boolean.
        isTiming = (Boolean) event.getObject();
        if (mTiming != null) {
            mTiming.setSelected(isTiming);
        }
    }
}
