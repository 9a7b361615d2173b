/*
 * Holds two integers, a state code and a progress value, readable only through getters, with no
 * setters or checks.
 */
package com.quavidex.elfstorm.device.speaker.entity;

import java.io.Serializable;

/**
 * A speaker's firmware update state, as its UpgradeWiFiAndBluetoothState answer gives it.
 */
public class ProgressEntity implements Serializable {

    private int state;
    private int progress;

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
