/*
 * Holds the state of a four-switch device, with energy, countdown, countdown list and local timer
 * beans, and builds the request map that updates the countdown list. isOpen combines switches 4, 2
 * and 3. The createCountDownList2, 3 and 4 helpers each format a new entry for one switch.
 * putCountDownList drops any earlier entry for that switch from the caller's oldValue and appends
 * the new one. It then wraps the result under CountDownList with Target and the PowerSwitch_2, 3
 * and 4 keys set to 0. Unlike the one-switch entity, an updated entry moves to the end of the list
 * instead of staying in place.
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

public class DeviceStockThreeEntity implements Serializable {

    /**
     * The field names double as the keys used by the countdown helpers below, except
     * PowerSwitch_1, which no helper here targets.
     */
    private LightSwitchBean PowerSwitch_2;

    private LightSwitchBean PowerSwitch_3;

    private LightSwitchBean PowerSwitch_4;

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

    public LightSwitchBean getPowerSwitch_2() {
        return PowerSwitch_2;
    }

    public void setPowerSwitch_2(LightSwitchBean PowerSwitch_2) {
        this.PowerSwitch_2 = PowerSwitch_2;
    }

    public LightSwitchBean getPowerSwitch_3() {
        return PowerSwitch_3;
    }

    public void setPowerSwitch_3(LightSwitchBean PowerSwitch_3) {
        this.PowerSwitch_3 = PowerSwitch_3;
    }

    public LightSwitchBean getPowerSwitch_4() {
        return PowerSwitch_4;
    }

    public void setPowerSwitch_4(LightSwitchBean PowerSwitch_4) {
        this.PowerSwitch_4 = PowerSwitch_4;
    }

    public LightSwitchBean getPowerSwitch_1() {
        return PowerSwitch_1;
    }

    public void setPowerSwitch_1(LightSwitchBean PowerSwitch_1) {
        this.PowerSwitch_1 = PowerSwitch_1;
    }

    /**
     * Checks PowerSwitch_4, then PowerSwitch_2, then PowerSwitch_3, and is true if any present one
     * has value 1. PowerSwitch_1 is never read, and a device with all three beans null reports
     * false.
     */
    public boolean isOpen() {
        boolean isOpen = false;
        if (PowerSwitch_4 != null && PowerSwitch_4.getValue() == 1) {
            isOpen = true;
        }
        // The !isOpen guard keeps an earlier true from being overwritten by a later switch that is
        // off.
        if (PowerSwitch_2 != null && !isOpen) {
            isOpen = PowerSwitch_2.getValue() == 1;
        }
        if (PowerSwitch_3 != null && !isOpen) {
            isOpen = PowerSwitch_3.getValue() == 1;
        }
        return isOpen;
    }

    /**
     * PowerSwitchID has no PowerSwitch_4 constant, so this id is a literal string. It must stay
     * equal to the key written in putCountDownList.
     */
    public static Map<String, Object> createCountDownList4(String oldValue, boolean open, long closeTime) {
        return createCountDownList("PowerSwitch_4", open, closeTime, oldValue);
    }

    public static Map<String, Object> createCountDownList2(String oldValue, boolean open, long closeTime) {
        return createCountDownList(PowerSwitchID.PowerSwitch_2.name(), open, closeTime, oldValue);
    }

    public static Map<String, Object> createCountDownList3(String oldValue, boolean open, long closeTime) {
        return createCountDownList(PowerSwitchID.PowerSwitch_3.name(), open, closeTime, oldValue);
    }

    /**
     * Public, so any id string can be passed. The id is used both as the entry prefix and as the
     * Target value.
     */
    public static Map<String, Object> createCountDownList(String id, boolean open, long closeTime, String oldValue) {
        Calendar calendar = Calendar.getInstance();
        long createTime = calendar.getTimeInMillis(); // 创建时间
        // Entry format is id-(open?0:1)-(closeTime==0?0:1)-closeTime-createTime; e.g.
        // PowerSwitch_3, open=false, closeTime=0 at millis 2000 gives PowerSwitch_3-1-0-0-2000.
        return putCountDownList(id, id + "-" + (open ? 0 : 1) + "-" + (closeTime == 0 ? 0 : 1) + "-" + closeTime + "-" + createTime, oldValue);
    }

    /**
     * Contents 每项格式：id-状态-是否预设关闭（0/1）-预设关闭时长-创建时间，
     * 先去掉同 id 的旧项，再把新项追加到末尾
     */
    private static Map<String, Object> putCountDownList(String id, String contents, String oldValue) {
        // A null, empty or whitespace-only oldValue skips merging, so Contents holds only the new
        // entry.
        if (!TextUtils.isEmpty(oldValue) && !TextUtils.isEmpty(oldValue.trim())) {
            // This is a substring match, so any comma-separated entry containing the id text is
            // treated as belonging to this switch.
            if (oldValue.contains(id)) {
                String[] array = oldValue.split("\\,");
                // Rebuilt from the entries that survive the filter, joined by commas with no
                // leading comma.
                String resultStr = "";
                for (int i = 0; i < array.length; i++) {
                    String s = array[i];
                    if (!s.contains(id)) {
                        // The first kept entry starts the string, and each later one is prefixed
                        // with a comma.
                        if (TextUtils.isEmpty(resultStr)) {
                            resultStr = s;
                        } else {
                            resultStr = resultStr + "," + s;
                        }
                    }
                }
                // If every entry belonged to this id, resultStr stays empty and Contents is the
                // new entry alone. E.g. oldValue PowerSwitch_2-0-0-0-10,PowerSwitch_3-1-1-30-20
                // with id PowerSwitch_2 gives PowerSwitch_3-1-1-30-20 followed by a comma and the
                // new entry.
                if (!TextUtils.isEmpty(resultStr)) {
                    contents = resultStr + "," + contents;
                }
            } else {
                // No earlier entry for this id exists, so the new one goes after the whole
                // existing list.
                contents = oldValue + "," + contents;
            }
        }

        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> countDownListMap = new HashMap<>();
        // Every switch key the helpers can target is sent as 0 next to Target and Contents,
        // whichever id this call is for.
        countDownListMap.put(PowerSwitchID.PowerSwitch_2.name(), 0);
        countDownListMap.put(PowerSwitchID.PowerSwitch_3.name(), 0);
        countDownListMap.put("PowerSwitch_4", 0);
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

    /**
     * Energy reading kept as an int value with its time field, and not consulted by isOpen.
     */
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
     * Single countdown property whose parameters come from BaseCountDownEntity plus the
     * PowerSwitch state.
     */
    public static class CountDownBean implements Serializable {

        private long time;
        private DeviceStockThreeEntity.CountDownBean.CountDownPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public DeviceStockThreeEntity.CountDownBean.CountDownPramsBean getCountDownPramsBean() {
            return value;
        }

        public void setCountDownPramsBean(DeviceStockThreeEntity.CountDownBean.CountDownPramsBean countDownPramsBean) {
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
             * Counts only PowerSwitch equal to 1 as on; the default 0 and any other value are off.
             */
            @Override
            public boolean isSwitch() {
                return PowerSwitch == 1;
            }
        }
    }

    public static class CountDownListBean implements Serializable {

        private long time;
        private DeviceStockThreeEntity.CountDownListBean.CountDownListPramsBean value;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public DeviceStockThreeEntity.CountDownListBean.CountDownListPramsBean getCountDownListPramsBean() {
            return value;
        }

        public void setCountDownListPramsBean(DeviceStockThreeEntity.CountDownListBean.CountDownListPramsBean value) {
            this.value = value;
        }

        /**
         * Countdown list parameters carrying all four switch fields on top of
         * BaseCountDownListEntity.
         */
        public static class CountDownListPramsBean extends BaseCountDownListEntity implements Serializable {

            private int PowerSwitch_4;
            private int PowerSwitch_1;
            private int PowerSwitch_2;
            private int PowerSwitch_3;

            public int getPowerSwitch_4() {
                return PowerSwitch_4;
            }

            public void setPowerSwitch_4(int PowerSwitch_4) {
                this.PowerSwitch_4 = PowerSwitch_4;
            }

            public int getPowerSwitch_1() {
                return PowerSwitch_1;
            }

            public void setPowerSwitch_1(int PowerSwitch_1) {
                this.PowerSwitch_1 = PowerSwitch_1;
            }

            public void setPowerSwitch_2(int PowerSwitch_2) {
                this.PowerSwitch_2 = PowerSwitch_2;
            }

            public int getPowerSwitch_2() {
                return PowerSwitch_2;
            }

            public void setPowerSwitch_3(int PowerSwitch_3) {
                this.PowerSwitch_3 = PowerSwitch_3;
            }

            public int getPowerSwitch_3() {
                return PowerSwitch_3;
            }
        }
    }

    /**
     * The element type of the list is left open, so callers cast each entry themselves.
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
