/*
 * Sets up account login and IoT API credentials when the SDK framework calls init. It first points
 * the OpenAccount UI flows at the app's activity subclasses. Next it builds a CustomLoginAdapter
 * with the account host and login screen and hands it to LoginBusiness. Last it registers a
 * credential provider with the IoT API client. The steps rely on order: each component is
 * configured before the next one that uses it.
 */
package com.quavidex.elfstorm.sdk.delegate;

import android.app.Application;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.credential.IoTCredentialProviderImpl;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKConfigure;
import com.aliyun.iot.aep.sdk.framework.sdk.SimpleSDKDelegateImp;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.quavidex.elfstorm.sdk.activity.ElfstormEmailResetPasswordFillPwdActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormLoginActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormMobileCountrySelectorActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormRegisterFillPasswordActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormResetPasswordActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormResetPasswordFillPwdActivity;
import com.quavidex.elfstorm.sdk.adapter.CustomLoginAdapter;

import java.util.Map;

public final class OpenAccountSDKDelegate extends SimpleSDKDelegateImp {

    /**
     * Key in the init args whose value becomes the adapter's default OpenAccount host.
     */
    public static final String ENV_KEY_OPEN_ACCOUNT_HOST = "ENV_KEY_OPEN_ACCOUNT_HOST";

    private static final String TAG = "OpenAccountSDKDelegate";

    @Override
    public int init(Application app, SDKConfigure sdkConfigure, Map<String, String> args) {
        boolean isDebug = ("true".equals(args.get("KEY_IS_DEBUG")));
        ALog.i(TAG, "init OpenAccount -- isDebug :" + isDebug + " env is:" + args.get("KEY_API_CLIENT_API_ENV"));

        // With null args both values fall back to empty strings.
        String apiEnv = args == null ? "" : args.get("KEY_API_CLIENT_API_ENV");
        String openAccountHost = args == null ? "" : (args.get(ENV_KEY_OPEN_ACCOUNT_HOST));

        // These are static fields, so the activity choices hold for the whole process and must be
        // set before any login or reset screen opens.
        OpenAccountUIConfigs.MobileRegisterFlow.mobileCountrySelectorActvityClazz = ElfstormMobileCountrySelectorActivity.class;
        OpenAccountUIConfigs.MobileRegisterFlow.registerFillPasswordActivityClazz = ElfstormRegisterFillPasswordActivity.class;
        OpenAccountUIConfigs.UnifyLoginFlow.resetPasswordActivityClass = ElfstormResetPasswordActivity.class;
        OpenAccountUIConfigs.MobileResetPasswordLoginFlow.mobileCountrySelectorActvityClazz = ElfstormMobileCountrySelectorActivity.class;
        OpenAccountUIConfigs.MobileResetPasswordLoginFlow.resetPasswordPasswordActivityClazz = ElfstormResetPasswordFillPwdActivity.class;
        OpenAccountUIConfigs.EmailResetPasswordLoginFlow.resetPasswordActivityClazz = ElfstormEmailResetPasswordFillPwdActivity.class;

        CustomLoginAdapter adapter = new CustomLoginAdapter(app);
        // Host and login activity are set before adapter.init, and LoginBusiness receives the
        // adapter only after it is fully configured.
        adapter.setDefaultOAHost(openAccountHost);
        adapter.setDefaultLoginClass(ElfstormLoginActivity.class);
        adapter.init(apiEnv, "114d");
        LoginBusiness.init(app, adapter, apiEnv);

        // The credential manager is initialized with the app key first, because getInstance on the
        // next line uses it.
        IoTCredentialManageImpl.init(args.get("KEY_APPKEY"));
        IoTCredentialProviderImpl iotCredentialProvider = new IoTCredentialProviderImpl(IoTCredentialManageImpl.getInstance(app));
        // API requests that name the "iotAuth" auth type are then signed through this provider.
        IoTAPIClientImpl.getInstance().registerIoTAuthProvider("iotAuth", iotCredentialProvider);
        // Returns 0 in every case; no step here reports failure through the result.
        return 0;
    }

}
