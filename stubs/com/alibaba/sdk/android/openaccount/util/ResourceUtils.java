/*
 * Stand-in for the account service's resource lookup, written for this app: the screens find
 * the app's layouts and views by name.
 */
package com.alibaba.sdk.android.openaccount.util;

import android.content.Context;

public class ResourceUtils {

    public static int getRId(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
