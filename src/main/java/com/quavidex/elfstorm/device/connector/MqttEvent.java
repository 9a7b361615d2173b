/*
 * Reads only the error code from a pushed event's value; an event without a value leaves
 * getValue() null.
 */
package com.quavidex.elfstorm.device.connector;

/**
 * An event report pushed over the downstream channel; its value carries the device's error code.
 */
public class MqttEvent {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        /**
         * 1 means the device reports an error.
         */
        private int ErrorCode;

        public int getErrorCode() {
            return ErrorCode;
        }
    }
}
