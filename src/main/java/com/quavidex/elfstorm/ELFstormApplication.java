/*
 * Acts as the process-wide application object that sets up the IoT SDKs, the app language and the
 * Android broadcast receivers, and keeps track of LAN speaker devices found by UDP broadcast.
 * Receivers turn system and app broadcasts into handler messages or EventBus posts. The UDP
 * callback adds devices to DLNAContainer and stamps each MAC in deviceMap. The loop started by
 * checkStatus reads those stamps to drop silent devices and restarts the UDP server when the
 * phone's IP changes. The class also keeps a registry of open activities, a lazily built Volley
 * queue and a few shared flags.
 */
package com.quavidex.elfstorm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.User;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.oa.OALanguageHelper;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.entity.EventMessage;
import com.quavidex.elfstorm.common.entity.UserEntity;
import com.quavidex.elfstorm.common.http.HttpReqManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.utils.QuaviDexLog;
import com.quavidex.elfstorm.common.utils.Density;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;
import com.quavidex.elfstorm.device.speaker.http.OneKeyConfig;
import com.quavidex.elfstorm.device.speaker.utils.DeviceUdpServer;
import com.quavidex.elfstorm.device.speaker.utils.IpUtils;
import com.quavidex.elfstorm.sdk.ApplicationHelper;
import com.quavidex.elfstorm.sdk.EnvConfigure;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance returns null in any process other than the main package process, because onCreate
 * returns before assigning instance there.
 */
public class ELFstormApplication extends AApplication implements DeviceUdpServer.IUdpServerCallback {
    private static ELFstormApplication instance;
    private UserEntity mUserEntity;

    static {
        // These run in the static initializer, so every SmartRefreshLayout created afterwards in
        // the process gets this header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // The first colour is the header background (transparent) and the second is used
                // for its text and arrow.
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.common_text_color);
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * Keyed by class, so only one activity per class is held and a later add for the same class
     * replaces the earlier one. LinkedHashMap keeps iteration in registration order.
     */
    public HashMap<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // 运行在子进程，不需要再初始化了
        String processName = ThreadTools.getProcessName(this, android.os.Process.myPid());
        // Other processes of the app also create this Application; they stop here and skip all
        // SDK, receiver and language setup.
        if (!getPackageName().equals(processName)) {
            return;
        }
        instance = this;
        QuaviDexLog.initLog(this, "ElfstormLog", QuaviDexLog.LogLevel.Debug, QuaviDexLog.LogLevel.Error);
        Density.setDensity(this, 375);
        initAliSDK();
        registerReceiver();
        // Seeds the address that checkStatus compares against. If it is empty here, checkStatus
        // never treats a later address as a change.
        lastIpAddress = IpUtils.getLocalIpAddress();
        applySystemLanguage();
        HttpReqManager.initApkUpdateRetrofit();
    }

    public static ELFstormApplication getInstance() {
        return instance;
    }

    private void initAliSDK(){
        ALog.setLevel((byte) 2); // SDK 日志等级
        // 初始化 alink sdk 的日志
        com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) 1);

        // API 客户端设置环境为线上环境，这个不需要改
        EnvConfigure.putEnvArg("KEY_API_CLIENT_API_ENV", "RELEASE");

        // IoT 开发者服务器地址
        EnvConfigure.putEnvArg("KEY_API_CLIENT_DEFAULT_HOST", "api-iot.ap-southeast-1.aliyuncs.com");
        // 端侧地址
        EnvConfigure.putEnvArg("ENV_KEY_OPEN_ACCOUNT_HOST", "sgp-sdk.openaccount.aliyun.com");

        // A null MQTT host is paired with the auto-host flag on the next line.
        EnvConfigure.putEnvArg("ENV_KEY_MQTT_HOST", null);
        EnvConfigure.putEnvArg("ENV_KEY_MQTT_AUTO_HOST", "true");
        // 指定 mqtt 通道
        EnvConfigure.putEnvArg("ENV_KEY_MQTT_SERVER_AUTO_SELECT_CHANNEL", "");
        // 是否验证证书
        EnvConfigure.putEnvArg("ENV_KEY_MQTT_CHECK_ROOT_CRT", "true");

        // The SDK language is chosen only as zh-CN or en-US here. setLanguage, called below, then
        // sets the API client to fr-FR, es-ES or en-US, which is a different mapping.
        Locale locale = getResources().getConfiguration().locale;
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            EnvConfigure.putEnvArg("language", "zh-CN");
        }else{
            EnvConfigure.putEnvArg("language", "en-US");
        }

        // 初始化环境配置
        EnvConfigure.init(this, new HashSet<String>());
        // 初始化 SDK
        new ApplicationHelper().onCreate(this);
        // Called after ApplicationHelper.onCreate, which runs after EnvConfigure.init. setLanguage
        // configures IoTAPIClientImpl.getInstance(), so keep this order when moving SDK setup.
        setLanguage();

        // 初始化 alcs 的日志等级
        new AlcsCoAP().setLogLevel(5);
    }

    /**
     * Both message types come from WifiReceiver. The device IP or MAC travels in the message
     * Bundle under the same keys used by the broadcast extras.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle mbundle = msg.getData();
            switch (msg.what) {
                case MSG_RESET_STATUS:
                    String ip = mbundle.getString("deviceIP");
                    logshow("ip:"+ip);
                    // The handler itself is passed to OneKeyConfig along with the application
                    // instance.
                    OneKeyConfig mOneKeyConfig = new OneKeyConfig(instance, this);
                    try {
                        mOneKeyConfig.setNetworkStatus(ip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_RESET_MAC:
                    String mac = mbundle.getString("deviceMac");
                    logshow("mac:"+mac);
                    // Drops the speaker with this MAC from the shared device list. deviceMap is
                    // left as is, so checkStatus later skips it after its 50-second timeout or it
                    // is re-added on its next UDP broadcast.
                    DLNAContainer.getInstance().removeDevice(mac);
                    break;
            }
        }
    };

    private class ElfstormReceiver extends BroadcastReceiver {
        /**
         * Per-receiver state; only the very first connectivity broadcast after registration is
         * swallowed.
         */
        private boolean firstChange = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                setLanguage();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // CONNECTIVITY_ACTION is sticky, so one broadcast arrives right after
                // registration. Skipping it avoids posting a network_change event at startup when
                // nothing changed.
                if (firstChange) {
                    firstChange = false;
                } else {
                    EventBus.getDefault().post(new EventMessage("network_change", null));
                }
            }
        }
    }

    /**
     * Both receivers are registered once from onCreate and never unregistered, so they live as
     * long as the process.
     */
    private void registerReceiver() {
        ElfstormReceiver elfstormReceiver = new ElfstormReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(elfstormReceiver, filter);

        WifiReceiver receiver = new WifiReceiver();
        IntentFilter infilter = new IntentFilter();
        infilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Custom actions are matched by their literal strings in WifiReceiver; senders must use
        // the same strings.
        infilter.addAction("ACTION_DEVICE_REMOVE_SPEAKER");
        infilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        infilter.addAction("com.quavidex.wifiaudio.ACTION_DEVICE_RESET");
        registerReceiver(receiver, infilter);
    }

    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reset and remove-speaker broadcasts are not handled here. They are repackaged as
            // handler messages, so the work runs in mHandler.handleMessage.
            if ("com.quavidex.wifiaudio.ACTION_DEVICE_RESET".equals(action)) {
                String ip = intent.getStringExtra("deviceIP");
                Bundle mbb = new Bundle();
                mbb.putString("deviceIP", ip);
                Message message = new Message();
                message.setData(mbb);
                message.what = MSG_RESET_STATUS;
                mHandler.sendMessage(message);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                android.net.NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                android.net.NetworkInfo.State state = info.getState();
                // When WiFi drops, every known speaker is cleared from both the device list and
                // the heartbeat map, so devices must be rediscovered over UDP. The CONNECTED state
                // does nothing.
                if (state.equals(android.net.NetworkInfo.State.DISCONNECTED)) {
                    logshow("wifi disconnect");
                    DLNAContainer.getInstance().removeAllDevice();
                    deviceMap.clear();
                } else if (state.equals(android.net.NetworkInfo.State.CONNECTED)) {
                }
            } else if ("ACTION_DEVICE_REMOVE_SPEAKER".equals(action)) {
                String mac = intent.getStringExtra("deviceMac");
                Bundle mbb = new Bundle();
                mbb.putString("deviceMac", mac);
                Message message = new Message();
                message.setData(mbb);
                message.what = MSG_RESET_MAC;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * The class is passed separately from the activity and is used as the map key.
     */
    public void addActivity(Activity act, Class<?> c) {
        activities.put(c, act);
    }

    public void removeActivity(Activity act) {
        // containsValue scans every entry. The removal then uses the activity's runtime class as
        // the key.
        if (activities.containsValue(act)) {
            activities.remove(act.getClass());
        }
    }

    /**
     * Calls finish on every registered activity but leaves all entries in the map.
     */
    public void finishActivity() {
        Iterator<Class<?>> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            Activity act = activities.get(iterator.next());
            if (act != null) {
                act.finish();
            }
        }
    }

    public void finishActivityNoMain() {
        Iterator<Class<?>> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            Activity act = activities.get(iterator.next());
            // Skips only the instance stored under MainActivity.class. Every other registered
            // activity is finished, and entries stay in the map.
            if (act != null && act != activities.get(MainActivity.class)) {
                act.finish();
            }
        }
    }
    public void setUserEntity(UserEntity userEntity) {
        mUserEntity = userEntity;
    }


    /**
     * Builds the entity lazily from the OpenAccount session on first use and caches it. It stays
     * null while no user is logged in, and it is rebuilt on the next call for as long as it is
     * null.
     */
    public UserEntity getUserEntity() {
        if (mUserEntity == null) {

            OpenAccountSession oas = OpenAccountSDK.getService(OpenAccountService.class).getSession();
            User user = oas == null ? null : oas.getUser();  // session 可能为空
            if (user != null) {
                mUserEntity = new UserEntity();
                if (!TextUtils.isEmpty(user.email)) {
                    mUserEntity.setAccount(user.email);
                }
                // Mobile is set after email, so a user with both ends up with the mobile number as
                // the account.
                if (!TextUtils.isEmpty(user.mobile)) {
                    mUserEntity.setAccount(user.mobile);
                }
                mUserEntity.setUserId(user.id);
                mUserEntity.setImageUrl(user.avatarUrl);
            }
        }
        return mUserEntity;
    }

    /**
     * Only the language part of the locale is compared. For example, fr-CA maps to fr-FR, es-MX
     * maps to es-ES, and de-DE falls through to en-US for both the OpenAccount UI and the API
     * client.
     */
    public void setLanguage(){
        Locale locale;
        // API 24 and later expose a locale list, so the first, preferred entry is used.
        if (Build.VERSION.SDK_INT >= 24){
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        if (Locale.FRANCE.getLanguage().equals(locale.getLanguage())) {
            OALanguageHelper.setLanguageCode(Locale.FRANCE);
            IoTAPIClientImpl.getInstance().setLanguage("fr-FR");
        } else if (new Locale("es", "ES").getLanguage().equals(locale.getLanguage())) {
            OALanguageHelper.setLanguageCode(new Locale("es", "ES"));
            IoTAPIClientImpl.getInstance().setLanguage("es-ES");
        } else {
            OALanguageHelper.setLanguageCode(Locale.US);
            IoTAPIClientImpl.getInstance().setLanguage("en-US");
        }
    }

    /**
     * Forces the app's resource locale to French, Spanish or English by the same language-only
     * test as setLanguage. For example, a device set to Italian gets English resources.
     */
    public void applySystemLanguage(){
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24){
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = getResources().getConfiguration().locale;
        }

        if (Locale.FRANCE.getLanguage().equals(locale.getLanguage())) {
            setAppLocale(Locale.FRANCE);
        } else if (new Locale("es", "ES").getLanguage().equals(locale.getLanguage())) {
            setAppLocale(new Locale("es", "ES"));
        } else {
            setAppLocale(Locale.ENGLISH);
        }
    }

    /**
     * Mutates the configuration held by the application's Resources and pushes it back with
     * updateConfiguration. This affects application-context resources, not activities that already
     * exist.
     */
    @SuppressWarnings("deprecation")
    private void setAppLocale(Locale target) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(target);
        } else {
            configuration.locale = target;
        }
        // On API 24 and later the locale list is also replaced with just the target, so resource
        // lookup doesn't fall back to other system locales.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = new LocaleList(target);
            configuration.setLocales(locales);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change can reset the app locale, so both the SDK language and the
        // forced resource locale are applied again.
        setLanguage();
        applySystemLanguage();
    }

    private boolean noHttp = false;

    public boolean isNoHttp() {
        return noHttp;
    }

    public void setNoHttp(boolean noHttp) {
        this.noHttp = noHttp;
    }

    private String lastIpAddress = "";
    /**
     * Maps a speaker MAC to the time of its last UDP broadcast. It is written by
     * onReceiveBroadcastInfo and pruned by checkStatus, and both lock on the map itself.
     */
    private Map<String, Long> deviceMap = new HashMap<String, Long>();

    /**
     * Each call starts its own loop that reruns every 8 seconds for the life of the handler, so
     * calling it twice runs two loops in parallel.
     */
    public void checkStatus() {
        logshow("checkStatus");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String curIpAddress = IpUtils.getLocalIpAddress();
                logshow("lastIpAddress:"+lastIpAddress);
                logshow("localIpAddress:"+curIpAddress);
                if (!TextUtils.isEmpty(lastIpAddress) && !lastIpAddress.equals(curIpAddress) && !TextUtils.isEmpty(curIpAddress)) {
                    lastIpAddress = curIpAddress;
                    stopUdpServer();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logshow("checkStatus startUdpServer");
                            startUdpServer();
                        }
                    }, 2000);
                }
                synchronized (deviceMap) {
                    logshow("deviceMap="+deviceMap.size());
                    Iterator<Map.Entry<String, Long>> iterator = deviceMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> deviceEntry = iterator.next();
                        String key = deviceEntry.getKey();
                        long lastTime = deviceEntry.getValue();
                        long curTime = System.currentTimeMillis();
                        // Devices silent for more than 50 seconds, which is about six 8-second
                        // ticks, are dropped.
                        if (curTime - lastTime > 50 * 1000) {
                            deviceMap.remove(key);
                            logshow("key: " + key);
                            DLNAContainer.getInstance().removeDevice(key);
                            // The break exits before the iterator is advanced after a direct map
                            // removal, avoiding ConcurrentModificationException. As a result, at
                            // most one stale device is dropped per tick.
                            break;
                        }
                    }
                }
                mHandler.postDelayed(this, 8 * 1000);
            }
        }, 8 * 1000);
    }

    /**
     * getMAC only extracts a MAC from UUIDs containing this prefix.
     */
    private static final String MANUFACTURER_EX = "xzxaudio-wifi-";
    private static final int MSG_RESET_STATUS = 1101;
    private static final int MSG_RESET_MAC = 1102;
    private RequestQueue mRequestQueue;

    /**
     * Offline calls fail at once with a JSONException rather than being queued. Callers must catch
     * it.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) throws JSONException {
        if (!AppUtils.isNetworkConnected()) {
            throw new JSONException("Network Exception");
        }
        request.setTag(tag);
        // A 30-second timeout with one retry and backoff multiplier 1.0 means Volley waits 30
        // seconds on the first try and 60 seconds on the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use and bound to the application context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    public void onReceiveBroadcastInfo(String info, InetAddress address) {
        try{
        logshow("var1:"+info.toString());
        JSONObject jsonObject = new JSONObject(info.toString());
        String ipuid = "";
        String nameuid = "";
        String uuid = "";
        // The keys are read in order. If one is missing, the inner catch leaves it and the later
        // fields at their empty defaults, and processing continues with those values.
        try {
            ipuid = jsonObject.getString("wan_ip");
            nameuid = jsonObject.getString("audio_name");
            uuid = jsonObject.getString("uuid");
            String config = jsonObject.getString("new_conf");
            logshow("ip: " + ipuid + ";name: " + nameuid + ";uuid: " + uuid + ";config: " + config);
            // A new_conf value of "1" broadcasts the device IP under an app action, separately
            // from the device-list update below.
            if(config.equals("1")){
                Intent intent = new Intent("com.quavidex.wifiaudio.ACTION_DEVICE_ADDED_BYUDP");
                intent.putExtra("deviceIP", ipuid);
                sendBroadcast(intent);
            }
        } catch (JSONException e) {
            logshow("e: "+e.toString());
        }

        String mac = getMAC(uuid);
        logshow("mac: " + mac);
        boolean isExist = false;
        List<Device> devices = DLNAContainer.getInstance().getDevices();
        List<Device> newlist = new ArrayList<Device>();
        // A copy of the shared list is iterated, so changes made to DLNAContainer during the loop
        // don't affect the scan.
        newlist.addAll(devices);
        boolean isIPSame = true;
        if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(nameuid)) {
            Iterator<Device> iter = newlist.iterator();
            while (iter.hasNext()) {
                Device entity = iter.next();
                String macV = entity.getMac();
                logshow("device  ===== mac: " + macV);
                // The MAC is matched case-insensitively, and only the first match is checked.
                if (entity.getMac().equalsIgnoreCase(mac)) {
                    logshow("device  ===== ip: " + entity.getIp());
                    isExist = true;
                    if (entity.getIp().equals(ipuid)) {
                        isIPSame = true;
                    } else {
                        isIPSame = false;
                    }
                    break;
                }
            }
            logshow("isExist: " + isExist);
            logshow("isIPSame: " + isIPSame);
            if (!isExist) {
                DLNAContainer.getInstance().addDevice(new Device(ipuid, mac, nameuid, "1.0"));
            } else if (!isIPSame) {
                DLNAContainer.getInstance().removeDevice(mac);
            }
        }
        // The timestamp is refreshed even when the MAC or name was empty and the device list was
        // left untouched.
        synchronized (deviceMap) {
            deviceMap.remove(mac);
            deviceMap.put(mac, System.currentTimeMillis());
            long newTime = System.currentTimeMillis();
            logshow("receive: " + newTime);
        }
        int size = deviceMap.size();
        logshow("size: " + size);

        } catch(Exception e){
            logshow("udpReceiveThread>>>e: " + e);
        }
    }

    /**
     * Returns the text after the last hyphen when the UUID contains MANUFACTURER_EX. For example,
     * "xzxaudio-wifi-AABBCC" gives "AABBCC". A UUID without the prefix, or an empty one, gives
     * null.
     */
    public String getMAC(String uuid){
        String mac = null;
        if (TextUtils.isEmpty(uuid)) {
            return mac;
        }
        if (uuid.contains(MANUFACTURER_EX)) {
            int pos = uuid.lastIndexOf("-") + 1;
            if (-1 != pos) {
                mac = uuid.substring(pos);
            }
        }
        return mac;
    }

    /**
     * Resets the shared DeviceUdpServer with this application as the broadcast callback, so
     * packets arrive in onReceiveBroadcastInfo.
     */
    public void startUdpServer(){
        logshow("startUdpServer");
        DeviceUdpServer.getInstance(this).reset(this);
    }

    public void stopUdpServer(){
        logshow("stopUdpServer");
        DeviceUdpServer.getInstance(this).stopUdpServer();
    }


    private boolean isAPKUpdate = false;

    public boolean isAPKUpdate() {
        return isAPKUpdate;
    }

    public void setAPKUpdate(boolean APKUpdate) {
        isAPKUpdate = APKUpdate;
    }

    private void logshow(String showInfo) {
    }

}
