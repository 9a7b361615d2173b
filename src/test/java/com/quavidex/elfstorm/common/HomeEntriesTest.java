/*
 * Drives the home screen under Robolectric with an account already signed in, and with an
 * UpdateServer that serves a JSON file from a temporary folder. setUp routes RxJava's io work
 * through the trampoline scheduler, so the update request ends while setup() is still running.
 * Only its result, posted to the main looper, waits for idle(). Each test then reads the outcome
 * from three places: the intents Robolectric records instead of launching, the fragment tagged
 * "update", and the application's isAPKUpdate flag.
 */
package com.quavidex.elfstorm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.quavidex.elfstorm.BuildConfig;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.activity.EducationActivity;
import com.quavidex.elfstorm.common.activity.EntertainmentActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.http.HttpUrls;
import com.quavidex.updateserver.UpdateServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen's Education and Entertainment entries and its app-update check, against the
 * local update server (the check's background work runs at once; its result on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    /**
     * Every version body carries this URL, and the update dialog's sure button must open exactly
     * this URI.
     */
    private static final String DOWNLOAD = "https://example.com/elfstorm.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The file the server answers with. Tests rewrite or delete it before startHome, so each start
     * of the home screen sees the current content.
     */
    private File json;
    private UpdateServer server;

    @Before
    public void setUp() throws IOException {
        // Trampoline runs io work at once on the calling thread, so the HTTP call to the local
        // server ends during activity setup. tearDown resets this so the next test starts from the
        // default schedulers.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        json = new File(folder.getRoot(), HttpUrls.URL_APKUPDATE);
        // The port is taken from HOST_URL_APKUPDATE so the app's own update request reaches this
        // server and not a real host.
        server = new UpdateServer(URI.create(HttpUrls.HOST_URL_APKUPDATE).getPort(), json);
        OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
        // Registering and logging in before any activity starts makes the splash screen's next
        // started intent the one startHome hands to MainActivity.
        accounts.register("user@example.com", "secret1");
        accounts.login("user@example.com", "secret1");
    }

    @After
    public void tearDown() {
        // Frees the port for the next test's server; some tests have already stopped it.
        server.stop();
        RxJavaPlugins.reset();
    }

    @Test
    public void educationAndEntertainmentShowTheirPageAndOpenTheirLink() {
        MainActivity main = startHome();
        // Each row is the clicked view id, the page class, the title string and the link string.
        // The loop reads them by index 0 to 3.
        Object[][] entries = {
                {R.id.tv_education, EducationActivity.class, R.string.education, R.string.https_elfstorm_com_education},
                {R.id.tv_entertainment, EntertainmentActivity.class, R.string.entertainment, R.string.https_elfstorm_com_entertainment}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // Robolectric records started intents instead of launching them, so the page is
            // checked here and then built by hand from the same intent.
            Intent page = nextStarted();
            assertEquals(((Class<?>) entry[1]).getName(), page.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            BaseActivity screen = Robolectric.buildActivity((Class<BaseActivity>) entry[1], page).setup().get();
            String link = main.getString((Integer) entry[3]);
            // The page's title is the centre text of its top bar, and it must match the entry's
            // string resource.
            assertEquals(main.getString((Integer) entry[2]), screen.getTopTitleBar().getCenterText().getText().toString());
            assertEquals(link, ((TextView) screen.findViewById(R.id.tv_url)).getText().toString());

            // The support row must hand the shown link to the system as an ACTION_VIEW whose data
            // is that link parsed as a URI.
            screen.findViewById(R.id.ll_support_url).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(link), view.getData());
            // Drains work posted by the click before the page's home button is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.home).performClick();
            assertTrue(screen.isFinishing());
            // Leaves the main looper empty so the next entry starts from a quiet queue.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionOffersTheDownloadThatSureOpensAndCancelCloses() throws IOException {
        // One above the build's own versionCode, so the served version counts as newer.
        write(version(BuildConfig.VERSION_CODE + 1));
        MainActivity main = startHome();
        assertTrue(ELFstormApplication.getInstance().isAPKUpdate());
        // Sure starts the download view. After idle(), the fragment is gone from the manager, so
        // updateDialog returns null.
        updateDialog(main).getView().findViewById(R.id.tv_sure).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(DOWNLOAD), download.getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog(main));

        // A fresh home screen with the same file runs the check again and shows the dialog again.
        main = startHome();
        assertTrue(updateDialog(main).getDialog().isShowing());
        updateDialog(main).getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog(main));
        // Sure's intent was already taken, so null here proves that cancel started nothing.
        assertNull(nextStarted());
    }

    @Test
    public void theUpdateDialogRestoredAfterARotationStillOpensTheDownload() throws IOException {
        write(version(BuildConfig.VERSION_CODE + 1));
        Robolectric.setupActivity(SplashActivity.class);
        // Built through a controller rather than setupActivity so the same screen can be recreated
        // below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(); // the recreated home's own check offers nothing: only the restored dialog shows
        // The fragment manager restores the tagged dialog on recreation. With the server stopped,
        // the URL that sure opens can only come from what the restored dialog kept.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        updateDialog(home.get()).getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(Uri.parse(DOWNLOAD), nextStarted().getData());
    }

    @Test
    public void sameOrOlderVersionBrokenOrMissingFileAndNoServerOfferNothing() throws IOException {
        // Five cases that must all offer nothing: the same version, an older one, truncated JSON,
        // null for a deleted file, and "no server". "no server" is last because the server stays
        // stopped for every later case.
        String[] bodies = {version(BuildConfig.VERSION_CODE), version(BuildConfig.VERSION_CODE - 1), "{\"versionCode\": 99,", null, "no server"};
        for (String body : bodies) {
            if (body == null) {
                json.delete();
            } else if (body.equals("no server")) {
                server.stop();
            } else {
                write(body);
            }
            MainActivity main = startHome();
            // The body doubles as the assertion message, so a failure names its case; in the
            // deleted-file case the message is null.
            assertNull(body, updateDialog(main));
            assertFalse(body, ELFstormApplication.getInstance().isAPKUpdate());
        }
    }

    /**
     * Only versionCode varies: version(7) yields a body whose versionCode is 7, with the same
     * name, URL and content every time.
     */
    private static String version(int code) {
        return "{\"versionCode\": " + code + ", \"versionName\": \"9.9\", \"url\": \"" + DOWNLOAD + "\", \"content\": \"Fixes\"}";
    }

    private void write(String body) throws IOException {
        // Overwrites the whole file, so a shorter body leaves no tail of the previous one.
        Files.write(json.toPath(), body.getBytes("UTF-8"));
    }

    /**
     * Starts the app signed in, as the launcher does, and lets the home screen's update check end.
     */
    private MainActivity startHome() {
        Robolectric.setupActivity(SplashActivity.class);
        // The intent the splash screen started is the one MainActivity is built from, so it gets
        // whatever extras the splash screen set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        // Delivers the update check's result. On return, the dialog is either shown or will never
        // appear for this start.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent nextStarted() {
        // Takes intents in the order they were started, and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static DialogFragment updateDialog(MainActivity main) {
        // Null both before the dialog is ever added and after it is dismissed and removed.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
    }
}
