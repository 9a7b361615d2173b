/*
 * A mutable holder filled through its setters or by Gson; ELFstormApplication keeps one, and
 * MainActivity sets it to null on sign-out.
 */
package com.quavidex.elfstorm.common.entity;

/**
 * The signed-in user: account (phone or e-mail), id and avatar.
 */
public class UserEntity {

    private String account;
    /**
     * Each of the three fields stays null until it is set.
     */
    private String userId;
    private String imageUrl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
