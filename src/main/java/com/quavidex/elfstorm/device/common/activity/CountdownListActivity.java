/*
 * Lets the user set or cancel a countdown that switches one IoT device, or one of its buttons
 * chosen by target, on or off after a chosen number of hours and minutes. The screen starts from
 * the countdown entity and on/off state passed in the intent, re-reads device properties once, and
 * then follows property pushes, which replace the stored entity and the on/off state. While a
 * countdown runs, a Handler reruns setTimerChange each second, so the hour and minute wheels show
 * the remaining time rounded up to the minute. Starting or cancelling builds a product-specific
 * property map and sends it with a 10 s timeout. The loading dialog closes when a push carrying a
 * countdown list arrives; otherwise the timeout reports failure and properties are re-read.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.entity.MqttEntity;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.config.widget.CustomToast;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;
import com.quavidex.elfstorm.device.light.entity.DeviceLightEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockOneEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockThreeEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockTwoEntity;
import com.quavidex.elfstorm.device.stock.entity.DeviceStockEntity;
import com.quavidex.elfstorm.device.stock.entity.DeviceWallStockEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wheellib.adapters.AbstractWheelTextAdapter;
import com.wheellib.views.OnWheelChangedListener;
import com.wheellib.views.OnWheelScrollListener;
import com.wheellib.views.WheelView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class CountdownListActivity extends BaseDeviceActivity {
    private static final String TAG = "CountdownListActivity";

    /**
     * Message what-code for the 10 s command timeout. setCountdown posts it; the request
     * callbacks, a push carrying a countdown list and onDestroy remove it.
     */
    private static final int COUNTDOWN_TIMEOUT = 100;

    @BindView(R.id.cb_turn_off_power)
    CheckBox mCbOffPower;
    @BindView(R.id.cb_turn_on_power)
    CheckBox mCbOnPower;
    @BindView(R.id.tv_start_countdown)
    TextView mStartCountdown;
    @BindView(R.id.wv_first)
    WheelView mWVFirst;
    @BindView(R.id.wv_second)
    WheelView mWVSecond;
    @BindView(R.id.ll_timer_container)
    View mLlTimerContainer;
    @BindView(R.id.rl_timer)
    RelativeLayout rl_timer;
    @BindView(R.id.wv_one)
    WheelView wvOne;
    @BindView(R.id.wv_two)
    WheelView wvTwo;

    private String mStrFirst;
    private String mStrNullFirst;
    private String mStrSecond;
    private String mStrNullSecond;
    /**
     * arry_firsts holds 24 hour labels (00 to 23) and arry_seconds holds 60 minute labels (00 to
     * 59), so a wheel index equals its value.
     */
    private ArrayList<String> arry_firsts = new ArrayList<>();
    private ArrayList<String> arry_seconds = new ArrayList<>();
    /**
     * Countdown state that hasCountDown, isTimingOn and analysisTime read, with target as key. It
     * comes from the intent first and is replaced by each push that carries a countdown list.
     */
    private BaseCountDownListEntity baseCountDownEntity;
    /**
     * Two-digit zero padding, so 5 becomes "05" before the unit string is appended.
     */
    String FMD_TIME = "%02d";
    private TimeTextAdapter mFirstAdapter;
    private TimeTextAdapter mSecondAdapter;
    /**
     * The device's own on/off state, sent with each countdown request. The power rows are set to
     * its opposite: a device that is on gets the turn-off option checked.
     */
    private boolean isDeviceOn;
    private boolean isTimingOnHandler;
    private int maxTextSize = 16;
    private int minTextSize = 13;
    /**
     * Selected wheel indices, which equal the hour and minute values. setTimer reads them, and
     * analysisTime overwrites them with the remaining time.
     */
    private int currentFirst = 0;
    private int currentSecond = 0;
    /**
     * Key for the entity's per-target lookups and for the title suffix. It stays null when the
     * passed entity is null or has an empty target.
     */
    private String target;
    public static final String EXTRA_COUNTDOWN = "extra_countdown";
    public static final String EXTRA_DEVICE_STATE = "extra_device_state";

    /**
     * Both objects travel as Serializable extras and are read back with getSerializableExtra in
     * initAllMembersData and getIotDevice.
     */
    public static void startActivity(Context context, IotDevice iotDevice, BaseCountDownListEntity list,boolean isDeviceOn) {
        Intent intent = new Intent(context, CountdownListActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        intent.putExtra(EXTRA_COUNTDOWN, list);
        intent.putExtra(EXTRA_DEVICE_STATE, isDeviceOn);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_countdown;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Order matters. target and isDeviceOn must be set before initTitleBar and the timing
        // calls that use them. initTimer must run before initWheelView, so the wheels and their
        // adapters start at the remaining time rather than zero.
        baseCountDownEntity = (BaseCountDownListEntity) getIntent().getSerializableExtra(EXTRA_COUNTDOWN);
        initTarget(baseCountDownEntity);
        isDeviceOn = getIntent().getBooleanExtra(EXTRA_DEVICE_STATE,false);
        initTitleBar();
        onHandlerTime();
        initTimer();
        initWheelView();

        // No loading dialog is shown for this first read.
        getProperty(false);
    }

    private void initTarget(BaseCountDownListEntity base) {
        if (base != null) {
            if (!TextUtils.isEmpty(base.getTarget())) {
                target = base.getTarget();
            }
        }
    }

    @Override
    public IotDevice getIotDevice() {
        // Read from the intent on each call rather than kept in a field.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    /**
     * Gives wvOne and wvTwo an adapter with a single blank entry each.
     */
    private void createEmpty() {
        ArrayList<String > arrays = new ArrayList<>();
        arrays.add("");
        if (wvOne != null){
            TimeTextAdapter timeTextAdapter = new TimeTextAdapter(this,arrays,0,maxTextSize,minTextSize);
            wvOne.setViewAdapter(timeTextAdapter);
        }
        if (wvTwo != null){
            TimeTextAdapter timeTextAdapter = new TimeTextAdapter(this,arrays,0,maxTextSize,minTextSize);
            wvTwo.setViewAdapter(timeTextAdapter);
        }
    }

    /**
     * 获取设备属性
     */
    private void getProperty(boolean showProgress) {
        // onNext and onError both call dismissLoadingDialog, whatever showProgress was.
        if (showProgress) {
            showLoadingDialog();
        }
        HttpApi.getProperties(mIotDevice.getIotId()).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(IoTResponse ioTResponse) {
                dismissLoadingDialog();
                // The response data is only checked for presence. The screen is then refreshed
                // from baseCountDownEntity as it stands, restarting the one-second loop if a
                // countdown runs.
                if (ioTResponse == null || ioTResponse.getData() == null) {
                    return;
                }
                if (CountdownListActivity.this.baseCountDownEntity != null && !mDestroy) {
                    onHandlerTime();
                    setTimerChange();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // The unbind case is recognised by a substring of the error message. The device is
                // then dropped from AliDeviceManager, and the toast text depends on whether the
                // user owns it.
                if (e.getMessage() != null && e.getMessage().contains("device is unbind")) {
                    AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                    CustomToast customToast = new CustomToast();
                    if (mIotDevice.isOwned()) {
                        customToast.showToast(CountdownListActivity.this, R.string.device_unbind_tip, R.drawable.ic_warning);
                    } else {
                        customToast.showToast(CountdownListActivity.this, R.string.device_unbind_other, R.drawable.ic_warning);
                    }
                } else {
                    displayToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.error_network_abort));
                }
                // Any error closes the screen, including one on the re-read that follows a command
                // timeout.
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @OnClick({R.id.home, R.id.tv_start_countdown, R.id.ll_turn_on_power, R.id.ll_turn_off_power})
    public void onClick(View view) {
        // The power rows go through setOnOpenClose, which does nothing while a countdown runs.
        if (R.id.home == view.getId()) {
            finish();
        } else if (R.id.tv_start_countdown == view.getId()) {
            onStartCountDown();
        } else if (R.id.ll_turn_on_power == view.getId()) {
            setOnOpenClose(true,false);
        } else if (R.id.ll_turn_off_power == view.getId()) {
            setOnOpenClose(false,true);
        }
    }

    private void setOnOpenClose(boolean clickOn, boolean clickOff) {
        // Example: tapping the turn-on row sets isDeviceOn to false and checks only the turn-on
        // box.
        if (!hasCountDown()) {
            // 真实的开关状态（临时保存，用于请求云端）
            isDeviceOn = clickOff;
            onOpenClose(clickOn,clickOff);
        }
    }

    private void onStartCountDown() {
        // The button's label doubles as the mode. The start text sets a countdown, the cancel text
        // sends a zero-second one, and any other text does nothing.
        String text = mStartCountdown.getText().toString();
        if (getString(R.string.start_countdown).equals(text)) {
            // 0 h 0 min is refused, since it would send the same zero total as a cancel.
            if (currentFirst == 0 && currentSecond == 0) {
                displayToast(R.string.pls_set_time);
            } else {
                setTimer();
            }
        } else if (getString(R.string.cancel_countdown).equals(text)) {
            cancelTimer();
        }
    }

    @Override
    protected void onPropertyChange(String iotId, String params) {
        // Pushes that arrive after destroy, or that belong to other devices, are ignored.
        if (mDestroy){
            return;
        }
        if (mIotDevice.getIotId().equals(iotId)) {
            Gson gson = new Gson();
            BaseCountDownListEntity entity = null;
            // The product key selects the entity type the push is parsed as. Each parser returns
            // the incoming list only when the push carries CountDownList, and otherwise returns
            // the list passed in. Keys not listed leave entity null.
            switch (mIotDevice.getProductKey()) {
                case "a29ogN75cHr":
                    entity = getBaseCountDownEntity(params, gson, null);
                    break;
                case "a2uGZBIqeRw":
                    entity = getBaseCountDownEntitySwitchOne(params, gson, null);
                    break;
                case "a2kk89xZL75":
                    entity = getBaseCountDownEntitySwitchTwo(params, gson, null);
                    break;
                case "a2NS1EZK6ig":
                    entity = getBaseCountDownEntitySwitchThree(params, gson, null);
                    break;
                case "a2GqrRuouRa":
                    entity = getBaseCountDownEntityStock(params, gson, null);
                case "a2B7oTN0vKa":
                    entity = getBaseCountDownEntityWallStock(params, gson, entity);
                    break;
                case "a26qwtRkHAz1":
                default:
                    break;
            }
            // A push without a countdown list leaves the screen untouched. A push with one
            // replaces the entity, so a countdown that has ended stops the loop in onHandlerTime
            // and resets the wheels to zero.
            if (entity != null) {
                //有定时
                baseCountDownEntity = entity;
                onHandlerTime();
                setTimerChange();
            }
        }
    }

    /**
     * Parses the push as DeviceStockEntity; its power switch property, when present, updates
     * isDeviceOn.
     */
    private BaseCountDownListEntity getBaseCountDownEntityStock(String params, Gson gson, BaseCountDownListEntity list) {
        MqttEntity<DeviceStockEntity> mqttEntity = gson.fromJson(params, new TypeToken<MqttEntity<DeviceStockEntity>>() {
        }.getType());
        // A countdown list in the push is taken as the reply to a sent command, so the pending
        // timeout is cancelled and the loading dialog closed here.
        if (mqttEntity.getItems().getCountDownList() != null){
            list = mqttEntity.getItems().getCountDownList().getCountDownListPramsBean();
            removeMessagesDismissDialog();
        }
        if (mqttEntity.getItems().getPowerSwitch() != null){
            isDeviceOn = mqttEntity.getItems().isOpen();
        }
        return list;
    }

    /**
     * Cancels a pending COUNTDOWN_TIMEOUT and closes the loading dialog. It is also called when no
     * command is pending.
     */
    private void removeMessagesDismissDialog() {
        if (handler != null){
            handler.removeMessages(COUNTDOWN_TIMEOUT);
        }
        dismissLoadingDialog();
    }

    /**
     * Same steps as the stock parser, but for DeviceWallStockEntity.
     */
    private BaseCountDownListEntity getBaseCountDownEntityWallStock(String params, Gson gson, BaseCountDownListEntity list) {
        MqttEntity<DeviceWallStockEntity> mqttEntity = gson.fromJson(params, new TypeToken<MqttEntity<DeviceWallStockEntity>>() {
        }.getType());
        if (mqttEntity.getItems().getCountDownList() != null){
            list = mqttEntity.getItems().getCountDownList().getCountDownListPramsBean();
            removeMessagesDismissDialog();
        }
        if (mqttEntity.getItems().getPowerSwitch() != null){
            isDeviceOn = mqttEntity.getItems().isOpen();
        }
        return list;
    }

    /**
     * Parses as DeviceStockOneEntity; isDeviceOn follows PowerSwitch_1 when present.
     */
    private BaseCountDownListEntity getBaseCountDownEntitySwitchOne(String params, Gson gson, BaseCountDownListEntity list) {
        MqttEntity<DeviceStockOneEntity> mqttEntity = gson.fromJson(params, new TypeToken<MqttEntity<DeviceStockOneEntity>>() {
        }.getType());
        if (mqttEntity.getItems().getCountDownList() != null){
            list = mqttEntity.getItems().getCountDownList().getCountDownListPramsBean();
            removeMessagesDismissDialog();
        }
        if (mqttEntity.getItems().getPowerSwitch_1() != null){
            isDeviceOn = mqttEntity.getItems().isOpen();
        }
        return list;
    }

    /**
     * Parses as DeviceStockTwoEntity; isDeviceOn follows PowerSwitch_3 when present.
     */
    private BaseCountDownListEntity getBaseCountDownEntitySwitchTwo(String params, Gson gson, BaseCountDownListEntity list) {
        MqttEntity<DeviceStockTwoEntity> mqttEntity = gson.fromJson(params, new TypeToken<MqttEntity<DeviceStockTwoEntity>>() {
        }.getType());
        if (mqttEntity.getItems().getCountDownList() != null){
            list = mqttEntity.getItems().getCountDownList().getCountDownListPramsBean();
            removeMessagesDismissDialog();
        }
        if (mqttEntity.getItems().getPowerSwitch_3() != null){
            isDeviceOn = mqttEntity.getItems().isOpen();
        }
        return list;
    }

    /**
     * Parses as DeviceStockThreeEntity; isDeviceOn follows PowerSwitch_4 when present.
     */
    private BaseCountDownListEntity getBaseCountDownEntitySwitchThree(String params, Gson gson, BaseCountDownListEntity list) {
        MqttEntity<DeviceStockThreeEntity> mqttEntity = gson.fromJson(params, new TypeToken<MqttEntity<DeviceStockThreeEntity>>() {
        }.getType());
        if (mqttEntity.getItems().getCountDownList() != null){
            list = mqttEntity.getItems().getCountDownList().getCountDownListPramsBean();
            removeMessagesDismissDialog();
        }
        if (mqttEntity.getItems().getPowerSwitch_4() != null){
            isDeviceOn = mqttEntity.getItems().isOpen();
        }
        return list;
    }

    /**
     * Parses as DeviceLightEntity; isDeviceOn follows LightSwitch when present.
     */
    private BaseCountDownListEntity getBaseCountDownEntity(String params, Gson gson, BaseCountDownListEntity list) {
        MqttEntity<DeviceLightEntity> mqttEntity = gson.fromJson(params, new TypeToken<MqttEntity<DeviceLightEntity>>() {
        }.getType());
        if (mqttEntity.getItems().getCountDownList() != null){
            list = mqttEntity.getItems().getCountDownList().getCountDownListPramsBean();
            removeMessagesDismissDialog();
        }
        if (mqttEntity.getItems().getLightSwitch() != null){
            isDeviceOn = mqttEntity.getItems().isOpen();
        }
        return list;
    }

    /**
     * For the two multi-button products, target selects the title suffix, the button's number:
     * PowerSwitch_4 gives -3. The 3-button switch's button 1 is PowerSwitch_3 and its button 2
     * PowerSwitch_2; the 2-button switch's button 1 is PowerSwitch_2 and its button 2 PowerSwitch_3.
     */
    private void initTitleBar() {
        getTopTitleBar().setTitle(R.string.countdown);
        // Only the two product keys built by DeviceStockThreeEntity and DeviceStockTwoEntity get a
        // suffix; other devices keep the plain countdown title.
        if (!TextUtils.isEmpty(target) && (mIotDevice.getProductKey().equals("a2NS1EZK6ig")
                || mIotDevice.getProductKey().equals("a2kk89xZL75"))) {
            String title = getString(mIotDevice.getProductKey().equals("a2NS1EZK6ig")
                    ? R.string.device_switch_button_3 : R.string.device_switch_button_2);
            if (target.contains("PowerSwitch_4")) {
                getTopTitleBar().setTitle(title + "-3");
            } else if (target.contains("PowerSwitch_2")) {
                getTopTitleBar().setTitle(title + (mIotDevice.getProductKey().equals("a2NS1EZK6ig") ? "-2" : "-1"));
            } else if (target.contains("PowerSwitch_3")) {
                if (mIotDevice.getProductKey().equals("a2NS1EZK6ig")) {
                    getTopTitleBar().setTitle(title + "-1");
                } else {
                    getTopTitleBar().setTitle(title + "-2");
                }
            }
        }
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // A device that is on gets turn-off checked, and one that is off gets turn-on checked.
        // initTimer then overrides this when a countdown is running.
        if (isDeviceOn){
            onOpenClose(false,true);
        }else {
            onOpenClose(true,false);
        }
    }

    /**
     * isOpen checks the turn-on box and isClose checks the turn-off box; every caller passes
     * opposite values.
     */
    private void onOpenClose(boolean isOpen, boolean isClose) {
        mCbOnPower.setChecked(isOpen);
        mCbOffPower.setChecked(isClose);
    }

    /**
     * Labels are built from the hour and minute strings, so index 0 reads "00" plus the unit and
     * index 7 reads "07" plus the unit.
     */
    private void initWheelView() {
        mStrFirst = getString(R.string.hour);
        mStrSecond = getString(R.string.minute);
        mStrNullFirst = "00" + mStrFirst;
        mStrNullSecond = "00" + mStrSecond;
        initFirst();
        initSecond();
        createEmpty();
        // At this point currentFirst and currentSecond already hold the remaining time set by
        // initTimer.
        mFirstAdapter = new TimeTextAdapter(CountdownListActivity.this, arry_firsts, currentFirst, maxTextSize, minTextSize);
        mWVFirst.setVisibleItems(5);
        mWVFirst.setViewAdapter(mFirstAdapter);
        mWVFirst.setCurrentItem(currentFirst);
        // Both the change callback and the scroll-end callback store the new index, so
        // currentFirst follows the wheel for setTimer.
        mWVFirst.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setFirstSelectWheelViewItemSize(wheel);
            }
        });
        mWVFirst.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setFirstSelectWheelViewItemSize(wheel);
            }
        });

        mSecondAdapter = new TimeTextAdapter(CountdownListActivity.this, arry_seconds, currentSecond, maxTextSize, minTextSize);
        mWVSecond.setVisibleItems(5);//显示个数 根据需求动态调整
        mWVSecond.setViewAdapter(mSecondAdapter);
        mWVSecond.setCurrentItem(currentSecond);
        mWVSecond.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setSecondSelectWheelViewItemSize(wheel);
            }
        });
        mWVSecond.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setSecondSelectWheelViewItemSize(wheel);
            }
        });
    }

    /**
     * Unlike setTimerChange, this also sets the power rows from the countdown's direction and
     * positions the wheels without animation.
     */
    private void initTimer() {
        Log.e(TAG, "initTimer: "+hasCountDown());
        if (!hasCountDown()) {
            //无定时
            stateChange(null, currentFirst, currentSecond);
        } else {
            // When 1 s or less remains, the mode and the power rows are left as they are, and the
            // wheels go to 0.
            if (analysisTime()) {
                //有定时
                if (isTimingOn()) {
                    stateChange("on", currentFirst, currentSecond);
                    // 开通电源亮
                    onOpenClose(true,false);
                } else {
                    onOpenClose(false,true);
                    stateChange("off", currentFirst, currentSecond);
                }
            }
        }
        mWVFirst.setCurrentItem(currentFirst);
        mWVSecond.setCurrentItem(currentSecond);
    }

    /**
     * Keeps currentFirst in step with the wheel for setTimer, and passes the index to the adapter
     * that was built with the two text sizes.
     */
    private void setFirstSelectWheelViewItemSize(WheelView wheel) {
        currentFirst = wheel.getCurrentItem();
        mFirstAdapter.setCurrentIndex(currentFirst);
    }

    private void setSecondSelectWheelViewItemSize(WheelView wheel) {
        currentSecond = wheel.getCurrentItem();
        mSecondAdapter.setCurrentIndex(currentSecond);
    }

    /**
     * Entry 0 uses the prebuilt "00" label, and entries 1 to 23 are formatted, giving 24 entries.
     */
    private void initFirst() {
        arry_firsts.clear();
        arry_firsts.add(mStrNullFirst);
        for (int i = 1; i < 24; i++) {
            arry_firsts.add(String.format(FMD_TIME, i) + mStrFirst);
        }
    }

    /**
     * Same scheme for minutes: 60 entries, from 0 to 59.
     */
    private void initSecond() {
        arry_seconds.clear();
        arry_seconds.add(mStrNullSecond);
        for (int i = 1; i < 60; i++) {
            arry_seconds.add(String.format(FMD_TIME, i) + mStrSecond);
        }
    }

    /**
     * Disables the timer container and switches the label to cancel, which onStartCountDown reads
     * as the mode.
     */
    private void startCountdown() {
        mLlTimerContainer.setEnabled(false);
        mStartCountdown.setText(R.string.cancel_countdown);
    }

    private void stopCountdown() {
        mLlTimerContainer.setEnabled(true);
        mStartCountdown.setText(R.string.start_countdown);
    }

    /**
     * Only whether state is null decides the display; null shows the start mode.
     */
    private void stateChange(String state, int first, int second) {
        Log.e(TAG, "onPropertyChange_state: " + state);
        if (state == null) {
            stopCountdown();
        } else {
            startCountdown();
        }
    }

    /**
     * Called each second by mRunnableTime and after pushes or re-reads. It animates the wheels to
     * the remaining time and never touches the power rows.
     */
    protected void setTimerChange() {
        if (!hasCountDown()) {
            //无定时
            currentFirst = currentSecond = 0;
            stateChange(null, currentFirst, currentSecond);
        } else {
            if (analysisTime()) {
                //有定时
                if (isTimingOn()) {
                    stateChange("on", currentFirst, currentSecond);
                } else {
                    stateChange("off", currentFirst, currentSecond);
                }
            }
        }
        mWVFirst.setCurrentItem(currentFirst, true);
        mWVSecond.setCurrentItem(currentSecond, true);
    }

    /**
     * Re-posts itself each second as long as handler is set. It stops only when onHandlerTime sees
     * no countdown or when onDestroy removes it.
     */
    Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            setTimerChange();
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDestroy){
                return;
            }
            if (msg.what == COUNTDOWN_TIMEOUT) {
                dismissWithFailure(R.string.cmd_send_fail);
                getProperty(false);
            }
        }
    };

    /**
     * Starts the once-a-second refresh only on the change from no countdown to countdown.
     * isTimingOnHandler stops repeated pushes from stacking extra copies of mRunnableTime. When the
     * countdown is gone, the loop is removed and the flag is reset, so a later countdown can start
     * it again.
     */
    private void onHandlerTime() {
        if (hasCountDown()) {
            if (!isTimingOnHandler){
                if (handler != null) {
                    handler.removeCallbacks(mRunnableTime);
                    handler.postDelayed(mRunnableTime, 1000);
                }
            }
            isTimingOnHandler = true;
        } else {
            isTimingOnHandler = false;
            if (handler != null) {
                handler.removeCallbacks(mRunnableTime);
            }
        }
    }

    /**
     * Converts the wheel picks to seconds, e.g. 1 h 30 min gives 3600 + 1800 = 5400.
     */
    private void setTimer() {
        int firstSecond = currentFirst * 3600;
        int secondSecond = currentSecond * 60;
        putSwitchList(firstSecond + secondSecond);
    }

    /**
     * The product key chooses the entity factory. Only the two multi-button keys pass target and
     * the current entity's contents; the others pass an empty target.
     */
    private void putSwitchList(int total) {
        if ("a2uGZBIqeRw".equals(mIotDevice.getProductKey())) {
            setCountdown(DeviceStockOneEntity.createCountDownList1("", isDeviceOn, total));
        } else if ("a2kk89xZL75".equals(mIotDevice.getProductKey())) {
            setCountdown(DeviceStockTwoEntity.createCountDownList(target, isDeviceOn, total,baseCountDownEntity.getContents()));
        } else if ("a2NS1EZK6ig".equals(mIotDevice.getProductKey())) {
            setCountdown(DeviceStockThreeEntity.createCountDownList(target, isDeviceOn, total,baseCountDownEntity.getContents()));
        } else if ("a2GqrRuouRa".equals(mIotDevice.getProductKey())) {
            setCountdown(DeviceStockEntity.createCountDownList1("", isDeviceOn, total));
        } else if ("a2B7oTN0vKa".equals(mIotDevice.getProductKey())) {
            setCountdown(DeviceWallStockEntity.createCountDownList1("", isDeviceOn, total));
        } else {
            // 默认使用插座属性
            setCountdown(DeviceStockEntity.createCountDownList1("", isDeviceOn, total));
        }
    }

    /**
     * Cancelling sends the same request with a total of 0 seconds.
     */
    private void cancelTimer() {
        putSwitchList(0);
    }


    /**
     * 设置定时列表
     */
    private void setCountdown(Map<String, Object> map) {
        // Without the base dialog's own 10 s timeout, which closed the dialog just before
        // COUNTDOWN_TIMEOUT could show cmd_send_fail in it.
        showLoadingNoOutTimeDialog();
        // Armed before the request. onNext and onError remove it, so it fires only when neither
        // arrives within 10 s.
        if (handler != null){
            handler.sendEmptyMessageDelayed(COUNTDOWN_TIMEOUT, 10000L);
        }
        HttpApi.setProperties(mIotDevice.getIotId(), map).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Success only disarms the timeout. The dialog is closed by
            // removeMessagesDismissDialog once a push with a countdown list arrives.
            @Override
            public void onNext(EmptyResponse emptyResponse) {
                Log.e(TAG, "setCountdown onNext: ");
                if (handler != null) {
                    handler.removeMessages(COUNTDOWN_TIMEOUT);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "setCountdown onError: " + e.getMessage());
                if (handler != null) {
                    handler.removeMessages(COUNTDOWN_TIMEOUT);
                }
                // After destroy, the failure is only logged.
                if (!mDestroy) {
                    dismissWithFailure(e.getLocalizedMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * getTimeInfo is compared with the clock in milliseconds, and getTimeLeft is used in seconds.
     * Example: 5400 s left, started 70 s ago, gives 5330 s. That is 1 h with a remainder of 1730
     * s, or 28 min 50 s, which rounds up to 1 h 29 min.
     */
    private boolean analysisTime() {
        long startTime = baseCountDownEntity.getTimeInfo(target);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long runTime = currentTime - startTime;
        long surplusTime = baseCountDownEntity.getTimeLeft(target);
        int leftTime = (int) (surplusTime - (runTime / 1000));

        // 1 s or less counts as finished. The wheels go to zero, and false tells callers to leave
        // the mode unchanged.
        if (leftTime <= 1) {
            currentFirst = 0;
            currentSecond = 0;
            return false;
        }
        currentFirst = leftTime / 3600;
        int intLeftTime = leftTime % 3600;
        int extraSeconds = intLeftTime % 60;
        currentSecond = intLeftTime / 60;
        // Whole minutes are shown as they are; any leftover seconds round up by a minute. At 59
        // min the minute wraps to 0 and the hour rises, so 3599 s shows 1 h 0 min. The hour is
        // never raised past 23, the hour wheel's last entry.
        if (extraSeconds == 0) {
            return true;
        } else if (currentSecond == 59) {
            currentSecond = 0;
            if (currentFirst != 23) {
                currentFirst++;
            }
        } else {
            currentSecond++;
        }
        return true;
    }


    /**
     * 是否存在定时
     */
    private boolean hasCountDown() {
        // Answered by the entity for target, which may be null.
        return baseCountDownEntity.isRunning(target);
    }

    /**
     * 定时表示开关
     */
    private boolean isTimingOn() {
        return baseCountDownEntity.isSwitch(target);
    }

    /**
     * Feeds a string list to the wheel library's text adapter. The item layout and text view come
     * from resources, and the count and texts follow the list passed in.
     */
    private class TimeTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected TimeTextAdapter(Context context, ArrayList<String> list, int currentItem,
                                  int maxsize, int minsize) {
            super(context, R.layout.item_wheeltext, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenation turns the list entry into the CharSequence the base adapter expects.
            return list.get(index) + "";
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both the refresh loop and a pending timeout. Nulling handler makes mRunnableTime
        // stop reposting and turns the other posts into no-ops.
        if (handler != null){
            if (mRunnableTime != null){
                handler.removeCallbacks(mRunnableTime);
            }
            handler.removeMessages(COUNTDOWN_TIMEOUT);
            handler = null;
        }
        super.onDestroy();
    }
}
