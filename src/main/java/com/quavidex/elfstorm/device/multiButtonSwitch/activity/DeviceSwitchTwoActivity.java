/*
 * Drives the control screen for a two-button wall switch. getProperty loads the device's
 * properties over HTTP into entity, and refreshUI maps PowerSwitch_2 to the first button and
 * PowerSwitch_3 to the second. MQTT property reports arrive later through onPropertyChange, and
 * updateProperties merges them into entity. Taps send property changes with HttpApi.setProperties,
 * and mHandler reopens control after three seconds if no report answers. Alarm events set
 * isCanUpdate, which freezes refreshUI, and EventBus messages carry nickname changes and the
 * on/off state of the device's timing scenes, which getTimingList itself posts.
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
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockTwoEntity;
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
 * 零火两/三 按键开关控制控制
 */
public class DeviceSwitchTwoActivity extends BaseDeviceActivity {
    private static final String TAG = "DeviceSwitchTwoActivity";

    /**
     * Message code for mHandler. It is posted 3000 ms after a single-button tap and removed when a
     * PowerSwitch_2 or PowerSwitch_3 report or a failed request arrives, so it only runs when the
     * device gave no answer in time.
     */
    private static final int RESET_CONTROL = 103;

    @BindView(R.id.device_switch_button_1)
    TextView mDeviceSwitchButton1;
    @BindView(R.id.device_switch_button_2)
    TextView mDeviceSwitchButton2;
    @BindView(R.id.lay_button_switch_2)
    LinearLayout mLayButtonSwitch2;
    @BindView(R.id.lay_button_switch_3)
    LinearLayout mLayButtonSwitch3;
    @BindView(R.id.countdown)
    TextView mCountdown;
    @BindView(R.id.fully_close)
    TextView mFullyClose;
    @BindView(R.id.timing)
    TextView mTiming;
    @BindView(R.id.fully_open)
    TextView mFullyOpen;
    @BindView(R.id.lay_countdown)
    RelativeLayout mLayCountdown;
    @BindView(R.id.lay_timing)
    RelativeLayout mLayTiming;
    @BindView(R.id.layout_fully_open)
    RelativeLayout mLayoutFullyOpen;
    @BindView(R.id.layout_fully_close)
    RelativeLayout mLayoutFullyClose;
    @BindView(R.id.countdown_mvg)
    ImageView mCountDownMvg;
    @BindView(R.id.timing_mvg)
    ImageView mTimingMvg;
    @BindView(R.id.countdown_switch)
    ImageView mCountdownSwitch;
    @BindView(R.id.fully_open_switch)
    TextView mFullyOpenSwitch;
    @BindView(R.id.fully_close_switch)
    TextView mFullyCloseSwitch;
    @BindView(R.id.timing_switch)
    ImageView mTimingSwitch;
    /**
     * The two tappable switch buttons. Their selected state means the channel is on (value 1), and
     * the put methods also read it to choose the next value to send.
     */
    @BindView(R.id.img_device_switch_button_1)
    TextView mImgDeviceSwitchButton1;
    @BindView(R.id.img_device_switch_button_2)
    TextView mImgDeviceSwitchButton2;


    /**
     * 接口操作不支持连点，当出现连点时，自动重置状态
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // RESET_CONTROL unlocks the buttons after an unanswered tap and re-reads the properties so
        // the screen matches the device again. DIALOG_CANCEL fires when the first property load
        // has not finished within TIMEOUT, and it closes the screen.
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can outlive the screen, so nothing runs once mDestroy is set.
            if (mDestroy) {
                return;
            }
            if (msg.what == RESET_CONTROL) {
                AliMqttManager.getInstance().addNoResponseCount();
                isCanControl = true;
                // getProperty(false) shows no loading dialog and arms no timeout, so a resync
                // cannot close the screen by delay; an HTTP error in that load still can.
                getProperty(false);
            }

            if (msg.what == DIALOG_CANCEL) {
                dismissLoadingDialog();
                displayToast(R.string.error_network_abort);
                finish();
            }

        }
    };

    /**
     * Mirrors the device's running countdown as set by refreshUI; while it is true, upCountdown
     * leaves the countdown highlight alone.
     */
    private boolean isCountDown;
    /**
     * True when any timing scene is enabled, as posted through getTimingList. It stops upTiming
     * from toggling the highlight, and it makes a PowerSwitch_3 report re-read the scene list.
     */
    private boolean isTiming;
    /**
     * Last known device state. It is null until the first getProperty succeeds, replaced whole by
     * each later load and patched field by field by updateProperties; controlConnectorSwitch,
     * refreshUI and updateProperties return early while it is null.
     */
    private DeviceStockTwoEntity entity;

    /**
     * 是否能更新（出现插座报警后不能更新，直到故障处理完才可以更新）
     */
    private boolean isCanUpdate = true;

    /**
     * Created in initAllMembersData before any request starts, because the response callbacks
     * parse with it.
     */
    private Gson gson;

    /**
     * Starts the screen with the device passed as a Serializable extra under EXTRA_DEVICE, which
     * getIotDevice reads back.
     */
    public static void startActivity(Context context, IotDevice device) {
        Intent intent = new Intent(context, DeviceSwitchTwoActivity.class);
        intent.putExtra(EXTRA_DEVICE, device);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_switch;
    }

    /**
     * Order matters here. EventBus is registered first so the refresh_scene_action message posted
     * by getTimingList reaches getEvent, and gson must exist before getErrorEvent and getProperty
     * subscribe. The isRegistered check avoids a second registration, which EventBus rejects with
     * an exception.
     */
    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        addAction();
        // The layout also holds a third-button row; only the two-button row is shown here.
        mLayButtonSwitch2.setVisibility(View.VISIBLE);
        mLayButtonSwitch3.setVisibility(View.GONE);
        initUI();
        gson = new Gson();
        getErrorEvent();
        // This is the only load that passes true, so it is the only one with the loading dialog
        // and the timeout that closes the screen.
        getProperty(true);
        getOnlineStatus();
        // 获取当前设备下的定时任务
        getTimingList();
    }

    private void addAction() {
        // Adds the options icon to the title bar. AppUtils.isDoubleClick drops rapid repeat taps
        // before SettingActivity is opened.
        TitleBar.ImageAction action = new TitleBar.ImageAction(R.drawable.ic_option) {
            @Override
            public void performAction(View view) {
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                SettingActivity.startActivity(DeviceSwitchTwoActivity.this, mIotDevice);
            }
        };
        getTopTitleBar().addAction(action);
    }

    /**
     * 获取当前设备下的定时任务
     */
    private void getTimingList() {
        // Reads the device's timing scenes and reports whether any is enabled by posting
        // refresh_scene_action to EventBus. This activity's getEvent turns that message into
        // isTiming and the timing highlight. No request is made when mIotDevice is null.
        if (mIotDevice == null) {
            return;
        }
        HttpApi.getTimingList(mIotDevice.getIotId()).subscribe(new Observer<TimingListEntity>() {

            @Override
            public void onNext(TimingListEntity entity) {
                if (mDestroy) {
                    return;
                }
                // An empty scene list means timing is off.
                if (entity == null || entity.getScenes().size() == 0) {
                    dismissLoadingDialog();
                    EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
                } else {
                    dismissLoadingDialog();
                    Log.e(TAG, "onNext: " + entity.toString());
                    // The enabled check is a text search of the entity's toString output. A result
                    // whose text includes "enable=true" for any scene posts true; otherwise false
                    // is posted, so it depends on that toString format.
                    if (entity.toString().contains("enable=true")) {
                        EventBus.getDefault().post(new EventMessage("refresh_scene_action", true));
                    } else {
                        EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed scene read reports the network error through dismissWithFailure and
                // leaves isTiming unchanged.
                Log.e(TAG, "getTimingList onError: " + e.getMessage());
                if (!mDestroy) {
                    dismissWithFailure(R.string.error_network_abort);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    private void initUI() {
        if (null != mDeviceSwitchButton1) {
            // Both buttons get the same base string plus a -1 or -2 suffix; the null checks cover
            // views that were not bound.
            mDeviceSwitchButton1.setText(getString(R.string.device_switch_button_2) + "-1");
        }
        if (null != mDeviceSwitchButton2) {
            mDeviceSwitchButton2.setText(getString(R.string.device_switch_button_2) + "-2");
        }
    }

    /**
     * Handles event reports for this device and ignores reports for other devices. errorCode 1 is
     * an alarm: isCanUpdate goes false, so refreshUI stops changing the buttons. A later event
     * with any other code sets it true again and redraws at once.
     */
    @Override
    protected void onEventChange(String iotId, String payload) {
        if (mDestroy || null == mIotDevice) {
            return;
        }
        if (iotId.equals(mIotDevice.getIotId())) {
            MqttEvent mqttEvent = gson.fromJson(payload, MqttEvent.class);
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
     * Touch handler for the countdown, timing, all-on and all-off areas. ACTION_DOWN and ACTION_UP
     * both go to onTouchLay, which highlights on down and acts on up; other actions, including
     * ACTION_CANCEL, are ignored. Returning true consumes the whole gesture, so these views get no
     * separate click callbacks.
     */
    @OnTouch({R.id.countdown_switch, R.id.layout_fully_open, R.id.countdown, R.id.fully_open_switch, R.id.layout_fully_close, R.id.fully_close_switch
            , R.id.fully_open, R.id.fully_close, R.id.lay_timing, R.id.timing_switch, R.id.timing, R.id.lay_countdown})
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

    /************************ 消息 *****************/

    /**
     * 获取当前设备上报事件，用以处理故障
     */
    private void getErrorEvent() {
        // Reads the device's reported events once, at start-up. If the first returned entry has an
        // event body with errorCode 1, isCanUpdate goes false and refreshUI holds the buttons
        // until onEventChange reports a non-alarm code. An empty list, a missing body or a request
        // error leaves isCanUpdate true.
        HttpApi.getEvent(mIotDevice.getIotId())
                .subscribe(new Observer<IoTResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(IoTResponse ioTResponse) {
                        if (mDestroy) {
                            return;
                        }
                        // The response data is turned back into text with toString and parsed as a
                        // list of ErrorEntity; only the first element is examined.
                        Type type = new TypeToken<List<ErrorEntity>>() {
                        }.getType();
                        List<ErrorEntity> errorBeanList = gson.fromJson(ioTResponse.getData().toString(), type);
                        if (errorBeanList == null || errorBeanList.size() == 0) {
                            return;
                        }
                        ErrorEntity errorEntity = errorBeanList.get(0);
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

    /******************* 点击效果 ******************/

    private void onTouchLay(View view, MotionEvent event) {
        // Each control area has a container id, a label id and an icon id, and all three route to
        // the same pair of calls. The visual update runs first, then the action, and the action
        // itself only runs on ACTION_UP.
        switch (view.getId()) {
            /* 倒计时 */
            case R.id.lay_countdown:
            case R.id.countdown:
            case R.id.countdown_switch: {
                // upCountdown toggles the container on both down and up. A normal tap therefore
                // flips the highlight and flips it back, which gives a pressed look. When
                // isCountDown is true, the highlight stays as refreshUI set it.
                upCountdown(mLayCountdown);
                onCountDownClick(event);
            }
            break;

            /* 定时 */
            case R.id.lay_timing:
            case R.id.timing:
            case R.id.timing_switch: {
                // Same double toggle as the countdown area. It is skipped while isTiming is true,
                // because onChangeTiming then owns the highlight.
                upTiming(mLayTiming);
                onTimingClick(event);
            }
            break;

            /* 全开 */
            case R.id.layout_fully_open:
            case R.id.fully_open:
            case R.id.fully_open_switch: {
                // On down both all-on views are selected and on up both are cleared. This happens
                // whatever device state refreshUI drew before, until the next redraw.
                upSwitchOn(event);
                onFullyClick(event, PowerSwitchID.PowerSwitch_ON);
            }
            break;


            case R.id.layout_fully_close:
            case R.id.fully_close:
            case R.id.fully_close_switch: {
                // Same press highlight for the two all-off views.
                upSwitchOff(event);
                onFullyClick(event, PowerSwitchID.PowerSwitch_OFF);
            }
            break;

            default:
                break;
        }
    }


    /**
     * 点击定时事件控制
     */
    private void onTimingClick(MotionEvent event) {
        // On release, unless isDoubleClick reports a rapid repeat, opens TimingActivity with the
        // device read from the intent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                /* 定时 */
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                TimingActivity.startActivity(DeviceSwitchTwoActivity.this, getIotDevice());
            }
            break;
            default:
                break;
        }
    }

    /**
     * 点击倒计时事件控制
     */
    private void onCountDownClick(MotionEvent event) {
        // On release, opens CountdownSwitchTwoListActivity with the device and the current entity.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                /* 倒计时 */
                // entity is null until the first property load succeeds, and the list needs it.
                if (AppUtils.isDoubleClick() || null == entity) {
                    return;
                }
                CountdownSwitchTwoListActivity.startActivity(DeviceSwitchTwoActivity.this, mIotDevice, entity);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 全开/全关 事件控制
     */
    private void onFullyClick(MotionEvent event, PowerSwitchID powerSwitchID) {
        // On release, sends all-on or all-off. Unlike the single buttons, it neither checks nor
        // sets isCanControl and schedules no RESET_CONTROL; only isDoubleClick limits repeats.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                controlConnectorSwitch(powerSwitchID);
            }


            break;
            default:
                break;
        }
    }

    /**
     * 全开按钮操高/低亮效果
     */
    private void upSwitchOn(MotionEvent event) {
        // isSelected starts false on every call, so the ACTION_UP branch always clears the
        // highlight.
        boolean isSelected = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isSelected = true;
                mFullyOpen.setSelected(isSelected);
                mFullyOpenSwitch.setSelected(isSelected);
            }
            break;

            case MotionEvent.ACTION_UP: {
                mFullyOpen.setSelected(isSelected);
                mFullyOpenSwitch.setSelected(isSelected);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 全关按钮操高/低亮效果
     */
    private void upSwitchOff(MotionEvent event) {
        boolean isSelected = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isSelected = true;
                mFullyClose.setSelected(isSelected);
                mFullyCloseSwitch.setSelected(isSelected);
            }
            break;

            case MotionEvent.ACTION_UP: {
                mFullyClose.setSelected(isSelected);
                mFullyCloseSwitch.setSelected(isSelected);
            }
            break;
            default:
                break;
        }
    }

    /******************* 按键点击事件 ***************** */

    @OnClick({R.id.home, R.id.img_device_switch_button_1, R.id.img_device_switch_button_2})
    public void onViewClicked(View view) {
        // home closes the screen. Button 1 passes PowerSwitch_1, which controlConnectorSwitch
        // sends as the PowerSwitch_2 property. Button 2 passes PowerSwitch_2, which is sent as
        // PowerSwitch_3.
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.img_device_switch_button_1:
                onSwitchButtonClick(PowerSwitchID.PowerSwitch_1);
                break;
            case R.id.img_device_switch_button_2:
                onSwitchButtonClick(PowerSwitchID.PowerSwitch_2);
                break;
            default:
                break;
        }
    }

    /**
     * 控制灯泡开关
     */
    private void onSwitchButtonClick(PowerSwitchID powerSwitchID) {
        // Single-button taps are serialized. isCanControl goes false before the request, and
        // RESET_CONTROL is rescheduled for 3000 ms, so taps made while locked are dropped. A
        // channel report or a request error cancels the message and unlocks at once. The lock
        // holds until the handler fires even when entity is still null and nothing was sent.
        if (!isCanControl) {
            return;
        }
        isCanControl = false;
        controlConnectorSwitch(powerSwitchID);
        if (null != mHandler) {
            mHandler.removeMessages(RESET_CONTROL);
            mHandler.sendEmptyMessageDelayed(RESET_CONTROL, 3000);
        }
    }

    /**
     * 更新倒计时状态，同步服务器更新状态，只有倒计时完成后才更新状态
     */
    private void upCountdown(View view) {
        // The container's new selection from toggleSelected is copied to the label and icon so all
        // three change together.
        if (isCountDown) {
            return;
        }
        boolean isSelected = toggleSelected(view);
        mCountdown.setSelected(isSelected);
        mCountdownSwitch.setSelected(isSelected);
    }

    /**
     * 更新定时状态，同步服务器更新状态，只有定时完成后才更新状态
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
     * 公用 控制全开 or 全关
     *
     * @param lightSwitchBean 开关实体对象
     * @param isOn            开或是关
     * @param id              开关id
     */
    private void putAllPowerSwitches(Map<String, Object> params, DeviceStockTwoEntity.LightSwitchBean lightSwitchBean, boolean isOn, String id) {
        // PowerSwitch_2 and PowerSwitch_3 each get a copy of the bean, so a later setValue on one
        // slot leaves the other as it is. Only the key passed in as id is sent.
        if (null == lightSwitchBean) {
            lightSwitchBean = new DeviceStockTwoEntity.LightSwitchBean();
        }
        // Example, all-on: value is 1. The bean passed in (entity's PowerSwitch_1, or a new one
        // when that is null) is set to 1, so entity's own PowerSwitch_1 changes too. Both local
        // channels get a copy holding 1, and params receives PowerSwitch_1=1.
        int value = isOn ? 1 : 0;
        lightSwitchBean.setValue(value);
        entity.setPowerSwitch_2(gson.fromJson(gson.toJson(lightSwitchBean), DeviceStockTwoEntity.LightSwitchBean.class));
        entity.setPowerSwitch_3(gson.fromJson(gson.toJson(lightSwitchBean), DeviceStockTwoEntity.LightSwitchBean.class));
        params.put(id, lightSwitchBean.getValue());
    }


    /**********************  请求服务器 *****************/
    private boolean isCanControl = true;
    /**
     * Cleared by the first alarm event seen in onEventChange.
     */
    private boolean isShowWarning = true;


    /**
     * 控制插座全开关（所有灯亮/灭）
     *
     * @param powerSwitchID (ON-开)     (OFF-灭)     (1-个控其指定灯泡)
     */
    private void controlConnectorSwitch(PowerSwitchID powerSwitchID) {
        // Builds a property map from the requested action and writes it to the device. entity is
        // updated before the request and refreshUI is not called here, so the buttons change only
        // when a report or the next load arrives. On error, only the lock and the pending
        // RESET_CONTROL are cleared, and the values already written to entity stay until the next
        // load.
        if (mDestroy || null == entity) {
            return;
        }
        Map<String, Object> property = new HashMap<>();
        if (powerSwitchID == PowerSwitchID.PowerSwitch_ON) {
            putAllPowerSwitches(property, entity.getPowerSwitch_1(), true, "PowerSwitch_1");
        } else if (powerSwitchID == PowerSwitchID.PowerSwitch_OFF) {
            putAllPowerSwitches(property, entity.getPowerSwitch_1(), false, "PowerSwitch_1");
        } else if (powerSwitchID == PowerSwitchID.PowerSwitch_1) {
            putPowerSwitch_1(property);
        } else if (powerSwitchID == PowerSwitchID.PowerSwitch_2) {
            putPowerSwitch_2(property);
        }

        // The map is empty when putPowerSwitch_1 or putPowerSwitch_2 found no change; the request
        // is still sent.
        HttpApi.setProperties(mIotDevice.getIotId(), property)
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
                        if (null != mHandler) {
                            mHandler.removeMessages(RESET_CONTROL);
                        }
                        isCanControl = true;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 插座 - 按键控制 with 1 号灯
     */
    private void putPowerSwitch_1(Map<String, Object> property) {
        // Button 1 drives the PowerSwitch_2 property. The new value is the opposite of the
        // button's selected state, and the key is added only when it differs from the stored
        // value. Example: the button is selected and the stored value is 1, so 0 is chosen and
        // PowerSwitch_2=0 is sent; if the stored value were already 0, the map stays empty. The
        // bean is stored back so entity holds the new value.
        DeviceStockTwoEntity.LightSwitchBean lightValOne = entity.getPowerSwitch_2();
        if (null == lightValOne) {
            lightValOne = new DeviceStockTwoEntity.LightSwitchBean();
        }
        int valueOne = lightValOne.getValue();
        lightValOne.setValue(mImgDeviceSwitchButton1.isSelected() ? 0 : 1);
        if (valueOne != lightValOne.getValue()) {
            property.put("PowerSwitch_2", lightValOne.getValue());
        }
        entity.setPowerSwitch_2(lightValOne);
    }

    /**
     * 插座 - 按键控制 with 2 号灯
     */
    private void putPowerSwitch_2(Map<String, Object> property) {
        // Same rule for button 2 and the PowerSwitch_3 property.
        DeviceStockTwoEntity.LightSwitchBean lightValTwo = entity.getPowerSwitch_3();
        if (null == lightValTwo) {
            lightValTwo = new DeviceStockTwoEntity.LightSwitchBean();
        }
        int valueTwo = lightValTwo.getValue();
        lightValTwo.setValue(mImgDeviceSwitchButton2.isSelected() ? 0 : 1);
        if (valueTwo != lightValTwo.getValue()) {
            property.put("PowerSwitch_3", lightValTwo.getValue());
        }
        entity.setPowerSwitch_3(lightValTwo);
    }

    /**
     * 按钮控件点击后，修改显示出来的状态
     */
    private boolean toggleSelected(View view) {
        // Flips the view's selected flag and returns the new value: a view that was not selected
        // becomes selected and true is returned.
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        return !isSelected;
    }


    /**
     * Parses an MQTT property report for this device into a MqttEntity wrapping
     * DeviceStockTwoEntity, merges it, then redraws; reports for other devices are ignored.
     * refreshUI still respects isCanUpdate, so during an alarm entity is updated but the buttons
     * are not.
     */
    @Override
    protected void onPropertyChange(String iotId, String payload) {
        if (mDestroy || null == mIotDevice) {
            return;
        }
        if (iotId.equals(mIotDevice.getIotId())) {
            MqttEntity<DeviceStockTwoEntity> mqttEntity = gson.fromJson(payload, new TypeToken<MqttEntity<DeviceStockTwoEntity>>() {
            }.getType());
            updateProperties(mqttEntity);
            refreshUI();
        }
    }

    private void updateProperties(MqttEntity<DeviceStockTwoEntity> mqttEntity) {
        // Reports that arrive before the first property load have nothing to merge into.
        if (null == entity) {
            return;
        }
        // Only fields present (non-null) in the report overwrite entity; absent fields keep their
        // last value.
        if (mqttEntity.getItems().getEnergy() != null) {
            entity.setEnergy(mqttEntity.getItems().getEnergy());
        }

        // 是否更新倒计时
        if (mqttEntity.getItems().getCountDownList() != null) {
            entity.setCountDownList(mqttEntity.getItems().getCountDownList());
        }

        // 是否更新电量
        if (mqttEntity.getItems().getEnergy() != null) {
            entity.setEnergy(mqttEntity.getItems().getEnergy());
        }

        if (mqttEntity.getItems().getLocalTimer() != null) {
            entity.setLocalTimer(mqttEntity.getItems().getLocalTimer());
        }

        // 是否更新倒计时
        if (mqttEntity.getItems().getCountDown() != null) {
            entity.setCountDown(mqttEntity.getItems().getCountDown());
        }

        // 是否更新零线按键3
        if (mqttEntity.getItems().getPowerSwitch_3() != null) {
            entity.setPowerSwitch_3(mqttEntity.getItems().getPowerSwitch_3());
            // isCanControl is read before it is set true below, so the timing list is re-read only
            // when timing is on and no tap from this screen was pending.
            if (isCanControl && isTiming) {
                getTimingList();
            }
            if (null != mHandler) {
                mHandler.removeMessages(RESET_CONTROL);
            }
            // Any PowerSwitch_3 report counts as the answer to a pending tap, whichever channel
            // was tapped: the reset message is dropped and control reopens.
            isCanControl = true;
        }

        // 是否更新零线按键2
        if (mqttEntity.getItems().getPowerSwitch_2() != null) {
            entity.setPowerSwitch_2(mqttEntity.getItems().getPowerSwitch_2());
            if (null != mHandler) {
                mHandler.removeMessages(RESET_CONTROL);
            }
            isCanControl = true;
        }
    }

    /**
     * 刷新按键界面
     */
    private void refreshUI() {
        // Draws entity onto the views. It does nothing until entity exists, and nothing while
        // isCanUpdate is false.
        if (entity == null || !isCanUpdate) {
            return;
        }
        if (mDestroy) {
            return;
        }
        // 更新倒计时
        if (null != entity.getCountDownList() && null != entity.getCountDownList().getCountDownListPramsBean()) {
            // The running flag also feeds isCountDown, which then stops upCountdown from touching
            // the highlight.
            isCountDown = entity.getCountDownList().getCountDownListPramsBean().isRunning();
            mCountdown.setSelected(isCountDown);
        }

        // 更新开关
        DeviceStockTwoEntity.LightSwitchBean powerSwitch3 = entity.getPowerSwitch_3();
        DeviceStockTwoEntity.LightSwitchBean powerSwitch2 = entity.getPowerSwitch_2();
        // Both channels must be known before any button changes. Example: values 1 and 0 select
        // button 1 only and leave both all-on and all-off unselected; 1 and 1 select all-on; 0 and
        // 0 select all-off.
        if (null != powerSwitch3 && null != powerSwitch2) {
            int value1 = powerSwitch2.getValue();
            int value2 = powerSwitch3.getValue();
            mImgDeviceSwitchButton1.setSelected(value1 == 1);
            mImgDeviceSwitchButton2.setSelected(value2 == 1);
            mFullyOpen.setSelected(value1 == 1 && value2 == 1);
            mFullyClose.setSelected(value1 == 0 && value2 == 0);
        }
    }

    /**
     * 获取当前设备属性
     */
    private void getProperty(boolean isNeedShowLoad) {
        // With isNeedShowLoad, shows the loading dialog and arms DIALOG_CANCEL for TIMEOUT, which
        // closes the screen if no answer arrives. Success or error cancels that message. A
        // successful load replaces entity entirely and redraws.
        if (isNeedShowLoad) {
            showLoadingNoOutTimeDialog();
            if (null != mHandler) {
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
                        entity = gson.fromJson(ioTResponse.getData().toString(), DeviceStockTwoEntity.class);
                        refreshUI();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mDestroy) {
                            return;
                        }
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();
                        // An unbound device leaves the screen open with a warning. Any other error
                        // shows the message (the network error when it has none) and closes the
                        // screen.
                        if (null != e.getMessage() && e.getMessage().contains("device is unbind")) {
                            // The device is dropped from AliDeviceManager, and the warning text
                            // differs for owned and not-owned devices.
                            AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                            CustomToast customToast = new CustomToast();
                            if (mIotDevice.isOwned()) {
                                customToast.showToast(DeviceSwitchTwoActivity.this, R.string.device_unbind_tip, R.drawable.ic_warning);
                            } else {
                                customToast.showToast(DeviceSwitchTwoActivity.this, R.string.device_unbind_other, R.drawable.ic_warning);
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

    /*********************** 销毁与通信 **************************/

    private void removeMessagesDialog(int what) {
        // Null-safe removal of one message code; every call here passes DIALOG_CANCEL.
        if (null != mHandler) {
            mHandler.removeMessages(what);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending DIALOG_CANCEL and unregisters from EventBus. A RESET_CONTROL still
        // queued is stopped by the mDestroy check in handleMessage.
        super.onDestroy();
        removeMessagesDialog(DIALOG_CANCEL);

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus entry point. device_name_change carries the new nickname as a String and
     * refresh_scene_action carries the timing state as a Boolean, and the casts below assume those
     * types. Other messages are ignored.
     */
    @Subscribe
    public void getEvent(EventMessage event) {
        if ("device_name_change".equals(event.getMessage())) {
            onChangeName(event);
        } else if ("refresh_scene_action".equals(event.getMessage())) {
            onChangeTiming(event);
        }
    }

    private void onChangeTiming(EventMessage event) {
        // isTiming is set along with the highlight, so upTiming stops toggling once timing is on.
        isTiming = (boolean) event.getObject();
        if (null != mTiming) {
            mTiming.setSelected(isTiming);
        }
    }


    private void onChangeName(EventMessage messageEvent) {
        String nickName = (String) messageEvent.getObject();
        // Stores the name on mIotDevice and re-reads the title from it.
        mIotDevice.setNickName(nickName);
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
    }
}
