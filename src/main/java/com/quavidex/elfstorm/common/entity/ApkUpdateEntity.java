/*
 * Gson fills it by field name, so the JSON keys must be versionCode, versionName, url and content;
 * MainActivity compares versionCode with the build's.
 */
package com.quavidex.elfstorm.common.entity;

/**
 * The update server's JSON (updateTest.json): the newest version and where to download it.
 */
public class ApkUpdateEntity {

    private int versionCode;
    private String versionName;
    private String url;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
