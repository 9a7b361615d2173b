// Stand-in for Login with Amazon's authorization listener (a sign-in service): only what the app calls.
package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

/**
 * Hears how an authorization ended: with a code, an error, or the user's cancel.
 */
public interface AuthorizationListener extends APIListener {
    void onCancel(Bundle cause);
}
