/*
 * Stand-in for the account service's session, written for this app.
 */
package com.alibaba.sdk.android.openaccount.model;

public class OpenAccountSession {
    private final User user;

    public OpenAccountSession(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        return user != null;
    }
}
