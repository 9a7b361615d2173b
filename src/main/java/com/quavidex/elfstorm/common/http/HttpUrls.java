package com.quavidex.elfstorm.common.http;

public class HttpUrls {

    /**
     * apk 升级地址
     */
    public static final String HOST_URL_APKUPDATE = "http://203.0.113.10/upgrade/";
    public static final String URL_APKUPDATE = "updateTest.json";


}
