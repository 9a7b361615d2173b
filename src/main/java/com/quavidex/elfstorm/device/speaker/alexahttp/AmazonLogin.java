/*
 * Talks to a speaker's local HTTP and HTTPS endpoints to read and change its Alexa sign-in. The
 * two plain GET calls go through the application's Volley queue. The two HTTPS calls each run on a
 * fresh thread and use doHttpsNoCheck. On every path, a Message starts as its failure code and
 * becomes success only after the reply's ret matches ACK_OK, ignoring case. Callers tell results
 * apart only by what, plus the bundle for the provisioning info.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.*;

/**
 * Signs a speaker in to Alexa and out again through its LAN API: its login state, the
 * provisioning info that the authorization needs, the authorization code and the logout. Each
 * request reports exactly one message to the handler given at construction, a success or a
 * failure code.
 */
public class AmazonLogin {

    /**
     * Used as the log tag and also passed with each request to addToRequestQueue.
     */
    private final static String TAG = "AmazonLogin";
    /** The speaker's Alexa states, in the "state" of its login status. */
    private final static int STATE_INIT = 0;
    private final static int STATE_LOGGING = 1;
    private final static int STATE_LOGGED = 2;
    /**
     * Built once, on first use, by noCheckFactory, then shared by every instance and thread.
     */
    private static SSLSocketFactory sNoCheckFactory;

    /**
     * Gets every result: from Volley's delivery for the GET calls and from a worker thread for the
     * HTTPS ones. The handler's looper decides where they are handled.
     */
    private Handler mHandler;
    private Context mContext = null;

    public AmazonLogin(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * The speaker's Alexa login state: signed in, signing in, or not signed in.
     */
    public void getLoginStatus(String ip) throws JSONException {
        // A plain http URL made from the constants and the speaker's ip; the request sends no
        // body.
        String url = HOST + ip + HOST_API + CMD_GET_AMAZON_LOGIN_STATUS;
        log("getLoginStatus mRequestUrl = " + url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(response.toString());
                        Message msg = new Message();
                        // Starts as failure, so an unexpected reply, a missing key or an unknown
                        // state still sends exactly one message.
                        msg.what = MSG_GET_AMAZON_LOGIN_STATUS_FAIL;
                        try {
                            if (response.getString(TAG_RET).equalsIgnoreCase(ACK_OK)) {
                                // A state outside 0 to 2 leaves the failure code, even though ret
                                // was OK.
                                int state = response.getInt(TAG_STATUS);
                                if (state == STATE_LOGGED) {
                                    msg.what = MSG_GET_AMAZON_LOGIN_STATUS_SUCC;
                                } else if (state == STATE_LOGGING) {
                                    msg.what = MSG_GET_AMAZON_LOGIN_STATUS_ING;
                                } else if (state == STATE_INIT) {
                                    msg.what = MSG_GET_AMAZON_LOGIN_STATUS_INIT;
                                }
                            }
                        } catch (JSONException e) {
                            log("JSONException e: " + e);
                        }
                        mHandler.sendMessage(msg);
                    }
                }, failWith(MSG_GET_AMAZON_LOGIN_STATUS_FAIL));
        ELFstormApplication.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * What the authorization needs from the speaker (its product id, serial number and code
     * challenge), over https.
     */
    public void getDeviceProvisioningInfoHttpsNoCheck(String ip) {
        // Uses HTTPS, unlike the GET calls. It runs off the calling thread because doHttpsNoCheck
        // blocks for up to its connect and read timeouts.
        final String url = HTTPS + ip + HOST_API + CMD_GET_AMAZON_DEVICE_INFO;
        log("getDeviceProvisioningInfoHttpsNoCheck mRequestUrl = " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_GET_AMAZON_DEVICE_INFO_FAIL;
                try {
                    // A null body makes this a GET. Any exception from the request, a non-200
                    // status, a non-JSON reply or a missing key lands in the catch and leaves the
                    // failure code.
                    JSONObject json = new JSONObject(doHttpsNoCheck(url, null));
                    if (json.getString(TAG_RET).equalsIgnoreCase(ACK_OK)) {
                        // getString throws on the first missing value, and setData runs only after
                        // all five were read. So the bundle reaches the handler only complete.
                        Bundle data = new Bundle();
                        data.putString("productId", json.getString(TAG_PRODUCT_ID));
                        data.putString("dsn", json.getString(TAG_DSN));
                        data.putString("codeVerifier", json.getString(TAG_CODE_VERIFIER));
                        data.putString("codeChallenge", json.getString(TAG_CODE_CHALLENGE));
                        data.putString("codeChallengeMethod", json.getString(TAG_CODE_CHALLENGE_METHOD));
                        msg.setData(data);
                        msg.what = MSG_GET_AMAZON_DEVICE_INFO_SUCC;
                    }
                } catch (Exception e) {
                    log("Exception: " + e);
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Hands the authorization code to the speaker, which signs in to Alexa with it.
     */
    public void postLoginInfoHttps(String ip, final String authCode, final String redirectUri, final String clientId,
                                   final String codeVerifier) {
        // Unlike the other three URLs, this one has no HOST_API segment.
        final String url = HTTPS + ip + HOST_POST_AMAZON_LOGIN_INFO;
        log("postLoginInfoHttps mRequestUrl = " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_POST_AMAZON_AUTH_INFO_FAIL;
                try {
                    // Three keys are literals. The verifier goes under TAG_CODE_VERIFIER, the same
                    // key read from the provisioning reply.
                    JSONObject body = new JSONObject();
                    body.put("authCode", authCode);
                    body.put("redirectUri", redirectUri);
                    body.put("clientId", clientId);
                    body.put(TAG_CODE_VERIFIER, codeVerifier);
                    // A non-null body makes doHttpsNoCheck POST it. The reply must parse as JSON
                    // with ret equal to ACK_OK for success.
                    if (new JSONObject(doHttpsNoCheck(url, body.toString())).getString(TAG_RET).equalsIgnoreCase(ACK_OK)) {
                        msg.what = MSG_POST_AMAZON_AUTH_INFO_SUCC;
                    }
                } catch (Exception e) {
                    log("Exception: " + e);
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Signs the speaker out of Alexa.
     */
    public void logout(String ip) throws JSONException {
        String url = HOST + ip + HOST_API + CMD_SEND_AMAZON_LOGOUT_CMD;
        log("Logout mRequestUrl = " + url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(response.toString());
                        Message msg = new Message();
                        msg.what = MSG_SEND_AMAZON_LOGOUT_CMD_FAIL;
                        // optString does not throw when ret is missing, so, unlike getLoginStatus,
                        // this listener needs no try block.
                        if (ACK_OK.equalsIgnoreCase(response.optString(TAG_RET))) {
                            msg.what = MSG_SEND_AMAZON_LOGOUT_CMD_SUCC;
                        }
                        mHandler.sendMessage(msg);
                    }
                }, failWith(MSG_SEND_AMAZON_LOGOUT_CMD_FAIL));
        ELFstormApplication.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Makes one error listener per failure code, so a transport failure reports the same code as a
     * negative reply.
     */
    private Response.ErrorListener failWith(final int what) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                msg.what = what;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * GETs the url, or POSTs the body as JSON when there is one, and returns the reply. A speaker
     * signs its https with its own certificate, so neither the certificate nor the host is checked.
     */
    private static String doHttpsNoCheck(String url, String body) throws Exception {
        // The cast needs an https URL; both callers build theirs from HTTPS.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setSSLSocketFactory(noCheckFactory());
        connection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
        // Ten seconds each for connecting and for reading, so a silent speaker ends in an
        // exception and the failure message rather than a stuck thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                // Only a POST writes output; without a body the connection stays a GET.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // The body is written and its stream closed before getResponseCode, which waits
                // for the reply.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, other 2xx codes included, becomes an IOException, so
            // callers treat it as failure.
            if (connection.getResponseCode() != 200) {
                throw new IOException("StatusCode is " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads in 1 KB chunks until end of stream, so the whole reply is held in memory
            // before it is decoded as UTF-8.
            for (int n; (n = in.read(buffer)) != -1; ) {
                content.write(buffer, 0, n);
            }
            in.close();
            return content.toString("UTF-8");
        } finally {
            // Runs on every path, the exceptions above included, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    /**
     * synchronized so two threads calling at once still build only one factory.
     */
    private static synchronized SSLSocketFactory noCheckFactory() throws Exception {
        if (sNoCheckFactory == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            // Cached, so later calls reuse this factory instead of initialising a new SSLContext.
            sNoCheckFactory = context.getSocketFactory();
        }
        return sNoCheckFactory;
    }

    private void log(String info) {
        // Every message, ordinary URLs and replies included, is logged at error level.
        Log.e(TAG, info);
    }
}
