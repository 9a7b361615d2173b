/*
 * Holds one account's slot colours for one device; InterDataUtil stores it as JSON under the
 * account and iotId.
 */
package com.quavidex.elfstorm.device.light.entity;

import java.io.Serializable;

/**
 * The colours of a light's colour slots as one account keeps them for one device.
 */
public class LightColorEntity implements Serializable {

    private String userAccount;
    private String iotId;
    /**
     * The array is stored and returned as is, without copying, so changing it after setColors
     * changes this entity; it is null until set.
     */
    private int[] colors;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
