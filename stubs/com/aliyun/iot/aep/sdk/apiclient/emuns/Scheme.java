/*
 * Stand-in for the cloud IoT platform's request scheme, written for this app.
 */
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTP, HTTPS
}
