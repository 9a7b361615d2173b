/*
 * Sends a speaker at a given IP the DisconnectWiFi command over HTTP and reports the result to a
 * caller-supplied Handler as MSG_SET_RECOVERY_SUCC or MSG_SET_RECOVERY_FAIL. restoreToDefault
 * queues a Volley GET on the application's shared queue and returns; one of the two listeners
 * later sends a single Message. The flow matches OneKeyConfig apart from the command and the
 * codes.
 */
package com.quavidex.elfstorm.device.speaker.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.device.speaker.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_DISCONNECT_WIFI;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.HOST;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.HOST_API;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_RECOVERY_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_RECOVERY_SUCC;

public class Recovery {
    private final static String TAG = "Recovery";
    private Context mContext = null;
    private String mRequestUrl;
    private Handler mHandler = null;

    public Recovery(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void restoreToDefault(String ip) throws JSONException {
        mRequestUrl = HOST + ip + HOST_API + CMD_DISCONNECT_WIFI;//restore
        log("mRequestUrl = " + mRequestUrl);
        StringRequest postRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        String strResp = null;
                        // what is not preset here; every branch below assigns it, so the Handler
                        // never sees the default 0 from this listener.
                        Message msg = new Message();
                        try {
                            JSONObject obj = new JSONObject(response);
                            strResp = obj.getString("ret");
                            // ret is compared ignoring case, so "OK" and "ok" both count as
                            // success.
                            if (strResp.equalsIgnoreCase(Constants.ACK_OK)) {
                                msg.what = MSG_SET_RECOVERY_SUCC;
                            } else {
                                msg.what = MSG_SET_RECOVERY_FAIL;
                            }
                        } catch (Exception e) {
                            // Covers a body that is not JSON and a missing ret member; unlike the
                            // error listener, this path logs nothing.
                            msg.what = MSG_SET_RECOVERY_FAIL;
                        }
                        mHandler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("Error: " + error.toString());
                        Message msg = new Message();
                        msg.what = MSG_SET_RECOVERY_FAIL;
                        mHandler.sendMessage(msg);
                    }
                }
        );

        // Queued with TAG; the Handler hears back only after this method has returned.
        ELFstormApplication.getInstance().addToRequestQueue(postRequest, TAG);
    }

    private void log(String msg) {
        Log.e(TAG, msg);
    }
}
