/*
 * Retrofit interface with one GET call that returns the update JSON as an unparsed ResponseBody.
 */
package com.quavidex.elfstorm.common.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestServices {


    /**
     * apk升级
     *
     * @return
     */
    @GET(HttpUrls.URL_APKUPDATE)
    public Call<ResponseBody> getApkUpdateMessage();
}
