/*
 * Carries a device's reported properties as five beans, each a time with a value, and assembles
 * the map used to change the PowerSwitch countdown list. isOpen looks only at the PowerSwitch
 * bean. createCountDownList1 formats a fresh countdown entry, putCountDownList merges it into the
 * earlier comma-separated string, and the result comes back nested under CountDownList with
 * PowerSwitch 0, Target key and Contents set. Nothing validates the beans, so each getter returns
 * null until its setter has run.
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
 * Serializable together with every nested bean, so an instance can be written as one object graph;
 * a non-serializable nested type would break that.
 */
public class DeviceWallStockEntity implements Serializable {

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
         * Stored under the name value but exposed only as getCountDownPramsBean and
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
         * isSwitch comes from the PowerSwitch number alone: 1 is on, and 0 or any other value is
         * off.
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
         * Overrides nothing from its base class, unlike the single countdown bean; only the
         * PowerSwitch number is added.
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
         * Left as List<?>, so elements come out as Object and need a cast by the reader.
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
     * Returns false when the PowerSwitch bean is missing or its value is not 1, so a null bean is
     * treated like off.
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
        // The key is fixed to PowerSwitch. oldValue is the existing list; null or blank makes the
        // new entry the whole list.
        return createCountDownList("PowerSwitch", isOpen, closeTime, oldValue);
    }

    /**
     * 组装倒计时参数
     */
    private static Map<String, Object> createCountDownList(String key, boolean isOpen, long closeTime, String oldValue) {
        // Builds key-A-B-closeTime-nowMs, where A is the inverse of isOpen and B is 0 only for
        // closeTime 0. Example: isOpen=false, closeTime=0 gives "PowerSwitch-1-0-0-<now>".
        return putCountDownList(key,
                key +
                        "-" + (isOpen ? 0 : 1) +
                        "-" + (closeTime == 0 ? 0 : 1) +
                        "-" + closeTime +
                        "-" + Calendar.getInstance().getTimeInMillis(), oldValue);
    }

    /**
     * A blank or null lastValue leaves currentValue as is. A lastValue without key gets
     * currentValue appended after a comma, and one with key has its matching entries swapped out.
     * Example: lastValue "A-0-1-60-3" and currentValue "PowerSwitch-1-0-0-8" give
     * "A-0-1-60-3,PowerSwitch-1-0-0-8".
     */
    private static Map<String, Object> putCountDownList(String key, String currentValue, String lastValue) {
        if (!TextUtils.isEmpty(lastValue) && !TextUtils.isEmpty(lastValue.trim())) {
            if (lastValue.contains(key)) {
                // Entries are compared with contains, not by prefix, so any entry whose text
                // includes key counts as a match. replace then substitutes every copy of that text
                // in result.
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
        // This outer PowerSwitch is fixed at 0; whether the switch opens or closes is encoded only
        // in the Contents entry.
        countDownListMap.put("PowerSwitch", 0);
        countDownListMap.put("Target", key);
        countDownListMap.put("Contents", currentValue);
        paramsMap.put("CountDownList", countDownListMap);
        return paramsMap;
    }

}
