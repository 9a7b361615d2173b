/*
 * Holds the update server base URL and the file path that RequestServices requests relative to it.
 */
package com.quavidex.elfstorm.common.http;

public class HttpUrls {

    /**
     * apk 升级地址; the system property apkupdate.url replaces it (runs and tests: a local server)
     */
    public static final String HOST_URL_APKUPDATE = System.getProperty("apkupdate.url", "http://203.0.113.10/upgrade/");
    /**
     * Resolved against the base URL, which must end with / for Retrofit to accept it, overrides
     * included.
     */
    public static final String URL_APKUPDATE = "updateTest.json";


}
