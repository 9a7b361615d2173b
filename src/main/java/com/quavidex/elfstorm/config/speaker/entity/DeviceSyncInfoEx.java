/*
 * Carries a result string, an integer config version and a list of DeviceSlaveInfo entries, with
 * plain accessors.
 */
package com.quavidex.elfstorm.config.speaker.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceSyncInfoEx implements Serializable {

    private String ret;

    /**
     * This is an int, so it reads 0 until setConfigVersion is called.
     */
    private int ConfigVersion;

    /**
     * Starts as an empty list, and getClient returns this same list, so additions and removals by
     * callers change this object directly.
     */
    private List<DeviceSlaveInfo> Client = new ArrayList<>();

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public int getConfigVersion() {
        return ConfigVersion;
    }

    public void setConfigVersion(int configVersion) {
        ConfigVersion = configVersion;
    }

    public List<DeviceSlaveInfo> getClient() {
        return Client;
    }

    public void setClient(List<DeviceSlaveInfo> client) {
        Client = client;
    }

}
