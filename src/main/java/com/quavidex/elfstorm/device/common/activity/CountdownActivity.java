/*
 * Lets the user view, set and cancel a device's countdown with two wheel pickers for hours and
 * minutes, plus a pair of checkboxes that choose whether the device is switched on or off when the
 * countdown ends. Launch data arrives through three intent extras, which initAllMembersData reads
 * before it sets up the title bar, the running-or-idle state and the wheels, in that order.
 * Starting or cancelling builds a CountDown property map and sends it through
 * HttpApi.setProperties, while a loading dialog and a 15-second timeout message run. Property
 * reports arriving in onPropertyChange are parsed according to the product key, replace the stored
 * countdown and power state, and redraw the pickers and the button.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.entity.MqttEntity;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownEntity;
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
import java.util.HashMap;
import java.util.Map;

public class CountdownActivity extends BaseDeviceActivity {
    /**
     * Intent keys for the BaseCountDownEntity and the boolean power state; the device itself
     * travels under the inherited EXTRA_DEVICE key.
     */
    public static final String EXTRA_COUNTDOWN = "extra_countdown";
    public static final String EXTRA_DEVICE_STATE = "extra_device_state";

    private static final String TAG = "CountdownActivity";
    /**
     * Message what-code for the request timeout; setCountdown posts it, and it is removed on a
     * reply, on a countdown report and in onDestroy.
     */
    private static final int COUNTDOWN_TIMEOUT = 100;
    @BindView(R.id.cb_turn_on_power)
    CheckBox mCbOnPower;
    @BindView(R.id.cb_turn_off_power)
    CheckBox mCbOffPower;
    @BindView(R.id.wv_first)
    WheelView mWVFirst;
    @BindView(R.id.wv_second)
    WheelView mWVSecond;
    @BindView(R.id.tv_start_countdown)
    TextView mStartCountdown;
    @BindView(R.id.ll_timer_container)
    View mLlTimerContainer;
    /**
     * Display labels for the wheels; index i holds the text for i hours or i minutes, so a wheel
     * index can be used directly as the time value.
     */
    private ArrayList<String> arry_firsts = new ArrayList<String>();
    private ArrayList<String> arry_seconds = new ArrayList<String>();
    /**
     * Zero-pads each number to two digits, e.g. 5 becomes "05" before the unit label is appended.
     */
    String FMD_TIME = "%02d";

    private TimeTextAdapter mFirstAdapter;
    private TimeTextAdapter mSecondAdapter;

    private int maxTextSize = 20;
    private int minTextSize = 16;
    /**
     * Selected hour and minute; initTimer fills them from the stored countdown before the wheels
     * are built, and they are updated whenever a wheel changes or stops scrolling.
     */
    private int currentFirst = 0;
    private int currentSecond = 0;
    private String mStrFirst;
    private String mStrSecond;
    private String mStrNullFirst;
    private String mStrNullSecond;
    /**
     * Last known countdown, from the intent or the latest property report; it must not be null,
     * since hasCountDown, analysisTime and cancelTimer read it directly.
     */
    private BaseCountDownEntity baseCountDownEntity;
    /**
     * Set from the device state at launch and from reports, but the on/off rows also overwrite it:
     * choosing turn-on stores false, so setTimer then sends PowerSwitch 1.
     */
    private boolean isDeviceOn;

    /**
     * Packs the device, its current countdown and its power state into the extras that
     * initAllMembersData and getIotDevice read back.
     */
    public static void startActivity(Context context, IotDevice iotDevice, BaseCountDownEntity countDown, boolean isDeviceOn) {
        Intent intent = new Intent(context, CountdownActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        intent.putExtra(EXTRA_COUNTDOWN, countDown);
        intent.putExtra(EXTRA_DEVICE_STATE, isDeviceOn);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        // Read back from the launch intent on every call rather than cached.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    /**
     * Runs on the main thread; its only job is to close the loading dialog when a request gets no
     * answer in time, and it does nothing once the activity is destroyed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDestroy) return;
            if (msg.what == COUNTDOWN_TIMEOUT) {
                dismissLoadingDialog();
            }
        }
    };

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Both extras must be read before initTitleBar and initTimer, which branch on them.
        baseCountDownEntity = (BaseCountDownEntity) getIntent().getSerializableExtra(EXTRA_COUNTDOWN);
        isDeviceOn = getIntent().getBooleanExtra(EXTRA_DEVICE_STATE, false);
        deviceOnColor = getResources().getColor(R.color.device_countdown_on);
        deviceOffColor = getResources().getColor(R.color.device_countdown_off);

        // Order matters: initTimer fills currentFirst and currentSecond from the countdown before
        // initWheelView creates the adapters and selects those items.
        initTitleBar();
        initTimer();
        initWheelView();
    }

    private void initTitleBar() {
        getTopTitleBar().setTitle(R.string.countdown);
        getTopTitleBar().setTitleColor(R.color.color_9f9fa0);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // The extra text action closes the screen, just like the home button.
        TitleBar.TextAction closeTextAction = new TitleBar.TextAction(getString(R.string.dialog_remove_ok)) {
            @Override
            public void performAction(View view) {
                finish();
            }
        };

        getTopTitleBar().addAction(closeTextAction);
        // Preselects the opposite of the current power state; for example, a device that is on
        // starts with the turn-off box checked.
        if (isDeviceOn) {
            onOpenClose(false, true);
        } else {
            onOpenClose(true, false);
        }
    }

    /**
     * Routes taps by view id; the power rows are ignored while a countdown runs, see
     * setOnOpenClose.
     */
    @OnClick({R.id.home, R.id.tv_start_countdown, R.id.ll_turn_on_power, R.id.ll_turn_off_power})
    public void onClick(View view) {
        if (R.id.home == view.getId()) {
            finish();
        } else if (R.id.tv_start_countdown == view.getId()) {
            onStartCountDown();
        } else if (R.id.ll_turn_on_power == view.getId()) {
            setOnOpenClose(true, false);
        } else if (R.id.ll_turn_off_power == view.getId()) {
            setOnOpenClose(false, true);
        }
    }

    private void setOnOpenClose(boolean isOn, boolean isOff) {
        // Changing the action is ignored while a countdown is running; otherwise isDeviceOn takes
        // the turn-off flag, so picking turn-on stores false.
        if (!hasCountDown()) {
            isDeviceOn = isOff;
            onOpenClose(isOn, isOff);
        }
    }

    private void onStartCountDown() {
        // A 00:00 selection blocks both starting and cancelling with a toast.
        if (currentFirst == 0 && currentSecond == 0) {
            displayToast(R.string.pls_set_time);
        } else {
            // The button's own text, set by startCountdown and stopCountdown, decides whether the
            // tap starts or cancels.
            String strStart = mStartCountdown.getText().toString();
            if (getString(R.string.start_countdown).equals(strStart)) {
                setTimer();
            } else if (getString(R.string.cancel_countdown).equals(strStart)) {
                cancelTimer();
            }
        }
    }

    private void onOpenClose(boolean isOn, boolean isOff) {
        mCbOnPower.setChecked(isOn);
        mCbOffPower.setChecked(isOff);
    }

    @Override
    protected void onPropertyChange(String iotId, String data) {
        if (mDestroy) {
            return;
        }
        // Reports for other devices are ignored.
        if (mIotDevice.getIotId().equals(iotId)) {
            Gson gson = new Gson();
            BaseCountDownEntity countDownEntity = null;
            // Each product key selects a parser for that model's payload; a key with no parser
            // leaves countDownEntity null, so nothing changes.
            switch (mIotDevice.getProductKey()) {
                case "a29ogN75cHr":
                    countDownEntity = getBaseCountDownEntity(data, gson, countDownEntity);
                    break;
                case "a2GqrRuouRa":
                    countDownEntity = getBaseCountDownEntityStock(data, gson, countDownEntity);
                case "a2B7oTN0vKa":
                    countDownEntity = getBaseCountDownEntityWallStock(data, gson, countDownEntity);
                    break;
                case "a2uGZBIqeRw":
                    countDownEntity = getBaseCountDownEntitySwitchOne(data, gson, countDownEntity);
                    break;
                case "a2kk89xZL75":
                    countDownEntity = getBaseCountDownEntitySwitchTwo(data, gson, countDownEntity);
                    break;
                case "a2NS1EZK6ig":
                    countDownEntity = getBaseCountDownEntitySwitchThree(data, gson, countDownEntity);
                    break;
                case "a26qwtRkHAz1":
                    break;
                default:
                    break;
            }
            // Only a report carrying a countdown replaces the stored one and refreshes the wheels
            // and the button; power-only reports just update isDeviceOn inside the parser.
            if (countDownEntity != null) {
                baseCountDownEntity = countDownEntity;
                setTimerChange();
            }
        }
    }

    /**
     * Parses the payload as an MqttEntity of DeviceStockEntity and returns the countdown params
     * when present, otherwise the value passed in; it also updates isDeviceOn when the report
     * carries the power switch field.
     */
    private BaseCountDownEntity getBaseCountDownEntityStock(String data, Gson gson, BaseCountDownEntity countDownEntity) {
        MqttEntity<DeviceStockEntity> entity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockEntity>>() {
        }.getType());
        if (entity.getItems().getCountDown() != null) {
            countDownEntity = entity.getItems().getCountDown().getCountDownPramsBean();
            // A countdown report counts as the reply to a pending request, so the timeout is
            // cancelled and the loading dialog closed.
            removeMessagesDismissDialog();
        }
        if (entity.getItems().getPowerSwitch() != null) {
            isDeviceOn = entity.getItems().isOpen();
        }
        return countDownEntity;
    }

    /**
     * Called on every countdown report, whether or not a request is pending.
     */
    private void removeMessagesDismissDialog() {
        if (handler != null) {
            handler.removeMessages(COUNTDOWN_TIMEOUT);
        }
        dismissLoadingDialog();
    }

    /**
     * Same steps as getBaseCountDownEntityStock, for a DeviceWallStockEntity payload.
     */
    private BaseCountDownEntity getBaseCountDownEntityWallStock(String data, Gson gson, BaseCountDownEntity countDownEntity) {
        MqttEntity<DeviceWallStockEntity> entity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceWallStockEntity>>() {
        }.getType());
        if (entity.getItems().getCountDown() != null) {
            countDownEntity = entity.getItems().getCountDown().getCountDownPramsBean();
            removeMessagesDismissDialog();
        }
        if (entity.getItems().getPowerSwitch() != null) {
            isDeviceOn = entity.getItems().isOpen();
        }
        return countDownEntity;
    }


    /**
     * Same steps for DeviceStockOneEntity, with power presence checked on getPowerSwitch_1.
     */
    private BaseCountDownEntity getBaseCountDownEntitySwitchOne(String data, Gson gson, BaseCountDownEntity countDownEntity) {
        MqttEntity<DeviceStockOneEntity> entity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockOneEntity>>() {
        }.getType());
        if (entity.getItems().getCountDown() != null) {
            countDownEntity = entity.getItems().getCountDown().getCountDownPramsBean();
            removeMessagesDismissDialog();
        }
        if (entity.getItems().getPowerSwitch_1() != null) {
            isDeviceOn = entity.getItems().isOpen();
        }
        return countDownEntity;
    }

    /**
     * Same steps for DeviceStockTwoEntity, with power presence checked on getPowerSwitch_3.
     */
    private BaseCountDownEntity getBaseCountDownEntitySwitchTwo(String data, Gson gson, BaseCountDownEntity countDownEntity) {
        MqttEntity<DeviceStockTwoEntity> entity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockTwoEntity>>() {
        }.getType());
        if (entity.getItems().getCountDown() != null) {
            countDownEntity = entity.getItems().getCountDown().getCountDownPramsBean();
            removeMessagesDismissDialog();
        }

        if (entity.getItems().getPowerSwitch_3() != null) {
            isDeviceOn = entity.getItems().isOpen();
        }
        return countDownEntity;
    }

    /**
     * Same steps for DeviceStockThreeEntity, with power presence checked on getPowerSwitch_4.
     */
    private BaseCountDownEntity getBaseCountDownEntitySwitchThree(String data, Gson gson, BaseCountDownEntity countDownEntity) {
        MqttEntity<DeviceStockThreeEntity> entity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockThreeEntity>>() {
        }.getType());
        if (entity.getItems().getCountDown() != null) {
            countDownEntity = entity.getItems().getCountDown().getCountDownPramsBean();
            removeMessagesDismissDialog();
        }

        if (entity.getItems().getPowerSwitch_4() != null) {
            isDeviceOn = entity.getItems().isOpen();
        }
        return countDownEntity;
    }

    /**
     * Same steps for DeviceLightEntity, with getLightSwitch used as the power field.
     */
    private BaseCountDownEntity getBaseCountDownEntity(String data, Gson gson, BaseCountDownEntity countDownEntity) {
        MqttEntity<DeviceLightEntity> entity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceLightEntity>>() {
        }.getType());
        if (entity.getItems().getCountDown() != null) {
            countDownEntity = entity.getItems().getCountDown().getCountDownPramsBean();
            removeMessagesDismissDialog();
        }
        if (entity.getItems().getLightSwitch() != null) {
            isDeviceOn = entity.getItems().isOpen();
        }
        return countDownEntity;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_countdown;
    }

    private void initWheelView() {
        mStrFirst = getString(R.string.hour);//时
        mStrSecond = getString(R.string.minute);//分
        // The zero labels must be built first, because initFirst and initSecond put them at index
        // 0.
        mStrNullFirst = "00" + mStrFirst;
        mStrNullSecond = "00" + mStrSecond;
        initFirst();
        initSecond();
        // Gives wvOne and wvTwo a one-item adapter holding an empty string, so those wheels show
        // no text.
        createEmpty();
        // The adapter starts with the item chosen by initTimer as its current index.
        mFirstAdapter = new TimeTextAdapter(this, arry_firsts, currentFirst, maxTextSize, minTextSize);
        mWVFirst.setVisibleItems(5);
        mWVFirst.setViewAdapter(mFirstAdapter);
        mWVFirst.setCurrentItem(currentFirst);
        // The change callback and the scroll-finish callback both copy the wheel index into
        // currentFirst, so the value stays current whether the wheel is flung or set in code.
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

        // Mirrors the hour wheel setup for minutes.
        mSecondAdapter = new TimeTextAdapter(this, arry_seconds, currentSecond, maxTextSize, minTextSize);
        mWVSecond.setVisibleItems(5);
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
     * 首次创建空
     */
    private void createEmpty() {
        // One shared list with a single empty entry; each wheel gets its own adapter over it.
        ArrayList<String> empty = new ArrayList<String>();
        empty.add("");
        if (wvOne != null) {
            TimeTextAdapter adapter = new TimeTextAdapter(this, empty,
                    0, maxTextSize, minTextSize);
            wvOne.setViewAdapter(adapter);
        }
        if (wvTwo != null) {
            TimeTextAdapter adapter = new TimeTextAdapter(this, empty,
                    0, maxTextSize, minTextSize);
            wvTwo.setViewAdapter(adapter);
        }
    }

    @BindView(R.id.wv_one)
    WheelView wvOne;
    @BindView(R.id.wv_two)
    WheelView wvTwo;

    private void initTimer() {
        Log.e(TAG, "initTimer: " + hasCountDown());
        // With no running countdown, the button reads start and the picker is enabled; the wheels
        // keep their 0:00 defaults.
        if (!hasCountDown()) {
            stateChange(null, currentFirst, currentSecond);
        } else {
            // Converts TimeLeft to hours and minutes; initWheelView selects these items again once
            // the adapters are attached.
            analysisTime();
            mWVFirst.setCurrentItem(currentFirst);
            mWVSecond.setCurrentItem(currentSecond);

            // Restores the checkboxes from the running countdown: a switch-on countdown checks
            // turn-on, any other checks turn-off.
            if (isTimingOn()) {
                stateChange("on", currentFirst, currentSecond);
                onOpenClose(true, false);
            } else {
                onOpenClose(false, true);
                stateChange("off", currentFirst, currentSecond);
            }
        }
    }


    //第一个滚轮
    private void setFirstSelectWheelViewItemSize(WheelView wheelView) {
        // The index equals the value, since index 0 holds 00 and index i holds i.
        currentFirst = wheelView.getCurrentItem();
        // Tells the adapter which item is selected; the adapter was built with the max and min
        // text sizes.
        mFirstAdapter.setCurrentIndex(currentFirst);
    }

    //第二个滚轮
    private void setSecondSelectWheelViewItemSize(WheelView wheelView) {
        currentSecond = wheelView.getCurrentItem();
        mSecondAdapter.setCurrentIndex(currentSecond);
    }

    /**
     * Builds 24 labels, from 00 to 23 hours.
     */
    private void initFirst() {
        arry_firsts.clear();
        arry_firsts.add(mStrNullFirst);
        for (int i = 1; i < 24; i++) {
            arry_firsts.add(String.format(FMD_TIME, i) + mStrFirst);
        }
    }

    /**
     * Builds 60 labels, from 00 to 59 minutes.
     */
    private void initSecond() {
        arry_seconds.clear();
        arry_seconds.add(mStrNullSecond);
        for (int i = 1; i < 60; i++) {
            arry_seconds.add(String.format(FMD_TIME, i) + mStrSecond);
        }
    }

    /**
     * Wheel adapter over a list of labels, drawn with the item_wheeltext layout into its tempValue
     * text view; currentItem, maxsize and minsize are passed to the base class.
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
            // Concatenating with an empty string turns a null entry into the text null instead of
            // throwing.
            return "" + list.get(index);
        }

    }

    /**
     * 设置字体大小
     *
     * @param currentItemText
     * @param adapter
     */
    public void setTextviewSize(String currentItemText, TimeTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            currentText = textView.getText().toString();

            if (currentItemText.equals(currentText)) {
                textView.setTextSize(maxTextSize);
            } else {
                textView.setTextSize(minTextSize);
            }
        }
    }

    //开始倒计时
    private void startCountdown() {
        // Disabling the timer container and relabelling the button to cancel marks the running
        // state that onStartCountDown reads.
        mLlTimerContainer.setEnabled(false);
        mStartCountdown.setText(R.string.cancel_countdown);
    }

    //停止倒计时
    private void stopCountdown() {
        // Re-enables the picker and restores the start label, the idle state onStartCountDown
        // reads.
        mLlTimerContainer.setEnabled(true);
        mStartCountdown.setText(R.string.start_countdown);
    }

    /**
     * @param state
     * @param currentFirst
     * @param currentSecond
     */
    private void stateChange(String state, int currentFirst, int currentSecond) {
        Log.e(TAG, "onPropertyChange_state: " + state);
        // Only whether state is null decides the result: null shows the idle state, while on or
        // off shows the running state.
        if (state == null) {
            stopCountdown();
        } else {
            startCountdown();
        }
    }

    private int deviceOnColor;
    private int deviceOffColor;
    @BindView(R.id.rl_timer)
    RelativeLayout rl_timer;

    private void updateTitleBarAndBackground(boolean isDeviceOn) {
        if (isDeviceOn) {
            getTopTitleBar().setStatusBarBackgroundColor(deviceOnColor);
            getTopTitleBar().setBackgroundColor(deviceOnColor);
            rl_timer.setBackgroundColor(deviceOnColor);
        } else {
            getTopTitleBar().setStatusBarBackgroundColor(deviceOffColor);
            getTopTitleBar().setBackgroundColor(deviceOffColor);
            rl_timer.setBackgroundColor(deviceOffColor);
        }
    }

    protected void setTimerChange() {
        // Unlike initTimer, a report only redraws the wheels and the button; the on/off checkboxes
        // stay as they are.
        if (!hasCountDown()) {
            //没有倒计时的状态设置为00:00和开始倒计时
            currentFirst = 0;
            currentSecond = 0;
            stateChange(null, currentFirst, currentSecond);
        } else {
            analysisTime();
            if (isTimingOn()) {
                stateChange("on", currentFirst, currentSecond);
            } else {
                stateChange("off", currentFirst, currentSecond);
            }
        }
        // Applied after either branch, so the wheels follow a cancel as well as a new time.
        mWVFirst.setCurrentItem(currentFirst);
        mWVSecond.setCurrentItem(currentSecond);
    }

    /**
     * 设置倒计时
     */
    private void setTimer() {
        // Example: 1 hour 30 minutes gives 3600 + 1800 = 5400 seconds.
        int totalCountDownInSeconds = currentFirst * 3600 + currentSecond * 60;
        long setTime = Calendar.getInstance().getTimeInMillis();
        // Current time in whole epoch seconds, sent as a string.
        long timeInSeconds = setTime / 1000;

        Map<String, Object> params = new HashMap<>();
        Map<String, Object> timerMap = new HashMap<>();
        timerMap.put("IsRunning", 1);
        timerMap.put("TimeLeft", totalCountDownInSeconds);
        // A false isDeviceOn, which the turn-on row sets, sends 1; true sends 0.
        timerMap.put("PowerSwitch", isDeviceOn ? 0 : 1);
        timerMap.put("Timestamp", String.valueOf(timeInSeconds));

        params.put("CountDown", timerMap);
        setCountdown(params);
    }

    /**
     * 取消定时
     */
    private void cancelTimer() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> timerMap = new HashMap<>();
        timerMap.put("IsRunning", 0);
        // Cancelling echoes the last reported TimeLeft and Timestamp, with IsRunning set to 0.
        timerMap.put("TimeLeft", baseCountDownEntity.getTimeLeft());
        timerMap.put("PowerSwitch", 0);
        timerMap.put("Timestamp", baseCountDownEntity.getTimestamp());

        params.put("CountDown", timerMap);
        setCountdown(params);
    }

    private void setCountdown(Map<String, Object> params) {
        // A loading dialog and a 15000 ms timeout message surround the request; the timeout closes
        // the dialog if no answer arrives.
        showLoadingDialog();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(COUNTDOWN_TIMEOUT, 15000);
        }
        // The callbacks check handler for null and check mDestroy, both of which onDestroy
        // changes.
        HttpApi.setProperties(mIotDevice.getIotId(), params)
                .subscribe(new Observer<EmptyResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EmptyResponse emptyResponse) {
                        // Success only cancels the timeout; the loading dialog stays open until a
                        // countdown report arrives through onPropertyChange.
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
                        // A failure shows the error unless the activity is already destroyed.
                        if (!mDestroy)
                            dismissWithFailure(e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Splits TimeLeft seconds into hours and minutes, rounding any leftover seconds up to the next
     * minute. Example: 3725 gives 1 h with remainder 125, that is 2 min and 5 s, so 1 h 3 min.
     * 3570 gives 0 h, 59 min and 30 s, which rolls over to 1 h 0 min. At 23 h 59 min with seconds
     * left, the minute wraps to 0 and the hour stays 23.
     */
    private void analysisTime() {
        int timeLeft = baseCountDownEntity.getTimeLeft();
        // Zero, one or negative seconds all show as 00:00.
        if (timeLeft <= 1) {
            currentFirst = 0;
            currentSecond = 0;
        } else {
            currentFirst = timeLeft / (60 * 60);
            int second = timeLeft % (60 * 60);
            int extraSeconds = second % 60;
            currentSecond = second / 60;
            // An exact number of minutes needs no rounding.
            if (extraSeconds == 0) {
                return;
            }
            if (currentSecond == 59) {
                currentSecond = 0;
                if (currentFirst != 23) {
                    currentFirst++;
                }
            } else {
                currentSecond++;
            }
        }
    }

    private boolean hasCountDown() {
        // Whether a countdown is running comes only from the stored entity's isRunning.
        return baseCountDownEntity.isRunning();
    }

    private boolean isTimingOn() {
        // A true isSwitch is shown as a turn-on countdown by initTimer and as the on state by
        // setTimerChange.
        return baseCountDownEntity.isSwitch();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeout and clears handler, so late request callbacks and
        // removeMessagesDismissDialog skip it.
        if (handler != null) {
            handler.removeMessages(COUNTDOWN_TIMEOUT);
            handler = null;
        }
        super.onDestroy();
    }
}
