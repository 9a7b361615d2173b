// Stand-in for Login with Amazon's authorization error (a sign-in service): only what the app calls.
package com.amazon.identity.auth.device;

/**
 * Why an authorization or a call of the authorization manager failed.
 */
public class AuthError extends Exception {
    /**
     * Only a message here; Login with Amazon's AuthError also carries an error type.
     */
    public AuthError(String message) {
        super(message);
    }
}
