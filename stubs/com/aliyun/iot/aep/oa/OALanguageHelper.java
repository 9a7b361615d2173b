/*
 * Stand-in for the account service's language switch, written for this app.
 */
package com.aliyun.iot.aep.oa;

import java.util.Locale;

public class OALanguageHelper {
    private static Locale sLocale = Locale.US;

    public static void setLanguageCode(Locale locale) {
        sLocale = locale;
    }

    public static Locale getLanguageCode() {
        return sLocale;
    }
}
