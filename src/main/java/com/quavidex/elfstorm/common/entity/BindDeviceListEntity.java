/*
 * Gson fills the list from the JSON key data; it stays null when that key is absent.
 */
package com.quavidex.elfstorm.common.entity;

import java.util.List;

/**
 * One page of the devices bound to the signed-in account, as /uc/listBindingByAccount returns it.
 */
public class BindDeviceListEntity {

    private List<IotDevice> data;

    public List<IotDevice> getIotDevices() {
        return data;
    }
}
