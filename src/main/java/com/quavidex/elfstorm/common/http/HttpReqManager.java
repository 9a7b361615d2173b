/*
 * Fetches the app update description with Retrofit and OkHttp and hands the raw JSON text to a
 * callback. If initApkUpdateRetrofit is called first, it installs a shared Retrofit with timeouts
 * and body logging. Otherwise createAPKUpdateService falls back to a bare Retrofit.
 * getApkUpdateMessage runs the RequestServices call on an io thread and delivers the body on the
 * main thread.
 */
package com.quavidex.elfstorm.common.http;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpReqManager {
    private static final String TAG = "HttpReqManager";

    /**
     * Null until initApkUpdateRetrofit runs; createAPKUpdateService checks it on every call.
     */
    private static Retrofit apkUpdateRetrofit;
    private static HttpReqManager sInstance;

    /**
     * Created lazily on first call without locking; the instance holds no state of its own.
     */
    public static HttpReqManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpReqManager();
        }
        return sInstance;
    }


    /**
     * Logs at error level under TAG and is used only for update-check failures.
     */
    private void logShow(String log) {
        Log.e(TAG, log);
    }


    /**
     * 初始化APK更新的接口
     */
    public static void initApkUpdateRetrofit() {
        // The client from newBuilder gets 10-second connect and read timeouts and logs full
        // request and response bodies.
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        apkUpdateRetrofit = new Retrofit.Builder()
                .baseUrl(HttpUrls.HOST_URL_APKUPDATE)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }


    /**
     * 获取apk更新服务
     *
     * @param service
     * @param <T>
     * @return
     */
    public static <T> T createAPKUpdateService(Class<T> service) {
        if (apkUpdateRetrofit != null) {
            return apkUpdateRetrofit.create(service);
        }
        // Fallback without the custom client, so OkHttp defaults apply, nothing is logged, and a
        // new Retrofit is built on every call.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrls.HOST_URL_APKUPDATE)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }


    /**
     * 获取apk更新信息: hands the update server's JSON to gainApkMessage on the main thread; a failed
     * request, or an exception thrown by gainApkMessage (e.g. a broken JSON), is only logged.
     */
    public void getApkUpdateMessage(GainApkMessage gainApkMessage) {
        Observable.fromCallable(() -> {
            // execute() blocks, which works here because subscribeOn(io) runs this callable off
            // the main thread.
            Response<ResponseBody> response = createAPKUpdateService(RequestServices.class).getApkUpdateMessage().execute();
            if (!response.isSuccessful()) {
                // A non-2xx status such as 404 becomes an IOException with message "HTTP 404" and
                // goes to the error consumer.
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(gainApkMessage::gainApkMessage, e -> logShow("apk update check failed: " + e));
    }


    /**
     * Receives the update JSON text on the main thread.
     */
    public interface GainApkMessage {
        void gainApkMessage(String json);
    }
}
