/*
 * Stand-in for the account service SDK's entry point, written for this app (a sign-in service is
 * not rebuilt): getService hands out one instance of each service class that the stand-in has.
 */
package com.alibaba.sdk.android.openaccount;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountSDK {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = sServices.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                return null;
            }
            sServices.put(type, service);
        }
        return (T) service;
    }
}
