/*
 * Builds GET URLs for a speaker's httpapi command endpoint and queues each on the application-wide
 * Volley queue under the tag "DevicesInfo". getDevicesInfo and getDevicesInfoIP both map the reply
 * onto a DeviceInfoEntity with Gson. They differ in the request class used and in whether the
 * address comes back with the result. getDevicesOnlineState reads the reply with JSONObject and
 * passes on the "tf" and "usb" fields. Each call writes the shared mRequestUrl before queuing, and
 * the listeners later send to the Handler without a null check, so the class needs a non-null
 * Handler.
 */
package com.quavidex.elfstorm.device.speaker.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.config.speaker.entity.DeviceInfoEntity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_INFO_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_INFO_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_ONLINE_STATE_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_ONLINE_STATE_SUCC;

/**
 * Queries a device for its info and storage state through Volley. Every outcome becomes one
 * Handler message: MSG_GET_DEVICES_INFO_SUCC/_FAIL for info and
 * MSG_GET_DEVICES_ONLINE_STATE_SUCC/_FAIL for storage.
 */
public class DevicesInfo {
    private static final String TAG = "DevicesInfo";
    /**
     * Holds the last URL built by any of the three methods. Each call replaces it, and the
     * listeners never read it.
     */
    private String mRequestUrl;
    /**
     * Required non-null: getDevicesInfo dereferences it before queuing, and every listener sends
     * to it directly.
     */
    private Handler mHandler;
    private Context mContext = null;

    public DevicesInfo(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void getDevicesInfo(final String ipAddress) throws JSONException {
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=GetDeviceInfo";
        // Logging the handler's hash code throws NullPointerException at once when the handler is
        // null, before any request is queued.
        log("mHandler: " + mHandler.hashCode() + "; mRequestUrl = " + mRequestUrl);
        // MyStringRequest decodes the body as UTF-8 whatever charset the device declares.
        // getDevicesInfoIP and getDevicesOnlineState use plain StringRequest instead.
        MyStringRequest jsonObjectRequest = new MyStringRequest(mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message message = new Message();
                        Bundle data = new Bundle();
                        Gson gson = new Gson();
                        DeviceInfoEntity deviceInfo = new DeviceInfoEntity();
                        try {
                            // The empty entity created above is always replaced. Gson returns null
                            // for an empty body; a null entity or a null ret throws at the
                            // comparison and ends as MSG_GET_DEVICES_INFO_FAIL.
                            deviceInfo = gson.fromJson(response, DeviceInfoEntity.class);
                            String ret = deviceInfo.getRet();
                            if (ret.equalsIgnoreCase("OK")) {
                                message.what = MSG_GET_DEVICES_INFO_SUCC;
                                // The entity goes whole under "deviceInfo". Bundle.putSerializable
                                // requires DeviceInfoEntity to be Serializable, which the compiler
                                // enforces.
                                data.putSerializable("deviceInfo", deviceInfo);
                                message.setData(data);
                            } else {
                                message.what = MSG_GET_DEVICES_INFO_FAIL;
                            }
                        } catch (Exception e) {
                            message.what = MSG_GET_DEVICES_INFO_FAIL;
                        }
                        mHandler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message message = new Message();
                message.what = MSG_GET_DEVICES_INFO_FAIL;
                mHandler.sendMessage(message);
            }
        });
        // The literal equals TAG, so requests from all three methods share one tag on the queue.
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, "DevicesInfo");
    }

    // Like getDevicesInfo, but also hands the device IP back with the result.
    public void getDevicesInfoIP(final String ipAddress) throws JSONException {
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=GetDeviceInfo";
        log("mRequestUrl = " + mRequestUrl);
        // Plain StringRequest decodes using the charset from the reply's headers. Non-ASCII text
        // can therefore come out differently here than in getDevicesInfo, which always uses UTF-8.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message message = new Message();
                        Bundle data = new Bundle();
                        Gson gson = new Gson();
                        DeviceInfoEntity deviceInfo = new DeviceInfoEntity();
                        try {
                            deviceInfo = gson.fromJson(response, DeviceInfoEntity.class);
                            String ret = deviceInfo.getRet();
                            if (ret.equalsIgnoreCase("OK")) {
                                message.what = MSG_GET_DEVICES_INFO_SUCC;
                                data.putSerializable("deviceInfo", deviceInfo);
                                // ipAddress is the captured argument, so the receiver learns which
                                // queried device this entity belongs to.
                                data.putString("deviceIP", ipAddress);
                                message.setData(data);
                            } else {
                                message.what = MSG_GET_DEVICES_INFO_FAIL;
                            }
                        } catch (Exception e) {
                            message.what = MSG_GET_DEVICES_INFO_FAIL;
                        }
                        // The message code is the same as in getDevicesInfo, so a receiver can
                        // tell the two apart only by whether "deviceIP" is in the data.
                        mHandler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message message = new Message();
                message.what = MSG_GET_DEVICES_INFO_FAIL;
                mHandler.sendMessage(message);
            }
        });
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, "DevicesInfo");
    }

    public void getDevicesOnlineState(String deviceIP) throws JSONException {
        // deviceIP is concatenated as it stands, so it may include a port after a colon.
        mRequestUrl = "http://" + deviceIP + "/cgi-bin/httpapi.cgi?command=StorageDeviceOnlineState";
        log("getDevicesOnlineState mRequestUrl = " + mRequestUrl);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message message = new Message();
                        Bundle data = new Bundle();
                        // Starts as failure; only an OK "ret" switches it to
                        // MSG_GET_DEVICES_ONLINE_STATE_SUCC. "tf" and "usb" are passed on as the raw
                        // strings from the reply.
                        message.what = MSG_GET_DEVICES_ONLINE_STATE_FAIL;
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            // getString throws if "ret" is missing; the catch only logs, and the
                            // failure code set above stays.
                            String ret = jsObject.getString("ret");
                            if (ret.equalsIgnoreCase("OK")) {
                                message.what = MSG_GET_DEVICES_ONLINE_STATE_SUCC;
                                // If "tf" or "usb" is missing, getString throws after what is
                                // already MSG_GET_DEVICES_ONLINE_STATE_SUCC, and the message goes
                                // out as success with no data attached. A numeric value is
                                // returned as its string form; for example, 1 becomes "1".
                                String tf = jsObject.getString("tf");
                                data.putString("tf", tf);
                                String usb = jsObject.getString("usb");
                                data.putString("usb", usb);
                                message.setData(data);
                            }
                        } catch (Exception e) {
                            log("Exception:" + e);
                        }
                        // Sent exactly once per reply, whichever branch ran.
                        mHandler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message message = new Message();
                message.what = MSG_GET_DEVICES_ONLINE_STATE_FAIL;
                mHandler.sendMessage(message);
            }
        });
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, "DevicesInfo");
    }

    /**
     * Logs at error level with a fixed prefix joined to the text without a separator.
     */
    private void log(String msg) {
        Log.e(TAG, "rao" + msg);
    }

    /**
     * An inner (non-static) class, so each instance holds a reference to its enclosing
     * DevicesInfo. The three-argument super constructor makes it a GET request, as with
     * StringRequest.
     */
    public class MyStringRequest extends StringRequest {

        public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // reached and parsed is never null. Unlike StringRequest, this ignores the
                // Content-Type charset.
                parsed = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                parsed = null;
            }
            // The cache headers are still parsed from the reply, so Volley's caching works the
            // same as with StringRequest.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
