/*
 * Overwrites the application's shared DisplayMetrics in place, so every later dp and sp conversion
 * on those resources uses the new values.
 */
package com.quavidex.elfstorm.common.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Scales the app's density so that the screen is as wide as the design, in dp.
 */
public class Density {

    /**
     * Example: a 1080 px wide screen and a 375 dp design give density 2.88 and dpi 460.
     */
    public static void setDensity(Application application, float designWidthDp) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / designWidthDp;
        // Keeps the user's font scale: with a system density of 3.0 and scaledDensity of 3.3
        // (1.1x), the new density 2.88 gives a scaledDensity of 3.168.
        float scaledDensity = density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (160 * density);
    }
}
