/*
 * Holds one reading of a light's properties, one bean per property, each with the device's report
 * time and a value. Plain numeric properties share IntValueBean through empty subclasses; the
 * colour, local timer, countdown and countdown list carry structured values. Field names keep the
 * capitals of the property names because reflective JSON mapping uses them as keys. Every nested
 * class is Serializable, so a snapshot can be passed whole, and a property missing from the report
 * stays null.
 */
package com.quavidex.elfstorm.device.light.entity;

import com.quavidex.elfstorm.device.common.entity.BaseCountDownEntity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Property snapshot of a light. Only LightSwitch decides isOpen.
 */
public class DeviceLightEntity implements Serializable {

    /**
     * A renamed field would stop matching its property key and stay null after parsing.
     */
    private LightSwitchBean LightSwitch;
    private LightModeBean LightMode;
    private BrightnessBean Brightness;
    private ColorTemperatureBean ColorTemperature;
    private RGBColorBean RGBColor;
    private WorkModeBean WorkMode;
    private LocalTimerBean LocalTimer;
    private CountDownBean CountDown;
    private CountDownListBean CountDownList;

    /**
     * True only when LightSwitch is present and its value is exactly 1.
     */
    public boolean isOpen() {
        // Any value other than 1, not only 0, reads as off.
        return LightSwitch != null && LightSwitch.getValue() == 1;
    }

    public LightSwitchBean getLightSwitch() {
        return LightSwitch;
    }

    public void setLightSwitch(LightSwitchBean lightSwitch) {
        // Each setter swaps the whole bean, and properties never set stay null.
        LightSwitch = lightSwitch;
    }

    public LightModeBean getLightMode() {
        return LightMode;
    }

    public void setLightMode(LightModeBean lightMode) {
        LightMode = lightMode;
    }

    public BrightnessBean getBrightness() {
        return Brightness;
    }

    public void setBrightness(BrightnessBean brightness) {
        Brightness = brightness;
    }

    public ColorTemperatureBean getColorTemperature() {
        return ColorTemperature;
    }

    public void setColorTemperature(ColorTemperatureBean colorTemperature) {
        ColorTemperature = colorTemperature;
    }

    public RGBColorBean getRGBColor() {
        return RGBColor;
    }

    /**
     * Unlike the other setters this assigns through this, because the parameter has the same name
     * as the field.
     */
    public void setRGBColor(RGBColorBean RGBColor) {
        this.RGBColor = RGBColor;
    }

    public WorkModeBean getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(WorkModeBean workMode) {
        WorkMode = workMode;
    }

    public LocalTimerBean getLocalTimer() {
        return LocalTimer;
    }

    public void setLocalTimer(LocalTimerBean localTimer) {
        LocalTimer = localTimer;
    }

    public CountDownBean getCountDown() {
        return CountDown;
    }

    public void setCountDown(CountDownBean countDown) {
        CountDown = countDown;
    }

    public CountDownListBean getCountDownList() {
        return CountDownList;
    }

    public void setCountDownList(CountDownListBean countDownList) {
        CountDownList = countDownList;
    }

    /**
     * A property that holds one whole number, with the time the device reported it.
     */
    public static class IntValueBean implements Serializable {

        private long time;
        /**
         * 0 when the report leaves it out, as for any int field.
         */
        private int value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /** 1 on, 0 off. */
    public static class LightSwitchBean extends IntValueBean {
    }

    /** 0 colour, 1 scene. */
    public static class LightModeBean extends IntValueBean {
    }

    /** 10 to 100. */
    public static class BrightnessBean extends IntValueBean {
    }

    /** In kelvin, from 2000. */
    public static class ColorTemperatureBean extends IntValueBean {
    }

    /** The index of the scene. */
    public static class WorkModeBean extends IntValueBean {
    }

    /**
     * Not an IntValueBean, because its value is an object of three channels.
     */
    public static class RGBColorBean implements Serializable {

        private long time;
        private ValueBeanRGB value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public ValueBeanRGB getValue() {
            return value;
        }

        public void setValue(ValueBeanRGB value) {
            this.value = value;
        }

        /**
         * The colour's channels, 0 to 255 each: the same {Red, Green, Blue} that a timer's RGBColor
         * action holds.
         */
        public static class ValueBeanRGB extends TimingInfo.Action.Property.PropertyValueBean {
        }
    }

    public static class LocalTimerBean implements Serializable {

        private long time;
        /**
         * Element type left open; elements are whatever the mapper builds for untyped JSON, such
         * as maps for objects.
         */
        private List<?> value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public List<?> getValue() {
            return value;
        }

        public void setValue(List<?> value) {
            this.value = value;
        }
    }

    public static class CountDownBean implements Serializable {

        private long time;
        /**
         * The JSON key is value, but the accessors are named after its type.
         */
        private CountDownPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public CountDownPramsBean getCountDownPramsBean() {
            return value;
        }

        public void setCountDownPramsBean(CountDownPramsBean countDown) {
            // Stores whatever object is passed, null included, under the value key.
            this.value = countDown;
        }

        /** The countdown sets PowerSwitch (the light's switch) when it runs out. */
        public static class CountDownPramsBean extends BaseCountDownEntity implements Serializable {
            private int PowerSwitch;

            @Override
            public boolean isSwitch() {
                // True only for 1; a missing PowerSwitch reads 0 and so gives false.
                return PowerSwitch == 1;
            }

            public int getPowerSwitch() {
                return PowerSwitch;
            }

            public void setPowerSwitch(int powerSwitch) {
                PowerSwitch = powerSwitch;
            }
        }
    }

    public static class CountDownListBean implements Serializable {

        private long time;
        /**
         * Same time-and-value layout as CountDownBean, with a list type as the value.
         */
        private CountDownListPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public CountDownListPramsBean getCountDownListPramsBean() {
            return value;
        }

        public void setCountDownListPramsBean(CountDownListPramsBean countDownList) {
            this.value = countDownList;
        }

        /**
         * Adds nothing to BaseCountDownListEntity except Serializable and a type name under this
         * entity.
         */
        public static class CountDownListPramsBean extends BaseCountDownListEntity implements Serializable {
        }
    }
}
