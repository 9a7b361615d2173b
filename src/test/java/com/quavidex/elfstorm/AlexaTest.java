/*
 * Drives the speaker's Alexa screens under Robolectric against a SpeakerStandIn that answers at
 * IP, created per test by start and stopped in tearDown. Each test opens a screen with an intent
 * and clicks its views. It then turns the main looper with waitFor until the speaker's request
 * counts, the shown views, a toast or a started intent reach the expected state. Screens that
 * another screen starts are taken from the shadow's started-intent queue with started and built by
 * hand, and their results are handed back with receiveResult. AmazonAuthorizationManager is primed
 * per test to end the next authorization a given way or to refuse the next key.
 */
package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager.Outcome;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.device.speaker.activity.AlexaActivity;
import com.quavidex.elfstorm.device.speaker.activity.AlexaLanguageActivity;
import com.quavidex.elfstorm.device.speaker.activity.AlexaLoginFailedActivity;
import com.quavidex.elfstorm.device.speaker.activity.AlexaLoginSuccessActivity;
import com.quavidex.elfstorm.device.speaker.activity.SpeakerInfoActivity;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.utils.SPF;
import com.quavidex.standin.speaker.SpeakerStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Alexa on a speaker, with the speaker stand-in on 127.0.0.11: sign-in, sign-out, language.
 */
@RunWith(RobolectricTestRunner.class)
public class AlexaTest {
    private static final String IP = "127.0.0.11";
    /**
     * These query names and the post path are the keys by which speaker.requests counts what the
     * screens asked.
     */
    private static final String STATUS = "getLoginAmazonStatus";
    private static final String INFO = "getLoginAmazonNeedInfo";
    private static final String POST = "/cgi-bin/postloginamazoninfo";
    /**
     * Null until start runs, so tearDown only stops a speaker that the test created.
     */
    private SpeakerStandIn speaker;

    @Before
    public void setUp() {
        // Marks a normal start; AppStartTest shows that under STATUS_FORCE_KILLED a screen
        // finishes and restarts the app instead.
        AppUtils.getInstance().setAppStatus(AppUtils.STATUS_NORMAL);
        // The screens look the speaker up in DLNAContainer by IP, so it is registered before any
        // screen opens and removed in tearDown to keep tests apart.
        DLNAContainer.getInstance().addDevice(new Device(IP, "00E04C6A1B11", "Den", "4.2.8020"));
    }

    @After
    public void tearDown() {
        if (speaker != null) {
            speaker.stop();
        }
        DLNAContainer.getInstance().removeAllDevice();
    }

    @Test
    public void signInFromTheSpeakerDetailsEndsOnThingsToTry() throws Exception {
        start(false, 50);
        SpeakerInfoActivity info = openDetails();
        info.findViewById(R.id.tv_amazon).performClick();
        AlexaActivity alexa = Robolectric.buildActivity(AlexaActivity.class, started(info, AlexaActivity.class)).setup().get();
        // The screen asks the status once on opening and shows a dialog meanwhile; both must be
        // over before the login layout is checked.
        waitFor(() -> speaker.requests(STATUS) == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, alexa.findViewById(R.id.lay_login).getVisibility());

        // From this click the screen asks INFO, authorizes, posts to POST and polls the status
        // until the speaker is signed in, then starts the success screen and finishes.
        alexa.findViewById(R.id.v_login).performClick();
        waitFor(() -> shadowOf(alexa).peekNextStartedActivity() != null);
        Intent next = started(alexa, AlexaLoginSuccessActivity.class);
        assertEquals("intent_from_alexa", next.getStringExtra("intent_from"));
        assertEquals(IP, next.getStringExtra("com.quavidex.wifiaudio.ipaddress"));
        assertTrue(speaker.isSignedIn());
        assertTrue(alexa.isFinishing());
        // The sign-in is announced by broadcast, searched among every broadcast the application
        // sent.
        assertTrue(broadcast("com.quavidex.wifiaudio.login"));
    }

    @Test
    public void aFailedAuthorizationOffersTryAgainOrSkip() throws Exception {
        start(false, 50);
        AmazonAuthorizationManager.endNextAuthorization(Outcome.ERROR);
        AlexaActivity alexa = openAlexa();
        alexa.findViewById(R.id.v_login).performClick();
        IntentForResult asked = askedToRetry(alexa);
        AlexaLoginFailedActivity failed = Robolectric.buildActivity(AlexaLoginFailedActivity.class, asked.intent).setup().get();
        failed.findViewById(R.id.skip_btn).performClick();
        // The failed screen's result code, here from skip, goes back to the sign-in screen under
        // the same intent, and the sign-in screen finishes on it.
        shadowOf(alexa).receiveResult(asked.intent, shadowOf(failed).getResultCode(), null);
        assertTrue(alexa.isFinishing());

        // CANCEL ends only the first authorization of the second screen; the retry after continue
        // completes, so the speaker ends signed in.
        AmazonAuthorizationManager.endNextAuthorization(Outcome.CANCEL);
        // Taken before the second screen opens; openAlexa asks only the status, so the two INFO
        // requests counted at the end are the first click and the retry.
        int asks = speaker.requests(INFO);
        AlexaActivity again = openAlexa();
        again.findViewById(R.id.v_login).performClick();
        asked = askedToRetry(again);
        failed = Robolectric.buildActivity(AlexaLoginFailedActivity.class, asked.intent).setup().get();
        failed.findViewById(R.id.continue_btn).performClick();
        // Continue answers RESULT_OK, which makes the sign-in screen start over rather than
        // finish.
        assertEquals(Activity.RESULT_OK, shadowOf(failed).getResultCode());
        shadowOf(again).receiveResult(asked.intent, shadowOf(failed).getResultCode(), null);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        started(again, AlexaLoginSuccessActivity.class);
        assertEquals(asks + 2, speaker.requests(INFO));
        assertTrue(speaker.isSignedIn());
    }

    @Test
    public void signOutFromThingsToTryClearsTheSpeakersSignIn() throws Exception {
        // A speaker already signed in makes the sign-in screen go straight to the success screen
        // without showing its login layout.
        start(true, 50);
        SpeakerInfoActivity info = openDetails();
        info.findViewById(R.id.tv_amazon).performClick();
        AlexaActivity alexa = Robolectric.buildActivity(AlexaActivity.class, started(info, AlexaActivity.class)).setup().get();
        waitFor(() -> shadowOf(alexa).peekNextStartedActivity() != null);
        Intent next = started(alexa, AlexaLoginSuccessActivity.class);
        // Here the extra is intent_from_speaker, against intent_from_alexa after a fresh sign-in.
        assertEquals("intent_from_speaker", next.getStringExtra("intent_from"));
        AlexaLoginSuccessActivity done = Robolectric.buildActivity(AlexaLoginSuccessActivity.class, next).setup().get();

        done.findViewById(R.id.tv_sign_out).performClick();
        waitFor(done::isFinishing);
        assertFalse(speaker.isSignedIn());
        assertTrue(broadcast("com.quavidex.wifiaudio.logout"));
    }

    @Test
    public void signOutWithAnInvalidSignInKeySaysSoAndKeepsTheSpeakerSignedIn() throws Exception {
        start(true, 50);
        AmazonAuthorizationManager.refuseNextKey();
        // The intent carries the extras the sign-in screen puts on the success screen, so the
        // success screen opens directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlexaLoginSuccessActivity.class)
                .putExtra("intent_from", "intent_from_speaker").putExtra("com.quavidex.wifiaudio.ipaddress", IP);
        AlexaLoginSuccessActivity done = Robolectric.buildActivity(AlexaLoginSuccessActivity.class, intent).setup().get();

        done.findViewById(R.id.tv_sign_out).performClick();
        waitFor(() -> done.getString(R.string.apikey_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(done.isFinishing());
        assertTrue(speaker.isSignedIn());
    }

    @Test
    public void theChosenLanguageIsSentAndKept() throws Exception {
        start(false, 50);
        SpeakerInfoActivity info = openDetails();
        // Opening the details fetches the speaker's language and stores it under alexa_language;
        // waiting for en-US makes sure that store is done before the value is overwritten.
        waitFor(() -> "en-US".equals(SPF.getString(RuntimeEnvironment.getApplication(), "alexa_language", null)));
        // A stored fr-FR that differs from the speaker shows that the language screen displays and
        // keeps what the speaker reports, not what was stored.
        SPF.setStringValue(RuntimeEnvironment.getApplication(), "alexa_language", "fr-FR");
        info.findViewById(R.id.tv_amazon_languages).performClick();
        AlexaLanguageActivity language = Robolectric.buildActivity(AlexaLanguageActivity.class,
                started(info, AlexaLanguageActivity.class)).setup().get();
        waitFor(() -> text(language, R.id.tv_language_choosed).equals("English(United States)"));
        assertEquals("en-US", SPF.getString(RuntimeEnvironment.getApplication(), "alexa_language", null));

        language.findViewById(R.id.tv_language_choosed).performClick();
        // The dropdown lives in a popup window, reached through the application shadow's latest
        // popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_language);
        // Position 5 of the list is German(Germany), so the screen sends de-DE to the speaker and
        // stores it.
        list.performItemClick(null, 5, 5);
        waitFor(() -> text(language, R.id.tv_language_choosed).equals("German(Germany)"));
        assertEquals("de-DE", speaker.alexaLanguage());
        assertEquals("de-DE", SPF.getString(RuntimeEnvironment.getApplication(), "alexa_language", null));
    }

    @Test
    public void languageNamesPairWithCodesByIndexAndARefusalKeepsTheLanguage() throws Exception {
        // Refusing both language commands makes every get and set fail while the speaker stays at
        // en-US.
        start(false, 50).refuse("GetAlexaLanguage", "SetAlexaLanguage");
        AlexaLanguageActivity language = Robolectric.buildActivity(AlexaLanguageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlexaLanguageActivity.class).putExtra("deviceIP", IP)).setup().get();
        waitFor(() -> language.getString(R.string.get_language_fail).equals(ShadowToast.getTextOfLatestToast()));

        // getLanguage pairs the stored code with the name at the same index of the two arrays, so
        // their lengths must match.
        String[] names = language.getResources().getStringArray(R.array.language);
        String[] codes = language.getResources().getStringArray(R.array.language_short);
        assertEquals(names.length, codes.length);
        for (int i = 0; i < names.length; i++) {
            SPF.setStringValue(RuntimeEnvironment.getApplication(), "alexa_language", codes[i]);
            assertEquals(names[i], language.getLanguage());
        }
        // A code found in neither array falls back to English(United States).
        SPF.setStringValue(RuntimeEnvironment.getApplication(), "alexa_language", "nl-NL");
        assertEquals("English(United States)", language.getLanguage());

        language.findViewById(R.id.iv_dropdown).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_language);
        // The set is refused, so the screen toasts rename_failed and leaves the stored code and
        // the speaker unchanged.
        list.performItemClick(null, 1, 1);
        waitFor(() -> language.getString(R.string.rename_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nl-NL", SPF.getString(RuntimeEnvironment.getApplication(), "alexa_language", null));
        assertEquals("en-US", speaker.alexaLanguage());
    }

    @Test
    public void failedRepliesAreRetriedAFixedNumberOfTimes() throws Exception {
        String networkError = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        // A refused status reply is asked six times in all before the screen toasts network_error.
        start(false, 50).refuse(STATUS);
        openAlexa(networkError);
        assertEquals(6, speaker.requests(STATUS));

        speaker.refuse(INFO);
        AlexaActivity alexa = openAlexa();
        alexa.findViewById(R.id.v_login).performClick();
        // The earlier toast has the same network_error text, so the count taken here makes the
        // wait need a new toast.
        int toasts = ShadowToast.shownToastCount();
        waitFor(() -> ShadowToast.shownToastCount() > toasts && networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, speaker.requests(INFO));
        // Once the INFO retries run out the screen returns to the login button and hides its
        // progress.
        assertEquals(View.VISIBLE, alexa.findViewById(R.id.v_login).getVisibility());
        assertEquals(View.GONE, alexa.findViewById(R.id.loginProgressBar).getVisibility());

        speaker.refuse(POST);
        AlexaActivity posting = openAlexa();
        posting.findViewById(R.id.v_login).performClick();
        // The post is made four times in all, fewer than the six status and INFO requests.
        waitFor(() -> speaker.requests(POST) == 4);
        // Eight more seconds of looper time confirm there is no fifth post and no start of the
        // success screen.
        idleFor(Duration.ofSeconds(8));
        assertEquals(4, speaker.requests(POST));
        assertFalse(speaker.isSignedIn());
        assertNull(shadowOf(posting).peekNextStartedActivity());
        assertEquals(View.VISIBLE, posting.findViewById(R.id.v_login).getVisibility());
        assertEquals(View.GONE, posting.findViewById(R.id.loginProgressBar).getVisibility());
    }

    @Test
    public void aSpeakerStillSigningInAfterTenPollsIsGivenUp() throws Exception {
        // A 60 000 ms tick, against 50 in the other tests, leaves the speaker still signing in
        // throughout the screen's polls.
        start(false, 60_000);
        AlexaActivity alexa = openAlexa();
        alexa.findViewById(R.id.v_login).performClick();
        waitFor(() -> speaker.requests(POST) == 1);
        waitFor(() -> alexa.findViewById(R.id.v_login).getVisibility() == View.VISIBLE);
        // One status request is the one made on opening; the rest are polls after the post, 10 or
        // 11 depending on where the timing falls.
        int polls = speaker.requests(STATUS) - 1;
        assertTrue("polls: " + polls, polls == 10 || polls == 11);
        assertEquals(View.GONE, alexa.findViewById(R.id.loginProgressBar).getVisibility());
        assertNull(shadowOf(alexa).peekNextStartedActivity());
    }

    private SpeakerStandIn start(boolean signedIn, long tickMs) throws Exception {
        // The speaker is kept in the field so tearDown stops it; pace receives the tick that the
        // tests vary.
        speaker = new SpeakerStandIn(IP, "00E04C6A1B11", "Den").update("none").signedIn(signedIn).pace(5, tickMs, 60_000);
        speaker.start();
        return speaker;
    }

    /** Opens the details as a speaker tile in My devices does. */
    private SpeakerInfoActivity openDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerInfoActivity.class).putExtra("deviceIP", IP);
        return Robolectric.buildActivity(SpeakerInfoActivity.class, intent).setup().get();
    }

    /** Opens the sign-in screen as the details' Alexa entry does, until it has shown the login state. */
    private AlexaActivity openAlexa() throws InterruptedException {
        // Counting before opening lets the wait see this screen's own status request even after
        // earlier screens asked.
        int asked = speaker.requests(STATUS);
        AlexaActivity alexa = openAlexaScreen();
        waitFor(() -> speaker.requests(STATUS) > asked && !ShadowDialog.getLatestDialog().isShowing());
        return alexa;
    }

    /** Opens the sign-in screen until it shows the toast. */
    private void openAlexa(String toast) throws InterruptedException {
        openAlexaScreen();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AlexaActivity openAlexaScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlexaActivity.class)
                .putExtra("com.quavidex.wifiaudio.ipaddress", IP);
        return Robolectric.buildActivity(AlexaActivity.class, intent).setup().get();
    }

    /** Waits for the sign-in screen to open the failed screen for its result. */
    private static IntentForResult askedToRetry(AlexaActivity alexa) throws InterruptedException {
        waitFor(() -> shadowOf(alexa).peekNextStartedActivity() != null);
        started(alexa, AlexaLoginFailedActivity.class);
        // started has already checked the screen; the for-result record supplies the request code
        // and the intent that receiveResult needs.
        IntentForResult next = shadowOf(alexa).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_CODE_ALEXA, next.requestCode);
        return next;
    }

    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // Consumes the oldest started intent, so repeated calls check screens in the order they
        // were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static boolean broadcast(String action) {
        // The application shadow keeps every broadcast of the test, so a match may come from any
        // earlier send.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void idleFor(Duration duration) throws InterruptedException {
        // Each 200 ms step of the looper clock sleeps 20 ms for real so the speaker and network
        // threads can reply; 8 s is 40 steps, about 0.8 s of sleep.
        for (long ms = 0; ms < duration.toMillis(); ms += 200) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Runs the main looper, 200 ms of its clock a step, while the speaker and the network threads work (20 s at most). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 steps, 200 s of looper clock and about 20 s of real sleep; the condition is
        // checked before each step, so one already true costs nothing.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            idleFor(Duration.ofMillis(200));
        }
    }
}
