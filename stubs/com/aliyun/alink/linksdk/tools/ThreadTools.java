/*
 * Stand-in for the device-link SDK's thread tools, written for this app.
 */
package com.aliyun.alink.linksdk.tools;

import android.app.ActivityManager;
import android.content.Context;

public class ThreadTools {
    /** The name of the process with this pid, or the package name when the system lists none. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
