/*
 * Stand-in for the cloud IoT SDK framework's SDK manager, written for this app. It initialises
 * the delegates that the app registers, records each one's result by class name, and
 * init_outOfUiThread runs again every delegate whose result says it is not initialised.
 */
package com.aliyun.iot.aep.sdk.framework.sdk;

import android.app.Application;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SDKManager {
    private static final Map<String, SimpleSDKDelegateImp> sDelegates = new LinkedHashMap<>();
    private static Map<String, String> sArgs = new HashMap<>();

    public static class Result {
        public boolean bInitialized;
        public int resultCode;
    }

    public static class InitResultHolder {
        private static final Map<String, Result> sResults = new HashMap<>();

        public static synchronized void updateResult(String name, Result result) {
            sResults.put(name, result);
        }

        public static synchronized Result getResult(String name) {
            return sResults.get(name);
        }
    }

    /** Registers the delegates with their args and initialises each of them once. */
    public static synchronized void init(Application app, Map<String, String> args, SimpleSDKDelegateImp... delegates) {
        sArgs = new HashMap<>(args);
        for (SimpleSDKDelegateImp delegate : delegates) {
            sDelegates.put(delegate.getClass().getName(), delegate);
            InitResultHolder.updateResult(delegate.getClass().getName(), new Result());
        }
        init_outOfUiThread(app);
    }

    public static synchronized void init_outOfUiThread(Application app) {
        for (Map.Entry<String, SimpleSDKDelegateImp> entry : sDelegates.entrySet()) {
            Result result = InitResultHolder.getResult(entry.getKey());
            if (result != null && result.bInitialized) {
                continue;
            }
            Result next = new Result();
            next.resultCode = entry.getValue().init(app, new SDKConfigure(entry.getKey()), sArgs);
            next.bInitialized = next.resultCode == 0;
            InitResultHolder.updateResult(entry.getKey(), next);
        }
    }
}
