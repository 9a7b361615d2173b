/*
 * Holds the app's shared string and int constants: intent and broadcast keys, Handler message
 * codes, and the pieces from which speaker HTTP URLs and JSON lookups are built. Callers join
 * HOST, a device IP, HOST_API and a command string, then match replies against values such as
 * ACK_OK. All fields are static final compile-time constants, so javac copies their values into
 * each class that reads them, and a changed value takes effect only in classes recompiled
 * afterwards.
 */
package com.quavidex.elfstorm.device.speaker.utils;

public class Constants {
    /**
     * Ends in '.', so PACKAGE + "auth" gives "com.quavidex.wifiaudio.auth"; it is private, so only
     * the names derived from it are visible outside.
     */
    private static final String PACKAGE = "com.quavidex.wifiaudio.";

    /**
     * Intent extra keys built on PACKAGE; a value stored under one of these is found only through
     * the same constant.
     */
    public static final String INTENT_AUTH = PACKAGE + "auth";
    public static final String INTENT_PWD = PACKAGE + "intent.pwd";
    public static final String INTENT_SSID = PACKAGE + "intent.ssid";
    public static final String INTENT_IPADDRESS = PACKAGE + "ipaddress";
    public static final String INTENT_LOGIN_SUCC = PACKAGE + "login";
    public static final String INTENT_LOGOUT_SUCC = PACKAGE + "logout";
    public static final String INTENT_DEVICE = PACKAGE + "device";

    /**
     * PACKAGE already ends in '.', so these expand to "com.quavidex.wifiaudio..action.update.info"
     * and "com.quavidex.wifiaudio..action.update.gui". Senders and receivers must both use the
     * constant, not a retyped string.
     */
    public static final String ACTION_UPDATE_INFO = PACKAGE + ".action.update.info";
    public static final String ACTION_UPDATE_GUI = PACKAGE + ".action.update.gui";

    // whether print debugging messages for http or udp.
    public static final boolean DEBUG_UDP = false;
    public static final boolean DEBUG_HTTP = true;
    public static final String DIRECT_INTENT_MAIN = "direct_intent_main";

    /**
     * Bundle keys are bare strings with no PACKAGE prefix; the key text of BUNDLE_DIRECT_UDN is
     * "bundle_direct_ip", so code must look it up through the constant and not by a string written
     * from the field's name.
     */
    public static final String BUNDLE_SSID_TAG = "bundle_ssid_tag";
    public static final String BUNDLE_PWD_TAG = "bundle_pwd_tag";
    public static final String BUNDLE_AUTH_TAG = "bundle_auth_tag";
    public static final String BUNDLE_DIRECT_TAG = "bundle_direct_tag";
    public static final String BUNDLE_DIRECT_UDN = "bundle_direct_ip";


    /**
     * Security types numbered 0 to 5, a scale separate from the WIFI_AUTH values below.
     */
    public final static int SECURITY_NONE = 0;
    public final static int SECURITY_WEP = 1;
    public final static int SECURITY_PSK = 2;
    public final static int SECURITY_EAP = 3;
    public final static int SECURITY_WAPI_PSK = 4;
    public final static int SECURITY_WAPI_CERT = 5;
    /**
     * These action strings have no PACKAGE prefix, unlike ACTION_DEVICE_ADDED_BYUDP and
     * ACTION_DEVICE_RESET below, which expand to
     * "com.quavidex.wifiaudio.ACTION_DEVICE_ADDED_BYUDP" and
     * "com.quavidex.wifiaudio.ACTION_DEVICE_RESET".
     */
    public static final String ACTION_DEVICE_ADD = "DOSS_EGO_ACTION_DEVICE_ADD";
    public static final String ACTION_DEVICE_REMOVE = "DOSS_EGO_ACTION_DEVICE_REMOVE";
    public static final String ACTION_DEVICE_REMOVE_SPEAKER = "ACTION_DEVICE_REMOVE_SPEAKER";
    public static final String ACTION_FINISH_SEARCH = "ACTION_FINISH_SEARCH";
    public static final int REQUEST_CODE_ALEXA = 10001;
    public static final String ACTION_DEVICE_ADDED_BYUDP = PACKAGE + "ACTION_DEVICE_ADDED_BYUDP";
    public static final String ACTION_DEVICE_RESET = PACKAGE + "ACTION_DEVICE_RESET";

    // dismiss the dialog after 50s.
    public static final int TIME_VIRTUAL_DISMISS = 50000;

    public static final int MULTIROOM_SLAVE_UNMASK = 0;
    public static final int MULTIROOM_SLAVE_MASK = 1;

    /**
     * Handler what codes, 10101 to 10106 for this group and 12000 to 12004 for the next; a Handler
     * matches them by value, not by name.
     */
    public static final int MSG_WIFI_UPDATE = 10101;
    public static final int MSG_WIFI_SCAN = 10102;
    public static final int MSG_WIFI_CONNECT = 10103;
    public static final int MSG_WIFI_ERROR = 10104;
    public static final int MSG_SCANWIFI_CLOSE = 10105;
    public static final int MSG_CLOSE_ACTIVITY = 10106;

    public static final int MSG_ALEXA_SIGN_OUT = 12000;
    public static final int MSG_REMOVE_DEVICE = 12001;
    public static final int MSG_UPDATE_BLUETOOTH = 12002;
    public static final int MSG_UPDATE_FIRMWARE = 12003;
    public static final int MSG_BACK_TO_PREVIOUS = 12004;

    // direct connect device.
    public static final int MSG_SEND_DIRECT_CONNECT_CMD_SUCC = 21063;
    public static final int MSG_SEND_DIRECT_CONNECT_CMD_FAIL = 21064;
    public static final int MSG_DEVICE_CONNECT_SUCC = 21065;
    public static final int MSG_DEVICE_CONNECTING = 21066;
    public static final int MSG_DEVICE_CONNECT_FAILED = 21067;
    public static final int MSG_DEVICE_CONNECT_ERROR = 21068;

    //device name.
    public static final int MSG_GET_DEVICES_INFO_SUCC = 21067;
    public static final int MSG_GET_DEVICES_INFO_FAIL = 21068;
    public static final int MSG_SET_DEVICES_NAME_SUCC = 21022;
    public static final int MSG_SET_DEVICES_NAME_FAIL = 21023;

    public static final int MSG_GET_DEVICES_ONLINE_STATE_SUCC = 21069;
    public static final int MSG_GET_DEVICES_ONLINE_STATE_FAIL = 21070;

    // OneKeyConfig status
    public static final int MSG_GET_ONE_KEY_CONFIG_FAIL = 21071;
    /**
     * OneKeyConfig.setNetworkStatus sends SUCC when the reply's ret equals ACK_OK ignoring case,
     * and FAIL otherwise, network errors included.
     */
    public static final int MSG_SET_ONE_KEY_CONFIG_STATUS_SUCC = 21072;
    public static final int MSG_SET_ONE_KEY_CONFIG_STATUS_FAIL = 21073;

    //device language
    public static final int MSG_GET_DEVICES_LANGUAGE_SUCC = 21071;
    public static final int MSG_GET_DEVICES_LANGUAGE_FAIL = 21072;
    public static final int MSG_SET_DEVICES_LANGUAGE_SUCC = 21073;
    public static final int MSG_SET_DEVICES_LANGUAGE_FAIL = 21074;

    //device Normal
    public static final int MSG_ONE_KEY_CONFIG_DEVICE = 21069;
    public static final int MSG_NORMAL_DEVICE = 21070;
    //Assistant Language.
    public static final int MSG_GET_DEVICES_ALEXA_LANGUAGE_SUCC = 21075;
    public static final int MSG_GET_DEVICES_ALEXA_LANGUAGE_FAIL = 21076;
    public static final int MSG_SET_DEVICES_ALEXA_LANGUAGE_SUCC = 21077;
    public static final int MSG_SET_DEVICES_ALEXA_LANGUAGE_FAIL = 21078;

    //recovery devices.
    public static final int MSG_SET_RECOVERY_SUCC = 21079;
    public static final int MSG_SET_RECOVERY_FAIL = 21080;
    /**
     * These values are not in name order: INIT is 21083 and SUCC is 21082.
     */
    public static final int MSG_GET_AMAZON_LOGIN_STATUS_INIT = 21083;
    public static final int MSG_GET_AMAZON_LOGIN_STATUS_SUCC = 21082;
    public static final int MSG_GET_AMAZON_LOGIN_STATUS_FAIL = 21084;

    //getAmazonDeviceInfo
    public static final int MSG_GET_AMAZON_DEVICE_INFO_SUCC = 21089;
    public static final int MSG_GET_AMAZON_DEVICE_INFO_FAIL = 21090;

    //postAmazonAuthInfo
    public static final int MSG_POST_AMAZON_AUTH_INFO_SUCC = 21091;
    public static final int MSG_POST_AMAZON_AUTH_INFO_FAIL = 21092;

    public static final int MSG_GET_AMAZON_LOGIN_STATUS_ING = 21093;

    //send amazon logout command.
    public static final int MSG_SEND_AMAZON_LOGOUT_CMD_SUCC = 21094;
    public static final int MSG_SEND_AMAZON_LOGOUT_CMD_FAIL = 21095;


    //synchronous infoEx
    public static final int MSG_GET_DEVICES_SYNC_INFO_SUCC = 22014;
    public static final int MSG_GET_DEVICES_SYNC_INFO_FAIL = 22015;
    public static final int MSG_REMOVE_DEVICES_SYNC_SUCC = 22016;
    public static final int MSG_REMOVE_DEVICES_SYNC_FAIL = 22017;
    public static final int MSG_SET_SLAVE_VOLUME_SUCC = 22018;
    public static final int MSG_SET_SLAVE_VOLUME_FAIL = 22019;
    public static final int MSG_SET_DEVICES_SYNC_SUCC = 22012;
    public static final int MSG_SET_DEVICES_SYNC_FAIL = 22013;

    public static final int MSG_GET_MUL_VOLUME_SUCC = 22022;
    public static final int MSG_GET_MUL_VOLUME_FAIL = 22023;
    public static final int MSG_SET_MUL_VOLUME_SUCC = 22020;
    public static final int MSG_SET_MUL_VOLUME_FAIL = 22021;
    public static final int MSG_SET_MUL_CHANNEL_SUCC = 22024;
    public static final int MSG_SET_MUL_CHANNEL_FAIL = 22025;
    public static final int MSG_GET_MUL_CHANNEL_SUCC = 22026;
    public static final int MSG_GET_MUL_CHANNEL_FAIL = 22027;
    public static final int MSG_SET_SLAVE_CHANNEL_SUCC = 22028;
    public static final int MSG_SET_SLAVE_CHANNEL_FAIL = 22029;


    /**
     * Role of a speaker: 0 for main, 1 for slave.
     */
    public static final int AUDIO_MODE_MAIN = 0;
    public static final int AUDIO_MODE_SLAVE = 1;

    // Update bluetooth failed or succeed
    public static final int CMD_BLUETOOTH_UPDATE_SEND_SUCC = 22000;
    public static final int CMD_BLUETOOTH_UPDATE_SEND_FAIL = 22001;

    // Update firmware failed or succeed
    public static final int CMD_FIRMWARE_UPDATE_SEND_SUCC = 22002;
    public static final int CMD_FIRMWARE_UPDATE_SEND_FAIL = 22003;

    // Get bluetooth update progress
    public static final int CMD_BLUETOOTH_UPDATE_PROGRESS_SUCC = 22006;
    public static final int CMD_BLUETOOTH_UPDATE_PROGRESS_FAIL = 22007;

    // Get firmware update progress
    public static final int CMD_FIRMWARE_UPDATE_PROGRESS_SUCC = 22004;
    public static final int CMD_FIRMWARE_UPDATE_PROGRESS_FAIL = 22005;

    // UPDATE firmware bluetooth failed or succeed
    public static final int CMD_UPDATE_FIRMWARE_BLUETOOTH_SUCC = 22008;
    public static final int CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL = 22009;

    public static final int CMD_UPDATE_PROGRESS_SUCC = 22010;
    public static final int CMD_UPDATE_PROGRESS_FAIL = 22011;

    // Host Api.
    public static final String HOST = "http://";
    public static final String HTTPS = "https://";
    public static final String HOST_API = "/cgi-bin/httpapi.cgi?command=";

    //retrofit call.
    public static final String RETROFIT_HOST_API = "cgi-bin/httpapi.cgi?command=";

    /**
     * Starts with a port, so it is appended straight after a host, as in HTTPS + ip + this.
     */
    public static final String HTTPS_PROVISION_SETWIFI = ":8443/provision/setWifi";

    /**
     * The Volley callers compare the reply's ret value with this ignoring case, so "ok" also
     * passes.
     */
    public static final String ACK_OK = "OK";

    // get bluetooth update progress
    public static final String CMD_GET_BLUETOOTH_DOWNLOAD_PROGRESS = "GetBluetoothDownloadProgress";

    // get firmware update progress
    public static final String CMD_GET_DOWNLOAD_PROGRESS = "GetDownloadProgress";

    // device remote firmware update.
    public static final String CMD_GET_REMOTE_UPDATE = "getMvRemoteUpdate:URL";

    // Remote bluetooth update command
    public static final String CMD_REMOTE_BLUETOOTH_UPDATE = "/cgi-bin/RemoteBluetoothUpdate.cgi";

    // firmware bluetooth update command
    public static final String CMD_UPDATE_FIRMWARE_BLUETOOTH = "UpgradeWiFiAndBluetooth:";

    // firmware bluetooth state command
    public static final String CMD_FIRMWARE_BLUETOOTH = "UpgradeWiFiAndBluetoothState";

    // set devices name.
    public final static String CMD_SET_DEVICES_NAME = "setDeviceName:";
    /**
     * Commands ending in ':' expect an argument appended after them, as CMD_SET_DEVICES_NAME does;
     * this one and the next have no colon and are sent as they stand.
     */
    public final static String CMD_GET_DEVICES_INFO = "GetDeviceInfo";

    public final static String CMD_GET_DEVICES_ONLINE_STATE = "StorageDeviceOnlineState";

    // get OneKeyConfig status
    public static final String CMD_GET_CURRENT_HOTSPOT_STATUS = "GetCurrentWirelessConnect";

    /**
     * Ends in ':', so the caller appends its arguments after it.
     */
    public static final String CMD_CONNECT_AP = "wlanConnectAp:";

    /**
     * OneKeyConfig.setNetworkStatus sends this command with nothing appended.
     */
    public static final String CMD_SET_NETWORK_CONFIG_STATUS = "ChangeNetworkConnect";

    public static final String CMD_GET_SYNC_INFO_EX = "getSynchronousInfoEx";
    public static final String CMD_REMOVE_DEVICES_SYNC_EX = "removeSynchronousEx";
    /**
     * A path rather than a command: it goes after HOST + ip, not after HOST_API.
     */
    public static final String HOST_POST_SYNC_EX = "/cgi-bin/postsynchronousinfoex";

    //retrofit call.
    public static final String RETROFIT_HOST_POST_SYNC_EX = "cgi-bin/postsynchronousinfoex.cgi";

    /**
     * The value follows the last colon, e.g. CMD_SET_MUL_VOL + 30 gives "setPlayerCmd:vol:30"; the
     * get form also ends in ':' and so also expects something after it.
     */
    public static final String CMD_GET_MUL_VOL = "getPlayerCmd:vol:";
    public static final String CMD_SET_MUL_VOL = "setPlayerCmd:vol:";

    public static final String CMD_SET_SLAVE_CHANNEL = "setSynchronousChannel:";
    public static final String CMD_SET_SLAVE_DEVICE_VOL_EX = "setSynchronousEx:vol:";

    /**
     * The get form has no trailing colon and is sent whole; the set form takes the channel value
     * after its colon.
     */
    public static final String CMD_GET_MUL_CHANNEL = "getPlayerCmd:slave_channel";
    public static final String CMD_SET_MUL_CHANNEL = "setPlayerCmd:slave_channel:";

    // Devices language
    public static final String CMD_GET_DEVICE_LANGUAGE = "getLanguage";
    /**
     * The chosen language is appended after the colon.
     */
    public static final String CMD_SET_DEVICE_LANGUAGE = "SelectLanguage:";

    // Devices Amazon.
    public static final String CMD_SET_DEVICE_ALEXA_LANGUAGE = "SetAlexaLanguage:";
    public static final String CMD_GET_DEVICE_ALEXA_LANGUAGE = "GetAlexaLanguage";

    // getAmazonDeviceInfo
    public static final String CMD_GET_AMAZON_DEVICE_INFO = "getLoginAmazonNeedInfo";
    public static final String CMD_GET_AMAZON_LOGIN_STATUS = "getLoginAmazonStatus";
    /**
     * A path used after HOST + ip, like HOST_POST_SYNC_EX.
     */
    public static final String HOST_POST_AMAZON_LOGIN_INFO = "/cgi-bin/postloginamazoninfo";

    // amazon logout command.
    public static final String CMD_SEND_AMAZON_LOGOUT_CMD = "LogoutAmazon";

    //recovery factory settings.
    public static final String CMD_RESTORE_TO_DEFAULT = "restoreToDefault";
    /**
     * Recovery.restoreToDefault sends this command.
     */
    public static final String CMD_DISCONNECT_WIFI = "DisconnectWiFi";

    public static final String ALEXA_LANGUAGE = "alexa_language";
    /**
     * Tags in language-REGION form, joined by a hyphen.
     */
    public static final String EN_US = "en-US";
    public static final String EN_GB = "en-GB";
    public static final String DE_DE = "de-DE";

    //Intent from ;
    public static final String INTENT_FROM = "intent_from";
    public static final String INTENT_FROM_ALEXA = "intent_from_alexa";
    public static final String INTENT_FROM_SPEAKER = "intent_from_speaker";
    public static final String INTENT_FROM_CONFIG = "intent_from_config";
    public static final String DEVICE_MAC = "deviceMac";
    public static final String DEVICE_IP = "deviceIP";


    /**
     * Begins and ends with '/', so it sits between a root directory and a file name without adding
     * separators.
     */
    public static final String LOAD_IMAGE_CACHE_PATH = "/cn.dossav.ds163901/userimg/";

    //json Name
    public static final String TAG_RET = "ret";
    /**
     * JSON member names are the string values, not the field names, so TAG_STATUS reads the member
     * "state"; OneKeyConfig and Recovery write "ret" inline rather than using TAG_RET.
     */
    public static final String TAG_RESULT = "result";
    public static final String TAG_CODE_CHALLENGE = "codeChallenge";
    public static final String TAG_CODE_CHALLENGE_METHOD = "codeChallengeMethod";
    public static final String TAG_CODE_VERIFIER = "codeVerifier";
    public final static String TAG_DEVICE_INFO = "deviceInfo";
    public static final String TAG_STATUS = "state";
    public static final String TAG_MACADDR = "macaddr";
    public static final String TAG_CONNECT = "connect";
    public static final String TAG_PRODUCT_ID = "productId";
    public static final String TAG_DSN = "dsn";
    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_USB = "usb";
    public static final String TAG_TF = "tf";

    /**
     * Encryption runs 0 to 2 and authentication 0 to 5 on separate scales; WIFI_AUTH_WEP is 5
     * while SECURITY_WEP is 1, so a value from one set must not be read with another.
     */
    public static final int WIFI_ENCRY_NONE = 0;
    public static final int WIFI_ENCRY_TKIP = 1;
    public static final int WIFI_ENCRY_AES = 2;

    public static final int WIFI_AUTH_NONE = 0;
    public static final int WIFI_AUTH_WPA_PSK = 1;
    public static final int WIFI_AUTH_WPA2_PSK = 2;
    public static final int WIFI_AUTH_WPA = 3;
    public static final int WIFI_AUTH_WPA2 = 4;
    public static final int WIFI_AUTH_WEP = 5;
}
