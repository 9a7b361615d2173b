/*
 * Holds one network name and its password as a pair that never changes after construction, since
 * there are no setters.
 */
package com.quavidex.elfstorm.config.entity;

/**
 * A Wi-Fi network's name and the password last used for it, as saved (a Gson list) by IotSPFUtil.
 */
public class ApEntity {
    private String ssid;
    private String password;

    public ApEntity(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
