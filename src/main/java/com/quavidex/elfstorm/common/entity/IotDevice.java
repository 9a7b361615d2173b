/*
 * Serializable record of one device's identity, binding, online and switch state. The raw int
 * flags are read through getters, and isOwned, isOnline and isOpen treat only the value 1 as true.
 * update refreshes the server-side fields from another instance but keeps productKey, productName,
 * iotId, open and error, so a switch state set locally survives a refresh.
 */
package com.quavidex.elfstorm.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class IotDevice implements Serializable {

    private long gmtModified;
    /**
     * 设备nick name
     */
    private String nickName;
    /**
     * Starts with a fixed default string; no setter or update call replaces it.
     */
    private String productKey = "YOUR_PRODUCT_KEY";

    /**
     * 设备名称
     */
    private String deviceName;
    private String productName;
    /**
     * 设备的用户自定义别名
     */
    private String identityAlias;

    /**
     * 设备ID
     */
    private String iotId;

    /**
     * 用户身份标识
     */
    private String identityId;

    /**
     * 绑定状态    1 表示已经绑定到该设备 0表示没有绑定到该设备
     */
    private int owned;
    /**
     * 在线状态    1 表示在线 0表示离线
     */
    private int status;
    /**
     * 开关状态 1表示开0表示关
     */
    private int open;
    //开关错误返回
    private boolean error;

    public long getGmtModified() {
        return gmtModified;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public String getIotId() {
        return iotId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public int getOwned() {
        return owned;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only exactly 1 counts as owned; 0 or any other value gives false.
     */
    public boolean isOwned() {
        return owned == 1;
    }

    public boolean isOnline() {
        return status == 1;
    }

    public boolean isOpen() {
        return open == 1;
    }

    public void setOpen(int open) {
        this.open = open;
    }


    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Falls back to deviceName when nickName is null or empty. For example, nickName "" and
     * deviceName "lamp01" give "lamp01". If both are null, the result is null.
     */
    public String getDeviceNickName() {
        return TextUtils.isEmpty(nickName) ? deviceName : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The argument must not be null. Fields it doesn't copy, including open and error, keep their
     * current values.
     */
    public void update(IotDevice iotDevice) {
        gmtModified = iotDevice.getGmtModified();
        nickName = iotDevice.getNickName();
        deviceName = iotDevice.getDeviceName();
        identityAlias = iotDevice.getIdentityAlias();
        identityId = iotDevice.getIdentityId();
        owned = iotDevice.getOwned();
        status = iotDevice.getStatus();
    }
}
