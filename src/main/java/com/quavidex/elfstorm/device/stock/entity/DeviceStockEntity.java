/*
 * Holds a device's reported state as five property beans, each pairing a time with a value, and
 * builds the request map that updates the PowerSwitch countdown list. isOpen reads the PowerSwitch
 * bean. createCountDownList1 formats one countdown entry, merges it into the previous
 * comma-separated list through putCountDownList and wraps the result as CountDownList with
 * PowerSwitch 0, Target key and Contents merged. The beans are plain getters and setters with no
 * checks, so any of them may be null until set.
 */
package com.quavidex.elfstorm.device.stock.entity;

import android.text.TextUtils;

import com.quavidex.elfstorm.device.common.entity.BaseCountDownEntity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, as every nested bean does, so the whole tree can go through Java
 * serialization; a nested type that did not would make it fail.
 */
public class DeviceStockEntity implements Serializable {

    private EnergyBean energy;
    private CountDownBean CountDown;
    private CountDownListBean CountDownList;
    private PowerSwitchBean PowerSwitch;
    private LocalTimerBean LocalTimer;

    public EnergyBean getEnergy() {
        return energy;
    }

    public void setEnergy(EnergyBean energy) {
        this.energy = energy;
    }

    public CountDownBean getCountDown() {
        return CountDown;
    }

    public void setCountDown(CountDownBean CountDown) {
        this.CountDown = CountDown;
    }

    public CountDownListBean getCountDownList() {
        return CountDownList;
    }

    public void setCountDownList(CountDownListBean CountDownList) {
        this.CountDownList = CountDownList;
    }

    public PowerSwitchBean getPowerSwitch() {
        return PowerSwitch;
    }

    public void setPowerSwitch(PowerSwitchBean PowerSwitch) {
        this.PowerSwitch = PowerSwitch;
    }

    public LocalTimerBean getLocalTimer() {
        return LocalTimer;
    }

    public void setLocalTimer(LocalTimerBean LocalTimer) {
        this.LocalTimer = LocalTimer;
    }

    public static class EnergyBean implements Serializable {

        private long time;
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

    public static class CountDownBean implements Serializable {

        private long time;
        /**
         * The field is named value but is reached only through getCountDownPramsBean and
         * setCountDownPramsBean.
         */
        private CountDownBean.CountDownPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public CountDownBean.CountDownPramsBean getCountDownPramsBean() {
            return value;
        }

        public void setCountDownPramsBean(CountDownBean.CountDownPramsBean CountDown) {
            this.value = CountDown;
        }

        /**
         * Adds the raw PowerSwitch number to the shared countdown fields and bases isSwitch on it.
         * Only 1 reads as on, so 0, 2 or any other number reads as off.
         */
        public static class CountDownPramsBean extends BaseCountDownEntity implements Serializable {
            private int PowerSwitch;

            @Override
            public boolean isSwitch() {
                return PowerSwitch == 1;
            }

            public int getPowerSwitch() {
                return PowerSwitch;
            }

            public void setPowerSwitch(int PowerSwitch) {
                this.PowerSwitch = PowerSwitch;
            }
        }
    }

    public static class CountDownListBean implements Serializable {

        private long time;
        private CountDownListBean.CountDownListPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public CountDownListBean.CountDownListPramsBean getCountDownListPramsBean() {
            return value;
        }

        public void setCountDownListPramsBean(CountDownListBean.CountDownListPramsBean CountDownList) {
            this.value = CountDownList;
        }

        /**
         * Unlike the single countdown bean, this one overrides nothing; it only carries the
         * PowerSwitch number beside the inherited fields.
         */
        public static class CountDownListPramsBean extends BaseCountDownListEntity implements Serializable {
            private int PowerSwitch;

            public int getPowerSwitch() {
                return PowerSwitch;
            }

            public void setPowerSwitch(int PowerSwitch) {
                this.PowerSwitch = PowerSwitch;
            }
        }
    }

    public static class PowerSwitchBean implements Serializable {

        private long time;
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

    public static class LocalTimerBean implements Serializable {

        private long time;
        /**
         * Typed as List<?>, so reading it yields only Object elements that callers must cast
         * themselves.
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

    /**
     * False both when no PowerSwitch bean is present and when its value is anything but 1.
     */
    public boolean isOpen() {
        if (PowerSwitch != null)
            return PowerSwitch.getValue() == 1;
        return false;
    }

    /**
     * 设置PowerSwitch倒计时
     */
    public static Map<String, Object> createCountDownList1(String oldValue, boolean isOpen, long closeTime) {
        // Always targets the PowerSwitch key. oldValue is the list to merge into, and null or
        // blank means the new entry stands alone.
        return createCountDownList("PowerSwitch", isOpen, closeTime, oldValue);
    }

    /**
     * 组装倒计时参数
     */
    private static Map<String, Object> createCountDownList(String key, boolean isOpen, long closeTime, String oldValue) {
        // Entry format is key-A-B-closeTime-nowMs, closeTime in seconds. A is 0 when isOpen is
        // true, B is 0 only when closeTime is 0. Example: isOpen=true, closeTime=600 gives
        // "PowerSwitch-0-1-600-<now>".
        return putCountDownList(key,
                key +
                        "-" + (isOpen ? 0 : 1) +
                        "-" + (closeTime == 0 ? 0 : 1) +
                        "-" + closeTime +
                        "-" + Calendar.getInstance().getTimeInMillis(), oldValue);
    }

    /**
     * There are three cases. A null, empty or blank lastValue yields currentValue alone. If
     * lastValue contains key, every comma-separated entry containing key is replaced by
     * currentValue. Otherwise currentValue is appended after a comma. Example: lastValue
     * "Other-1-0-0-5,PowerSwitch-1-0-0-9" with currentValue "PowerSwitch-0-1-600-12" gives
     * "Other-1-0-0-5,PowerSwitch-0-1-600-12".
     */
    private static Map<String, Object> putCountDownList(String key, String currentValue, String lastValue) {
        if (!TextUtils.isEmpty(lastValue) && !TextUtils.isEmpty(lastValue.trim())) {
            if (lastValue.contains(key)) {
                // Matching uses contains, so an entry holding key anywhere in its text is
                // replaced. String.replace swaps every occurrence of that entry's text in the
                // running result.
                String[] split = lastValue.split("\\,");
                String result = lastValue;
                for (String entry : split) {
                    if (entry.contains(key)) {
                        result = result.replace(entry, currentValue);
                    }
                }
                currentValue = result;
            } else {
                currentValue = lastValue + "," + currentValue;
            }
        }
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> countDownListMap = new HashMap<>();
        // The outer PowerSwitch slot is always 0 whatever isOpen is; the on or off choice lives
        // only inside the Contents entry.
        countDownListMap.put("PowerSwitch", 0);
        countDownListMap.put("Target", key);
        countDownListMap.put("Contents", currentValue);
        paramsMap.put("CountDownList", countDownListMap);
        return paramsMap;
    }


}
