// Stand-in for Login with Amazon's authorization manager (a sign-in service): only what the app calls.
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.UUID;

/**
 * Authorises the app with an Amazon account for a speaker's Alexa. authorize hands back a new
 * authorization code on the main thread, as the sign-in page returns to the app, unless a test
 * asked for a cancel or an error with {@link #endNextAuthorization}; clearAuthorizationState
 * forgets the code. A test makes the next manager refuse the app's key with {@link #refuseNextKey}.
 */
public class AmazonAuthorizationManager {
    /** How an authorization ends. */
    public enum Outcome { CODE, CANCEL, ERROR }

    private static Outcome sNext = Outcome.CODE;
    private static boolean sRefuseNextKey;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mCode;

    /**
     * No API key is read from the app's assets, unlike Login with Amazon; it throws only after
     * refuseNextKey.
     */
    public AmazonAuthorizationManager(Context context, Bundle options) {
        if (takeRefuseKey()) {
            throw new IllegalArgumentException("Invalid API Key");
        }
        mContext = context;
    }

    /** The next manager made refuses the app's API key: its constructor throws, as with an invalid key. */
    public static synchronized void refuseNextKey() {
        sRefuseNextKey = true;
    }

    private static synchronized boolean takeRefuseKey() {
        boolean refuse = sRefuseNextKey;
        sRefuseNextKey = false;
        return refuse;
    }

    /** The next authorize ends so (the one after it hands back a code again). */
    public static synchronized void endNextAuthorization(Outcome outcome) {
        sNext = outcome;
    }

    private static synchronized Outcome takeNext() {
        Outcome next = sNext;
        sNext = Outcome.CODE;
        return next;
    }

    /**
     * Scopes and options are ignored and no sign-in page opens, unlike Login with Amazon.
     */
    public void authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        final Outcome outcome = takeNext();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (outcome == Outcome.CANCEL) {
                    listener.onCancel(new Bundle());
                } else if (outcome == Outcome.ERROR) {
                    listener.onError(new AuthError("the account did not authorize the app"));
                } else {
                    mCode = UUID.randomUUID().toString().replace("-", "");
                    Bundle response = new Bundle();
                    response.putString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val, mCode);
                    listener.onSuccess(response);
                }
            }
        });
    }

    public void clearAuthorizationState(final APIListener listener) {
        mCode = null;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Bundle());
            }
        });
    }

    /**
     * Made from the package name here, unlike Login with Amazon, which takes it from the app's API
     * key.
     */
    public String getClientId() throws AuthError {
        return "client." + mContext.getPackageName();
    }

    public String getRedirectUri() throws AuthError {
        return mContext.getPackageName() + "://authorized";
    }
}
