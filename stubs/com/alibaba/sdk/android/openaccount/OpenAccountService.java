/*
 * Stand-in for the account service (a sign-in service is not rebuilt), written for this app.
 * It holds the accounts and the signed-in account in the app's own SharedPreferences
 * ("openaccount_standin"), so a sign-in outlives the process as the real service's does.
 * An account is its phone number or e-mail address; login checks the password. Register and
 * reset take a code that sendCode makes per request and writes to the log (tag OpenAccount).
 */
package com.alibaba.sdk.android.openaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.model.User;
import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class OpenAccountService {
    /** Error code of a wrong account or password. */
    public static final int ERROR_LOGIN = 10005;
    /** Error code of a wrong, missing or unsent code. */
    public static final int ERROR_CODE = 10006;
    /** Error code of a register for an account that exists. */
    public static final int ERROR_ACCOUNT_EXISTS = 10007;
    /** Error code of a reset for an account that does not exist. */
    public static final int ERROR_NO_ACCOUNT = 10008;
    /** Error code of an empty account or password. */
    public static final int ERROR_EMPTY = 10009;
    public static final String LOG_TAG = "OpenAccount";
    private static final String KEY_CURRENT = "current";

    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private SharedPreferences prefs() {
        return AApplication.getInstance().getSharedPreferences("openaccount_standin", Context.MODE_PRIVATE);
    }

    /** The message the service gives for an error code. */
    public static String message(int code) {
        switch (code) {
            case ERROR_LOGIN:
                return "The account or the password is wrong";
            case ERROR_CODE:
                return "The verification code is wrong";
            case ERROR_ACCOUNT_EXISTS:
                return "This account is already registered";
            case ERROR_NO_ACCOUNT:
                return "This account is not registered";
            case ERROR_EMPTY:
                return "Enter the account and the password";
            default:
                return "Error " + code;
        }
    }

    /** Creates an account, or sets a new password for an existing one. */
    public void register(String account, String password) {
        prefs().edit().putString("pwd_" + account, password).apply();
    }

    public boolean hasAccount(String account) {
        return prefs().contains("pwd_" + account);
    }

    /**
     * Makes a new code for the account and writes it to the log; newAccount says whether it is
     * for a register (the account must not exist) or a reset (it must). Returns 0 or an error.
     */
    public int sendCode(String account, boolean newAccount) {
        if (TextUtils.isEmpty(account)) {
            return ERROR_EMPTY;
        }
        if (hasAccount(account) == newAccount) {
            return newAccount ? ERROR_ACCOUNT_EXISTS : ERROR_NO_ACCOUNT;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        Log.i(LOG_TAG, "code for " + account + ": " + code);
        return 0;
    }

    /** Returns 0 when the code is the last one sent to the account, else ERROR_CODE. */
    public int checkCode(String account, String code) {
        return code != null && code.equals(codes.get(account)) ? 0 : ERROR_CODE;
    }

    /** Creates the account with the code sent for it; the code is then used up. */
    public int register(String account, String code, String password) {
        return setPassword(account, code, password, true);
    }

    /** Sets a new password with the code sent for the account; the code is then used up. */
    public int resetPassword(String account, String code, String password) {
        return setPassword(account, code, password, false);
    }

    private int setPassword(String account, String code, String password, boolean newAccount) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return ERROR_EMPTY;
        }
        if (hasAccount(account) == newAccount) {
            return newAccount ? ERROR_ACCOUNT_EXISTS : ERROR_NO_ACCOUNT;
        }
        if (checkCode(account, code) != 0) {
            return ERROR_CODE;
        }
        codes.remove(account);
        register(account, password);
        return 0;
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

    /** Deletes the account: it can no longer log in, and its session, if signed in, ends. */
    public void deleteAccount(String account) {
        prefs().edit().remove("pwd_" + account).apply();
        if (account.equals(prefs().getString(KEY_CURRENT, null))) {
            logout();
        }
    }
}
