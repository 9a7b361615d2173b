/*
 * Stand-in for the account service's third-party sign-in service, written for this app. The
 * stand-in offers no third-party sign-in, so OpenAccountSDK.getService has none to hand out.
 */
package com.alibaba.sdk.android.openaccount;

import android.content.Intent;

public interface OauthService {
    void authorizeCallback(int requestCode, int resultCode, Intent data);
}
