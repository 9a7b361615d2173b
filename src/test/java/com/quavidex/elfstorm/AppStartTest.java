/*
 * Runs the splash screen under Robolectric with the OpenAccountSDK signed in or not and checks
 * which screen it starts. It also checks how the application tracks and finishes its open screens,
 * and how a screen restarts the app after a forced kill. Started intents are read from the
 * application shadow and the next screen is built from them by hand. A signed-in start needs
 * register then login on the account service before SplashActivity is set up.
 */
package com.quavidex.elfstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.quavidex.elfstorm.common.activity.EducationActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.sdk.activity.ElfstormLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void signedInStartLandsOnMainActivity() {
        OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
        // The account is registered, then logged in, so the splash screen sees a signed-in user
        // when it is set up.
        accounts.register("user@example.com", "secret1");
        accounts.login("user@example.com", "secret1");

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity places itself in the application's activities map under its class, and the
        // user entity carries the signed-in account.
        assertEquals(main, ELFstormApplication.getInstance().activities.get(MainActivity.class));
        assertEquals("user@example.com", ELFstormApplication.getInstance().getUserEntity().getAccount());
    }

    @Test
    public void finishingTheScreensButHomeLeavesHomeOpen() {
        OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
        accounts.register("user@example.com", "secret1");
        accounts.login("user@example.com", "secret1");
        Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        EducationActivity education = Robolectric.setupActivity(EducationActivity.class);

        // finishActivityNoMain finishes every tracked screen except MainActivity.
        ELFstormApplication.getInstance().finishActivityNoMain();
        assertTrue(education.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signedOutStartCallsTheSignIn() {
        // No account is logged in here, so the splash screen hands over to the sign-in screen.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ElfstormLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void screenRestoredWithoutTheLauncherRestartsTheApp() {
        // With the status at STATUS_FORCE_KILLED, a screen created directly, as when the system
        // restores it, finishes at once.
        AppUtils.getInstance().setAppStatus(AppUtils.STATUS_FORCE_KILLED);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();

        assertTrue(controller.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The restart goes through SplashActivity with start_launch_action set to 1; 0 is only the
        // default for a missing extra.
        assertEquals(1, next.getIntExtra("start_launch_action", 0));
    }
}
