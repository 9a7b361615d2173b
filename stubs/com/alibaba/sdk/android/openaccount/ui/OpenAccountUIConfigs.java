/*
 * Stand-in for the account service's UI settings, written for this app: the screens that each
 * flow opens next, which the app sets to its own.
 */
package com.alibaba.sdk.android.openaccount.ui;

public class OpenAccountUIConfigs {
    /** Dark status bar icons on the account screens. */
    public static boolean statusBarDarkMode = true;

    public static class MobileRegisterFlow {
        public static Class<?> mobileCountrySelectorActvityClazz;
        public static Class<?> registerFillPasswordActivityClazz;
    }

    public static class UnifyLoginFlow {
        public static Class<?> resetPasswordActivityClass;
    }

    public static class MobileResetPasswordLoginFlow {
        public static Class<?> mobileCountrySelectorActvityClazz;
        public static Class<?> resetPasswordPasswordActivityClazz;
    }

    public static class EmailResetPasswordLoginFlow {
        public static Class<?> resetPasswordActivityClazz;
    }
}
