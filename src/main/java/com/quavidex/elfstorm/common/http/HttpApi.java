/*
 * Wraps the Aliyun IoT API client in RxJava Observables for device binding, properties, sharing,
 * OTA, timers, data queries and account calls. Almost every public method builds a parameter map
 * of plain maps, lists and values. It then hands the map to sendIotRequest with a path, an API
 * version and a result class. That helper sends an HTTPS iotAuth request on an io thread and
 * delivers the outcome on the Android main thread. bindDevice first fetches a device token from
 * LocalDeviceMgr and then chains into bindObservable, while shareDevice builds its own request and
 * passes every response through unchecked; no state is kept between calls.
 */
package com.quavidex.elfstorm.common.http;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.utils.QuaviDexLog;
import com.quavidex.elfstorm.device.common.entity.DeviceNoticeEntity;
import com.quavidex.elfstorm.device.common.entity.OnlineStatusEntity;
import com.quavidex.elfstorm.device.common.entity.OtaVersionInfoEntity;
import com.quavidex.elfstorm.device.common.entity.PropertyJsonDeserializer;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.common.entity.TimingListEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class has no fields, so each call is independent of earlier ones.
 */
public class HttpApi {

    /**
     * 发送IOT请求，用于阿里云操作
     */
    private static <T> Observable<T> sendIotRequest(String uri, String version, Map<String, Object> params, Class clazz) {
        // Nothing is sent until subscription, and each subscriber triggers its own request; the
        // result reaches the emitter from the callback below, not from subscribe itself.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                // IoTRequest 提供高级且自由的方式构造请求，支持设置接口 path，版本，请求参数
                IoTRequestBuilder requestBuilder = new IoTRequestBuilder()
                        .setScheme(Scheme.HTTPS)
                        .setPath(uri)
                        .setApiVersion(version)
                        .setAuthType("iotAuth");
                // 添加api请求参数
                if (params != null) {
                    // Skipped when params is null, as getOtaProgress passes; an empty map, as in
                    // clearShareMessage, is still set.
                    requestBuilder.setParams(params);
                }
                // 通过IoTAPIClientFactory获取IoTAPIClient并发起请求，可在回调返回结果
                IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
                IoTCallback ioTCallback = new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        // 请求失败，连接类错误或过长的错误信息统一提示网络异常
                        if (e.getMessage() == null || e.getMessage().contains("Failed to connect to")
                                || e.getMessage().contains("No address associated with hostname")
                                || e.getMessage().length() > 30) {
                            // Example: a null message, one naming a failed connect or unknown
                            // host, or any message over 30 characters becomes the
                            // error_network_abort string, while a short text such as "timeout" (7
                            // characters) keeps the original exception.
                            String errorMessage = ELFstormApplication.getInstance().getString(com.quavidex.elfstorm.R.string.error_network_abort);
                            emitter.onError(new Exception(errorMessage));
                        } else {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        // 请求返回，根据返回码分发结果
                        if (ioTResponse.getCode() == 200) {
                            // Only code 200 produces onNext, and the requested class decides the
                            // form: IoTResponse hands over the raw response so callers read
                            // getData themselves, EmptyResponse ignores the body, and any other
                            // class is parsed from the data field.
                            if (clazz == IoTResponse.class) {
                                emitter.onNext((T) ioTResponse);
                            } else if (clazz == EmptyResponse.class) {
                                emitter.onNext((T) new EmptyResponse());
                            } else {
                                // A new Gson per response registers PropertyJsonDeserializer, so
                                // TimingInfo.Action.Property values inside timer payloads are
                                // decoded by that adapter instead of by field reflection.
                                Gson gson = new GsonBuilder().registerTypeAdapter(TimingInfo.Action.Property.class, new PropertyJsonDeserializer()).create();
                                // The cast to T is unchecked, so callers must pass a clazz
                                // matching T; a mismatch shows up as a ClassCastException where
                                // the subscriber uses the value, not here.
                                emitter.onNext((T) gson.fromJson(ioTResponse.getData().toString(), clazz));
                            }
                        } else if (ioTResponse.getCode() == 10374) {
                            // Code 10374 is reported with the setting_already_exists string
                            // instead of the server's localized message.
                            emitter.onError(new Exception(ELFstormApplication.getInstance().getString(com.quavidex.elfstorm.R.string.setting_already_exists)));
                        } else if (ioTResponse.getCode() == 29003) {// accesstoken过期处理
                            // The token-invalid listener held by the credential manager is read
                            // from its private field named i by reflection and invoked, so the
                            // app's expiry handling runs before this request is failed.
                            IoTCredentialManageImpl instance = IoTCredentialManageImpl.getInstance(ELFstormApplication.getInstance());
                            Class ioTCredentialManageClass = instance.getClass();
                            try {
                                Field mTokenInvalidListener = ioTCredentialManageClass.getDeclaredField("i");
                                mTokenInvalidListener.setAccessible(true);
                                IoTTokenInvalidListener listener = (IoTTokenInvalidListener) mTokenInvalidListener.get(instance);
                                listener.onIoTTokenInvalid();
                            } catch (NoSuchFieldException | IllegalAccessException e) {
                                // If the field is missing or unreadable, the listener is simply
                                // not called and the request still fails below.
                                e.printStackTrace();
                            }
                            // The error is emitted whether or not the listener ran, and this
                            // request is not retried here.
                            emitter.onError(new Exception(ioTResponse.getLocalizedMsg()));
                        } else {
                            // Every other non-200 code fails with the server's localized message.
                            emitter.onError(new Exception(ioTResponse.getLocalizedMsg()));
                        }
                    }
                };
                // send is asynchronous: subscribe returns at once and the emitter is used later by
                // whichever callback fires.
                ioTAPIClient.send(requestBuilder.build(), ioTCallback);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定设备到用户
     *
     * @param productKey 产品Key
     * @param deviceName 设备名字
     * @return 绑定结果
     */
    public static Observable<String> bindDevice(final String productKey, final String deviceName) {
        // First step: obtain a device token from LocalDeviceMgr, whose callbacks feed this emitter
        // directly.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                LocalDeviceMgr.getInstance().getDeviceToken(ELFstormApplication.getInstance(), productKey, deviceName, 30000, 5000, new IOnDeviceTokenGetListener() {
                    @Override
                    public void onSuccess(String s) {
                        emitter.onNext(s);
                    }

                    @Override
                    public void onFail(String s) {
                        // The SDK's failure text becomes the error message; the log line is
                        // written after the error is emitted.
                        emitter.onError(new Exception(s));
                        QuaviDexLog.e("WANG", "获取设备Token失败");
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<String>() {
            // Runs on the main thread because of the preceding observeOn, so it only logs the
            // token.
            @Override
            public void accept(String s) throws Exception {
                QuaviDexLog.d("WANG", "获取设备Token成功：" + s);
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<String, Observable<String>>() {
            // The observeOn(io) before this moves the flatMap off the main thread; the bind
            // request then runs through sendIotRequest, and the final observeOn returns the result
            // to the main thread.
            @Override
            public Observable<String> apply(String s) throws Exception {
                return bindObservable(productKey, deviceName, s);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token is left out when null or empty, so in that case the server receives only
     * productKey and deviceName.
     */
    private static Observable<String> bindObservable(String productKey, String deviceName, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("productKey", productKey);
        map.put("deviceName", deviceName);
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        // String.class makes Gson parse the response data field into a String, which is what
        // bindDevice finally emits.
        return sendIotRequest("/awss/enrollee/user/bind", "1.0.2", map, String.class);
    }

    /**
     * 修改设备名
     *
     * @param iotId
     * @param nickName
     * @return
     */
    public static Observable<EmptyResponse> setDeviceNickName(String iotId, String nickName) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("nickName", nickName);
        // EmptyResponse means success carries no data, only the fact that the code was 200.
        return sendIotRequest("/uc/setDeviceNickName", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 获取已绑定的设备列表
     */
    public static Observable<BindDeviceListEntity> getBindDeviceList() {
        // Only page 1 with up to 200 entries is requested, so bindings beyond the first 200 are
        // not fetched.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 200);
        return sendIotRequest("/uc/listBindingByAccount", "1.0.2", params, BindDeviceListEntity.class);
    }

    /**
     * 解绑设备
     *
     * @param iotId
     * @return
     */
    public static Observable<EmptyResponse> unbindDevice(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        return sendIotRequest("/uc/unbindAccountAndDev", "1.0.2", map, EmptyResponse.class);
    }


    /**
     * 查询设备属性
     *
     * @param iotId
     * @return
     */
    public static Observable<IoTResponse> getProperties(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        // Returned raw as IoTResponse, so callers parse the property data themselves.
        return sendIotRequest("/thing/properties/get", "1.0.2", map, IoTResponse.class);
    }

    /**
     * 设置设备属性
     *
     * @param iotId
     * @return
     */
    public static Observable<EmptyResponse> setProperties(String iotId, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        // The caller's map is nested unchanged under items, e.g. {iotId: id, items: {name:
        // value}}.
        map.put("items", params);
        return sendIotRequest("/thing/properties/set", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 取消共享
     *
     * @param recordId
     * @return
     */
    public static Observable<EmptyResponse> cancelShare(String recordId) {
        Map<String, Object> map = new HashMap<>();
        List<String> recordIdList = new ArrayList<>();
        // The single record id is wrapped into the one-element recordIdList the endpoint takes.
        recordIdList.add(recordId);
        map.put("recordIdList", recordIdList);
        return sendIotRequest("/uc/cancelShare", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 接受共享
     *
     * @param recordId
     * @return
     */
    public static Observable<EmptyResponse> confirmShare(String recordId, int agree) {
        Map<String, Object> map = new HashMap<>();
        List<String> recordIdList = new ArrayList<>();
        recordIdList.add(recordId);
        map.put("recordIdList", recordIdList);
        // agree is passed through as the caller gives it, with no range check.
        map.put("agree", agree);
        return sendIotRequest("/uc/confirmShare", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 清空共享信息
     *
     * @return
     */
    public static Observable<EmptyResponse> clearShareMessage() {
        // An empty map rather than null, so setParams still runs with no entries.
        return sendIotRequest("/uc/clearShareNoticeList", "1.0.2", new HashMap<String, Object>(), EmptyResponse.class);
    }

    /**
     * 删除共享
     *
     * @param targetIdentityId
     * @param iotId
     * @return
     */
    public static Observable<EmptyResponse> deleteShare(String targetIdentityId, String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetIdentityId", targetIdentityId);
        List<String> recordIdList = new ArrayList<>();
        // The iotId goes into a one-element list sent as iotIdList, even though the local is named
        // recordIdList.
        recordIdList.add(iotId);
        map.put("iotIdList", recordIdList);
        return sendIotRequest("/uc/unbindByManager", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 共享设备
     *
     * @param account
     * @param iotIdList
     * @return
     */
    public static Observable<IoTResponse> shareDevice(String account, List<String> iotIdList) {
        // 添加api请求参数
        final Map<String, Object> params = new HashMap();
        params.put("accountAttr", account);
        if (account.contains("@")) {
            params.put("accountAttrType", "EMAIL");
        } else {
            params.put("accountAttrType", "MOBILE");
        }
        params.put("iotIdList", iotIdList);

        // This request is built here instead of through sendIotRequest, using API version 1.0.7
        // and skipping all response-code handling.
        return Observable.create(new ObservableOnSubscribe<IoTResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<IoTResponse> emitter) throws Exception {
                // IoTRequest 提供高级且自由的方式构造请求，支持设置接口 path，版本，请求参数
                IoTRequestBuilder requestBuilder = new IoTRequestBuilder()
                        .setScheme(Scheme.HTTPS)
                        .setPath("/uc/shareDevicesAndScenes")
                        .setApiVersion("1.0.7")
                        .setAuthType("iotAuth");
                // 添加api请求参数
                requestBuilder.setParams(params);
                // 通过IoTAPIClientFactory获取IoTAPIClient并发起请求，可在回调返回结果
                IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
                IoTCallback ioTCallback = new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        // 请求失败，连接类错误或过长的错误信息统一提示网络异常
                        if (e.getMessage() == null || e.getMessage().contains("Failed to connect to")
                                || e.getMessage().contains("No address associated with hostname")
                                || e.getMessage().length() > 30) {
                            String errorMessage = ELFstormApplication.getInstance().getString(com.quavidex.elfstorm.R.string.error_network_abort);
                            emitter.onError(new Exception(errorMessage));
                        } else {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        // Every response, including non-200 codes, arrives as onNext, so callers
                        // must check getCode themselves.
                        emitter.onNext(response);
                    }
                };
                ioTAPIClient.send(requestBuilder.build(), ioTCallback);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 版本信息查询
     *
     * @param iotId
     * @return
     */
    public static Observable<OtaVersionInfoEntity> queryOtaInfo(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        return sendIotRequest("/thing/ota/info/queryByUser", "1.0.2", map, OtaVersionInfoEntity.class);
    }

    /**
     * OTA升级进度查询
     *
     * @return
     */
    public static Observable<IoTResponse> getOtaProgress() {
        // Null params make sendIotRequest skip setParams entirely.
        return sendIotRequest("/thing/ota/upgrade/listByUser", "1.0.2", null, IoTResponse.class);
    }

    /**
     * 批量设备OTA请求
     *
     * @param iotId
     * @return
     */
    public static Observable<EmptyResponse> batchOta(String iotId) {
        List<String> iotIds = new ArrayList<>();
        // A single device is wrapped in the iotIds list the batch endpoint takes.
        iotIds.add(iotId);
        Map<String, Object> map = new HashMap<>();
        map.put("iotIds", iotIds);
        return sendIotRequest("/thing/ota/batchUpgradeByUser", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 获取设备通知消息列表
     *
     * @param iotId
     * @return
     */
    public static Observable<DeviceNoticeEntity> getDeviceNotice(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        return sendIotRequest("/message/center/device/notice/list", "1.0.5", map, DeviceNoticeEntity.class);
    }

    /**
     * 推送消息启用/禁用
     *
     * @param iotId
     * @return
     */
    public static Observable<EmptyResponse> setDeviceNoticeEnable(String iotId, String eventId, boolean isEnable) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("eventId", eventId);
        map.put("noticeEnabled", isEnable);
        return sendIotRequest("/message/center/device/notice/set", "1.0.5", map, EmptyResponse.class);
    }

    /**
     * 获取定时列表
     *
     * @param iotId
     * @return
     */
    public static Observable<TimingListEntity> getTimingList(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("pageNo", 1);
        // Only the first page of six timers is requested.
        map.put("pageSize", 6);
        return sendIotRequest("/scene/timing/list/get", "1.0.2", map, TimingListEntity.class);
    }

    /**
     * 获取定时信息
     *
     * @param iotId
     * @param sceneId
     * @return
     */
    public static Observable<TimingInfo> getTimingInfo(String iotId, String sceneId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("sceneId", sceneId);
        return sendIotRequest("/scene/timing/info/get", "1.0.2", map, TimingInfo.class);
    }

    /**
     * 删除定时
     *
     * @param iotId
     * @param sceneId
     * @return
     */
    public static Observable<EmptyResponse> deleteTiming(String iotId, String sceneId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("sceneId", sceneId);
        return sendIotRequest("/scene/timing/delete", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 新建定时
     *
     * @param iotId
     * @param timingInfo
     * @return
     */
    public static Observable<IoTResponse> createTiming(String iotId, TimingInfo timingInfo) {
        // timingInfo, its actions list and its triggers are dereferenced directly and must be
        // non-null; each action becomes {uri: action/device/setProperty, params: {iotId,
        // propertyName, propertyValue}}.
        List<TimingInfo.Action> actions = timingInfo.getActions();
        List<Map<String, Object>> actionList = new ArrayList<>();
        for (TimingInfo.Action action : actions) {
            Map<String, Object> actionMap = new HashMap<>();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("iotId", action.getParams().getIotId());
            paramMap.put("propertyName", action.getParams().getPropertyName());
            // RGBColor values come from getPropertyValueX and are sent as a map with Red, Blue and
            // Green keys; every other property sends getPropertyValues unchanged.
            if ("RGBColor".equals(action.getParams().getPropertyName())) {
                TimingInfo.Action.Property.PropertyValueBean propertyValueX = action.getParams().getPropertyValueX();
                Map<String, Object> rgbMap = new HashMap<>();
                rgbMap.put("Red", propertyValueX.getRed());
                rgbMap.put("Blue", propertyValueX.getBlue());
                rgbMap.put("Green", propertyValueX.getGreen());
                paramMap.put("propertyValue", rgbMap);
            } else {
                paramMap.put("propertyValue", action.getParams().getPropertyValues());
            }
            actionMap.put("uri", "action/device/setProperty");
            actionMap.put("params", paramMap);
            actionList.add(actionMap);
        }

        Map<String, Object> trigParams = new HashMap<>();
        TimingInfo.Triggers.Timer params = timingInfo.getTriggers().getParams();
        trigParams.put("cron", params.getCron());
        trigParams.put("cronType", params.getCronType());
        // The trigger keeps the caller's cron and cronType but always uses the phone's current
        // default time zone ID, e.g. Europe/Berlin, not one stored in timingInfo.
        trigParams.put("timezoneID", Calendar.getInstance().getTimeZone().getID());

        Map<String, Object> trigMap = new HashMap<>();
        trigMap.put("uri", "trigger/timer");
        trigMap.put("params", trigParams);


        // Top-level body; unlike updateTiming it carries no sceneId.
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("enable", timingInfo.isEnable());
        map.put("icon", timingInfo.getIcon());
        map.put("name", timingInfo.getName());
        map.put("description", timingInfo.getDescription());
        map.put("triggers", trigMap);
        map.put("actions", actionList);
        return sendIotRequest("/scene/timing/create", "1.0.2", map, IoTResponse.class);
    }

    /**
     * 更新定时
     *
     * @param iotId
     * @param timingInfo
     * @return
     */
    public static Observable<IoTResponse> updateTiming(String iotId, TimingInfo timingInfo) {
        // Builds actions and trigger exactly as createTiming does, so a change to either payload
        // format must be made in both methods.
        List<TimingInfo.Action> actions = timingInfo.getActions();
        List<Map<String, Object>> actionList = new ArrayList<>();
        for (TimingInfo.Action action : actions) {
            Map<String, Object> actionMap = new HashMap<>();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("iotId", action.getParams().getIotId());
            paramMap.put("propertyName", action.getParams().getPropertyName());
            if ("RGBColor".equals(action.getParams().getPropertyName())) {
                TimingInfo.Action.Property.PropertyValueBean propertyValueX = action.getParams().getPropertyValueX();
                Map<String, Object> rgbMap = new HashMap<>();
                rgbMap.put("Red", propertyValueX.getRed());
                rgbMap.put("Blue", propertyValueX.getBlue());
                rgbMap.put("Green", propertyValueX.getGreen());
                paramMap.put("propertyValue", rgbMap);
            } else {
                paramMap.put("propertyValue", action.getParams().getPropertyValues());
            }
            actionMap.put("uri", "action/device/setProperty");
            actionMap.put("params", paramMap);
            actionList.add(actionMap);
        }

        Map<String, Object> trigParams = new HashMap<>();
        TimingInfo.Triggers.Timer params = timingInfo.getTriggers().getParams();
        trigParams.put("cron", params.getCron());
        trigParams.put("cronType", params.getCronType());
        trigParams.put("timezoneID", Calendar.getInstance().getTimeZone().getID());

        Map<String, Object> trigMap = new HashMap<>();
        trigMap.put("uri", "trigger/timer");
        trigMap.put("params", trigParams);


        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        // sceneId from timingInfo identifies which timer this update targets.
        map.put("sceneId", timingInfo.getSceneId());
        map.put("enable", timingInfo.isEnable());
        map.put("icon", timingInfo.getIcon());
        map.put("name", timingInfo.getName());
        map.put("description", timingInfo.getDescription());
        map.put("triggers", trigMap);
        map.put("actions", actionList);
        return sendIotRequest("/scene/timing/update", "1.0.2", map, IoTResponse.class);
    }

    /**
     * 获取在线状态
     *
     * @param iotId
     * @return
     */
    public static Observable<OnlineStatusEntity.StatusBean> getOnlineStatus(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        // Parsed straight into OnlineStatusEntity.StatusBean, so the data field must hold the
        // status object itself, not the outer entity.
        return sendIotRequest("/thing/status/get", "1.0.2", map, OnlineStatusEntity.StatusBean.class);
    }

    /**
     * 获取事件
     *
     * @param iotId
     * @return
     */
    public static Observable<IoTResponse> getEvent(String iotId) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        return sendIotRequest("/thing/events/get", "1.0.2", map, IoTResponse.class);
    }

    /**
     * 调用服务
     *
     * @param iotId
     * @return
     */
    public static Observable<EmptyResponse> invokeService(String iotId, String identifier, Map<String, Object> args) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("identifier", identifier);
        // args is nested unchanged as the service's input parameters.
        map.put("args", args);
        return sendIotRequest("/thing/service/invoke", "1.0.2", map, EmptyResponse.class);
    }

    /**
     * 获取属性的历史时间线
     *
     * @param iotId
     * @param identifier
     * @return
     */
    public static Observable<IoTResponse> getPropertyTimeline(String iotId, String identifier, long start, long end) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        map.put("identifier", identifier);
        map.put("start", start);
        map.put("end", end);
        // Page size is fixed at 200 and ordered is always true; start and end are passed through
        // as given.
        map.put("pageSize", 200);
        map.put("ordered", true);
        return sendIotRequest("/thing/property/timeline/get", "1.0.2", map, IoTResponse.class);
    }

    /**
     * 查询一段时间内数据
     *
     * @param iotId
     * @param startTime
     * @param pageNo
     * @return
     */
    public static Observable<IoTResponse> queryData(String iotId, String startTime, int pageNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", iotId);
        // Aggregate query on table ads_ilop_kv_state_daily, returning the four columns listed
        // next.
        map.put("tableName", "ads_ilop_kv_state_daily");

        List<String> cols = new ArrayList<>();
        cols.add("iot_id");
        cols.add("attribute");
        cols.add("sum_num");
        cols.add("date_time");
        map.put("cols", cols);

        // The two filters are joined by op and: date_time >= startTime with valueType int, and
        // attribute = energy with valueType String.
        Map<String, Object> expr = new HashMap<>();
        List<Map<String, Object>> filters = new ArrayList<>();
        Map<String, Object> filters1 = new HashMap<>();
        filters1.put("col", "date_time");
        filters1.put("comp", ">=");
        filters1.put("val", startTime);
        filters1.put("valueType", "int");
        filters.add(filters1);
        Map<String, Object> filters2 = new HashMap<>();
        filters2.put("col", "attribute");
        filters2.put("comp", "=");
        filters2.put("val", "energy");
        filters2.put("valueType", "String");
        filters.add(filters2);

        expr.put("filters", filters);
        expr.put("op", "and");
        map.put("expr", expr);

        // Rows come back sorted by date_time in descending order.
        List<Map<String, Object>> orderBy = new ArrayList<>();
        Map<String, Object> orderBy1 = new HashMap<>();
        orderBy1.put("col", "date_time");
        orderBy1.put("type", "desc");
        orderBy.add(orderBy1);
        map.put("orderBy", orderBy);

        // pageNo comes from the caller with 200 rows per page, so reading further rows means
        // calling again with the next pageNo.
        map.put("pageNo", pageNo);
        map.put("pageSize", 200);

        return sendIotRequest("/datacenter/data/aggregate/query", "1.0.0", map, IoTResponse.class);
    }

    /**
     * 根据云身份ID列表查询用户id映射关系
     *
     * @param identityId
     * @return
     */
    public static Observable<IoTResponse> queryIdentityList(String identityId) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> request = new HashMap<>();
        List<String> identityIds = new ArrayList<>();
        // The single identityId is wrapped in a list nested under request.identityIds.
        identityIds.add(identityId);
        request.put("identityIds", identityIds);
        map.put("request", request);
        return sendIotRequest("/iotx/account/queryIdentityList", "1.0.4", map, IoTResponse.class);
    }

    /**
     * 意见反馈
     *
     * @param feedbackBackContent
     * @param userEmail
     * @return
     */
    public static Observable<IoTResponse> sendFeedback(String feedbackBackContent, String userEmail) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobileSystem", "android");
        map.put("appVersion", AppUtils.getVersion());
        map.put("type", 103);
        map.put("mobileModel", Build.MODEL);
        map.put("topic", "");
        map.put("content", feedbackBackContent);
        map.put("contact", userEmail);
        // productKey, iotId and devicename are filled with the fixed string android rather than a
        // real device; the phone model and app version go in their own fields.
        map.put("productKey", "android");
        map.put("iotId", "android");
        map.put("devicename", "android");
        return sendIotRequest("/feedback/add", "1.0.1", map, IoTResponse.class);
    }

    /**
     * 根据token查询身份信息
     *
     * @param iotToken
     * @return
     */
    public static Observable<IoTResponse> getUserInfo(String iotToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("iotToken", iotToken);
        return sendIotRequest("/user/account/session/authidentity", "1.0.1", map, IoTResponse.class);
    }

    /**
     * 根据身份ID修改身份
     *
     * @param identityId
     * @param userPhone
     * @param userEmail
     * @param userNickname
     * @return
     */
    public static Observable<IoTResponse> modifyUserInfo(String identityId, String userPhone, String userEmail, String userNickname, String headIconUrl) {
        Map<String, Object> map1 = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        Map<String, Object> map3 = new HashMap<>();
        map2.put("identityId", identityId);
        map3.put("phone", userPhone);
        map3.put("email", userEmail);
        map3.put("nickName", userNickname);
        // The body nests request, then accountMetaV2 holding phone, email and nickName, and
        // headIconUrl is sent under the appKey key.
        map3.put("appKey", headIconUrl);
        map2.put("accountMetaV2", map3);
        map1.put("request", map2);
        return sendIotRequest("/iotx/account/modifyAccount", "1.0.5", map1, IoTResponse.class);
    }

    /**
     * 注销账号
     *
     * @return
     */
    public static Observable<EmptyResponse> accountUnregister() {
        // Sent with an empty parameter map; only a 200 response counts as success.
        return sendIotRequest("/account/unregister", "1.0.6", new HashMap<String, Object>(), EmptyResponse.class);
    }
}
