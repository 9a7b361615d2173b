/*
 * Stand-in for the cloud IoT platform's response, written for this app: a result code (200 is
 * success), the data (a JSON object or array, a string, or null) and a message for the user.
 */
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final int code;
    private final Object data;
    private final String localizedMsg;

    public IoTResponse(int code, Object data, String localizedMsg) {
        this.code = code;
        this.data = data;
        this.localizedMsg = localizedMsg;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getLocalizedMsg() {
        return localizedMsg;
    }
}
