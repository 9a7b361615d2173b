package com.quavidex.elfstorm.device.common.entity;

/**
 * A device's firmware version information; no screen reads its fields yet.
 */
public class OtaVersionInfoEntity {
}
