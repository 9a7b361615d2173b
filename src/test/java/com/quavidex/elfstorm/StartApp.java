/*
 * Boots the app under Robolectric from the manifest's launcher activity and follows every activity
 * it starts, building each in turn until the shadow application has no started intent left. It
 * then prints the last one that stayed open. Sign-in runs before the launcher, so the first screen
 * already sees the account. If a SpeakerStandIn is requested, discovery is polled on the main
 * looper after the walk and the speaker is stopped at the end.
 */
package com.quavidex.elfstorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.standin.speaker.SpeakerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here (README): the launcher activity that the manifest names, with
 * the Application class, then each screen it opens, and prints the screen it reached.
 * -Daccount=... -Dpassword=... signs that account in (through the account stand-in) first;
 * -Dspeaker=127.0.0.2 starts a speaker stand-in there for the home screen to discover.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
            // Registration comes before login so that the account exists for a login with the same
            // properties.
            accounts.register(account, System.getProperty("password", ""));
            accounts.login(account, System.getProperty("password", ""));
        }
        String speakerAddress = System.getProperty("speaker", "");
        SpeakerStandIn speaker = null;
        if (!speakerAddress.isEmpty()) {
            speaker = new SpeakerStandIn(speakerAddress, "00E04C6A1B2C", "Living room").update("new");
            speaker.start();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match; an app that declares none makes get(0) throw.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<?> screen = Class.forName(launcher.activityInfo.name);
        System.out.println("Application: " + app.getClass().getName());
        Activity reached = null;
        // An explicit component lets every round read the class to build from getComponent().
        Intent intent = launch.setClassName(app, screen.getName());
        while (intent != null) {
            System.out.println("Started: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // A screen that finishes itself during setup, for example one that only forwards
            // elsewhere, is not counted as reached.
            if (!activity.isFinishing()) {
                reached = activity;
            }
            // Returns null once no started intent is left, which ends the walk.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen reached: " + (reached == null ? "none (the app closed)" : reached.getClass().getName()));
        if (speaker != null) {
            // Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
            // that discovery callbacks posted there can run; the loop stops as soon as
            // DLNAContainer holds a device.
            for (int i = 0; i < 100 && DLNAContainer.getInstance().getDevices().isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Speakers found: " + DLNAContainer.getInstance().getDevices().size());
            speaker.stop();
        }
    }
}
