/*
 * Stand-in for the account service's user record, written for this app.
 */
package com.alibaba.sdk.android.openaccount.model;

public class User {
    public String id;
    public String email;
    public String mobile;
    public String avatarUrl;
}
