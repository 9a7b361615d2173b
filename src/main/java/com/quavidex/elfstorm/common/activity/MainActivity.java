/*
 * Builds the home screen when BaseActivity calls initAllMembersData. It wires the entry buttons,
 * the tab row and sign-out, starts the application's speaker discovery, and asks the server for
 * update info. The reply arrives in gainApkMessage, which parses it with Gson and shows a dialog
 * tagged "update". initAllMembersData looks that tag up again, so a dialog recreated by the
 * fragment manager regains its confirm action. Sign-out chains the dialog, logout, clearing of
 * user and devices, and a new sign-in that reopens this screen.
 */
package com.quavidex.elfstorm.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.quavidex.elfstorm.BuildConfig;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.ApkUpdateEntity;
import com.quavidex.elfstorm.common.http.HttpReqManager;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.utils.QuaviDexLog;
import com.quavidex.elfstorm.common.widget.NoDownLoadDialog;
import com.quavidex.elfstorm.common.widget.UpdateDialogFragment;
import com.quavidex.elfstorm.common.widget.SignOutDialog;
import com.quavidex.elfstorm.config.activity.SelectConfigActivity;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;

/**
 * The home screen: the tab row that the other screens share, and the app's entries.
 */
public class MainActivity extends BaseActivity implements HttpReqManager.GainApkMessage {

    /**
     * Kept as a field so the listener can re-check the home tab after handling another one.
     */
    private RadioGroup mRadioGroup;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.app_name);
        findViewById(R.id.tv_account_security).setOnClickListener(v -> AccountSecurityActivity.startActivity(this));
        mRadioGroup = findViewById(R.id.radio_group);
        // Checked before the listener is attached, so this initial selection opens nothing.
        mRadioGroup.check(R.id.rb_elfstorm);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each other tab opens its screen or app, then the selection snaps back to this
                // one; that re-check matches no case.
                switch (checkedId) {
                    case R.id.rb_mydevices:
                        DeviceActivity.startActivity(MainActivity.this);
                        mRadioGroup.check(R.id.rb_elfstorm);
                        break;
                    case R.id.rb_amazon_alexa:
                        // Launches the app if it is installed, otherwise falls back to the
                        // not-installed dialog.
                        openOrOffer("com.amazon.dee.app");
                        mRadioGroup.check(R.id.rb_elfstorm);
                        break;
                    case R.id.rb_google:
                        openOrOffer("com.google.android.apps.chromecast.app");
                        mRadioGroup.check(R.id.rb_elfstorm);
                        break;
                }
            }
        });
        findViewById(R.id.tv_add_device).setOnClickListener(v -> SelectConfigActivity.startActivity(this));
        findViewById(R.id.tv_education).setOnClickListener(v -> EducationActivity.startActivity(this));
        findViewById(R.id.tv_entertainment).setOnClickListener(v -> EntertainmentActivity.startActivity(this));
        findViewById(R.id.tv_sign_out).setOnClickListener(v -> signOut());
        // Speaker discovery: listen for the speakers' announcements and drop the silent ones.
        ELFstormApplication.getInstance().startUdpServer();
        ELFstormApplication.getInstance().checkStatus();
        // An update dialog restored after a rotation has lost its callback.
        UpdateDialogFragment restored = (UpdateDialogFragment) getSupportFragmentManager().findFragmentByTag("update");
        if (restored != null) {
            // The URL is read from the restored fragment itself, because the entity the first
            // dialog's lambda captured is gone.
            restored.setOnConfirmInterface(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(restored.getUrl()))));
        }
        // The reply comes back through gainApkMessage, which is why this activity implements
        // GainApkMessage.
        HttpReqManager.getInstance().getApkUpdateMessage(this);
    }

    /**
     * Offers the update when the server's version is newer than this build's.
     */
    @Override
    public void gainApkMessage(String json) {
        // Example: a server versionCode of 12 against a build of 11 shows the dialog; 11 or lower
        // returns quietly. An empty json string parses to null and also returns.
        ApkUpdateEntity update = new Gson().fromJson(json, ApkUpdateEntity.class);
        if (update == null || update.getVersionCode() <= BuildConfig.VERSION_CODE) {
            return;
        }
        QuaviDexLog.d("MainActivity", "new version " + update.getVersionName() + ": " + update.getContent());
        // Records the pending update app-wide before the dialog appears.
        ELFstormApplication.getInstance().setAPKUpdate(true);
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        // The URL is also stored on the fragment, so a recreated dialog can rebuild its confirm
        // action from it.
        dialog.setUrl(update.getUrl());
        dialog.setOnConfirmInterface(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl()))));
        // This tag must match the findFragmentByTag lookup in initAllMembersData.
        dialog.show(getSupportFragmentManager(), "update");
    }

    /**
     * Once confirmed: ends the session, drops the user, opens the sign-in again and closes the
     * screens.
     */
    private void signOut() {
        new SignOutDialog(this).setOnConfirmInterface(() -> LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // User and devices are cleared before the sign-in opens, so the next account
                // starts without the previous one's state.
                ELFstormApplication.getInstance().setUserEntity(null);
                AliDeviceManager.getInstance().clearDevice();
                LoginBusiness.login(new ILoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        // A new home screen opens only when the new sign-in succeeds; a failed
                        // sign-in opens nothing.
                        MainActivity.startActivity(MainActivity.this);
                    }

                    @Override
                    public void onLoginFailed(int code, String error) {
                    }
                });
                // Runs right after login is started, not after it completes, so the existing
                // screens close while the sign-in is showing.
                ELFstormApplication.getInstance().finishActivity();
            }

            @Override
            public void onLogoutFailed(int code, String error) {
                // On failure the user stays signed in and on this screen, and only the error is
                // shown.
                displayToast(error);
            }
        }));
    }

    private void openOrOffer(String packageName) {
        // An installed app is launched in a new task; otherwise only a NoDownLoadDialog is
        // constructed.
        if (AppUtils.checkPackInfo(packageName, this)) {
            AppUtils.openApp(packageName, this);
        } else {
            new NoDownLoadDialog(this);
        }
    }
}
