package com.quavidex.elfstorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here (README): the launcher activity that the manifest names, with
 * the Application class, then each screen it opens, and prints the screen it reached.
 * -Daccount=... -Dpassword=... signs that account in (through the account stand-in) first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
            accounts.register(account, System.getProperty("password", ""));
            accounts.login(account, System.getProperty("password", ""));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<?> screen = Class.forName(launcher.activityInfo.name);
        System.out.println("Application: " + app.getClass().getName());
        Activity reached = null;
        Intent intent = launch.setClassName(app, screen.getName());
        while (intent != null) {
            System.out.println("Started: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            if (!activity.isFinishing()) {
                reached = activity;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen reached: " + (reached == null ? "none (the app closed)" : reached.getClass().getName()));
    }
}
