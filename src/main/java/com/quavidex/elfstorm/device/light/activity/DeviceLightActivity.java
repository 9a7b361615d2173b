/*
 * Shows and controls one smart light. It loads the light's full property set over HTTP, merges
 * property pushes for the same device, and writes single properties back whenever the user toggles
 * power, drags a slider, or picks a colour, scene or tab. Every write goes through the entity
 * field: a handler changes the loaded DeviceLightEntity, then a one-property map is built from it
 * and sent with HttpApi.setProperties. When a TimingInfo extra is present, the screen becomes an
 * editor for a timed action: live controls are hidden, writes are not sent, the UI is prefilled
 * from the actions, and on leaving, the edited entity is posted on EventBus. Request and reply
 * counters keep the sliders from jumping back to stale values, and a delayed handler message
 * releases the power button lock.
 */
package com.quavidex.elfstorm.device.light.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.ELFstormApplication;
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
import com.quavidex.elfstorm.device.common.activity.CountdownActivity;
import com.quavidex.elfstorm.device.common.activity.SettingActivity;
import com.quavidex.elfstorm.device.common.activity.TimingActivity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownEntity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.light.adapter.LightColorModeAdapter;
import com.quavidex.elfstorm.device.light.adapter.LightSceneModeAdapter;
import com.quavidex.elfstorm.device.light.entity.DeviceLightEntity;
import com.quavidex.elfstorm.device.light.entity.LightColorEntity;
import com.quavidex.elfstorm.device.light.util.InterDataUtil;
import com.quavidex.elfstorm.device.light.widget.GridViewForScrollViewNoNetActivity;
import com.quavidex.elfstorm.device.stock.entity.DeviceStockEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.Nullable;

/**
 * Uses mIotDevice, mDestroy, DIALOG_CANCEL, TIMEOUT and the loading dialog methods from
 * BaseDeviceActivity, none of which are declared here.
 */
public class DeviceLightActivity extends BaseDeviceActivity {

    private static final String TAG = "DeviceLightActivity";
    /**
     * Handler message code for the power button lock. It is sent 3000 ms after a power tap and
     * removed early when a push carries LightSwitch or the write fails.
     */
    private static final int RESET_CONTROL = 0x67;
    /**
     * Static, so one value is shared by every instance of this screen and outlives each of them.
     * It holds the colour last picked or reported; 0 counts as unset and becomes white before
     * sending.
     */
    private static int rgb = Color.WHITE;

    /**
     * Key of the optional TimingInfo extra. Whether it is present, as read once in initView,
     * decides which mode every later method works in.
     */
    protected static final String EXTRA_TIMINGINFO = "extra_timingInfo";

    @BindView(R.id.btn_power_switch)
    TextView mBtnPowerSwitch;
    @BindView(R.id.brightness)
    TextView mBrightness;
    @BindView(R.id.seek_bar_brightness)
    SeekBar mSeekBarBrightness;
    @BindView(R.id.temperature)
    TextView mTemperature;
    @BindView(R.id.seek_bar_temperature)
    SeekBar mSeekBarTemperature;
    @BindView(R.id.btn_scene_mode)
    TextView mBtnSceneMode;
    @BindView(R.id.btn_color_mode)
    TextView mBtnColorMode;
    @BindView(R.id.GridView)
    GridViewForScrollViewNoNetActivity mGridView;
    @BindView(R.id.grid_scene_mode)
    GridViewForScrollViewNoNetActivity mGridSceneMode;

    @BindArray(R.array.scene_mode_text_list)
    String[] mSceneMode;
    @BindArray(R.array.light_color_list)
    String[] mLightColor;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scrollview)
    ScrollView mScrollView;
    @BindView(R.id.btn_rgb)
    TextView mBtnRgb;
    @BindView(R.id.lin_complete)
    LinearLayout mLinComplete;
    @BindView(R.id.color_mode)
    LinearLayout mColorMode;
    @BindView(R.id.lin_power_switch)
    LinearLayout mLinPowerSwitch;
    @BindView(R.id.lin_timing)
    LinearLayout mLinTiming;
    @BindView(R.id.ll_brightness)
    LinearLayout mLlBrightness;
    @BindView(R.id.ll_shading)
    LinearLayout mLlShading;

    private TimingInfo mTimingInfo;
    private DeviceLightEntity entity;
    private Gson gson;
    /**
     * True while the finger is on the brightness slider, so refreshes do not move the thumb under
     * it; isTouchTemperature does the same for the temperature slider.
     */
    private boolean isTouch;
    private boolean isTouchTemperature;
    /**
     * Power button lock: false from a power tap until a LightSwitch push, a write error or the
     * RESET_CONTROL timeout.
     */
    private boolean isCanControl = true;
    /**
     * Brightness writes sent, bumped in putBrightness. resultCount counts matching replies and
     * never passes this value; refreshBrightness moves the slider only when the two are equal.
     */
    private int requestCount = 0;
    /**
     * Progress of the last brightness write sent during a drag, used by the jump rule in
     * onProgressChanged.
     */
    private int oldProgress;
    private int resultCount = 0;
    /**
     * Same pair of counters and last-sent progress as for brightness, used for colour temperature.
     */
    private int requestCountTemperature = 0;
    private int oldTemperatureProgress;
    private int resultCountTemperature = 0;
    private LightSceneModeAdapter mLightSceneModeAdapter;
    private LightColorModeAdapter mLightColorModeAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once mDestroy is set are dropped, so no UI or network work runs
            // on a closed screen.
            if (mDestroy) return;
            if (msg.what == RESET_CONTROL) {
                AliMqttManager.getInstance().addNoResponseCount();
                isCanControl = true;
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
     * Slider progress is the colour temperature minus 2000 K: progress 1500 shows and stores
     * 3500k. The entity is updated on every change, so any write carries the value shown.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListenerTemperature = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (entity != null) {
                entity.getColorTemperature().setValue(seekBar.getProgress() + 2000);
            }
            if (mTemperature != null) {
                mTemperature.setText((progress + 2000) + "k");
            }

            //第一次特殊处理
            if (progress == 0 && fromUser) {
                // Reaching zero by hand always sends, because zero is never a jump target for the
                // interval rule below.
                controlConnectorSwitch(ObjectMap.ColorTemperature);
                oldTemperatureProgress = 0;
            }
            //设置间隔
            else if (progress != 0 && (progress % 20 == 0 || Math.abs(progress - oldTemperatureProgress) >= 35) && fromUser) {
                // While dragging, a write goes out only at multiples of 20 or after a jump of 35
                // or more from the last sent progress. Example: last sent 20, the thumb reaches 40
                // and sends; a fast flick from 40 to 77 skips 60, but |77 - 40| = 37 sends.
                // setProgress calls made by refreshes have fromUser false and send nothing.
                controlConnectorSwitch(ObjectMap.ColorTemperature);
                oldTemperatureProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouchTemperature = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouchTemperature = false;
            if (entity != null) {
                entity.getColorTemperature().setValue(seekBar.getProgress() + 2000);
            }
            // Releasing always sends the final value, whatever the interval rule skipped during
            // the drag.
            controlConnectorSwitch(ObjectMap.ColorTemperature);
        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListenerBrightness = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mBrightness.setText(progress + "%");
            // Maps slider progress to device brightness starting at 10: progress 0 gives 10, 50
            // gives 55, 100 gives 100. The cast truncates, so 51 gives 55.9, stored as 55.
            int pro = (int) (seekBar.getProgress() * 90f / 100f + 10f);
            if (entity != null) {
                entity.getBrightness().setValue(pro);
            }
            //第一次特殊处理
            if (progress == 0 && fromUser) {
                controlConnectorSwitch(ObjectMap.Brightness);
                oldProgress = 0;
            }
            //设置间隔
            else if (progress != 0 && (progress % 20 == 0 || Math.abs(progress - oldProgress) >= 35) && fromUser) {
                // Same interval rule as the temperature slider: multiples of 20, or a jump of 35
                // or more since the last write.
                controlConnectorSwitch(ObjectMap.Brightness);
                oldProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouch = false;
            int pro = (int) (seekBar.getProgress() * 90f / 100f + 10f);
            if (entity != null) {
                entity.getBrightness().setValue(pro);
            }
            // The release sends the mapped final value, so a skipped step during the drag cannot
            // be the last word.
            controlConnectorSwitch(ObjectMap.Brightness);
        }
    };

    /**
     * Opens the screen in live control mode, without a TimingInfo extra.
     */
    public static void startActivity(Context context, IotDevice iotDevice) {
        Intent intent = new Intent(context, DeviceLightActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in timing mode. The caller's requestCode comes back with the result when
     * the screen finishes.
     */
    public static void startActivity(Activity context, IotDevice iotDevice, int requestCode, TimingInfo timingInfo) {
        Intent intent = new Intent(context, DeviceLightActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        intent.putExtra(EXTRA_TIMINGINFO, timingInfo);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public IotDevice getIotDevice() {
        // Read from the launch intent on each call, not cached.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_light;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        gson = new Gson();
        EventBus.getDefault().register(this);
        initView();

        if (mTimingInfo != null) {
            getTopTitleBar().setTitle(R.string.mode);
        } else {
            getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        }
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        initAddAction();
        initUI();
        refreshSelect();
        // The load also runs in timing mode. refreshUI and refreshLightMode return at once there,
        // so they leave the prefill alone.
        getProperty(true);
        if (mTimingInfo != null) {
            refreshTimeUI();
        }
    }

    /**
     * Selects the first colour slot when none is selected (-1), so the RGB picker always has a
     * slot to edit.
     */
    private void refreshSelect() {
        if (mLightColorModeAdapter != null && mLightColorModeAdapter.getSelectPosition() == -1) {
            mLightColorModeAdapter.setSelectPosition(0);
        }
    }

    private void initView() {
        mTimingInfo = (TimingInfo) getIntent().getSerializableExtra(EXTRA_TIMINGINFO);
        if (mTimingInfo != null) {
            // Timing mode hides the timing entry, power, brightness, shading and the RGB picker
            // button, leaving only the colour and scene choices to edit.
            mLinTiming.setVisibility(View.GONE);
        } else {
            mLinTiming.setVisibility(View.VISIBLE);
        }
        mLinPowerSwitch.setVisibility(mTimingInfo == null ? View.VISIBLE : View.GONE);
        mLlBrightness.setVisibility(mTimingInfo == null ? View.VISIBLE : View.GONE);
        mLlShading.setVisibility(mTimingInfo == null ? View.VISIBLE : View.GONE);
        mBtnRgb.setVisibility(mTimingInfo != null ? View.GONE : View.VISIBLE);

        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.requestFocus();
    }

    private void initAddAction() {
        if (mTimingInfo == null) {
            // The settings action is added only in live mode, and AppUtils.isDoubleClick drops a
            // second fast tap.
            TitleBar.ImageAction addAction = new TitleBar.ImageAction(R.drawable.ic_option) {
                @Override
                public void performAction(View view) {
                    if (!AppUtils.isDoubleClick()) {
                        SettingActivity.startActivity(DeviceLightActivity.this, mIotDevice);
                    }
                }
            };

            getTopTitleBar().addAction(addAction);
        }
    }

    private void initUI() {
        mLightSceneModeAdapter = new LightSceneModeAdapter(this);
        // Grid cells come from string arrays. upColors then replaces the colour cells' values with
        // the saved palette, if there is one.
        mLightSceneModeAdapter.setData(Arrays.asList(mSceneMode));

        mLightColorModeAdapter = new LightColorModeAdapter(this);
        mLightColorModeAdapter.setData(Arrays.asList(mLightColor));

        mGridSceneMode.setAdapter(mLightSceneModeAdapter);
        mGridView.setAdapter(mLightColorModeAdapter);


        mGridView.setOnItemClickListener(getOnItemClickListener());
        mGridSceneMode.setOnItemClickListener(getModeOnItemClickListener());
        mSeekBarTemperature.setOnSeekBarChangeListener(mOnSeekBarChangeListenerTemperature);
        mSeekBarBrightness.setOnSeekBarChangeListener(mOnSeekBarChangeListenerBrightness);
        upColors();
    }

    private void upColors() {
        // The palette is stored per signed-in identity and per device iotId. saveColors writes
        // with the same key.
        String userAccount = IoTCredentialManageImpl.getInstance(ELFstormApplication.getInstance()).getIoTCredential().identity;
        LightColorEntity dataDevice = InterDataUtil.getInstance().getDataDevice(userAccount, mIotDevice.getIotId());
        if (dataDevice != null) {
            int[] colors = dataDevice.getColors();
            if (null != colors && mLightColorModeAdapter != null) {
                mLightColorModeAdapter.setColors(colors);
            }
        }
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In timing mode, tapping the selected slot clears the selection to -1.
                // upLightMode later reads that as "no colour chosen" and nulls the posted entity.
                if (mTimingInfo != null) {
                    if (mLightColorModeAdapter.getSelectPosition() == position) {
                        mLightColorModeAdapter.setSelectPosition(-1);
                        return;
                    }
                }

                mLightColorModeAdapter.setSelectPosition(position);

                // A palette value of 0 marks a slot with no colour set; it is sent as white.
                int color = mLightColorModeAdapter.getColors()[position];
                if (color == 0) {
                    rgb = Color.WHITE;
                } else {
                    rgb = color;
                }
                sendRGBColor();
            }
        };
    }

    private AdapterView.OnItemClickListener getModeOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same deselect rule as the colour grid, for scenes in timing mode.
                if (mTimingInfo != null) {
                    if (mLightSceneModeAdapter.getSelectPosition() == position) {
                        mLightSceneModeAdapter.setSelectPosition(-1);
                        return;
                    }
                }

                mLightSceneModeAdapter.setSelectPosition(position);
                // The grid position is used as the WorkMode value. A missing bean is created here
                // so the write has something to carry; with no loaded entity, only the highlight
                // changes.
                if (entity != null) {
                    DeviceLightEntity.WorkModeBean workMode = entity.getWorkMode();
                    if (workMode == null) {
                        workMode = new DeviceLightEntity.WorkModeBean();
                    }
                    workMode.setValue(position);
                    entity.setWorkMode(workMode);
                    controlConnectorSwitch(ObjectMap.WorkMode);
                }
            }
        };
    }

    /**
     * Switches between the two tabs: the colour tab shows mColorMode and the scene tab shows the
     * scene grid. Every caller passes opposite flags.
     */
    private void upData(boolean isColor, boolean isScene) {
        mBtnColorMode.setSelected(isColor);
        mBtnSceneMode.setSelected(isScene);
        mColorMode.setVisibility(isColor ? View.VISIBLE : View.GONE);
        mGridSceneMode.setVisibility(isScene ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.btn_power_switch, R.id.btn_scene_mode,
            R.id.btn_color_mode, R.id.ll_countdown,
            R.id.btn_rgb, R.id.home, R.id.ll_timing})
    public void onViewClicked(View view) {
        // Fast repeat taps are dropped before any branch runs.
        if (AppUtils.isDoubleClick()) return;
        switch (view.getId()) {
            case R.id.btn_power_switch:
                onPowerSwitch(view);
                break;
            case R.id.btn_scene_mode:
                onBtnSceneMode();
                break;
            case R.id.btn_color_mode:
                onBtnColorMode();
                break;
            case R.id.ll_countdown:
                onCountDown();
                break;
            case R.id.btn_rgb:
                // The picker opens only with a slot selected, starting from the current rgb.
                if (mLightColorModeAdapter.getSelectPosition() != -1) {
                    DeviceRgbActivity.startActivity(DeviceLightActivity.this, rgb, getIotDevice());
                }
                break;
            case R.id.home:
                onBack();
                break;
            case R.id.ll_timing:
                //定时功能选择
                TimingActivity.startActivity(DeviceLightActivity.this, getIotDevice());
                break;
        }
    }

    /**
     * Sends LightMode 1 at once and WorkMode 500 ms later. removeAllCallbacks first drops any
     * pending colour send, so fast tab switching sends only the last tab's value.
     */
    private void onBtnSceneMode() {
        upData(false, true);
        setClickLightMode(1);
        //灯光工作模式
        if (mHandler != null) {
            removeAllCallbacks();
            mHandler.postDelayed(mWorkRunnable, 500);
        }
    }

    private void removeMessages(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * Mirror of onBtnSceneMode: LightMode 0 at once, then the current rgb 500 ms later, after any
     * pending work-mode send is cancelled.
     */
    private void onBtnColorMode() {
        upData(true, false);
        setClickLightMode(0);
        if (mHandler != null) {
            removeAllCallbacks();
            mHandler.postDelayed(mColorRunnable, 500);
        }
    }

    /**
     * Cancels both delayed tab sends. Used before posting a new one and in onDestroy.
     */
    private void removeAllCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mWorkRunnable);
            mHandler.removeCallbacks(mColorRunnable);
        }
    }

    /*
     * 带返回按键
     * */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; onBack then still runs, so timing mode posts
        // its edited entity on this path too.
        super.onBackPressed();
        onBack();
    }

    /**
     * A selected button means the light is on, so the new value is its opposite: a tap while on
     * writes 0. The lock and the 3 s timeout are set even with no loaded entity, and then only
     * RESET_CONTROL frees the lock.
     */
    private void onPowerSwitch(View view) {
        if (isCanControl) {
            isCanControl = false;
            if (entity != null && entity.getLightSwitch() != null) {

                entity.getLightSwitch().setValue(!view.isSelected() ? 1 : 0);
                controlConnectorSwitch(ObjectMap.LightSwitch);
            }
            if (mHandler != null) {
                mHandler.removeMessages(RESET_CONTROL);
                mHandler.sendEmptyMessageDelayed(RESET_CONTROL, 3000);
            }
        }
    }

    private void onCountDown() {
        // Without loaded data (the load failed) there is no light state to count down from.
        if (entity == null) return;
        BaseCountDownEntity lightDownBean;
        // The device's own countdown is used when it has parameters; otherwise a stopped one with
        // 0 time left is passed.
        if (entity.getCountDown() != null && entity.getCountDown().getCountDownPramsBean() != null) {
            lightDownBean = entity.getCountDown().getCountDownPramsBean();

        } else {
            lightDownBean = new DeviceStockEntity.CountDownBean.CountDownPramsBean();
            lightDownBean.setIsRunning(0);
            lightDownBean.setTimeLeft(0);
        }

        // The current on/off state goes along so the countdown screen knows which way the timer
        // will switch.
        CountdownActivity.startActivity(this, mIotDevice, lightDownBean, entity.isOpen());
    }

    private void onBack() {
        // Writes are blocked in timing mode, so these calls only update entity. upLightMode runs
        // last because it may set entity to null, and upWorkMode dereferences entity without a
        // check. A null entity in the posted event means the visible tab had no selection.
        if (mTimingInfo != null && entity != null) {
            upRGBColor();
            upWorkMode();
            upLightMode();
            EventBus.getDefault().post(new EventMessage("color_mode", entity));
        }
        finish();
    }

    private void upLightMode() {
        // Clears the result when the visible tab, colour or scene, has no selection.
        if (mLightColorModeAdapter.getSelectPosition() == -1 && mColorMode.getVisibility() == View.VISIBLE) {
            entity = null;
        } else if (mLightSceneModeAdapter.getSelectPosition() == -1 && mColorMode.getVisibility() == View.GONE) {
            entity = null;
        } else {
            // LightMode 0 is the colour tab and 1 the scene tab, as in setClickLightMode and
            // refreshLightMode.
            setLightMode(mColorMode.getVisibility() == View.VISIBLE ? 0 : 1);
        }
    }

    private void upWorkMode() {
        // Only fills an existing WorkMode bean; it creates none, unlike the scene click handler.
        if (mLightSceneModeAdapter.getSelectPosition() > -1) {
            DeviceLightEntity.WorkModeBean workModeBean = entity.getWorkMode();
            if (workModeBean != null) {
                workModeBean.setValue(mLightSceneModeAdapter.getSelectPosition());
                controlConnectorSwitch(ObjectMap.WorkMode);
            }
        }
    }

    private void upRGBColor() {
        // Same rule as a slot tap: the selected slot's colour, with 0 read as white, goes through
        // sendRGBColor into the entity.
        if (mLightColorModeAdapter.getSelectPosition() > -1) {
            int color = mLightColorModeAdapter.getColors()[mLightColorModeAdapter.getSelectPosition()];
            if (color == 0) {
                rgb = Color.WHITE;
            } else {
                rgb = color;
            }
            sendRGBColor();
        }
    }

    private void setClickLightMode(int value) {
        // Returns when the loaded entity has no LightMode bean. Unlike setLightMode, it creates
        // none.
        if (entity == null || entity.getLightMode() == null) return;
        DeviceLightEntity.LightModeBean lightMode = entity.getLightMode();
        lightMode.setValue(value);
        entity.setLightMode(lightMode);
        controlConnectorSwitch(ObjectMap.LightMode);
    }

    /**
     * Delayed sends posted by the tab handlers. They run on the main thread through mHandler and
     * are cancelled by removeAllCallbacks.
     */
    Runnable mWorkRunnable = new Runnable() {
        @Override
        public void run() {
            controlConnectorSwitch(ObjectMap.WorkMode);
        }
    };

    Runnable mColorRunnable = new Runnable() {
        @Override
        public void run() {
            sendRGBColor();
        }
    };

    @Override
    protected void onPropertyChange(String iotId, String items) {
        if (mDestroy || mIotDevice == null || entity == null) return;
        // Pushes for other devices arrive here too and are filtered by iotId. A push before the
        // first load is left out; that load brings the whole property set.
        if (iotId.equals(mIotDevice.getIotId())) {
            // A push carries only the changed properties in its items. updateProperties merges the
            // non-null ones into the loaded entity before the refresh.
            MqttEntity<DeviceLightEntity> mqttEntity = gson.fromJson(items, new TypeToken<MqttEntity<DeviceLightEntity>>() {
            }.getType());
            updateProperties(mqttEntity);
            refreshUI();
        }
    }

    /**
     * Read-modify-write of the stored palette record under the account and iotId key. A record is
     * created when none exists yet.
     */
    private void saveColors() {
        if (mLightColorModeAdapter == null) return;
        String userAccount = IoTCredentialManageImpl.getInstance(ELFstormApplication.getInstance()).getIoTCredential().identity;
        int[] colors = mLightColorModeAdapter.getColors();
        LightColorEntity lightColorEntity = InterDataUtil.getInstance().getDataDevice(userAccount, mIotDevice.getIotId());
        if (lightColorEntity == null) {
            lightColorEntity = new LightColorEntity();
        }
        lightColorEntity.setIotId(mIotDevice.getIotId());
        lightColorEntity.setUserAccount(userAccount);
        lightColorEntity.setColors(colors);
        InterDataUtil.getInstance().saveData(lightColorEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this instance and cancels the lock timeout and pending tab
        // sends, so none of them touch a destroyed screen.
        EventBus.getDefault().unregister(this);
        removeMessages(RESET_CONTROL);
        removeAllCallbacks();
    }

    /**
     * 图形化UI刷新
     */
    private void refreshUI() {
        //有定时 返回
        if (mTimingInfo != null) return;

        if (entity == null) return;
        if (mDestroy) return;
        //电源开关
        refreshPowerSwitch();
        //亮度
        refreshBrightness();
        //色温
        refreshColorTemperature();
        //RGB
        refreshLocalRGBColor();
        //模式
        refreshWorkMode();
        //刷新选中
        refreshSelect();
    }

    private void refreshLocalRGBColor() {
        if (mLightColorModeAdapter != null && mLightColorModeAdapter.getSelectPosition() == -1) {
            // Only when no slot is selected: the adapter takes rgb, and its return value replaces
            // rgb.
            rgb = mLightColorModeAdapter.setSelectColor(rgb);
        }
    }

    private void refreshRGBColor() {
        // Called only after the full load, not on pushes. Device black (0, 0, 0) gives the opaque
        // 0xFF000000, not 0, so sendRGBColor does not turn it into white.
        DeviceLightEntity.RGBColorBean rgbColor = entity.getRGBColor();
        if (rgbColor != null) {
            DeviceLightEntity.RGBColorBean.ValueBeanRGB valueBeanRgb = rgbColor.getValue();
            if (valueBeanRgb != null) {
                int rValue = valueBeanRgb.getRed();
                int bValue = valueBeanRgb.getBlue();
                int gValue = valueBeanRgb.getGreen();
                rgb = Color.rgb(rValue, gValue, bValue);
                if (mLightColorModeAdapter != null && mLightColorModeAdapter.getSelectPosition() == -1) {
                    mLightColorModeAdapter.setSelectColor(rgb);
                }
            }
        }
    }

    private void refreshWorkMode() {
        DeviceLightEntity.WorkModeBean workMode = entity.getWorkMode();
        if (workMode != null) {
            // The device's WorkMode value is used directly as the scene grid position.
            int value = workMode.getValue();
            if (mLightSceneModeAdapter != null) {
                mLightSceneModeAdapter.setSelectPosition(value);
            }

        }
    }

    private void refreshColorTemperature() {
        DeviceLightEntity.ColorTemperatureBean colorTemperature = entity.getColorTemperature();
        if (colorTemperature != null) {
            // Moves the slider only when the user is not dragging and every temperature write has
            // been answered. Example: a drag sends three writes, so requestCountTemperature is 3;
            // replies one and two leave the slider alone, and the third makes the counts equal.
            if (!isTouchTemperature && resultCountTemperature == requestCountTemperature) {
                int value = colorTemperature.getValue();
                mTemperature.setText(value + "k");
                mSeekBarTemperature.setProgress(value - 2000);
            }
        }
    }

    private void refreshBrightness() {
        if (mBrightness == null) return;
        DeviceLightEntity.BrightnessBean brightness = entity.getBrightness();
        if (brightness != null) {
            // Inverse of the slider mapping: device 55 gives 50, 10 gives 0, 100 gives 100; 56
            // gives 51.1, truncated to 51.
            int value = (int) ((brightness.getValue() - 10) * 100f / 90f);
            if (!isTouch && resultCount == requestCount) {
                mBrightness.setText(value + "%");
                mSeekBarBrightness.setProgress(value);
            }
        }
    }

    private void refreshPowerSwitch() {
        if (mBtnPowerSwitch != null) {
            // Selected means on, and the label names the action a tap would take: power_off while
            // on.
            mBtnPowerSwitch.setSelected(entity.isOpen());
            mBtnPowerSwitch.setText(mBtnPowerSwitch.isSelected() ? R.string.power_off : R.string.power_on);
        }

        if (mDestroy) return;
        boolean isOpen = entity.isOpen();
        setViewEnable(mBtnColorMode, isOpen);
        setViewEnable(mBtnSceneMode, isOpen);
        setViewEnable(mGridView, isOpen);
        setViewEnable(mGridSceneMode, isOpen);
        setViewEnable(mBtnRgb, isOpen);
        setViewEnable(mLlBrightness, isOpen);
        setViewEnable(mLlShading, isOpen);
        setViewEnable(mSeekBarBrightness, isOpen);
        setViewEnable(mSeekBarTemperature, isOpen);
    }

    /**
     * Disabled views are dimmed to half alpha; enabled ones are restored to full.
     */
    private void setViewEnable(View v, boolean isEnable) {
        v.setEnabled(isEnable);
        v.setAlpha(isEnable ? 1f : 0.5f);
    }

    /**
     * Prefills the editor from the timing actions, starting on the colour tab; a LightMode action
     * may switch it. Property names not matched here are ignored, and actions without params are
     * skipped.
     */
    private void refreshTimeUI() {
        if (mTimingInfo == null) return;
        if (mDestroy) return;
        upData(true, false);
        for (TimingInfo.Action action : mTimingInfo.getActions()) {
            TimingInfo.Action.Property params = action.getParams();
            if (params == null) continue;
            String propertyName = params.getPropertyName();
            if ("RGBColor".equals(propertyName)) {
                initRGBColor(params);
            } else if ("Brightness".equals(propertyName)) {
                initBrightness(params);
            } else if ("ColorTemperature".equals(propertyName)) {
                initColorTemperature(params);
            } else if ("WorkMode".equals(propertyName)) {
                initWorkMode(params);
            } else if ("LightMode".equals(propertyName)) {
                initLightMode(params);
            }
        }
    }

    private void initLightMode(TimingInfo.Action.Property params) {
        // 0 selects the colour tab; any other value selects the scene tab.
        int lightMode = params.getPropertyValues();
        if (lightMode == 0) {
            upData(true, false);
        } else {
            upData(false, true);
        }
    }

    private void initWorkMode(TimingInfo.Action.Property params) {
        int workModeValue = params.getPropertyValues();
        // Applied only when the scene grid has no selection (-1), so a selection already made is
        // kept.
        if (mLightSceneModeAdapter != null && mLightSceneModeAdapter.getSelectPosition() == -1) {
            mLightSceneModeAdapter.setSelectPosition(workModeValue);
        }
    }

    private void initColorTemperature(TimingInfo.Action.Property params) {
        int temperatureValue = params.getPropertyValues();

        // Same touch and counter guard as refreshColorTemperature, with the 2000 K offset: 3500
        // gives progress 1500.
        if (!isTouchTemperature && resultCountTemperature == requestCountTemperature) {
            mTemperature.setText(temperatureValue + "k");
            if (mSeekBarTemperature != null) {
                mSeekBarTemperature.setProgress(temperatureValue - 2000);
            }
        }
    }

    private void initBrightness(TimingInfo.Action.Property params) {
        // Same inverse mapping as refreshBrightness: a stored value of 55 shows 50%.
        int value = (int) ((params.getPropertyValues() - 10) * 100f / 90f);
        if (!isTouch && resultCount == requestCount) {
            mBrightness.setText(value + "%");
            if (mSeekBarBrightness != null) {
                mSeekBarBrightness.setProgress(value);
            }
        }
    }

    private void initRGBColor(TimingInfo.Action.Property params) {
        // The action's colour components set both rgb and the adapter's selected colour, so a
        // later slot write starts from the stored colour.
        TimingInfo.Action.Property.PropertyValueBean propertyValueX = params.getPropertyValueX();
        if (propertyValueX != null) {
            int rValue = propertyValueX.getRed();
            int bValue = propertyValueX.getBlue();
            int gValue = propertyValueX.getGreen();


            rgb = Color.rgb(rValue, gValue, bValue);
            if (mLightColorModeAdapter != null) {
                mLightColorModeAdapter.setSelectColor(rgb);
            }
        }
    }

    /**
     * Only the properties present in the push replace their beans; the rest of the loaded state
     * stays. A LightSwitch reply also frees the power button lock and cancels its timeout.
     */
    private void updateProperties(MqttEntity<DeviceLightEntity> lightEntity) {
        if (lightEntity.getItems().getLightSwitch() != null) {
            entity.setLightSwitch(lightEntity.getItems().getLightSwitch());
            if (mHandler != null) {
                mHandler.removeMessages(RESET_CONTROL);
            }

            isCanControl = true;
        }
        if (lightEntity.getItems().getLightMode() != null) {
            entity.setLightMode(lightEntity.getItems().getLightMode());
        }
        if (lightEntity.getItems().getWorkMode() != null) {
            entity.setWorkMode(lightEntity.getItems().getWorkMode());
        }
        if (lightEntity.getItems().getColorTemperature() != null) {
            // Counts a reply toward the brightness and temperature guards in the refresh methods.
            // Only replies to this screen's own requests count, so a push from elsewhere shows.
            if (resultCountTemperature < requestCountTemperature) resultCountTemperature++;
            entity.setColorTemperature(lightEntity.getItems().getColorTemperature());
        }
        if (lightEntity.getItems().getBrightness() != null) {
            if (resultCount < requestCount) resultCount++;
            entity.setBrightness(lightEntity.getItems().getBrightness());
        }

        if (lightEntity.getItems().getLocalTimer() != null) {
            entity.setLocalTimer(lightEntity.getItems().getLocalTimer());
        }
        if (lightEntity.getItems().getRGBColor() != null) {
            entity.setRGBColor(lightEntity.getItems().getRGBColor());
        }
        if (lightEntity.getItems().getCountDown() != null) {
            entity.setCountDown(lightEntity.getItems().getCountDown());
        }
    }

    /**
     * With isDialog, a loading dialog is shown and DIALOG_CANCEL is armed for TIMEOUT; a reply or
     * an error removes it first. The silent reload after RESET_CONTROL passes false.
     */
    private void getProperty(boolean isDialog) {
        if (isDialog) {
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
                    public void onNext(IoTResponse value) {
                        // Replies after mDestroy is set are ignored, and the timeout message stays
                        // armed.
                        if (mDestroy) return;
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();
                        // An empty reply leaves the previous entity in place.
                        if (value == null || value.getData() == null) return;
                        Log.e(TAG, "onNext: " + value.getData().toString());
                        // Replaces the whole entity, so pushes merged before this reply are
                        // overwritten by the full set.
                        entity = gson.fromJson(value.getData().toString(), DeviceLightEntity.class);
                        refreshUI();
                        // After the first load, the tab matching the device's LightMode is shown.
                        // If the light is on, its own reported colour or work mode is sent again.
                        refreshRGBColor();
                        refreshLightMode();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeMessagesDialog(DIALOG_CANCEL);
                        dismissLoadingDialog();

                        // An unbind error removes the device from the local list and shows a toast
                        // chosen by ownership, and the screen stays open. Any other error shows
                        // its message and closes the screen.
                        if (e.getMessage() != null && e.getMessage().contains("device is unbind")) {
                            AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                            CustomToast customToast = new CustomToast();
                            if (mIotDevice.isOwned()) {
                                customToast.showToast(DeviceLightActivity.this, R.string.device_unbind_tip, R.drawable.ic_warning);
                            } else {
                                customToast.showToast(DeviceLightActivity.this, R.string.device_unbind_other, R.drawable.ic_warning);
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

    private void removeMessagesDialog(int type) {
        if (mHandler != null) {
            mHandler.removeMessages(type);
        }
    }

    private void refreshLightMode() {
        if (mDestroy) return;
        if (entity == null || mTimingInfo != null) {
            return;
        }
        DeviceLightEntity.LightModeBean lightMode = entity.getLightMode();
        boolean isOpen = entity.isOpen();
        if (lightMode != null) {
            if (lightMode.getValue() == 0) {
                upData(true, false);
                if (isOpen) {
                    sendRGBColor();
                }
            } else {
                upData(false, true);
                if (isOpen) {
                    controlConnectorSwitch(ObjectMap.WorkMode);
                }
            }
        }
    }

    /**
     * Each name matches the property key put into the request map by the put methods.
     */
    protected enum ObjectMap {
        LightMode,
        LightSwitch,
        Brightness,
        ColorTemperature,
        RGBColor,
        WorkMode
    }

    private void controlConnectorSwitch(ObjectMap objectMap) {
        Map<String, Object> items = getStringObjectMap(objectMap);
        // In timing mode the map is built but never sent.
        if (mTimingInfo != null) return;
        controlConnectorSwitch(items);
    }

    /**
     * The write is fire and forget: success is not used, and a failure frees the power button
     * lock.
     */
    private void controlConnectorSwitch(Map<String, Object> items) {
        if (items == null) return;
        HttpApi.setProperties(mIotDevice.getIotId(), items).subscribe(new Observer<EmptyResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EmptyResponse value) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "controlConnectorSwitch onError: " + e.getLocalizedMessage());
                if (mHandler != null) {
                    mHandler.removeMessages(RESET_CONTROL);
                }
                isCanControl = true;
            }


            @Override
            public void onComplete() {

            }
        });
    }

    @Nullable
    private Map<String, Object> getStringObjectMap(ObjectMap objectMap) {
        // Returns null when destroyed or not loaded yet, which stops the send.
        if (mDestroy || entity == null) return null;
        // Each put method acts only on its own constant, so the map holds at most one property. It
        // is empty if that property's bean is missing.
        Map<String, Object> items = new HashMap<>();
        putLightMode(objectMap, items);
        putLightSwitch(objectMap, items);
        putBrightness(objectMap, items);
        putColorTemperature(objectMap, items);
        putWorkMode(objectMap, items);
        putRGBColor(objectMap, items);
        return items;
    }

    private void putLightMode(ObjectMap objectMap, Map<String, Object> items) {
        if (objectMap == ObjectMap.LightMode && entity.getLightMode() != null) {
            items.put("LightMode", entity.getLightMode().getValue());
        }
    }

    private void putLightSwitch(ObjectMap objectMap, Map<String, Object> items) {
        if (objectMap == ObjectMap.LightSwitch) {
            items.put("LightSwitch", entity.isOpen() ? 1 : 0);
        }
    }

    private void putBrightness(ObjectMap objectMap, Map<String, Object> items) {
        if (objectMap == ObjectMap.Brightness && entity.getBrightness() != null) {
            // Counts this write for the guard in refreshBrightness.
            requestCount++;
            items.put("Brightness", entity.getBrightness().getValue());
        }
    }

    private void putColorTemperature(ObjectMap objectMap, Map<String, Object> items) {
        if (objectMap == ObjectMap.ColorTemperature && entity.getColorTemperature() != null) {
            requestCountTemperature++;
            items.put("ColorTemperature", entity.getColorTemperature().getValue());
        }
    }

    private void putWorkMode(ObjectMap objectMap, Map<String, Object> items) {
        if (objectMap == ObjectMap.WorkMode && entity.getWorkMode() != null) {
            items.put("WorkMode", entity.getWorkMode().getValue());
        }
    }

    /**
     * RGBColor goes out as a nested map of Red, Green and Blue components taken from the entity.
     */
    private void putRGBColor(ObjectMap objectMap, Map<String, Object> items) {
        if (objectMap == ObjectMap.RGBColor) {
            DeviceLightEntity.RGBColorBean rgbColorBean = entity.getRGBColor();
            if (rgbColorBean != null) {
                DeviceLightEntity.RGBColorBean.ValueBeanRGB valueBeanRgb = rgbColorBean.getValue();
                if (valueBeanRgb != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("Red", valueBeanRgb.getRed());
                    map.put("Blue", valueBeanRgb.getBlue());
                    map.put("Green", valueBeanRgb.getGreen());
                    items.put("RGBColor", map);
                }
            }
        }
    }

    /**
     * Creates the bean if missing. It only updates the entity; onBack's event carries it, and
     * nothing is sent here.
     */
    private void setLightMode(int value) {
        if (entity == null) return;
        DeviceLightEntity.LightModeBean lightModeBean = entity.getLightMode();
        if (lightModeBean == null) {
            lightModeBean = new DeviceLightEntity.LightModeBean();
        }
        lightModeBean.setValue(value);
        entity.setLightMode(lightModeBean);
    }

    @Subscribe
    public void onDeviceEvent(EventMessage message) {
        if ("save_rgb".equals(message.getMessage())) {
            // This screen posts "save_rgb" itself after the picker returns, so this instance and
            // any other registered instance take the new colour and reload the saved palette.
            rgb = (Integer) message.getObject();
            upColors();
        } else if ("device_name_change".equals(message.getMessage())) {
            //修改灯名字
            String deviceName = (String) message.getObject();
            // A rename from the settings screen updates the title right away.
            mIotDevice.setNickName(deviceName);
            getTopTitleBar().setTitle(mIotDevice.getDeviceNickName());
        }
    }

    /**
     * 发送RGB颜色到设备
     */
    private void sendRGBColor() {
        // Color.red, green and blue extract 0 to 255 components; white gives 255, 255, 255.
        if (rgb == 0) {
            rgb = Color.WHITE;
        }
        int rgbR = Color.red(rgb);
        int rgbG = Color.green(rgb);
        int rgbB = Color.blue(rgb);
        // A write happens only when the loaded entity has an RGBColor bean with a value; otherwise
        // only rgb changes.
        if (entity != null && entity.getRGBColor() != null) {
            DeviceLightEntity.RGBColorBean.ValueBeanRGB valueBeanRgb = entity.getRGBColor().getValue();
            if (valueBeanRgb != null) {
                valueBeanRgb.setRed(rgbR);
                valueBeanRgb.setGreen(rgbG);
                valueBeanRgb.setBlue(rgbB);
                controlConnectorSwitch(ObjectMap.RGBColor);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1002 && data != null) {
            // A missing extra gives 0. The selected slot then stores 0, which slot taps read as
            // white, and sendRGBColor turns rgb itself into white.
            rgb = data.getIntExtra("save_rgb", 0);
            //设置选中项颜色
            if (mLightColorModeAdapter != null) {
                mLightColorModeAdapter.setPositionColor(mLightColorModeAdapter.getSelectPosition(), rgb);
            }
            //发送给设备
            sendRGBColor();
            //保存颜色
            saveColors();
            //发送事件
            EventBus.getDefault().post(new EventMessage("save_rgb", rgb));

        }
    }
}
