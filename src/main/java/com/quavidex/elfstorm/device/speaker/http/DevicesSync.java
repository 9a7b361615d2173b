/*
 * Sends speaker group-playback commands to a device at a given IP address and reports each outcome
 * to the Handler given to the constructor. Each outcome is a Message whose what field is a success
 * or failure constant. Creating a sync group posts a JSON body through the application's Volley
 * queue. Reading sync info, removing a slave, group and per-slave volume, and channel switching
 * each build a Retrofit client for that address and enqueue a RequestServices call. Every callback
 * starts from the failure code and switches to success only when the reply parses and its ret
 * field equals OK, ignoring case; a thrown exception or a transport failure leaves the failure
 * code.
 */
package com.quavidex.elfstorm.device.speaker.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.config.speaker.entity.DeviceSyncInfoEx;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_SYNC_INFO_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_DEVICES_SYNC_INFO_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_VOLUME_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_GET_MUL_VOLUME_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_REMOVE_DEVICES_SYNC_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_REMOVE_DEVICES_SYNC_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_DEVICES_SYNC_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_DEVICES_SYNC_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_MUL_VOLUME_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_MUL_VOLUME_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_SLAVE_CHANNEL_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_SLAVE_CHANNEL_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_SLAVE_VOLUME_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SET_SLAVE_VOLUME_SUCC;

/*
 * 设备同步操作
 */
public class DevicesSync {
    /**
     * Also used as the tag for requests added to the application's Volley queue.
     */
    private static final String TAG = "DevicesSync";

    /**
     * Receives exactly one Message per request that reaches the network; it is never null-checked
     * here, so a null handler makes every callback throw.
     */
    private Handler mHandler;
    /**
     * Rewritten by most calls and read right away when the request is built, so it only ever holds
     * the most recent command URL.
     */
    private String mRequestUrl;

    public DevicesSync(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 创建主从同步
     * <p>
     * http localhost/cgi-bin/postsynchronousinfoex.cgi master {"slave":0} slave {"slave":1,
     * "master_ssid":"master_client_ssid"}
     */
    public void setDevicesSyncEx(final String ipAddress, int slaveMode, String ssid, String password) throws JSONException {

        // A null or empty address returns silently: no request is made and the handler gets no
        // message at all.
        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        mRequestUrl = "http://" + ipAddress + "/cgi-bin/postsynchronousinfoex.cgi";

        log("setDevicesSyncEx mRequestUrl = " + mRequestUrl);
        log("setDevicesSyncEx getParams" + " slaveMode:" + slaveMode +
                "  ssid:" + ssid + "ipAddress: " + ipAddress);

        JSONObject jsonObject = new JSONObject();
        // The body always carries slave; the ssid is added only for a nonzero mode, e.g. mode 1
        // with ssid "abc" gives {"slave":1,"master_ssid":"abc"}, while mode 0 gives {"slave":0}.
        jsonObject.put("slave", slaveMode);

        if (slaveMode != 0) {
            jsonObject.put("master_ssid", ssid);
        }

        //Volley
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, mRequestUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        log(jsonObject.toString());

                        Message msg = new Message();

                        // Failure is the default so that a reply without a ret field, or with any
                        // other value, is reported as a failure.
                        msg.what = MSG_SET_DEVICES_SYNC_FAIL;

                        try {
                            // getString throws when ret is missing; the catch below swallows that
                            // and the failure code stays.
                            if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {
                                msg.what = MSG_SET_DEVICES_SYNC_SUCC;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            log("e: " + e.toString());
                        }

                        mHandler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for network errors, timeouts and non-success HTTP status; the
                // result is the same failure code as a bad reply.
                log("Error: " + volleyError.toString());

                Message msg = new Message();
                msg.what = MSG_SET_DEVICES_SYNC_FAIL;
                mHandler.sendMessage(msg);
            }
        });

        // The request runs asynchronously; this method returns before either listener fires.
        ELFstormApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }


    /**
     * 获取主从同步
     */
    public void getDevicesSyncEx(final String ipAddress) throws JSONException {

        // Stored in mRequestUrl, but the request itself comes from getSync(), which takes no URL
        // argument.
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=getSynchronousInfoEx/";

        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        // Retrofit requires a base URL that ends with a slash, hence the trailing "/".
        String baseUrl = "http://" + ipAddress + "/";

        // No converter factory is added, so every call in this class returns a raw ResponseBody
        // that is parsed by hand in the callbacks.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        Call<ResponseBody> call = service.getSync();

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Gson gson = new Gson();

                Message msg = new Message();
                Bundle bb = new Bundle();

                // Stays the failure code unless parsing succeeds and ret is OK.
                msg.what = MSG_GET_DEVICES_SYNC_INFO_FAIL;

                // Retrofit's body() is null for a non-2xx reply, so such a reply throws here and
                // is caught as a failure.
                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("getDevicesSyncEx: " + responseString);

                    // Gson maps the whole reply onto DeviceSyncInfoEx; an empty body yields null
                    // and the getRet call below throws, which is caught as a failure.
                    DeviceSyncInfoEx syncInfoEx = gson.fromJson(responseString, DeviceSyncInfoEx.class);

                    if (syncInfoEx.getRet().equalsIgnoreCase("OK")) {

                        msg.what = MSG_GET_DEVICES_SYNC_INFO_SUCC;

                        // The client list is passed under the key "deviceInfo", so the handler
                        // must read that key; the cast requires the object returned by getClient
                        // to be Serializable.
                        bb.putSerializable("deviceInfo", (Serializable) syncInfoEx.getClient());
                        msg.setData(bb);

                    }
                } catch (Exception e) {
                    log("e: " + e.toString());
                }

                // Sent once whether or not parsing succeeded.
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit calls onFailure for transport errors such as an unreachable host, not
                // for HTTP error codes.
                log("getDevicesSyncEx>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_GET_DEVICES_SYNC_INFO_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }


    public void removeSyncDevicesByMac(String ipAddress, String slaveMac) throws JSONException {

        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        // The MAC is appended as given after the colon, e.g. slaveMac "aa:bb" yields
        // "...removeSynchronousEx:aa:bb".
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=removeSynchronousEx:" + slaveMac;

        String baseUrl = "http://" + ipAddress + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        // The full command URL is passed to the service method.
        Call<ResponseBody> call = service.removeSync(mRequestUrl);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Message msg = new Message();

                msg.what = MSG_REMOVE_DEVICES_SYNC_FAIL;

                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("removeSyncDevicesByMac" + responseString);

                    JSONObject jsonObject = new JSONObject(responseString);

                    // Same OK check as the other callbacks; anything else, including a parse
                    // error, reports MSG_REMOVE_DEVICES_SYNC_FAIL.
                    if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {
                        msg.what = MSG_REMOVE_DEVICES_SYNC_SUCC;
                    }
                } catch (Exception e) {
                    log("removeSyncDevicesByMac>>>e: " + e.toString());
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("removeSyncDevicesByMac>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_REMOVE_DEVICES_SYNC_FAIL;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 全组设备音量控制
     */
    public void setMulVol(final String ipAddress, int vol) throws JSONException {

        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        // The volume is inserted with no range check, e.g. vol 30 gives "...setPlayerCmd:vol:30".
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=setPlayerCmd:vol:" + vol;

        String baseUrl = "http://" + ipAddress + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        // Result is only success or failure; the device's new volume is not read back.
        Call<ResponseBody> call = service.setMulVol(mRequestUrl);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Message msg = new Message();
                msg.what = MSG_SET_MUL_VOLUME_FAIL;

                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("setMulVol: " + responseString);

                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {

                        msg.what = MSG_SET_MUL_VOLUME_SUCC;
                    }
                } catch (Exception e) {
                    log("setMulVol>>>e: " + e.toString());
                }


                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("setMulVol>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_SET_MUL_VOLUME_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 全组设备获取音量
     */
    public void getMulVol(final String ipAddress) throws JSONException {

        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        // Ends with "vol:" and no value, making it a query rather than a set.
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=getPlayerCmd:vol:";

        String baseUrl = "http://" + ipAddress + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        Call<ResponseBody> call = service.getMulVol(mRequestUrl);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Message msg = new Message();
                msg.what = MSG_GET_MUL_VOLUME_FAIL;

                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("getMulVol: " + responseString);

                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {
                        // A volume that is not an integer fails to parse here and keeps
                        // MSG_GET_MUL_VOLUME_FAIL.
                        msg.arg1 = Integer.parseInt(jsonObject.getString("volume"));

                        // Set only after the volume has been parsed into arg1, so a success
                        // message always carries the volume in arg1.
                        msg.what = MSG_GET_MUL_VOLUME_SUCC;
                    }
                } catch (Exception e) {
                    log("getMulVol>>>e: " + e.toString());
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("getMulVol>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_GET_MUL_VOLUME_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 单独设备音量控制
     */
    public void setSlaveVol(final String ipAddress, int vol, String slaveMac) throws JSONException {

        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        // Builds "setSynchronousEx:vol:<vol>:<mac>", e.g. vol 20 and MAC "m" give
        // "...setSynchronousEx:vol:20:m".
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=setSynchronousEx:" + "vol:" + vol + ":" + slaveMac;


        String baseUrl = "http://" + ipAddress + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        // Reports through MSG_SET_SLAVE_VOLUME_SUCC or _FAIL, separate from the group volume
        // codes.
        Call<ResponseBody> call = service.setSlaveVol(mRequestUrl);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Message msg = new Message();
                msg.what = MSG_SET_SLAVE_VOLUME_FAIL;

                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("setSlaveDeviceVolByMac" + responseString);

                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {
                        msg.what = MSG_SET_SLAVE_VOLUME_SUCC;
                    }
                } catch (Exception e) {
                    log("setSlaveDeviceVolByMac>>>e: " + e.toString());
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("setSlaveDeviceVolByMac>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_SET_SLAVE_VOLUME_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 切换播放频道
     * <p>
     * command=setSynchronousChannel:$channel:$ssid
     * <p>
     * $Channel　     int    播放频道
     * $ssid             string ssid
     */
    public void setSlaveChannel(final String ipAddress, int channel, String ssid) {

        if (TextUtils.isEmpty(ipAddress)) {
            return;
        }

        // Uses a local variable, so this method leaves mRequestUrl unchanged; channel 2 and ssid
        // "X" give "...setSynchronousChannel:2:X".
        String requestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=setSynchronousChannel:" + channel + ":" + ssid;

        String baseUrl = "http://" + ipAddress + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        // This method declares no JSONException, unlike the other public methods, since it builds
        // no JSONObject before enqueueing.
        Call<ResponseBody> call = service.setSlaveChannel(requestUrl);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Message msg = new Message();
                msg.what = MSG_SET_SLAVE_CHANNEL_FAIL;

                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("setSlaveChannel: " + responseString);

                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {
                        msg.what = MSG_SET_SLAVE_CHANNEL_SUCC;
                    }
                } catch (Exception e) {
                    log("setSlaveChannel>>>e: " + e.toString());
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("setSlaveChannel>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_SET_SLAVE_CHANNEL_FAIL;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 创建主从同步
     * http localhost/cgi-bin/postsynchronousinfoex.cgi
     * master {"slave":0}
     * slave {"slave":1,"master_ssid":"master_client_ssid"}
     */
    private void setSync(String ipAddress, int slave, String master_ssid) {

        // Unlike the public methods there is no empty-address check before the client is built.
        String baseUrl = "http://" + ipAddress + "/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        RequestServices service = retrofit.create(RequestServices.class);

        // Carries the same keys as the JSON body in setDevicesSyncEx: slave always, master_ssid
        // only for a nonzero mode.
        Map<String, Object> mapParams = new HashMap<>();

        mapParams.put("slave", slave);

        if (slave != 0) {
            mapParams.put("master_ssid", master_ssid);
        }

        log("map: " + mapParams.toString());

        // The map is handed to setSync, so how it is encoded on the wire depends on that service
        // method.
        Call<ResponseBody> call = service.setSync(mapParams);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Message msg = new Message();
                // Reuses the sync-creation codes, so the handler cannot tell this path apart from
                // setDevicesSyncEx.
                msg.what = MSG_SET_DEVICES_SYNC_FAIL;

                try {
                    //获取字符串数据
                    String responseString = response.body().string();

                    log("setSlaveVol: " + responseString);

                    JSONObject jsonObject = new JSONObject(responseString);

                    if (jsonObject.getString("ret").equalsIgnoreCase("OK")) {

                        msg.what = MSG_SET_DEVICES_SYNC_SUCC;
                    }
                } catch (Exception e) {
                    log("setSlaveVol>>>e: " + e.toString());
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                log("setSlaveVol>>>onFailure: " + t.toString());
                Message msg = new Message();
                msg.what = MSG_SET_DEVICES_SYNC_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Every message, including normal replies, is logged at error level.
     */
    private void log(String msg) {
        Log.e(TAG, msg);
    }

}
