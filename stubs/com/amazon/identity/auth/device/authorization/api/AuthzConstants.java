// Stand-in for Login with Amazon's authorization constants (a sign-in service): only what the app uses.
package com.amazon.identity.auth.device.authorization.api;

/**
 * The keys of an authorization's options and of its response.
 */
public final class AuthzConstants {
    private AuthzConstants() {
    }

    public enum BUNDLE_KEY {
        SCOPE_DATA("scope_data"),
        GET_AUTH_CODE("get_auth_code"),
        CODE_CHALLENGE("code_challenge"),
        CODE_CHALLENGE_METHOD("code_challenge_method"),
        AUTHORIZATION_CODE("authorization_code");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }
}
