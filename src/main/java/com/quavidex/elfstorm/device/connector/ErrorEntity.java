/*
 * Reads only the error code out of an event's body; the capitalised field name has to match the
 * key in the event JSON.
 */
package com.quavidex.elfstorm.device.connector;

/**
 * One event of a device as /thing/events/get lists it; its body carries the device's error code.
 */
public class ErrorEntity {

    private EventBodyBean eventBody;

    public EventBodyBean getEventBody() {
        return eventBody;
    }

    public static class EventBodyBean {
        /**
         * 1 means the device reports an error.
         */
        private int ErrorCode;

        public int getErrorCode() {
            return ErrorCode;
        }
    }
}
