/*
 * Groups two nullable status flags with a nested DeviceSlaveEntity, forming one entry of
 * DeviceSyncInfoEx's Client list; it holds data only.
 */
package com.quavidex.elfstorm.config.speaker.entity;

import java.io.Serializable;

public class DeviceSlaveInfo implements Serializable {

    /**
     * These are Boolean wrappers, so null means unset, and unboxing a null getter result into a
     * boolean throws NullPointerException.
     */
    private Boolean active_status;
    private Boolean connected;
    /**
     * Starts as an empty DeviceSlaveEntity, so getHost returns non-null unless setHost(null) was
     * called.
     */
    private DeviceSlaveEntity host = new DeviceSlaveEntity();

    public Boolean getActive_status() {
        return active_status;
    }

    public void setActive_status(Boolean active_status) {
        this.active_status = active_status;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public DeviceSlaveEntity getHost() {
        return host;
    }

    public void setHost(DeviceSlaveEntity host) {
        this.host = host;
    }

}
