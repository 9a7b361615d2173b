/*
 * Holds one device-information record as 32 String fields, each with a getter and setter, plus a
 * toString that prints every field. The class has no logic and no checks, so any value, including
 * null, is stored and returned unchanged. Readings that look numeric, such as signal strength,
 * battery level and storage sizes, stay as text for callers to parse. It implements Serializable,
 * so a whole record can go through Java serialization.
 */
package com.quavidex.elfstorm.config.speaker.entity;

import java.io.Serializable;

public class DeviceInfoEntity implements Serializable {

    /**
     * Every field starts as null and stays null until its setter runs, since nothing here fills in
     * defaults.
     */
    private String ret;
    private String rssi;
    private String language;
    private String ssid;
    /**
     * Field names mix their casing: MAC, Release, VersionUpdate, NewVer, DeviceName and
     * WifiChannel start upper-case, the rest start lower-case, and several use underscores.
     * Accessor names follow the bean pattern (for example getRelease for Release), so a field and
     * its accessor need not match letter for letter.
     */
    private String MAC;
    private String firmware;
    private String builddate;
    private String Release;
    private String group;
    private String expired;
    private String internet;
    private String uuid;
    private String netstat;
    private String essid;
    private String apcli0;
    private String eth2;
    private String hardware;
    private String project;
    private String VersionUpdate;
    private String NewVer;
    private String mcu_ver;
    private String DeviceName;
    private String external;
    private String WifiChannel;
    private String battery;

    /**
     * This is held as text like the other readings, so a caller that wants a number must parse it
     * and handle null or non-numeric values itself.
     */
    private String battery_percent;

    /**
     * This method is declared ahead of its field conexant_ver, which Java allows because a method
     * body may refer to any field of the class regardless of order.
     */
    public String getConexant_ver() {
        return conexant_ver;
    }

    public void setConexant_ver(String conexant_ver) {
        this.conexant_ver = conexant_ver;
    }

    /**
     * The storage totals and free space are Strings, and no unit is fixed here, so parse them
     * before comparing.
     */
    private String usb_storagesize;
    private String usb_freesize;
    private String mmc_storagesize;
    private String mmc_freesize;
    private String bt_ver;

    private String conexant_ver;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getBuilddate() {
        return builddate;
    }

    public void setBuilddate(String builddate) {
        this.builddate = builddate;
    }

    public String getRelease() {
        return Release;
    }

    /**
     * No this. is needed here: the parameter release differs from the field Release in case, so
     * the name Release resolves to the field. Renaming the parameter to Release would turn this
     * line into a self-assignment and leave the field null.
     */
    public void setRelease(String release) {
        Release = release;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getInternet() {
        return internet;
    }

    public void setInternet(String internet) {
        this.internet = internet;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNetstat() {
        return netstat;
    }

    public void setNetstat(String netstat) {
        this.netstat = netstat;
    }

    public String getEssid() {
        return essid;
    }

    public void setEssid(String essid) {
        this.essid = essid;
    }

    public String getApcli0() {
        return apcli0;
    }

    public void setApcli0(String apcli0) {
        this.apcli0 = apcli0;
    }

    public String getEth2() {
        return eth2;
    }

    public void setEth2(String eth2) {
        this.eth2 = eth2;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getVersionUpdate() {
        return VersionUpdate;
    }

    /**
     * This follows the same pattern as setRelease, reaching the field by its capitalized name, and
     * setNewVer, setDeviceName and setWifiChannel rely on it too.
     */
    public void setVersionUpdate(String versionUpdate) {
        VersionUpdate = versionUpdate;
    }

    public String getNewVer() {
        return NewVer;
    }

    public void setNewVer(String newVer) {
        NewVer = newVer;
    }

    public String getMcu_ver() {
        return mcu_ver;
    }

    public void setMcu_ver(String mcu_ver) {
        this.mcu_ver = mcu_ver;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getWifiChannel() {
        return WifiChannel;
    }

    public void setWifiChannel(String wifiChannel) {
        WifiChannel = wifiChannel;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getBattery_percent() {
        return battery_percent;
    }

    public void setBattery_percent(String battery_percent) {
        this.battery_percent = battery_percent;
    }

    public String getUsb_storagesize() {
        return usb_storagesize;
    }

    public void setUsb_storagesize(String usb_storagesize) {
        this.usb_storagesize = usb_storagesize;
    }

    public String getUsb_freesize() {
        return usb_freesize;
    }

    public void setUsb_freesize(String usb_freesize) {
        this.usb_freesize = usb_freesize;
    }

    public String getMmc_storagesize() {
        return mmc_storagesize;
    }

    public void setMmc_storagesize(String mmc_storagesize) {
        this.mmc_storagesize = mmc_storagesize;
    }

    public String getMmc_freesize() {
        return mmc_freesize;
    }

    public void setMmc_freesize(String mmc_freesize) {
        this.mmc_freesize = mmc_freesize;
    }

    public String getMAC() {
        return MAC;
    }

    /**
     * Here the parameter has the same name as the field, so this. is required; without it MAC
     * would be assigned to itself and the field would stay null.
     */
    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getBt_ver() {
        return bt_ver;
    }

    public void setBt_ver(String bt_ver) {
        this.bt_ver = bt_ver;
    }

    /**
     * Prints all 32 fields in declaration order as name='value' pairs separated by a comma and a
     * space.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset ret prints as
        // ret='null', which looks the same in this output as a field holding the string "null".
        return "DeviceInfoEntity{" +
                "ret='" + ret + '\'' +
                ", rssi='" + rssi + '\'' +
                ", language='" + language + '\'' +
                ", ssid='" + ssid + '\'' +
                ", MAC='" + MAC + '\'' +
                ", firmware='" + firmware + '\'' +
                ", builddate='" + builddate + '\'' +
                ", Release='" + Release + '\'' +
                ", group='" + group + '\'' +
                ", expired='" + expired + '\'' +
                ", internet='" + internet + '\'' +
                ", uuid='" + uuid + '\'' +
                ", netstat='" + netstat + '\'' +
                ", essid='" + essid + '\'' +
                ", apcli0='" + apcli0 + '\'' +
                ", eth2='" + eth2 + '\'' +
                ", hardware='" + hardware + '\'' +
                ", project='" + project + '\'' +
                ", VersionUpdate='" + VersionUpdate + '\'' +
                ", NewVer='" + NewVer + '\'' +
                ", mcu_ver='" + mcu_ver + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", external='" + external + '\'' +
                ", WifiChannel='" + WifiChannel + '\'' +
                ", battery='" + battery + '\'' +
                ", battery_percent='" + battery_percent + '\'' +
                ", usb_storagesize='" + usb_storagesize + '\'' +
                ", usb_freesize='" + usb_freesize + '\'' +
                ", mmc_storagesize='" + mmc_storagesize + '\'' +
                ", mmc_freesize='" + mmc_freesize + '\'' +
                ", bt_ver='" + bt_ver + '\'' +
                ", conexant_ver='" + conexant_ver + '\'' +
                '}';
    }
}
