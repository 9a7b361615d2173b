/*
 * Stand-in for the cloud IoT SDK's login adapter, written for this app: the adapter that the app
 * hands to LoginBusiness.init opens its sign-in screen and ends the session.
 */
package com.aliyun.iot.aep.sdk.login;

public interface ILoginAdapter {
    void login(ILoginCallback callback);

    void logout(ILogoutCallback callback);
}
