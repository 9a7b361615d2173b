// Stand-in for Login with Amazon's result listener (a sign-in service): only what the app calls.
package com.amazon.identity.auth.device.shared;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

/**
 * Hears how a call of the authorization manager ended.
 */
public interface APIListener {
    void onSuccess(Bundle response);

    void onError(AuthError error);
}
