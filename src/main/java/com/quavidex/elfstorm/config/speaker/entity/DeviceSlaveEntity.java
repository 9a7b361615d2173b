/*
 * Carries only the synced speaker's IP address, which only reflective mapping can set, as there is
 * no setter.
 */
package com.quavidex.elfstorm.config.speaker.entity;

import java.io.Serializable;

/**
 * A speaker that is synced to another one, as the sync answer lists it.
 */
public class DeviceSlaveEntity implements Serializable {

    private String ip;

    public String getIp() {
        return ip;
    }
}
