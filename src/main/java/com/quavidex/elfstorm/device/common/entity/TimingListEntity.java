/*
 * Holds one device's timer list; each TimingEntity keeps the summary fields from the list and,
 * once fetched, its full TimingInfo in a transient field that JSON mapping skips.
 */
package com.quavidex.elfstorm.device.common.entity;

import java.util.List;

/**
 * A device's timers as /scene/timing/list/get lists them; each entry's details (TimingInfo) are
 * fetched and attached afterwards.
 */
public class TimingListEntity {

    /**
     * Null when the answer has no scenes key.
     */
    private List<TimingEntity> scenes;

    public List<TimingEntity> getScenes() {
        return scenes;
    }

    /**
     * The device screens and the timer list look for "enable=true" in this text to tell that a
     * timer is on.
     */
    @Override
    public String toString() {
        // Builds its text from each entry's toString, so the enable=true text comes from
        // TimingEntity below.
        return "TimingListEntity{scenes=" + scenes + "}";
    }

    public static class TimingEntity {

        private String id;
        /**
         * The timer's cron string.
         */
        private String name;
        /**
         * "1" for an open action, else a close action.
         */
        private String icon;
        private boolean enable;
        /**
         * transient makes Gson skip it, so a parsed entry holds null here until setTimingInfo.
         */
        private transient TimingInfo timingInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public TimingInfo getTimingInfo() {
            return timingInfo;
        }

        public void setTimingInfo(TimingInfo timingInfo) {
            this.timingInfo = timingInfo;
        }

        @Override
        public String toString() {
            // Changing this format, especially enable=true, changes what the text searches
            // described above can find.
            return "TimingEntity{id=" + id + ", name=" + name + ", icon=" + icon + ", enable=" + enable + "}";
        }
    }
}
