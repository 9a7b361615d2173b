/*
 * Stand-in for the account service (a sign-in service is not rebuilt), written for this app.
 * It holds the accounts and the signed-in account in the app's own SharedPreferences
 * ("openaccount_standin"), so a sign-in outlives the process as the real service's does.
 * An account is its phone number or e-mail address; login checks the password.
 */
package com.alibaba.sdk.android.openaccount;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.User;
import com.aliyun.iot.aep.sdk.framework.AApplication;

public class OpenAccountService {
    /** Error code of a wrong account or password. */
    public static final int ERROR_LOGIN = 10005;
    private static final String KEY_CURRENT = "current";

    private SharedPreferences prefs() {
        return AApplication.getInstance().getSharedPreferences("openaccount_standin", Context.MODE_PRIVATE);
    }

    /** Creates an account, or sets a new password for an existing one. */
    public void register(String account, String password) {
        prefs().edit().putString("pwd_" + account, password).apply();
    }

    public boolean hasAccount(String account) {
        return prefs().contains("pwd_" + account);
    }

    /** Returns the new session, or null when the account is unknown or the password wrong. */
    public OpenAccountSession login(String account, String password) {
        String saved = prefs().getString("pwd_" + account, null);
        if (saved == null || !saved.equals(password)) {
            return null;
        }
        prefs().edit().putString(KEY_CURRENT, account).apply();
        return getSession();
    }

    public void logout() {
        prefs().edit().remove(KEY_CURRENT).apply();
    }

    /** The signed-in account's session, or null when nobody is signed in. */
    public OpenAccountSession getSession() {
        String account = prefs().getString(KEY_CURRENT, null);
        if (account == null) {
            return null;
        }
        User user = new User();
        user.id = Integer.toHexString(account.hashCode());
        if (account.contains("@")) {
            user.email = account;
        } else {
            user.mobile = account;
        }
        return new OpenAccountSession(user);
    }

    /** Deletes the account: it can no longer log in. A session of it stays until signed out. */
    public void deleteAccount(String account) {
        prefs().edit().remove("pwd_" + account).apply();
    }
}
