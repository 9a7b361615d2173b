/*
 * Stand-in for the cloud IoT platform (a server that commands devices, so it is not rebuilt),
 * written for this app: one in-memory cloud that answers the API paths the app calls from its own
 * state. It holds the devices it knows (product key, name, nick name, online status, properties,
 * events, timers), the devices each account has bound (with the owned flag: the first account to
 * bind a device owns it) and the tokens that enrolled devices announce on the LAN until they are
 * bound. Property sets are applied and then reported back over MobileChannel, as a device does;
 * a light, socket or switch joins with its factory properties (a multi-button switch's
 * PowerSwitch_1 switches all its buttons), and reportProperties is a change made at the device.
 * A request without a signed-in account, or whose account was deleted, gets 29003; a path it does
 * not know gets 404.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.User;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudStandIn {
    public static final int CODE_OK = 200;
    /** A path the cloud does not know. */
    public static final int CODE_NOT_FOUND = 404;
    /** A missing or wrong parameter, or a device or timer the account does not have. */
    public static final int CODE_BAD_REQUEST = 460;
    public static final int CODE_DEVICE_OFFLINE = 9201;
    /** A timer at the same time already exists for the device. */
    public static final int CODE_ALREADY_EXISTS = 10374;
    /** No signed-in account, or its account no longer exists. */
    public static final int CODE_TOKEN_INVALID = 29003;

    private static final List<String> PATHS = Arrays.asList("/uc/listBindingByAccount",
            "/awss/enrollee/user/bind", "/uc/unbindAccountAndDev", "/uc/setDeviceNickName",
            "/thing/properties/get", "/thing/properties/set", "/thing/status/get",
            "/thing/events/get", "/thing/service/invoke", "/scene/timing/list/get",
            "/scene/timing/info/get", "/scene/timing/create", "/scene/timing/update",
            "/scene/timing/delete", "/account/unregister");

    /** A device the cloud knows. */
    private static final class Device {
        final String iotId;
        final String productKey;
        final String deviceName;
        String nickName;
        int status = 1;
        long gmtModified = System.currentTimeMillis();
        /** Property name to {"value", "time"}. */
        JSONObject properties = new JSONObject();
        /** Newest first: {"identifier", "eventBody", "time"}. */
        final LinkedList<JSONObject> events = new LinkedList<>();
        /** Scene id to the timer as the app created it, with its "sceneId". */
        final Map<String, JSONObject> timers = new LinkedHashMap<>();

        Device(String iotId, String productKey, String deviceName) {
            this.iotId = iotId;
            this.productKey = productKey;
            this.deviceName = deviceName;
        }
    }

    /** Product key to the properties its simulated device reports when it joins in factory state. */
    private static final Map<String, String> FACTORY_PROPERTIES = new HashMap<>();
    /** Product key of a multi-button switch to its buttons: its PowerSwitch_1 switches them all. */
    private static final Map<String, List<String>> BUTTONS = new HashMap<>();

    static {
        FACTORY_PROPERTIES.put("a29ogN75cHr", "{\"LightSwitch\":1,\"LightMode\":0,\"Brightness\":100,"
                + "\"ColorTemperature\":4000,\"WorkMode\":0,\"RGBColor\":{\"Red\":255,\"Green\":255,\"Blue\":255}}");
        FACTORY_PROPERTIES.put("a2GqrRuouRa", "{\"PowerSwitch\":0}");
        FACTORY_PROPERTIES.put("a2B7oTN0vKa", "{\"PowerSwitch\":0}");
        FACTORY_PROPERTIES.put("a2uGZBIqeRw", "{\"PowerSwitch_1\":0}");
        FACTORY_PROPERTIES.put("a2kk89xZL75", "{\"PowerSwitch_1\":0,\"PowerSwitch_2\":0,\"PowerSwitch_3\":0}");
        FACTORY_PROPERTIES.put("a2NS1EZK6ig", "{\"PowerSwitch_1\":0,\"PowerSwitch_2\":0,\"PowerSwitch_3\":0,"
                + "\"PowerSwitch_4\":0}");
        BUTTONS.put("a2kk89xZL75", Arrays.asList("PowerSwitch_2", "PowerSwitch_3"));
        BUTTONS.put("a2NS1EZK6ig", Arrays.asList("PowerSwitch_2", "PowerSwitch_3", "PowerSwitch_4"));
    }

    private static final CloudStandIn sInstance = new CloudStandIn();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** "productKey/deviceName" to the token an enrolled, not yet bound device announces. */
    private final Map<String, String> lanTokens = new HashMap<>();
    /** Account identity to its bound devices: iotId to the owned flag, in binding order. */
    private final Map<String, Map<String, Boolean>> bindings = new HashMap<>();
    private int lastId;
    /** Path to the code that its next request fails with, without a message. */
    private final Map<String, Integer> failures = new HashMap<>();

    public static CloudStandIn getInstance() {
        return sInstance;
    }

    // ---- the device side ----

    /**
     * A simulated device of this product key and name joins the LAN and enrols with the cloud
     * (online, known by its iotId, which is returned); it announces a bind token on the LAN until
     * an account binds it.
     */
    public synchronized String enrol(String productKey, String deviceName) {
        Device device = find(productKey, deviceName);
        if (device == null) {
            device = new Device("iot" + (++lastId) + "-" + productKey, productKey, deviceName);
            devices.put(device.iotId, device);
        }
        device.status = 1;
        if (device.properties.length() == 0 && FACTORY_PROPERTIES.containsKey(productKey)) {
            try {
                JSONObject factory = new JSONObject(FACTORY_PROPERTIES.get(productKey));
                for (Iterator<String> keys = factory.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    device.properties.put(key, new JSONObject().put("value", factory.get(key))
                            .put("time", System.currentTimeMillis()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        lanTokens.put(productKey + "/" + deviceName, UUID.randomUUID().toString());
        return device.iotId;
    }

    /** The token that this device announces on the LAN, or null when it announces none. */
    public synchronized String lanToken(String productKey, String deviceName) {
        return lanTokens.get(productKey + "/" + deviceName);
    }

    /** The next request on this path fails with this code and no message, as some failures of the cloud come. */
    public synchronized void failNext(String path, int code) {
        failures.put(path, code);
    }

    /** The device goes online or offline and reports its status. */
    public synchronized void setOnline(String iotId, boolean online) {
        Device device = devices.get(iotId);
        device.status = online ? 1 : 0;
        try {
            JSONObject status = new JSONObject().put("value", device.status).put("time", System.currentTimeMillis());
            report(device, "/thing/status", new JSONObject().put("status", status));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device changes these properties by itself (or another client set them) and reports them. */
    public synchronized void reportProperties(String iotId, Map<String, Object> items) {
        try {
            apply(devices.get(iotId), items);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device reports an event, e.g. "Error" with {"ErrorCode": 1}. */
    public synchronized void reportEvent(String iotId, String identifier, Map<String, Object> body) {
        Device device = devices.get(iotId);
        try {
            long time = System.currentTimeMillis();
            device.events.addFirst(new JSONObject().put("identifier", identifier)
                    .put("eventBody", new JSONObject(body)).put("time", time));
            report(device, "/thing/events", new JSONObject().put("identifier", identifier)
                    .put("value", new JSONObject(body)).put("time", time));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a device report to the app when its signed-in account has the device bound. */
    private void report(Device device, String topic, JSONObject payload) throws JSONException {
        IoTCredentialData credential = IoTCredentialManageImpl.getInstance(null).getIoTCredential();
        Map<String, Boolean> bound = credential == null ? null : bindings.get(credential.identity);
        if (bound != null && bound.containsKey(device.iotId)) {
            payload.put("iotId", device.iotId).put("productKey", device.productKey)
                    .put("deviceName", device.deviceName);
            MobileChannel.getInstance().push(topic, payload.toString());
        }
    }

    // ---- the app side ----

    /** Answers one request of the account with this identity. */
    public synchronized IoTResponse handle(String identity, IoTRequest request) {
        String path = request.getPath();
        Map<String, Object> params = request.getParams();
        if (!PATHS.contains(path)) {
            return error(CODE_NOT_FOUND, "Unknown API: " + path);
        }
        if (failures.containsKey(path)) {
            return error(failures.remove(path), null);
        }
        String account = accountOf(identity);
        if (account == null) {
            return error(CODE_TOKEN_INVALID, "Please sign in again");
        }
        Map<String, Boolean> bound = bindings.get(identity);
        if (bound == null) {
            bound = new LinkedHashMap<>();
            bindings.put(identity, bound);
        }
        try {
            switch (path) {
                case "/uc/listBindingByAccount":
                    return listBindings(bound, params);
                case "/awss/enrollee/user/bind":
                    return bind(bound, params);
                case "/account/unregister":
                    bindings.remove(identity);
                    OpenAccountSDK.getService(OpenAccountService.class).deleteAccount(account);
                    return ok(null);
                default:
                    break;
            }
            Device device = devices.get(String.valueOf(params.get("iotId")));
            if (device == null || !bound.containsKey(device.iotId)) {
                return error(CODE_BAD_REQUEST, "This device is unbind from the account");
            }
            return handleDevice(path, params, bound, device);
        } catch (JSONException e) {
            return error(CODE_BAD_REQUEST, e.getMessage());
        }
    }

    private IoTResponse handleDevice(String path, Map<String, Object> params, Map<String, Boolean> bound,
                                     Device device) throws JSONException {
        switch (path) {
            case "/uc/unbindAccountAndDev":
                bound.remove(device.iotId);
                return ok(null);
            case "/uc/setDeviceNickName":
                if (!(params.get("nickName") instanceof String)) {
                    return error(CODE_BAD_REQUEST, "nickName is required");
                }
                device.nickName = (String) params.get("nickName");
                device.gmtModified = System.currentTimeMillis();
                return ok(null);
            case "/thing/properties/get":
                return ok(new JSONObject(device.properties.toString()));
            case "/thing/status/get":
                return ok(new JSONObject().put("status", device.status).put("time", System.currentTimeMillis()));
            case "/thing/events/get":
                JSONArray events = new JSONArray();
                for (JSONObject event : device.events) {
                    events.put(new JSONObject(event.toString()));
                }
                return ok(events);
            case "/thing/properties/set":
                return setProperties(device, params.get("items"));
            case "/thing/service/invoke":
                return invokeService(device, params.get("identifier"));
            default:
                return handleTimer(path, params, device);
        }
    }

    private IoTResponse listBindings(Map<String, Boolean> bound, Map<String, Object> params) throws JSONException {
        if (!(params.get("pageNo") instanceof Number) || !(params.get("pageSize") instanceof Number)) {
            return error(CODE_BAD_REQUEST, "pageNo and pageSize are required");
        }
        int pageNo = ((Number) params.get("pageNo")).intValue();
        int pageSize = ((Number) params.get("pageSize")).intValue();
        List<String> ids = new ArrayList<>(bound.keySet());
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(ids.size(), pageNo * pageSize); i++) {
            Device device = devices.get(ids.get(i));
            data.put(new JSONObject().put("iotId", device.iotId).put("productKey", device.productKey)
                    .put("deviceName", device.deviceName).put("nickName", device.nickName)
                    .put("owned", bound.get(device.iotId) ? 1 : 0).put("status", device.status)
                    .put("gmtModified", device.gmtModified));
        }
        return ok(new JSONObject().put("total", ids.size()).put("pageNo", pageNo)
                .put("pageSize", pageSize).put("data", data));
    }

    private IoTResponse bind(Map<String, Boolean> bound, Map<String, Object> params) {
        String key = params.get("productKey") + "/" + params.get("deviceName");
        Device device = find(String.valueOf(params.get("productKey")), String.valueOf(params.get("deviceName")));
        String token = lanTokens.get(key);
        if (device == null || token == null || !token.equals(params.get("token"))) {
            return error(CODE_BAD_REQUEST, "No device is waiting to be bound with this token");
        }
        lanTokens.remove(key);
        if (!bound.containsKey(device.iotId)) {
            boolean owned = true;
            for (Map<String, Boolean> other : bindings.values()) {
                owned &= !Boolean.TRUE.equals(other.get(device.iotId));
            }
            bound.put(device.iotId, owned);
        }
        return ok(device.iotId);
    }

    private IoTResponse setProperties(Device device, Object items) throws JSONException {
        if (!(items instanceof Map)) {
            return error(CODE_BAD_REQUEST, "items are required");
        }
        if (device.status != 1) {
            return error(CODE_DEVICE_OFFLINE, "The device is offline");
        }
        apply(device, (Map<?, ?>) items);
        return ok(null);
    }

    /** Sets the properties on the device and reports them as the device does. */
    private void apply(Device device, Map<?, ?> items) throws JSONException {
        long time = System.currentTimeMillis();
        JSONObject reported = new JSONObject();
        Map<Object, Object> all = new LinkedHashMap<Object, Object>(items);
        if (BUTTONS.containsKey(device.productKey) && items.containsKey("PowerSwitch_1")) {
            for (String button : BUTTONS.get(device.productKey)) {
                all.put(button, items.get("PowerSwitch_1"));
            }
        }
        for (Map.Entry<?, ?> entry : all.entrySet()) {
            JSONObject value = new JSONObject().put("value", JSONObject.wrap(entry.getValue())).put("time", time);
            device.properties.put(String.valueOf(entry.getKey()), value);
            reported.put(String.valueOf(entry.getKey()), value);
        }
        report(device, "/thing/properties", new JSONObject().put("items", reported));
    }

    /** "Reset" returns the device to its factory state: unbound from every account, nothing kept. */
    private IoTResponse invokeService(Device device, Object identifier) {
        if (!"Reset".equals(identifier)) {
            return error(CODE_BAD_REQUEST, "Unknown service: " + identifier);
        }
        if (device.status != 1) {
            return error(CODE_DEVICE_OFFLINE, "The device is offline");
        }
        for (Map<String, Boolean> bound : bindings.values()) {
            bound.remove(device.iotId);
        }
        device.nickName = null;
        device.properties = new JSONObject();
        device.events.clear();
        device.timers.clear();
        return ok(null);
    }

    private IoTResponse handleTimer(String path, Map<String, Object> params, Device device) throws JSONException {
        String sceneId = String.valueOf(params.get("sceneId"));
        switch (path) {
            case "/scene/timing/list/get":
                JSONArray scenes = new JSONArray();
                for (JSONObject timer : device.timers.values()) {
                    scenes.put(new JSONObject().put("id", timer.get("sceneId")).put("name", timer.opt("name"))
                            .put("icon", timer.opt("icon")).put("enable", timer.opt("enable")));
                }
                return ok(new JSONObject().put("total", scenes.length()).put("scenes", scenes));
            case "/scene/timing/info/get":
                if (!device.timers.containsKey(sceneId)) {
                    return error(CODE_BAD_REQUEST, "No such timer");
                }
                return ok(new JSONObject(device.timers.get(sceneId).toString()));
            case "/scene/timing/delete":
                if (device.timers.remove(sceneId) == null) {
                    return error(CODE_BAD_REQUEST, "No such timer");
                }
                return ok(null);
            case "/scene/timing/create":
                sceneId = "scene" + (++lastId);
                break;
            default: // "/scene/timing/update"
                if (!device.timers.containsKey(sceneId)) {
                    return error(CODE_BAD_REQUEST, "No such timer");
                }
                break;
        }
        JSONObject timer = new JSONObject(params).put("sceneId", sceneId);
        String cron = cronOf(timer);
        for (JSONObject other : device.timers.values()) {
            if (!sceneId.equals(other.get("sceneId")) && cron.equals(cronOf(other))) {
                return error(CODE_ALREADY_EXISTS, "A timer at this time already exists");
            }
        }
        device.timers.put(sceneId, timer);
        return ok(sceneId);
    }

    private static String cronOf(JSONObject timer) {
        JSONObject triggers = timer.optJSONObject("triggers");
        JSONObject params = triggers == null ? null : triggers.optJSONObject("params");
        return params == null ? "" : params.optString("cron");
    }

    private Device find(String productKey, String deviceName) {
        for (Device device : devices.values()) {
            if (device.productKey.equals(productKey) && device.deviceName.equals(deviceName)) {
                return device;
            }
        }
        return null;
    }

    /** The signed-in account that this identity names, or null when there is none or it was deleted. */
    private static String accountOf(String identity) {
        OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
        OpenAccountSession session = accounts.getSession();
        if (identity == null || session == null || !identity.equals(session.getUser().id)) {
            return null;
        }
        User user = session.getUser();
        String account = user.email != null ? user.email : user.mobile;
        return accounts.hasAccount(account) ? account : null;
    }

    private static IoTResponse ok(Object data) {
        return new IoTResponse(CODE_OK, data, "success");
    }

    private static IoTResponse error(int code, String message) {
        return new IoTResponse(code, null, message);
    }
}
