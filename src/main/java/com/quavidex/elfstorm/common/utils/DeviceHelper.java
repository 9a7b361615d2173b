/*
 * Looks keys up both ways, linearly, over one fixed array. The array's order is the index contract
 * with the resource arrays, so new keys must go at the end to keep existing positions.
 */
package com.quavidex.elfstorm.common.utils;

/**
 * Maps product keys to their position in the device arrays (device_select_list, select_img_list,
 * device_img_list_on/off, device_online_list/offline_list) and back. Position 0 is the speaker;
 * 1, 2 and 6 are the wall plug, the socket and the light, as SelectModelActivity numbers them.
 */
public class DeviceHelper {

    private static final String[] PRODUCT_KEYS = {
            "a26qwtRkHAz1", // speaker
            "a2B7oTN0vKa",  // wall plug
            "a2GqrRuouRa",  // socket
            "a2uGZBIqeRw",  // one-button switch
            "a2kk89xZL75",  // two-button switch
            "a2NS1EZK6ig",  // three-button switch
            "a29ogN75cHr"   // light
    };

    /**
     * An unknown product key gives 0, so the arrays are never indexed out of range.
     */
    public static int getDevicePosition(String productKey) {
        for (int i = 0; i < PRODUCT_KEYS.length; i++) {
            // Calling equals on the array element means a null productKey never matches and falls
            // through to 0.
            if (PRODUCT_KEYS[i].equals(productKey)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A position outside the arrays gives null.
     */
    public static String getDeviceProductKey(int position) {
        // Example: 6 gives the last key; 7 or -1 give null.
        return position >= 0 && position < PRODUCT_KEYS.length ? PRODUCT_KEYS[position] : null;
    }
}
