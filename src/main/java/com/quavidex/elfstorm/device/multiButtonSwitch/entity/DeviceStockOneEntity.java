/*
 * Holds the state of a one-switch device and builds the request map that updates its countdown
 * list. Each property is a bean pairing a value with a time field. isOpen reads only
 * PowerSwitch_1. createCountDownList1 formats a new entry for PowerSwitch_1. putCountDownList then
 * merges that entry into the caller's previous Contents string and wraps the result as
 * CountDownList holding PowerSwitch_1 set to 0, Target and Contents. Callers must pass the current
 * Contents as oldValue so that an existing entry for the switch is replaced rather than
 * duplicated.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.entity;

import android.text.TextUtils;

import com.quavidex.elfstorm.device.common.entity.BaseCountDownEntity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStockOneEntity implements Serializable {

    /**
     * The capitalized property names match the keys written into the maps built below.
     */
    private LightSwitchBean PowerSwitch_1;

    private EnergyBean energy;

    public EnergyBean getEnergy() {
        return energy;
    }

    public void setEnergy(EnergyBean energy) {
        this.energy = energy;
    }

    private CountDownBean CountDown;
    private CountDownListBean CountDownList;
    private LocalTimerBean LocalTimer;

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

    public LocalTimerBean getLocalTimer() {
        return LocalTimer;
    }

    public void setLocalTimer(LocalTimerBean localTimer) {
        LocalTimer = localTimer;
    }

    public LightSwitchBean getPowerSwitch_1() {
        return PowerSwitch_1;
    }

    public void setPowerSwitch_1(LightSwitchBean PowerSwitch_1) {
        this.PowerSwitch_1 = PowerSwitch_1;
    }

    /**
     * Only a present PowerSwitch_1 with a value of exactly 1 counts as on; a missing bean counts
     * as off.
     */
    public boolean isOpen() {
        return PowerSwitch_1 != null && PowerSwitch_1.getValue() == 1;
    }

    /**
     * oldValue is the current Contents string and may be null or blank; open and closeTime set the
     * new entry's state and preset-close fields.
     */
    public static Map<String, Object> createCountDownList1(String oldValue, boolean open, long closeTime) {
        return createCountDownList(PowerSwitchID.PowerSwitch_1.name(), open, closeTime, oldValue);
    }

    private static Map<String, Object> createCountDownList(String id, boolean open, long closeTime, String oldValue) {
        Calendar calendar = Calendar.getInstance();
        long createTime = calendar.getTimeInMillis(); // 创建时间
        // open maps to 0 and closed to 1, and the preset flag is 1 for any nonzero closeTime; e.g.
        // open=true, closeTime=60 at millis 1000 gives PowerSwitch_1-0-1-60-1000.
        return putCountDownList(id, id + "-" + (open ? 0 : 1) + "-" + (closeTime == 0 ? 0 : 1) + "-" + closeTime + "-" + createTime, oldValue);
    }

    /**
     * Contents 每项格式：id-状态-是否预设关闭（0/1）-预设关闭时长-创建时间，
     * 已有同 id 的项在原位置被替换，否则追加到末尾
     */
    private static Map<String, Object> putCountDownList(String id, String contents, String oldValue) {
        // A null, empty or whitespace-only oldValue skips merging, so Contents is the new entry
        // alone.
        if (!TextUtils.isEmpty(oldValue) && !TextUtils.isEmpty(oldValue.trim())) {
            // Matching is by substring, so any entry whose text contains the id is treated as this
            // switch's entry.
            if (oldValue.contains(id)) {
                String[] array = oldValue.split("\\,");
                String resultStr = oldValue;
                for (String s : array) {
                    if (s.contains(id)) {
                        // String.replace swaps every occurrence of the old segment text, so the
                        // entry keeps its position; e.g. old PowerSwitch_1-1-0-0-500 with new
                        // PowerSwitch_1-0-1-60-900 yields PowerSwitch_1-0-1-60-900.
                        resultStr = resultStr.replace(s, contents);
                    }
                }
                contents = resultStr;
            } else {
                // There is no entry for this id yet, so the new one is appended after a comma.
                contents = oldValue + "," + contents;
            }
        }
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> countDownListMap = new HashMap<>();
        // The switch key is always sent as 0 next to Target and Contents; the caller gets the
        // outer map keyed by CountDownList.
        countDownListMap.put(PowerSwitchID.PowerSwitch_1.name(), 0);
        countDownListMap.put("Target", id);
        countDownListMap.put("Contents", contents);

        paramsMap.put("CountDownList", countDownListMap);
        return paramsMap;
    }

    /**
     * A switch reading: isOpen treats a value of 1 as on, and time is stored alongside it.
     */
    public static class LightSwitchBean implements Serializable {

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

    /**
     * Single countdown property. Its parameters inherit from BaseCountDownEntity and add the
     * PowerSwitch state.
     */
    public static class CountDownBean implements Serializable {

        private long time;
        private DeviceStockOneEntity.CountDownBean.CountDownPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public DeviceStockOneEntity.CountDownBean.CountDownPramsBean getCountDownPramsBean() {
            return value;
        }

        public void setCountDownPramsBean(DeviceStockOneEntity.CountDownBean.CountDownPramsBean countDownPramsBean) {
            this.value = countDownPramsBean;
        }

        public static class CountDownPramsBean extends BaseCountDownEntity implements Serializable {

            private int PowerSwitch;

            public int getPowerSwitch() {
                return PowerSwitch;
            }

            public void setPowerSwitch(int PowerSwitch) {
                this.PowerSwitch = PowerSwitch;
            }

            /**
             * Reports on only when PowerSwitch equals 1; any other value, including the default 0,
             * is off.
             */
            @Override
            public boolean isSwitch() {
                return PowerSwitch == 1;
            }
        }
    }

    /**
     * Countdown list property. Its parameters extend BaseCountDownListEntity with a PowerSwitch_1
     * field, the same key that putCountDownList sends.
     */
    public static class CountDownListBean implements Serializable {

        private long time;
        private DeviceStockOneEntity.CountDownListBean.CountDownListPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public DeviceStockOneEntity.CountDownListBean.CountDownListPramsBean getCountDownListPramsBean() {
            return value;
        }

        public void setCountDownListPramsBean(DeviceStockOneEntity.CountDownListBean.CountDownListPramsBean value) {
            this.value = value;
        }

        public static class CountDownListPramsBean extends BaseCountDownListEntity implements Serializable {

            private int PowerSwitch_1;

            public int getPowerSwitch_1() {
                return PowerSwitch_1;
            }

            public void setPowerSwitch_1(int PowerSwitch_1) {
                this.PowerSwitch_1 = PowerSwitch_1;
            }
        }
    }

    /**
     * The element type of the list is not fixed, so callers must cast each entry themselves.
     */
    public static class LocalTimerBean implements Serializable {

        private long time;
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
}
