/*
 * Holds a device's online status as parsed by Gson; the inner value is read from either a "value"
 * or a "status" key, and 1 means online.
 */
package com.quavidex.elfstorm.device.common.entity;

import com.google.gson.annotations.SerializedName;

public class OnlineStatusEntity {

    private String iotId;
    private StatusBean status;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * status must be set before this is called; any value other than 1 reads as offline.
     */
    public boolean isOnline() {
        return status.getValue() == 1;
    }

    public static class StatusBean {
        @SerializedName(value = "value", alternate = {"status"})
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
