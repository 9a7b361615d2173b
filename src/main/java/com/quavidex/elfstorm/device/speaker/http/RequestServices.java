/*
 * Declares Retrofit calls for a speaker's multiroom sync, channel and volume commands; each method
 * returns an unstarted Call<ResponseBody> that the caller must execute or enqueue. getSync and
 * setSync use fixed paths resolved against the Retrofit base URL, while the other methods take
 * their whole target URL on each call.
 */
package com.quavidex.elfstorm.device.speaker.http;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import static com.quavidex.elfstorm.device.speaker.utils.Constants.CMD_GET_SYNC_INFO_EX;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.RETROFIT_HOST_API;
import static com.quavidex.elfstorm.device.speaker.utils.Constants.RETROFIT_HOST_POST_SYNC_EX;

public interface RequestServices {
    @GET(RETROFIT_HOST_API + CMD_GET_SYNC_INFO_EX)
    Call<ResponseBody> getSync();

    /**
     * Each map entry goes into the POST body as a form-encoded name=value field.
     */
    @FormUrlEncoded
    @POST(RETROFIT_HOST_POST_SYNC_EX)
    Call<ResponseBody> setSync(@FieldMap Map<String, Object> map);

    @GET
    Call<ResponseBody> removeSync(@Url String url);

    @GET
    Call<ResponseBody> setMulChannel(@Url String url);

    @GET
    Call<ResponseBody> getMulVol(@Url String url);

    @GET
    Call<ResponseBody> setMulVol(@Url String url);

    @GET
    Call<ResponseBody> setSlaveChannel(@Url String url);

    @GET
    Call<ResponseBody> setSlaveVol(@Url String url);

}
