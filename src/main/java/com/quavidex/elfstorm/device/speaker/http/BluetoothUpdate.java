/*
 * Drives a remote Bluetooth firmware update on a speaker over HTTP and reports each step to the
 * caller's Handler as a Message. blueUpdate starts a new thread that POSTs a JSON body to the
 * device with Apache HttpClient. bluetoothUpdateProgress queues a Volley GET on the
 * application-wide request queue under TAG. Neither method returns a result; the receiver tells
 * outcomes apart only by Message.what. The two calls share no request state, since blueUpdate
 * builds its URL in a local and only the progress call writes mRequestUrl.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_BLUETOOTH_UPDATE_PROGRESS_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_BLUETOOTH_UPDATE_PROGRESS_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_BLUETOOTH_UPDATE_SEND_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_BLUETOOTH_UPDATE_SEND_SUCC;

public class BluetoothUpdate {

    private static final String TAG = "BluetoothUpdate";
    /**
     * Written by bluetoothUpdateProgress on each call and used only for that call's request and
     * log line; a later call overwrites it.
     */
    private String mRequestUrl;
    /**
     * blueUpdate checks this for null before sending, but the progress callbacks call it directly,
     * so that path needs a non-null handler.
     */
    private Handler mHandler;
    private Context mContext = null;

    public BluetoothUpdate(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Returns at once. The POST, the parsing and the Handler message all happen on the new thread,
     * so the message is sent from that thread and not the caller's.
     */
    public void blueUpdate(final String ipAddress) {
        new Thread(new Runnable() {
            public void run() {
                // A local: bluetoothUpdateProgress may set mRequestUrl while this thread runs
                String requestUrl = "http://" + ipAddress + "/cgi-bin/RemoteBluetoothUpdate.cgi";
                Message message = new Message();
                // Starts as failure. Only a reply whose "ret" equals "OK", ignoring case, turns it
                // into CMD_BLUETOOTH_UPDATE_SEND_SUCC. A missing "ret", a non-JSON body and a
                // network error all end as CMD_BLUETOOTH_UPDATE_SEND_FAIL.
                message.what = CMD_BLUETOOTH_UPDATE_SEND_FAIL;
                try {
                    JSONObject jsObject = new JSONObject();
                    // The request body is always {"url":""}; ipAddress only chooses the host.
                    jsObject.put("url", "");
                    log("url = " + requestUrl);
                    HttpPost postRequest = new HttpPost(requestUrl);
                    postRequest.addHeader("Content-Type", "application/json");
                    StringEntity input = new StringEntity(jsObject.toString());
                    postRequest.setEntity(input);
                    // A new client is created for every call and is not reused across calls.
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(postRequest);
                    String string = EntityUtils.toString(response.getEntity());
                    log("HttpResponse:" + string);
                    JSONObject jsObject_ret = new JSONObject(string);
                    // getString throws JSONException when "ret" is absent, and the catch below
                    // turns that into the failure code.
                    String ret = jsObject_ret.getString("ret");
                    if (ret.equalsIgnoreCase("OK")) {
                        message.what = CMD_BLUETOOTH_UPDATE_SEND_SUCC;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("Exception:" + e);
                    message.what = CMD_BLUETOOTH_UPDATE_SEND_FAIL;
                }
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Queues an asynchronous GET. CMD_BLUETOOTH_UPDATE_PROGRESS_SUCC carries a ProgressEntity under
     * "result". CMD_BLUETOOTH_UPDATE_PROGRESS_FAIL covers a
     * non-OK "ret", a parse failure and a Volley error alike.
     */
    public void bluetoothUpdateProgress(String ipAddress) throws JSONException {
        // ipAddress is concatenated without escaping, so a value like host:8080 also selects a
        // port.
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=GetBluetoothDownloadProgress";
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
                                message.what = CMD_BLUETOOTH_UPDATE_PROGRESS_SUCC;
                                Gson gson = new Gson();
                                // The whole reply is mapped onto ProgressEntity, so its fields are
                                // filled from the reply's top-level keys.
                                ProgressEntity progressEntity = gson.fromJson(response, ProgressEntity.class);
                                data.putSerializable("result", progressEntity);
                                message.setData(data);
                            } else {
                                message.what = CMD_BLUETOOTH_UPDATE_PROGRESS_FAIL;
                            }
                        } catch (Exception e) {
                            // A Gson parse error lands here as well, after what was already set to
                            // success, so a success message is never sent without its data.
                            message.what = CMD_BLUETOOTH_UPDATE_PROGRESS_FAIL;
                        }
                        mHandler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message message = new Message();
                message.what = CMD_BLUETOOTH_UPDATE_PROGRESS_FAIL;
                mHandler.sendMessage(message);
            }
        });
        // The request is only queued here; one of the two listeners above later produces the
        // single message for this call.
        ELFstormApplication.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Logs every message at error level with a fixed prefix, whether or not it reports an error.
     */
    private void log(String msg) {
        Log.e(TAG, "rao:" + msg);
    }
}
