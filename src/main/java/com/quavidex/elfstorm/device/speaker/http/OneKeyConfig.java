/*
 * Asks a speaker at a given IP to run its ChangeNetworkConnect command over HTTP and reports the
 * outcome to a caller-supplied Handler. setNetworkStatus builds the URL, queues a Volley GET on
 * the application's shared request queue and returns at once. Later, either the response listener
 * or the error listener sends one Message whose what is MSG_SET_ONE_KEY_CONFIG_STATUS_SUCC or
 * MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL. Each call overwrites mRequestUrl.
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

import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.ACK_OK;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_SET_NETWORK_CONFIG_STATUS;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.HOST;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.HOST_API;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_ONE_KEY_CONFIG_STATUS_SUCC;

public class OneKeyConfig {
    private final static String TAG = "OneKeyConfig";

    private Context mContext = null;
    private String mRequestUrl;
    /**
     * Receives the result messages; it must be non-null by the time a reply arrives, because both
     * listeners call sendMessage on it.
     */
    private Handler mHandler = null;

    public OneKeyConfig(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void setNetworkStatus(String ip) throws JSONException {
        mRequestUrl = HOST + ip + HOST_API + CMD_SET_NETWORK_CONFIG_STATUS;
        log("setNetworkStatus mRequestUrl = " + mRequestUrl);
        StringRequest postRequest = new StringRequest(Request.Method.GET, mRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(response);
                        String strResp = null;
                        Message msg = new Message();
                        // Starts as FAIL, so any path that never reaches the ret check still
                        // reports failure.
                        msg.what = MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL;
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A body of {"ret":"OK"} or {"ret":"ok"} gives SUCC and any other ret
                            // value gives FAIL; a body that is not JSON or has no ret member
                            // throws JSONException, which is caught below as FAIL.
                            strResp = obj.getString("ret");
                            if (strResp.equalsIgnoreCase(ACK_OK)) {
                                msg.what = MSG_SET_ONE_KEY_CONFIG_STATUS_SUCC;
                            } else {
                                msg.what = MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL;
                            }
                        } catch (Exception e) {
                            msg.what = MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL;
                            log("Exception: " + e.toString());
                        }
                        mHandler.sendMessage(msg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("Error: " + error.toString());
                        Message msg = new Message();
                        msg.what = MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL;
                        mHandler.sendMessage(msg);
                    }
                }
        );
        // Passes TAG along with the request to the application's shared queue; the listeners run
        // only after this method has returned.
        ELFstormApplication.getInstance().addToRequestQueue(postRequest, TAG);
    }

    /**
     * Writes every line, raw responses included, at error level under TAG.
     */
    private void log(String msg) {
        Log.e(TAG, msg);
    }
}
