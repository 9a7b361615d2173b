// Stand-in for Login with Amazon's authorization manager (a sign-in service): only what the app calls.
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Authorises the app with an Amazon account for a speaker's Alexa. Here it only holds the
 * context it was made for.
 */
public class AmazonAuthorizationManager {
    private final Context mContext;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        mContext = context;
    }
}
