package com.quavidex.elfstorm.device.light.entity;

import java.io.Serializable;

/**
 * Property snapshot of a light. Only LightSwitch decides isOpen.
 */
public class DeviceLightEntity implements Serializable {

    private LightSwitchBean LightSwitch;

    /**
     * True only when LightSwitch is present and its value is exactly 1.
     */
    public boolean isOpen() {
        return LightSwitch != null && LightSwitch.getValue() == 1;
    }

    public static class LightSwitchBean implements Serializable {

        private int value;

        public int getValue() {
            return value;
        }
    }
}
