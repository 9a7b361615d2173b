/*
 * Switch identifiers whose name() strings serve as countdown ids and map keys.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.entity;

public enum PowerSwitchID {
    PowerSwitch_1,
    PowerSwitch_2,
    PowerSwitch_3,
    PowerSwitch_ON,
    PowerSwitch_OFF
}
