/*
 * Starts and monitors a combined Wi-Fi and Bluetooth firmware upgrade on a speaker through Volley
 * GET requests, turning each reply into one Handler message. update sends the upgrade command with
 * the caller's URL string appended after a colon, and status polls the upgrade state, returning
 * the parsed progress together with the device address. Both write their URL into the shared
 * mRequestUrl field and queue the request on the application-wide Volley queue under TAG. They
 * decide success by whether the reply's "ret" equals "OK", ignoring case. Every send in this class
 * first checks the Handler for null and drops the message if it is.
 */
package com.quavidex.elfstorm.device.speaker.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.device.speaker.entity.ProgressEntity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_UPDATE_FIRMWARE_BLUETOOTH_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_UPDATE_PROGRESS_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_UPDATE_PROGRESS_SUCC;

public class BothUpdate {

    private static final String TAG = "BothUpdate";
    /**
     * Overwritten by each status or update call. The listeners never read it, so overlapping calls
     * do not disturb each other's replies.
     */
    private String mRequestUrl;
    /**
     * May be null; each send below checks it and then silently drops the result.
     */
    private Handler mHandler;
    private Context mContext = null;

    public BothUpdate(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * CMD_UPDATE_PROGRESS_SUCC carries a ProgressEntity under "result" and the queried address under
     * "deviceIP", so a caller polling several devices can tell which one answered.
     * CMD_UPDATE_PROGRESS_FAIL covers every other outcome.
     */
    public void status(final String ipAddress) throws JSONException {
        // The state query takes no arguments beyond the host; ipAddress is pasted in unescaped.
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=UpgradeWiFiAndBluetoothState";
        log("mRequestUrl = " + mRequestUrl);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message message = new Message();
                        Bundle data = new Bundle();
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            String ret = jsObject.getString("ret");
                            if (ret.equalsIgnoreCase("OK")) {
                                // The code is set before Gson runs. If Gson throws, the catch
                                // replaces it with CMD_UPDATE_PROGRESS_FAIL, so a success message
                                // always carries its "result" entity.
                                message.what = CMD_UPDATE_PROGRESS_SUCC;
                                ProgressEntity progressEntity = new Gson().fromJson(response,
                                        ProgressEntity.class);
                                data.putSerializable("result", progressEntity);
                                // This is the method's captured argument, not a value read from
                                // the reply, so it still names the queried host when several
                                // status calls overlap.
                                data.putString("deviceIP", ipAddress);
                                message.setData(data);
                            } else {
                                message.what = CMD_UPDATE_PROGRESS_FAIL;
                            }
                        } catch (Exception e) {
                            message.what = CMD_UPDATE_PROGRESS_FAIL;
                        }
                        // The listener runs after status has returned, so the handler is checked
                        // at delivery time and not at queuing time.
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message message = new Message();
                message.what = CMD_UPDATE_PROGRESS_FAIL;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    public void update(final String ipAddress, String urls) throws JSONException {
        // urls is appended raw after the colon with no URL encoding. For example, urls "x" gives
        // ...command=UpgradeWiFiAndBluetooth:x. The caller must pass text that can already stand
        // in a query string.
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=UpgradeWiFiAndBluetooth:"
                + urls;
        log("mRequestUrl = " + mRequestUrl);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        // No Bundle is attached here, because the upgrade reply carries nothing
                        // beyond the "ret" verdict.
                        Message message = new Message();
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            String ret = jsObject.getString("ret");
                            // Only the "ret" check matters here, and
                            // CMD_UPDATE_FIRMWARE_BLUETOOTH_SUCC carries no data.
                            // CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL covers a non-OK reply, bad JSON
                            // and network errors alike.
                            if (ret.equalsIgnoreCase("OK")) {
                                message.what = CMD_UPDATE_FIRMWARE_BLUETOOTH_SUCC;
                            } else {
                                message.what = CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL;
                            }
                        } catch (Exception e) {
                            message.what = CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL;
                        }
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message message = new Message();
                message.what = CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
        // Only queues the request. The outcome arrives later as exactly one of the two firmware
        // messages, or as none if the handler is null.
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Logs at error level with a fixed prefix for every message.
     */
    private void log(String msg) {
        Log.e(TAG, "rao:" + msg);
    }
}
