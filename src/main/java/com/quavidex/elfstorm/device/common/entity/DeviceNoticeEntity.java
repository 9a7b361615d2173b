package com.quavidex.elfstorm.device.common.entity;

/**
 * A device's notice list; no screen reads its fields yet.
 */
public class DeviceNoticeEntity {
}
