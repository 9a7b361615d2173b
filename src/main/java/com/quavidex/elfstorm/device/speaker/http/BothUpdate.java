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

/**
 * Combined Wi-Fi and Bluetooth upgrade: update starts it and status reads its state. Each reply
 * becomes one Handler message, and none is sent when the Handler is null.
 */
public class BothUpdate {

    private static final String TAG = "BothUpdate";
    private String mRequestUrl;
    private Handler mHandler;
    private Context mContext = null;

    public BothUpdate(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * 22010 carries a ProgressEntity under "result" and the queried address under "deviceIP", so a
     * caller polling several devices can tell which one answered. 22011 covers every other
     * outcome.
     */
    public void status(final String ipAddress) throws JSONException {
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
                                message.what = 22010;
                                ProgressEntity progressEntity = new Gson().fromJson(response,
                                        ProgressEntity.class);
                                data.putSerializable("result", progressEntity);
                                data.putString("deviceIP", ipAddress);
                                message.setData(data);
                            } else {
                                message.what = 22011;
                            }
                        } catch (Exception e) {
                            message.what = 22011;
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
                message.what = 22011;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    public void update(final String ipAddress, String urls) throws JSONException {
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=UpgradeWiFiAndBluetooth:"
                + urls;
        log("mRequestUrl = " + mRequestUrl);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        Message message = new Message();
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            String ret = jsObject.getString("ret");
                            // Only the "ret" check matters here, and 22008 carries no data. 22009
                            // covers a non-OK reply, bad JSON and network errors alike.
                            if (ret.equalsIgnoreCase("OK")) {
                                message.what = 22008;
                            } else {
                                message.what = 22009;
                            }
                        } catch (Exception e) {
                            message.what = 22009;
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
                message.what = 22009;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    private void log(String msg) {
        Log.e(TAG, "rao:" + msg);
    }
}
