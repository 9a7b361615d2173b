/*
 * Provisions Wi-Fi on a device reached directly at its IP address and reports results to the
 * Handler given at construction. connectAp sends the network credentials as a GET command through
 * the application's Volley queue. connectApHttps posts them as JSON over HTTPS on port 8443 from a
 * new background thread, using the static, synchronized doHttpsPost helper. getCurConnect polls
 * the device's wireless state and maps its numeric connect code to connecting, connected, error or
 * failed messages. Both send paths skip posting when the handler is null; getCurConnect posts
 * without a check.
 */
package com.quavidex.elfstorm.device.speaker.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.elfstorm.ELFstormApplication;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_DEVICE_CONNECTING;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_DEVICE_CONNECT_ERROR;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_DEVICE_CONNECT_FAILED;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_DEVICE_CONNECT_SUCC;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SEND_DIRECT_CONNECT_CMD_FAIL;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.MSG_SEND_DIRECT_CONNECT_CMD_SUCC;

/**
 * 直连设备的配网请求
 */
public class DirectConnect {

    private static final String TAG = "DirectConnect";

    private String mRequestUrl;

    private Context mContext = null;

    private Handler mHandler;

    public DirectConnect(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * command=wlanConnectAp:$ssid:$chanid:$authtype:$encrytype:$password:$connflag
     */
    public void connectAp(final String ipAddress, String ssid, int authtype, int encrytype, String password) throws JSONException {

        // The channel id and connect flag are fixed at 1, and values go in without encoding, e.g.
        // ssid "Home", authtype 2, encrytype 3, password "pw" give
        // "wlanConnectAp:Home:1:2:3:pw:1".
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=wlanConnectAp:" + ssid + ":1:" + authtype + ":" + encrytype + ":" + password + ":1";

        // 日志中隐藏密码
        log("connectAp mRequestUrl = " + "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=wlanConnectAp:" + ssid + ":1:" + authtype + ":" + encrytype + ":***:1");

        // Volley hands the body over as a string, and it is parsed as JSON by hand below.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, mRequestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                log(response);

                Message msg = new Message();

                msg.what = MSG_SEND_DIRECT_CONNECT_CMD_FAIL;

                try {
                    // A body that is not JSON, or has no ret field, throws and lands in the catch
                    // with the failure code.
                    if (new JSONObject(response).getString("ret").equalsIgnoreCase("OK")) {
                        msg.what = MSG_SEND_DIRECT_CONNECT_CMD_SUCC;
                    }
                } catch (Exception e) {
                    msg.what = MSG_SEND_DIRECT_CONNECT_CMD_FAIL;
                }

                // With a null handler the result is dropped without notice.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network errors, timeouts and non-success status codes all map to the same
                // failure code as a bad reply.
                log("Error: " + volleyError.toString());

                Message msg = new Message();
                msg.what = MSG_SEND_DIRECT_CONNECT_CMD_FAIL;

                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }
        });

        // Queued asynchronously; this method returns before the device replies.
        ELFstormApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    public void connectApHttps(final String ipAddress, final String ssid, final String password) {

        // This path uses a fixed port and path instead of the httpapi.cgi command form used
        // elsewhere.
        mRequestUrl = "https://" + ipAddress + ":8443/provision/setWifi";

        log(mRequestUrl);

        // doHttpsPost blocks until the reply or a timeout, and Android forbids network I/O on the
        // main thread, so the post runs on its own thread.
        Thread setWifiThread = new Thread(new Runnable() {

            @Override
            public void run() {

                Message msg = new Message();
                msg.what = MSG_SEND_DIRECT_CONNECT_CMD_FAIL;

                // Body sent is {"ssid":...,"pwd":...}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ssid", ssid);
                    jsonObject.put("pwd", password);

                    String res_json = doHttpsPost(mRequestUrl, jsonObject.toString());

                    log("rao connectApHttps:" + res_json);

                    JSONObject json = new JSONObject(res_json);

                    // Success is judged by a non-empty macaddr field, not by ret; a missing
                    // macaddr throws JSONException and gives the failure code.
                    String mac = json.getString("macaddr");
                    if (!TextUtils.isEmpty(mac)) {
                        log("MSG_POST_AMAZON_AUTH_INFO_SUCC");
                        msg.what = MSG_SEND_DIRECT_CONNECT_CMD_SUCC;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    log("Exception:" + e);
                    msg.what = MSG_SEND_DIRECT_CONNECT_CMD_FAIL;
                } catch (Exception e) {
                    e.printStackTrace();
                    log("Exception:" + e);
                    msg.what = MSG_SEND_DIRECT_CONNECT_CMD_FAIL;
                }

                // Handler.sendMessage may be called from this worker thread; the message is
                // handled on the handler's own looper.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        });
        setWifiThread.start();

    }

    ///////////////////////////////////////   post json util ////////////////////////////////////////
    private static final int STATUS_INIT = 0;
    /**
     * Values of the connect field read by getCurConnect: 0 to 2 count as connecting, 3 as
     * connected and 4 as an error.
     */
    private static final int STATUS_CONFIG = 1;
    private static final int STATUS_CONNECTING = 2;
    private static final int STATUS_CONNECTED = 3;
    private static final int STATUS_ERROR = 4;

    /**
     * Returned as-is by initHttpClient whenever it is non-null.
     */
    private static HttpClient client = null;

    /**
     * Static and synchronized, so only one HTTPS post runs at a time across all instances. It sets
     * 10-second connect and read timeouts and returns the body of a 200 reply; any other status
     * throws an Exception with the text "StatusCode is N".
     */
    public synchronized static String doHttpsPost(String url, String jsonData) throws Exception {
        HttpPost httpPost = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        String content = null;
        // 设置参数
        HttpParams httpParams = new BasicHttpParams();
        // 连接超时设置
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // 10s
        // 读数据的超时设置
        HttpConnectionParams.setSoTimeout(httpParams, 10000); // 10s

        // 初始化 httpclinet
        HttpClient httpClient = initHttpClient(httpParams);
        httpPost = new HttpPost(url);
        // Declares a UTF-8 JSON body and asks for JSON back, matching the string entity built
        // below.
        httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
        httpPost.addHeader("Accept", "application/json");
        StringEntity stringEntity = new StringEntity(jsonData, "UTF-8");

        httpPost.setEntity(stringEntity);
        // The same timeout params are set on the request as well as on the client.
        httpPost.setParams(httpParams);
        try {
            // 请求httpClient，取得HttpResponse
            response = httpClient.execute(httpPost);
        } catch (UnknownHostException e) {
            // An unknown host is rethrown as a plain Exception whose message carries the host
            // name.
            throw new Exception("Unable to access "
                    + e.getLocalizedMessage());
        } catch (SocketException e) {
            e.printStackTrace();
            // Socket errors are logged and rethrown unchanged, so connectApHttps reports them as a
            // failure.
            throw e;
        }
        // 请求失败
        if (response.getStatusLine().getStatusCode() != 200)
            throw new Exception("StatusCode is "
                    + response.getStatusLine().getStatusCode());
        // 获取相应的信息
        entity = response.getEntity();
        // EntityUtils decodes with the charset from the reply's content type, falling back to
        // ISO-8859-1 when none is given.
        content = EntityUtils.toString(entity);
        return content;
    }


    /**
     * Returns the static client when it is set. Otherwise it builds a client whose https scheme
     * uses SSLSocketFactoryImp, and it also writes HTTP/1.1 and UTF-8 into the caller's params
     * object.
     */
    public static synchronized HttpClient initHttpClient(HttpParams params) {
        if (client == null) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                // A KeyStore must be loaded before use; loading with nulls gives an empty store.
                trustStore.load(null, null);
                // 配置安全证书
                SSLSocketFactory sslSocketFactory = new SSLSocketFactoryImp(
                        trustStore);
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, "UTF-8");
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // 80 and 443 are only default ports; an explicit port in the URL, such as 8443,
                // still goes through the https scheme factory.
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry
                        .register(new Scheme("https", sslSocketFactory, 443));
                // A thread-safe connection manager allows one client to serve requests from
                // several threads.
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                        params, schemeRegistry);
                return new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                e.printStackTrace();
                // If building the TLS setup throws, a default client with the same params is
                // returned, so the HTTPS post then uses the default socket factory.
                return new DefaultHttpClient(params);
            }
        } else {
            return client;
        }
    }


    /**
     * Extends the Apache SSLSocketFactory but creates every socket from its own TLS SSLContext,
     * which is initialized in the constructor with the trust manager defined there.
     */
    public static class SSLSocketFactoryImp extends SSLSocketFactory {
        final SSLContext sslContext = SSLContext.getInstance("TLS"); // 获得一个ssl的context，参数代表版本

        public SSLSocketFactoryImp(KeyStore trustStore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(trustStore);

            // 新建一个TrustManager的实现
            TrustManager tm = new X509TrustManager() {
                /**
                 * 空实现，不校验客户端证书
                 */
                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                }

                /**
                 * 只校验证书链非空及认证类型为 RSA，不校验证书本身
                 */
                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {

                    // A null or empty chain raises IllegalArgumentException, while a wrong auth
                    // type raises CertificateException.
                    if (chain == null)
                        throw new IllegalArgumentException(
                                "X509Certificate array is null");
                    if (!(chain.length > 0))
                        throw new IllegalArgumentException(
                                "X509Certificate is empty");

                    if (!(null != authType && authType.equalsIgnoreCase("RSA")))
                        throw new CertificateException(
                                "AuthType is not RSA");

                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            /*
             * 使用上面我们创建的可信任证书管理器来初始化 I 这里我们并不需要秘钥管理器 II 不需要可靠的随机数源
             */
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        /**
         * Layers TLS over an already connected plain socket for the given host and port; autoClose
         * closes the underlying socket along with the TLS one.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        /**
         * Returns an unconnected TLS socket, which the connection manager connects afterwards.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /*************
     * 获取当前连接wifi
     */
    public void getCurConnect(final String ipAddress) throws JSONException {

        // No empty-address check here; the request is sent whatever the address.
        mRequestUrl = "http://" + ipAddress + "/cgi-bin/httpapi.cgi?command=GetCurrentWirelessConnect";

        log("getCurConnect mRequestUrl = " + mRequestUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, mRequestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                log(response);

                Message msg = new Message();

                // Stays FAILED when ret is not OK, when connect is missing, or when connect is
                // outside 0 to 4, e.g. 7.
                msg.what = MSG_DEVICE_CONNECT_FAILED;

                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getString("ret").equalsIgnoreCase("OK")) {

                        int mode = json.getInt("connect");

                        // A reply of {"ret":"OK","connect":3} gives MSG_DEVICE_CONNECT_SUCC, and
                        // connect 1 gives MSG_DEVICE_CONNECTING.
                        if (STATUS_CONNECTED == mode) {// 连接成功
                            msg.what = MSG_DEVICE_CONNECT_SUCC;
                        } else if (STATUS_CONNECTING == mode || STATUS_CONFIG == mode || STATUS_INIT == mode) {
                            msg.what = MSG_DEVICE_CONNECTING;
                        } else if (STATUS_ERROR == mode) {
                            msg.what = MSG_DEVICE_CONNECT_ERROR;
                        }
                    }
                } catch (Exception e) {
                    msg.what = MSG_DEVICE_CONNECT_FAILED;
                }

                // Unlike the send paths, the handler is not null-checked before posting.
                mHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                log("Error: " + volleyError.toString());

                Message msg = new Message();
                msg.what = MSG_DEVICE_CONNECT_FAILED;

                // Transport errors report the same FAILED code as an unparseable reply, so callers
                // cannot tell the two apart.
                mHandler.sendMessage(msg);

            }
        });

        ELFstormApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Logs everything at error level under the class tag.
     */
    private void log(String msg) {
        Log.e(TAG, msg);
    }

}
