/*
 * Sends HTTP GET commands to a speaker's httpapi.cgi endpoint to read and change both its device
 * language and its Alexa language, and reports each outcome to the caller's Handler as a Message.
 * Each public method builds a command URL from the given ip, queues a Volley JsonObjectRequest
 * through the application-wide request queue under the tag "LanguageOpt", and returns at once, so
 * the result arrives later in one of the listeners. A reply counts as success only when its "ret"
 * field equals "OK" ignoring case. Any other value, a JSON parse failure or a network error yields
 * the matching FAIL code. The two get methods also return the language in the Message's Bundle
 * under "language".
 */
package com.quavidex.elfstorm.device.speaker.alexahttp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.device.speaker.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageOpt {


    private final static String TAG = "LanguageOpt";
    /**
     * Overwritten by every call and read only to build and log that call's request; the listeners
     * never read it, so overlapping calls do not disturb one another's replies.
     */
    private String mRequestUrl;
    /**
     * Receives every result Message; it is set only in the constructor and must not be null, since
     * every listener calls sendMessage on it.
     */
    private Handler mHandler;
    private Context mContext = null;


    /**
     * 获得设备语言类型
     *
     * @param ip
     * @throws JSONException
     */
    public void getLanguage(String ip) throws JSONException {
        // The ip is inserted into the URL exactly as given, and the method returns before any
        // reply; the outcome comes back as MSG_GET_DEVICES_LANGUAGE_SUCC or
        // MSG_GET_DEVICES_LANGUAGE_FAIL.
        mRequestUrl = "http://" + ip + "/cgi-bin/httpapi.cgi?command=getLanguage";
        log("getLanguage mRequestUrl = " + mRequestUrl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, mRequestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(response.toString());
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        try {
                            // A reply of {"ret":"ok","language":3} passes because the comparison
                            // ignores case, and it puts 3 under "language" in the Bundle. A
                            // missing "ret" or a non-numeric "language" throws JSONException and
                            // falls to FAIL with no data.
                            if (response.getString("ret").equalsIgnoreCase("OK")) {
                                data.putInt("language", response.getInt("language"));
                                msg.setData(data);
                                msg.what = Constants.MSG_GET_DEVICES_LANGUAGE_SUCC;
                            } else {
                                msg.what = Constants.MSG_GET_DEVICES_LANGUAGE_FAIL;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = Constants.MSG_GET_DEVICES_LANGUAGE_FAIL;
                        }
                        // Exactly one message is sent per reply, whichever branch set msg.what.
                        mHandler.sendMessage(msg);

                    }
                }, new Response.ErrorListener() {
            // Network errors, timeouts and replies that are not JSON land here with the same FAIL
            // code as a negative "ret", so the Handler cannot tell these cases apart.
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = Constants.MSG_GET_DEVICES_LANGUAGE_FAIL;
                mHandler.sendMessage(msg);
            }
        }
        );
        ELFstormApplication.getInstance().addToRequestQueue(jsObjRequest, "LanguageOpt");
    }


    /**
     * 设置设备语言类型
     *
     * @param ip
     * @param language
     * @throws JSONException
     */
    public void setLanguage(String ip, int language) throws JSONException {
        // The language number is appended after a colon, so language 2 produces
        // command=SelectLanguage:2. No Bundle is attached to the reply message.
        mRequestUrl = "http://" + ip + "/cgi-bin/httpapi.cgi?command=SelectLanguage:" + language;
        log("setLanguage mRequestUrl = " + mRequestUrl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, mRequestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(response.toString());
                        Message msg = new Message();
                        try {
                            if (response.getString("ret").equalsIgnoreCase("OK")) {
                                msg.what = Constants.MSG_SET_DEVICES_LANGUAGE_SUCC;
                            } else {
                                msg.what = Constants.MSG_SET_DEVICES_LANGUAGE_FAIL;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = Constants.MSG_SET_DEVICES_LANGUAGE_FAIL;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = Constants.MSG_SET_DEVICES_LANGUAGE_FAIL;
                mHandler.sendMessage(msg);
            }
        }
        );
        ELFstormApplication.getInstance().addToRequestQueue(jsObjRequest, "LanguageOpt");
    }


    /**
     * 获得Alexa功能在线支持的语言类型
     *
     * @param ip
     * @throws JSONException
     */
    public void getAlexaLanguage(String ip) throws JSONException {
        mRequestUrl = "http://" + ip + "/cgi-bin/httpapi.cgi?command=GetAlexaLanguage";
        log("getAlexaLanguage mRequestUrl = " + mRequestUrl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, mRequestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(response.toString());
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        // FAIL is set first and replaced only after "ret" reads OK and "language"
                        // is read as a string. A JSONException at either step therefore leaves the
                        // FAIL code with no data attached.
                        msg.what = Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_FAIL;
                        try {
                            if (response.getString("ret").equalsIgnoreCase("OK")) {
                                data.putString("language", response.getString("language"));
                                msg.setData(data);
                                msg.what = Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_SUCC;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            log("JSONException e: " + e.toString());
                        }
                        mHandler.sendMessage(msg);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_FAIL;
                mHandler.sendMessage(msg);
            }
        }
        );
        ELFstormApplication.getInstance().addToRequestQueue(jsObjRequest, "LanguageOpt");
    }

    /**
     * 设置Alexa功能在线支持的语言类型
     *
     * @param ip
     * @param language
     * @throws JSONException
     */

    public void setAlexaLanguage(String ip, String language) throws JSONException {
        // The language string is appended after the colon exactly as given; results come back as
        // MSG_SET_DEVICES_ALEXA_LANGUAGE_SUCC or MSG_SET_DEVICES_ALEXA_LANGUAGE_FAIL.
        mRequestUrl = "http://" + ip + "/cgi-bin/httpapi.cgi?command=SetAlexaLanguage:" + language;
        log("setAlexaLanguage mRequestUrl = " + mRequestUrl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, mRequestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(response.toString());
                        Message msg = new Message();
                        msg.what = Constants.MSG_SET_DEVICES_ALEXA_LANGUAGE_FAIL;
                        try {
                            if (response.getString("ret").equalsIgnoreCase("OK")) {
                                msg.what = Constants.MSG_SET_DEVICES_ALEXA_LANGUAGE_SUCC;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            log("JSONException e: " + e.toString());
                        }
                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = Constants.MSG_SET_DEVICES_ALEXA_LANGUAGE_FAIL;
                mHandler.sendMessage(msg);
            }
        }
        );
        ELFstormApplication.getInstance().addToRequestQueue(jsObjRequest, "LanguageOpt");
    }

    /**
     * Logs at error level under TAG for every message, including successful replies.
     */
    private void log(String info) {
        Log.e(TAG, info);
    }

    /**
     * The handler given here receives the results of every request this instance issues.
     */
    public LanguageOpt(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }
}
