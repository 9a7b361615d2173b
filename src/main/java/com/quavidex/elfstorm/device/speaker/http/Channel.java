/*
 * Reads and sets a speaker's slave channel through its HTTP command endpoint with Retrofit,
 * reporting each result to a Handler. Each call builds a fresh Retrofit instance whose base URL is
 * the device root. It then passes the full command URL to the same RequestServices.setMulChannel
 * method, for both reading and writing; only the command text differs. Calls are enqueued
 * asynchronously, and each one that is made sends one message, including on transport failure. A
 * null or empty device IP makes either method return without sending anything.
 */
package com.quavidex.elfstorm.device.speaker.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_CHANNEL_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_CHANNEL_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_MUL_CHANNEL_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_MUL_CHANNEL_SUCC;

public class Channel {
    private static final String TAG = "Channel";
    /**
     * Must be non-null, because every callback sends to it without a check.
     */
    private Handler mHandler;

    public Channel(Handler handler) {
        mHandler = handler;
    }

    public void getMulChannel(final String deviceIP) {
        // TextUtils.isEmpty is true for both null and "", so neither gets a request or a message.
        if (TextUtils.isEmpty(deviceIP)) {
            return;
        }
        String action = "http://" + deviceIP + "/cgi-bin/httpapi.cgi?command=getPlayerCmd:slave_channel";
        String url = "http://" + deviceIP + "/";

        // A new Retrofit per call ties the base URL to this deviceIP. No converter is added, so
        // the call yields a raw ResponseBody.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url);
        Retrofit retrofit = builder.build();
        RequestServices requestServices = retrofit.create(RequestServices.class);
        // The read goes through setMulChannel too; the getPlayerCmd:slave_channel command inside
        // the action is what makes it a query.
        Call<ResponseBody> resultCall = requestServices.setMulChannel(action);
        resultCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Message message = new Message();
                message.what = MSG_GET_MUL_CHANNEL_FAIL;
                try {
                    // Retrofit gives a null body for a non-2xx reply. The exception that follows
                    // is caught, and MSG_GET_MUL_CHANNEL_FAIL is kept.
                    String result = response.body().string();
                    log("getMulChannel: " + result);
                    // The body is expected to be a bare integer; for example, "1" gives arg1 = 1.
                    // Any other body fails to parse here and keeps MSG_GET_MUL_CHANNEL_FAIL.
                    message.arg1 = Integer.parseInt(result);
                    message.what = MSG_GET_MUL_CHANNEL_SUCC;

                } catch (Exception e) {
                    log("getMulChannel>>>e: " + e.toString());
                }
                // Sent in every case. On failure arg1 stays at the Message default of 0, so a
                // receiver must check what before trusting arg1.
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("getMulChannel>>>onFailure: " + t.toString());
                Message message = new Message();
                message.what = MSG_GET_MUL_CHANNEL_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    public void setMulChannel(final String deviceIP, int channel) {
        if (TextUtils.isEmpty(deviceIP)) {
            return;
        }
        // channel is appended in decimal, so channel 2 gives ...setPlayerCmd:slave_channel:2. Its
        // range is not checked here.
        String action = "http://" + deviceIP + "/cgi-bin/httpapi.cgi?command=setPlayerCmd:slave_channel:" + channel;
        String url = "http://" + deviceIP + "/";

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url);
        Retrofit retrofit = builder.build();
        RequestServices requestServices = retrofit.create(RequestServices.class);
        Call<ResponseBody> resultCall = requestServices.setMulChannel(action);
        resultCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Message message = new Message();
                // Stays MSG_SET_MUL_CHANNEL_FAIL unless the body is JSON whose "ret" equals "OK",
                // ignoring case.
                message.what = MSG_SET_MUL_CHANNEL_FAIL;
                try {
                    // As in getMulChannel, a null body for a non-2xx reply throws here and leaves
                    // the failure code in place.
                    String result = response.body().string();
                    log("setChannel: " + result);
                    JSONObject jsObject = new JSONObject(result);
                    String ret = jsObject.getString("ret");
                    if (ret.equalsIgnoreCase("OK")) {
                        message.what = MSG_SET_MUL_CHANNEL_SUCC;
                    }
                } catch (Exception e) {
                    log("setChannel>>>e: " + e.toString());
                }
                // Sent whether or not parsing succeeded, so each onResponse produces exactly one
                // message.
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("setChannel>>>onFailure: " + t.toString());
                Message message = new Message();
                message.what = MSG_SET_MUL_CHANNEL_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Logs at error level with no prefix.
     */
    private void log(String msg) {
        Log.e(TAG, msg);
    }
}
