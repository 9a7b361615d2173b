/*
 * Runs the control screen for a switched socket device. It loads the device's properties over HTTP
 * into a DeviceStockEntity, merges later MQTT property pushes into that entity and redraws the
 * power, countdown and timing indicators from it. A power tap sends the flipped PowerSwitch value
 * and blocks further taps until a property push, a request error or a 3-second RESET_CONTROL
 * message releases the block. Timing state arrives indirectly: getTimingList posts
 * refresh_scene_action on EventBus, and this same activity receives it in getEvent. An error code
 * of 1, from the event query or an MQTT event push, freezes redrawing until a later event clears
 * it.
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
import com.quavidex.elfstorm.device.stock.entity.DeviceStockEntity;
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
 * Needs the device passed as EXTRA_DEVICE, which startActivity supplies. The base class is
 * expected to fill mIotDevice from getIotDevice before initAllMembersData runs.
 */
public class DeviceStockActivity extends BaseDeviceActivity {

    private static final String TAG = "DeviceStockActivity";

    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.power_switch)
    ImageView mPowerSwitch;
    @BindView(R.id.power)
    TextView mPower;
    @BindView(R.id.countdown)
    TextView mCountdown;
    @BindView(R.id.countdown_switch)
    ImageView mCountdownSwitch;
    @BindView(R.id.lay_countdown)
    RelativeLayout mLayCountdown;
    @BindView(R.id.timing)
    TextView mTiming;
    @BindView(R.id.timing_switch)
    ImageView mTimingSwitch;
    @BindView(R.id.lay_timing)
    RelativeLayout mLayTiming;
    @BindView(R.id.countdown_mvg)
    ImageView mCountDownMvg;
    @BindView(R.id.timing_mvg)
    ImageView mTimingMvg;
    @BindView(R.id.device_img_type)
    ImageView mDeviceType;
    @BindView(R.id.layout_power)
    RelativeLayout mLayoutPower;

    /**
     * Created in initAllMembersData and shared by every parse in this screen, so no MQTT callback
     * may use it before that method runs.
     */
    private Gson gson;
    /**
     * Cleared when the device reports error code 1 and set again by a later non-error event. While
     * it is false, refreshUI leaves the views untouched, but updateProperties still records pushed
     * values.
     */
    private boolean isCanUpdate = true;
    private boolean isShowWarning = true;

    /**
     * Message id for the delayed unlock posted after a power tap, so a lost reply cannot block the
     * power control for good.
     */
    private static final int RESET_CONTROL = 103;
    /**
     * Guards against a second power command while one is in flight. Cleared on tap, then set again
     * by a PowerSwitch push, a request error or the RESET_CONTROL timeout, whichever comes first.
     */
    private boolean isCanControl = true;
    /**
     * Holds null until the first getProperties reply is parsed. Most handlers return early or
     * close the screen while it is null.
     */
    private DeviceStockEntity entity;
    /**
     * Mirrors the countdown's running flag from the last refresh. While it is true, touches no
     * longer toggle the countdown row's pressed look.
     */
    private boolean isCountDown;
    /**
     * Set only from refresh_scene_action events. It stops the timing row's pressed toggle and lets
     * PowerSwitch pushes re-query the timing list.
     */
    private boolean isTiming;

    /**
     * IotDevice travels as a Serializable extra, so the receiving screen gets its own deserialized
     * copy.
     */
    public static void startActivity(Context context, IotDevice iotDevice) {
        Intent intent = new Intent(context, DeviceStockActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        // Reads the extra afresh on each call, so TimingActivity receives the launch data, not any
        // nickname later set on mIotDevice.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Registration comes before the requests below, so the refresh_scene_action post from
        // getTimingList can reach getEvent. onDestroy undoes it.
        EventBus.getDefault().register(this);
        getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        TitleBar.ImageAction optionAction = new TitleBar.ImageAction(R.drawable.ic_option) {
            @Override
            public void performAction(View view) {
                // Ignores a tap arriving too soon after the previous one, which would otherwise
                // open the settings screen twice.
                if (!AppUtils.isDoubleClick()) {
                    SettingActivity.startActivity(DeviceStockActivity.this, mIotDevice);
                }
            }
        };
        mName.setText(R.string.device_socket);
        getTopTitleBar().addAction(optionAction);
        gson = new Gson();
        // Only getProperty shows the loading dialog and arms its timeout. The other requests
        // update state silently.
        getErrorEvent();
        getProperty(true);
        getOnlineStatus();
        getTimingList();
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
                if (mDestroy) return;
                // An empty scene list switches the timing indicator off.
                if (entity != null && entity.getScenes().size() != 0) {
                    dismissLoadingDialog();
                    Log.e(TAG, "onNext: " + entity.toString());
                    if (entity.toString().contains("enable=true")) {
                        EventBus.getDefault().post(new EventMessage("refresh_scene_action", true));
                    } else {
                        EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
                    }
                } else {
                    dismissLoadingDialog();
                    EventBus.getDefault().post(new EventMessage("refresh_scene_action", false));
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getTimingList onError: " + e.getMessage());
                // A failure here only shows a network error; it does not close the screen as a
                // failed property load does.
                if (!mDestroy) {
                    dismissWithFailure(R.string.error_network_abort);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onEventChange(String iotId, String payload) {
        if (mDestroy) return;
        if (mIotDevice == null)
            return;
        if (iotId.equals(mIotDevice.getIotId())) {
            // Code 1 freezes the display. Any other code unfreezes it and redraws from the stored
            // entity at once, picking up any values that arrived meanwhile.
            if (gson.fromJson(payload, MqttEvent.class).getValue().getErrorCode() == 1) {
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
     * Returning true consumes the touch, so these views never produce click events. Pressed state
     * and navigation are handled by hand in onTouchLay.
     */
    @OnTouch({R.id.lay_timing, R.id.countdown_switch, R.id.lay_countdown, R.id.timing, R.id.timing_switch, R.id.countdown})
    public boolean onViewOnTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // DOWN and UP both pass through, so the row's selection toggles twice. For example,
            // with no countdown running, DOWN selects the row and UP deselects it again, giving a
            // brief pressed flash.
            case MotionEvent.ACTION_DOWN:
                onTouchLay(view, motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                onTouchLay(view, motionEvent);
                break;
        }
        return true;
    }

    private void getErrorEvent() {
        HttpApi.getEvent(mIotDevice.getIotId()).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse iotResponse) {
                if (mDestroy) return;
                Type type = new TypeToken<List<ErrorEntity>>() {
                }.getType();
                // The response data is read as a JSON list of error events; only the first entry
                // is checked.
                List<ErrorEntity> list = gson.fromJson(iotResponse.getData().toString(), type);
                if (null == list || list.size() == 0) {
                } else {
                    ErrorEntity errorEntity = list.get(0);
                    if (errorEntity.getEventBody() == null) {
                        return;
                    }
                    int errorCode = errorEntity.getEventBody().getErrorCode();
                    // Only code 1 blocks redrawing. No other code re-enables it here; that is left
                    // to onEventChange.
                    if (errorCode == 1) {
                        isCanUpdate = false;
                    }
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

    private void onTouchLay(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            // Each row's label, switch icon and surrounding layout all lead to the same action, so
            // a touch anywhere on the row behaves alike.
            case R.id.countdown:
            case R.id.countdown_switch:
            case R.id.lay_countdown:
                upCountdown(mLayCountdown);
                onCountDownClick(motionEvent);
                break;
            case R.id.lay_timing:
            case R.id.timing:
            case R.id.timing_switch:
                upTiming(mLayTiming);
                onTimingClick(motionEvent);
                break;
        }
    }

    private void onCountDownClick(MotionEvent motionEvent) {
        // Navigation fires only on the UP half of the touch, after the DOWN half has already set
        // the pressed look.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && !AppUtils.isDoubleClick()) {
            // A tap before properties have loaded closes the screen instead of opening the
            // countdown list.
            if (null == entity) {
                finish();
                return;
            }
            BaseCountDownListEntity countDownListPramsBean ;
            // Reuses the stored countdown settings and retargets them at PowerSwitch. Without
            // stored settings a blank one with empty contents is sent, so the list screen always
            // receives a non-null entry.
            if (entity.getCountDownList() != null && entity.getCountDownList().getCountDownListPramsBean() != null) {
                countDownListPramsBean = entity.getCountDownList().getCountDownListPramsBean();
                countDownListPramsBean.setTarget("PowerSwitch");
            } else {
                countDownListPramsBean = new DeviceStockEntity.CountDownListBean.CountDownListPramsBean();
                countDownListPramsBean.setTarget("PowerSwitch");
                countDownListPramsBean.setContents("");
            }
            // The current on/off state is passed along as well, so the countdown screen starts
            // from the socket's present state.
            CountdownListActivity.startActivity(this, mIotDevice, countDownListPramsBean, entity.isOpen());
        }
    }

    private void onTimingClick(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && !AppUtils.isDoubleClick()) {
            // The timing screen is only opened here; the timing indicator changes later through
            // refresh_scene_action events.
            TimingActivity.startActivity(DeviceStockActivity.this, getIotDevice());

        }
    }

    @OnClick({R.id.home, R.id.power, R.id.layout_power, R.id.device_img_type, R.id.power_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.device_img_type:
            case R.id.layout_power:
            case R.id.power:
            case R.id.power_switch:
                // All four views send the same toggle. The icon's selected state changes only
                // after the device reports back, not on the tap.
                onPowerSwitchClick();
                break;
        }
    }

    private void onPowerSwitchClick() {
        // Taps made while a command is pending are dropped silently.
        if (isCanControl) {
            isCanControl = false;
            controlConnectorSwitch();
            // Re-enable control if no property update arrives in time
            if (null != mHandler) {
                mHandler.removeMessages(RESET_CONTROL);
                // Any earlier pending unlock is cleared first, so only one 3-second timeout is
                // ever queued.
                mHandler.sendEmptyMessageDelayed(RESET_CONTROL, 3000);
            }
        }
    }

    private void upCountdown(View view) {
        // While a countdown is running, touches leave the row's pressed look alone, because
        // refreshUI owns that state.
        if (!isCountDown) {
            boolean selected = toggleSelected(view);
            mCountdown.setSelected(selected);
            mCountdownSwitch.setSelected(selected);
        }
    }

    private void upTiming(View view) {
        if (!isTiming) {
            boolean selected = toggleSelected(view);
            mTiming.setSelected(selected);
            mTimingSwitch.setSelected(selected);
        }
    }

    private void upPower(View view) {
        // Toggles the container and copies its new state to the label text, switch icon and device
        // image, so all four always agree.
        boolean selected = toggleSelected(view);
        mPower.setSelected(selected);
        mPower.setText(selected ? R.string.on : R.string.off);
        mPowerSwitch.setSelected(selected);
        mDeviceType.setSelected(selected);

    }

    private void controlConnectorSwitch() {
        if (mDestroy) return;
        // With no loaded entity or no bound switch view, the tap sends nothing. isCanControl then
        // stays false until RESET_CONTROL fires.
        if (entity == null || mPowerSwitch == null) return;
        DeviceStockEntity.PowerSwitchBean powerSwitch = entity.getPowerSwitch();
        if (null == powerSwitch) {
            powerSwitch = new DeviceStockEntity.PowerSwitchBean();
        }
        // The switch's current selection is the present state, so the new value is its opposite: a
        // selected (on) icon sends 0, an unselected one sends 1.
        powerSwitch.setValue(mPowerSwitch.isSelected() ? 0 : 1);
        // The stored entity is updated before the server answers, but nothing is redrawn here; the
        // icon follows the next property push or refresh.
        entity.setPowerSwitch(powerSwitch);
        Map<String, Object> stockProperties = new HashMap<>();
        // Holds the same value as the entity field above, sent as a one-entry map keyed by the
        // device's PowerSwitch property.
        stockProperties.put("PowerSwitch", mPowerSwitch.isSelected() ? 0 : 1);
        HttpApi.setProperties(mIotDevice.getIotId(), stockProperties).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EmptyResponse response) {

            }

            @Override
            public void onError(Throwable e) {

                Log.e(TAG, "controlConnectorSwitch onError: " + e.getLocalizedMessage());
                // On failure the pending timeout is cancelled and control unlocked at once, so the
                // user can retry without waiting 3 seconds.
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

    /** Toggles the view's selected state and returns the new state. */
    private boolean toggleSelected(View view) {
        boolean selected = view.isSelected();
        view.setSelected(!selected);
        return !selected;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_stock;
    }

    @Override
    protected void onPropertyChange(String iotId, String payload) {
        if (mDestroy) return;
        if (mIotDevice == null)
            return;

        if (iotId.equals(mIotDevice.getIotId())) {
            // The payload is parsed with its generic type so getItems comes back typed as a
            // DeviceStockEntity.
            MqttEntity<DeviceStockEntity> mqttEntity = gson.fromJson(payload, new TypeToken<MqttEntity<DeviceStockEntity>>() {
            }.getType());
            updateProperties(mqttEntity);
            refreshUI();
        }
    }

    /**
     * This writes into entity, so a message that arrives before getProperty has loaded it is
     * dropped. Only fields present in the message are copied, and absent ones keep their values.
     */
    private void updateProperties(MqttEntity<DeviceStockEntity> mqttEntity) {
        if (null == entity) return;
        if (mqttEntity.getItems().getPowerSwitch() != null) {
            entity.setPowerSwitch(mqttEntity.getItems().getPowerSwitch());
            // A pushed PowerSwitch while no tap is pending and timing is on re-queries the timing
            // list, as a switch that changed by itself may mean a timer just fired.
            if (isCanControl && isTiming) {
                getTimingList();
            }
            if (null != mHandler) {
                mHandler.removeMessages(RESET_CONTROL);
            }
            // The device answered, so the timeout is no longer needed and the lock is released.
            isCanControl = true;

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


    }

    private void refreshUI() {
        if (mDestroy) return;
        if (null == entity) return;
        // Frozen by an error code, the screen keeps showing its last state until an error-free
        // event arrives.
        if (!isCanUpdate) {
            return;
        }
        if (entity.getCountDownList() != null && entity.getCountDownList().getCountDownListPramsBean() != null) {
            // The countdown label follows the running flag; the countdown switch icon is left as
            // it is.
            isCountDown = entity.getCountDownList().getCountDownListPramsBean().isRunning();
            mCountdown.setSelected(isCountDown);
        }
        // Sets the container to the opposite of the wanted state, then upPower toggles it back.
        // For example, with isOpen true the container is set unselected, upPower flips it to
        // selected and shows the on text.
        mLayoutPower.setSelected(!entity.isOpen());
        upPower(mLayoutPower);

    }


    private void getProperty(boolean isShowDialog) {
        if (isShowDialog) {
            // The dialog has no timeout of its own, so the DIALOG_CANCEL message queued below
            // closes the screen if no answer comes within TIMEOUT.
            showLoadingNoOutTimeDialog();
            if (null != mHandler) {
                mHandler.removeMessages(DIALOG_CANCEL);
                mHandler.sendEmptyMessageDelayed(DIALOG_CANCEL, TIMEOUT);
            }
        }
        HttpApi.getProperties(mIotDevice.getIotId()).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(IoTResponse iotResponse) {
                if (mDestroy) return;
                // This cancels the pending DIALOG_CANCEL so the timeout cannot close the screen
                // after a successful load.
                removeMessagesDialog(DIALOG_CANCEL);
                dismissLoadingDialog();
                if (null == iotResponse || iotResponse.getData() == null) return;
                Log.e(TAG, "onNext: " + iotResponse.getData().toString());
                // The parse replaces the whole entity, discarding any pushed values merged since
                // the last load.
                entity = gson.fromJson(iotResponse.getData().toString(), DeviceStockEntity.class);
                refreshUI();
            }

            @Override
            public void onError(Throwable e) {
                removeMessagesDialog(DIALOG_CANCEL);
                dismissLoadingDialog();
                // An unbound device is removed from the local device list and a notice shown that
                // depends on who owns it. Unlike other errors, this path leaves the screen open.
                if (e.getMessage() != null && e.getMessage().contains("device is unbind")) {
                    AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                    CustomToast customToast = new CustomToast();
                    if (mIotDevice.isOwned()) {
                        customToast.showToast(DeviceStockActivity.this, R.string.device_unbind_tip, R.drawable.ic_warning);
                    } else {
                        customToast.showToast(DeviceStockActivity.this, R.string.device_unbind_other, R.drawable.ic_warning);
                    }
                } else {
                    // Any other failure shows the error text, or a generic network message if
                    // there is none, and closes the screen.
                    displayToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.error_network_abort));
                    finish();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void removeMessagesDialog(int what) {
        if (null != mHandler) {
            mHandler.removeMessages(what);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroy) return;
            if (msg.what == RESET_CONTROL) {
                // The unanswered command is counted with the MQTT manager, then a silent property
                // reload takes the place of the missing push.
                AliMqttManager.getInstance().addNoResponseCount();
                isCanControl = true;
                getProperty(false);
            }
            // Reached only when a dialog-backed load produced no reply in time; the screen closes.
            if (msg.what == DIALOG_CANCEL) {
                dismissLoadingDialog();
                displayToast(R.string.error_network_abort);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown, so no further EventBus messages reach this
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void getEvent(EventMessage eventMessage) {
        if ("device_name_change".equals(eventMessage.getMessage())) {
            String name = (String) eventMessage.getObject();
            // The new name is stored on the local device copy and shown in the title bar at once.
            mIotDevice.setNickName(name);
            getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        } else if ("refresh_scene_action".equals(eventMessage.getMessage())) {
            onChangeTiming(eventMessage);
        }
    }

    private void onChangeTiming(EventMessage eventMessage) {
        // The event object must be a Boolean; getTimingList always posts one for this message. A
        // null check guards use before views are bound.
        isTiming = (boolean) eventMessage.getObject();
        if (mTiming != null) {
            mTiming.setSelected(isTiming);
        }
    }
}
