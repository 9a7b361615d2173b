/*
 * Holds a countdown's running flag, remaining time and timestamp as plain serializable fields with
 * getters and setters. The running flag is an int where only 1 counts as running, and each
 * subclass decides what being switched on means.
 */
package com.quavidex.elfstorm.device.common.entity;

import java.io.Serializable;

public abstract class BaseCountDownEntity implements Serializable {

    protected int IsRunning;
    protected int TimeLeft;
    protected String Timestamp;

    public int getIsRunning() {
        return IsRunning;
    }

    public void setIsRunning(int isRunning) {
        IsRunning = isRunning;
    }

    public int getTimeLeft() {
        return TimeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        TimeLeft = timeLeft;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }


    /**
     * is running
     */
    public boolean isRunning() {
        return IsRunning == 1;
    }


    /**
     * is switched on
     */
    public abstract boolean isSwitch();
}
