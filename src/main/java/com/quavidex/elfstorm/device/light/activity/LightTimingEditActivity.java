/*
 * Edits a timed action for a light, appending the light's mode settings to the timing's action
 * list and showing the chosen mode in a label. iotDevice, timingInfo and action come from
 * TimingEditActivity; initData reads an existing timing's actions to set the label, and upAction
 * picks which mode row is visible. Tapping the mode row opens DeviceLightActivity, and light state
 * arrives as a "color_mode" EventBus message, which is why the activity registers on the bus in
 * initAllMembersData and unregisters in onDestroy. On each such message setWorkMode keeps the
 * first action and rebuilds the rest from the received DeviceLightEntity.
 */
package com.quavidex.elfstorm.device.light.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.EventMessage;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.device.common.activity.TimingEditActivity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.light.entity.DeviceLightEntity;
import com.quavidex.elfstorm.device.light.entity.LightColorEntity;
import com.quavidex.elfstorm.device.light.util.InterDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LightTimingEditActivity extends TimingEditActivity {

    @BindView(R.id.reading_mode)
    TextView mReadingMode;
    /**
     * Indexed directly by a WorkMode value in initWorkMode and setWorkMode(Action).
     */
    @BindArray(R.array.scene_mode_text_list)
    String mSceneModeList[];

    @BindView(R.id.ll_time_all_mode)
    LinearLayout mLlTimeAllMode;
    @BindView(R.id.ll_time_mode)
    LinearLayout mLlTimeMode;
    @BindView(R.id.ll_time_mode_close)
    LinearLayout mLlTimeModeClose;

    /**
     * Last light state received through onDeviceEvent; while it is null, setWorkMode falls back to
     * setNothing.
     */
    private DeviceLightEntity deviceLightEntity;


    /**
     * position and requestCode pass straight through to the superclass extras and the result
     * dispatch.
     */
    public static void startActivity(Activity activity, IotDevice iotDevice, TimingInfo timingInfo, int position, int requestCode) {
        Intent intent = new Intent(activity, LightTimingEditActivity.class);
        intent.putExtra(EXTRA_IOT_DEVICE, iotDevice);
        intent.putExtra(EXTRA_TIMING_INFO, timingInfo);
        intent.putExtra(EXTRA_EDIT_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        super.initAllMembersData(savedInstanceState);
        // Registered here and unregistered in onDestroy so onDeviceEvent receives messages for the
        // whole life of this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    @OnClick(R.id.ll_time_mode)
    public void onClick(View v) {
        // The superclass handles its own ids first; this switch only adds the mode row.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_time_mode:
                DeviceLightActivity.startActivity(this, iotDevice, 2, timingInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A null timingInfo skips the label setup, but upAction still runs.
        if (timingInfo != null) {
            List<TimingInfo.Action> actions = timingInfo.getActions();
            // The scan stops at the first WorkMode action or at the first RGBColor action that
            // matches a saved custom color; an unmatched RGB action lets it continue, so a later
            // WorkMode can still set the label, and with no match the label keeps its layout text.
            for (TimingInfo.Action action : actions) {
                TimingInfo.Action.Property params = action.getParams();
                if (params != null) {
                    String propertyName = params.getPropertyName();
                    if ("RGBColor".equals(propertyName)) {
                        if (initRGBColor(params)) {
                            break;
                        }
                    } else if ("WorkMode".equals(propertyName)) {
                        initWorkMode(params);
                        break;
                    }
                }
            }
        }
        upAction();
    }

    private void initWorkMode(TimingInfo.Action.Property property) {
        int propertyValues = property.getPropertyValues();
        if (mReadingMode != null) {
            // propertyValues is used directly as an index, so it must be within mSceneModeList's
            // range or an ArrayIndexOutOfBoundsException is thrown.
            mReadingMode.setText(mSceneModeList[propertyValues] + getString(R.string.mode));
        }
    }

    /**
     * Returns true only when the stored color equals one of the user's saved custom colors and the
     * label was set; e.g. saved colors {X, 0xFFFF0000} with red 255, green 0, blue 0 gives rgb
     * 0xFFFF0000, which matches index 1, so the label becomes customize + 2 + mode and true is
     * returned.
     */
    private boolean initRGBColor(TimingInfo.Action.Property property) {
        TimingInfo.Action.Property.PropertyValueBean propertyValueX = property.getPropertyValueX();
        if (propertyValueX != null) {
            int red = propertyValueX.getRed();
            int blue = propertyValueX.getBlue();
            int green = propertyValueX.getGreen();
            LightColorEntity lightColor = getLightColorEntity();
            if (mReadingMode != null && lightColor != null) {
                int[] colors = lightColor.getColors();
                for (int i = 0; i < colors.length; i++) {
                    // Color.rgb always sets alpha to 0xFF, so a saved color matches only if it
                    // also has full alpha.
                    int rgb = Color.rgb(red, green, blue);
                    if (colors[i] == rgb) {
                        mReadingMode.setText(getString(R.string.customize) + (i + 1) + getString(R.string.mode));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void upAction() {
        super.upAction();
        if (action == 0) {
            mLlTimeMode.setVisibility(View.GONE);
            mLlTimeModeClose.setVisibility(View.VISIBLE);
        } else {
            mLlTimeMode.setVisibility(View.VISIBLE);
            mLlTimeModeClose.setVisibility(View.GONE);
        }
    }

    private void setWorkMode() {
        // Only this product key with a received entity that has a LightMode gets mode actions;
        // light mode 0 takes the color branch and any other value the work-mode branch, while
        // every other case cuts the list to its first action.
        if (deviceLightEntity != null && "a29ogN75cHr".equals(iotDevice.getProductKey())) {
            if (deviceLightEntity.getLightMode() != null) {
                TimingInfo.Action action = setLightMode();
                if (deviceLightEntity.getLightMode().getValue() == 0) {
                    setModeColor(action);
                } else {
                    setWorkMode(action);
                }
            } else {
                setNothing();
            }
        } else {
            setNothing();
        }
    }

    /**
     * lightMode was built by setLightMode just before this call, so it carries the entity's
     * current mode value.
     */
    private void setModeColor(TimingInfo.Action lightMode) {
        TimingInfo.Action rgbColor = setColorRgb(deviceLightEntity.getRGBColor());
        TimingInfo.Action colorTemperature = setColorTemperature(deviceLightEntity.getColorTemperature());
        TimingInfo.Action brightness = setBrightness(deviceLightEntity.getBrightness());
        // The list must hold at least one action. Index 0 is kept and the rest is replaced, giving
        // [first, LightMode, RGBColor, ColorTemperature, Brightness].
        TimingInfo.Action action = timingInfo.getActions().get(0);
        timingInfo.getActions().clear();
        timingInfo.getActions().add(action);
        timingInfo.getActions().add(lightMode);
        timingInfo.getActions().add(rgbColor);
        timingInfo.getActions().add(colorTemperature);
        timingInfo.getActions().add(brightness);
    }

    @NotNull
    private TimingInfo.Action setColorRgb(DeviceLightEntity.RGBColorBean value) {
        // If the bean or its value is null, the property holds only the device id with no name or
        // value, yet this action is still returned and added to the list.
        TimingInfo.Action.Property action = new TimingInfo.Action.Property();
        action.setIotId(iotDevice.getIotId());
        onChangeColorRgb(action, value);
        TimingInfo.Action rgbColor = new TimingInfo.Action();
        rgbColor.setParams(action);
        return rgbColor;
    }

    private TimingInfo.Action setColorTemperature(DeviceLightEntity.ColorTemperatureBean value) {
        // setAction comes from the superclass; a null bean leaves the property named but without a
        // value, as in setBrightness.
        TimingInfo.Action.Property action = setAction();
        action.setPropertyName("ColorTemperature");
        if (value != null) {
            action.setPropertyValues(value.getValue());
        }
        TimingInfo.Action colorTemperature = new TimingInfo.Action();
        colorTemperature.setParams(action);
        return colorTemperature;
    }

    private TimingInfo.Action setBrightness(DeviceLightEntity.BrightnessBean value) {
        TimingInfo.Action.Property action = setAction();
        action.setPropertyName("Brightness");
        if (value != null) {
            action.setPropertyValues(value.getValue());
        }
        TimingInfo.Action brightness = new TimingInfo.Action();
        brightness.setParams(action);
        return brightness;
    }

    @NotNull
    private TimingInfo.Action setLightMode() {
        TimingInfo.Action.Property action = new TimingInfo.Action.Property();
        action.setIotId(iotDevice.getIotId());
        action.setPropertyName("LightMode");
        // Reached only after setWorkMode has checked that getLightMode() is non-null.
        action.setPropertyValues(deviceLightEntity.getLightMode().getValue());
        TimingInfo.Action lightMode = new TimingInfo.Action();
        lightMode.setParams(action);
        return lightMode;
    }

    /**
     * Besides filling the RGB value, updates the label when the color matches a saved custom
     * color, by the same rule as initRGBColor; with no match the label is left unchanged.
     */
    private void onChangeColorRgb(TimingInfo.Action.Property action, DeviceLightEntity.RGBColorBean bean) {
        if (bean != null) {
            DeviceLightEntity.RGBColorBean.ValueBeanRGB value = bean.getValue();
            if (value != null) {
                TimingInfo.Action.Property.PropertyValueBean rgbValue = new TimingInfo.Action.Property.PropertyValueBean();
                int red = value.getRed();
                int blue = value.getBlue();
                int green = value.getGreen();
                rgbValue.setRed(red);
                rgbValue.setBlue(blue);
                rgbValue.setGreen(green);
                action.setPropertyName("RGBColor");
                action.setPropertyValueX(rgbValue);
                LightColorEntity lightColor = getLightColorEntity();
                if (mReadingMode != null && lightColor != null) {
                    int[] colors = lightColor.getColors();
                    for (int i = 0; i < colors.length; i++) {
                        int rgb = Color.rgb(red, green, blue);
                        if (colors[i] == rgb) {
                            mReadingMode.setText(getString(R.string.customize) + (i + 1) + getString(R.string.mode));
                            return;
                        }
                    }
                }
            }
        }
    }

    private LightColorEntity getLightColorEntity() {
        // Saved custom colors are looked up by the signed-in user's identity and this device's
        // iotId; a null result makes callers skip label matching.
        String userId = IoTCredentialManageImpl.getInstance(ELFstormApplication.getInstance()).getIoTCredential().identity;
        return InterDataUtil.getInstance().getDataDevice(userId, iotDevice.getIotId());
    }

    /**
     * A null WorkMode leaves the action list untouched; otherwise the list becomes [first,
     * LightMode, WorkMode] and the label is taken from mSceneModeList at the same value, which
     * must be a valid index.
     */
    private void setWorkMode(TimingInfo.Action lightMode) {
        DeviceLightEntity.WorkModeBean workMode = deviceLightEntity.getWorkMode();
        if (workMode != null) {
            int value = workMode.getValue();
            TimingInfo.Action.Property action = setAction();
            action.setPropertyName("WorkMode");
            action.setPropertyValues(value);
            TimingInfo.Action workModeAction = new TimingInfo.Action();
            workModeAction.setParams(action);
            TimingInfo.Action first = timingInfo.getActions().get(0);
            timingInfo.getActions().clear();
            timingInfo.getActions().add(first);
            timingInfo.getActions().add(lightMode);
            timingInfo.getActions().add(workModeAction);
            if (mReadingMode != null) {
                mReadingMode.setText(mSceneModeList[value] + getString(R.string.mode));
            }
        }
    }

    /**
     * Drops every mode action and keeps only the first, so the list must hold at least one action
     * or get(0) throws.
     */
    private void setNothing() {
        TimingInfo.Action first = timingInfo.getActions().get(0);
        timingInfo.getActions().clear();
        timingInfo.getActions().add(first);
        if (mReadingMode != null) {
            mReadingMode.setText(getString(R.string.nothing));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDeviceEvent(EventMessage event) {
        String message = event.getMessage();
        // Other messages are ignored; for "color_mode" the attached object must be a
        // DeviceLightEntity or the cast throws, and each such event replaces the stored entity and
        // rebuilds the action list.
        if ("color_mode".equals(message)) {
            deviceLightEntity = (DeviceLightEntity) event.getObject();
            setWorkMode();
        }

    }
}
