/*
 * Shared helper for the device tests; each test holds one instance, whose constructor prepares
 * RxJava and the click guards and whose close undoes that and destroys every screen started
 * through start. Requests run on the calling thread, so run returns a request's value or error at
 * once, after letting the queued main-thread work run. Screens are opened as the app opens them:
 * the started intent is taken from the application shadow, checked against the expected class and
 * set up. Every tap and screen start then idles 600 ms of looper time, so the next tap is not
 * taken for a double click.
 */
package com.quavidex.elfstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives My devices and the device screens as the app opens them, for the device tests: signs in,
 * binds devices of the cloud stand-in, taps, touches and waits for the main thread.
 */
final class DeviceScreens {
    /**
     * Controllers in start order; close destroys them newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Requests run inline; their results come on the main thread. */
    DeviceScreens() {
        // Work scheduled on the io scheduler then runs on the subscribing thread; close undoes
        // this with RxJavaPlugins.reset.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The clock starts again with each test: forget the taps of earlier tests
        setStatic(AppUtils.class, "lastClickTime", 0L);
        // DebouncingOnClickListener turns itself off after a click until a posted task turns it
        // back on; a test ending in between would leave the next test's clicks ignored.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void setStatic(Class<?> type, String field, Object value) {
        // A missing field or refused access is rethrown unchecked, so the test fails at setup.
        try {
            Field member = type.getDeclaredField(field);
            member.setAccessible(true);
            member.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the screens this run opened, so none of them hears the next test's pushes or announcements. */
    void close() {
        // Newest first, so a screen goes before the screen that started it; screens already
        // destroyed are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).destroy();
            }
        }
        // The UDP server and the device list belong to singletons that outlive the test.
        ELFstormApplication.getInstance().stopUdpServer();
        AliDeviceManager.getInstance().clearDevice();
        RxJavaPlugins.reset();
    }

    static void idle(long millis) {
        // Moves the main looper clock on by millis and runs all that falls due; idle(0) runs only
        // what is due already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the other threads work (a speaker stand-in, the UDP thread, timers, Volley), running the
     * main looper, until done holds; 20 s at most.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the main looper's due work and then sleeps 20 ms so other threads can
        // post; 1000 passes make about 20 s.
        for (int i = 0; !done.getAsBoolean(); i++, Thread.sleep(20)) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a request and the main-thread work after it: {value, error}. */
    static Object[] run(Observable<?> request) {
        Object[] result = new Object[2];
        // With the io scheduler on trampoline the request completes inside subscribe; result[0]
        // holds the last value and result[1] the error, either null when absent.
        request.subscribe(value -> result[0] = value, error -> result[1] = error);
        idle(0);
        return result;
    }

    static String enrolAndBind(String productKey, String deviceName) {
        CloudStandIn.getInstance().enrol(productKey, deviceName);
        // The bind request's value is the new device's iotId, the id the other helpers take.
        return (String) run(HttpApi.bindDevice(productKey, deviceName))[0];
    }

    /** The value of a property that the cloud holds for the device. */
    static int property(String iotId, String name) throws Exception {
        Object data = ((IoTResponse) run(HttpApi.getProperties(iotId))[0]).getData();
        // The data is JSON with one object per property whose value field holds the number, e.g.
        // {"Brightness":{"value":55}} gives 55.
        return new JSONObject(data.toString()).getJSONObject(name).getInt("value");
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // A wrong screen fails here, before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        // 600 ms lets the screen's posted work run and puts the next tap past the double-click
        // window.
        idle(600);
        return screen;
    }

    /** Signs in with a new account. */
    static void signIn(String account) {
        OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
        accounts.register(account, "secret1");
        accounts.login(account, "secret1");
    }

    /** Opens My devices from the home screen's tab, as the signed-in app does. */
    ActivityController<DeviceActivity> openMyDevices() {
        // SplashActivity goes on to MainActivity only when signed in, so signIn must come first;
        // the home tab click then starts DeviceActivity.
        start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        MainActivity main = start(MainActivity.class, nextStarted()).get();
        main.findViewById(R.id.rb_mydevices).performClick();
        return start(DeviceActivity.class, nextStarted());
    }

    /** The labels of the tiles My devices shows, in order. */
    static List<String> tiles(DeviceActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_device);
        // A RecyclerView creates item views only on layout, so it is measured and laid out at 1080
        // by 4000 first; tiles that do not fit in that height are not listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_type)).getText().toString());
        }
        return names;
    }

    static View tile(DeviceActivity screen, String name) {
        // The child index matches the label's position in tiles because both come from the same
        // layout.
        int index = tiles(screen).indexOf(name);
        return ((RecyclerView) screen.findViewById(R.id.rv_device)).getChildAt(index);
    }

    /** Taps the tile of this device and opens the screen it starts. */
    <T extends Activity> ActivityController<T> open(DeviceActivity screen, String name, Class<T> type) {
        tap(tile(screen, name).findViewById(R.id.device_type));
        return start(type, nextStarted());
    }

    /** A tap, then time enough that the next one is no double tap. */
    static void tap(View view) {
        view.performClick();
        idle(600);
    }

    /** A finger down and up on a view that handles touches. */
    static void touch(View view) {
        // Down then up at (0, 0) with event time 0, so the view sees a tap at its top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(600);
    }

    /** Taps the title bar's action (the settings entry of a device screen). */
    static void tapAction(Activity screen) {
        ViewGroup bar = screen.findViewById(R.id.title_bar);
        tap(findTagged(bar));
    }

    private static View findTagged(View view) {
        // Depth-first: the first view tagged with a TitleBar.Action wins; null if there is none.
        if (view.getTag() instanceof TitleBar.Action) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the dialog that shows this text, or null. */
    static TextView find(Dialog dialog, int text) {
        return findText(dialog.getWindow().getDecorView(), dialog.getContext().getString(text));
    }

    private static TextView findText(View view, String text) {
        // The whole shown text must match exactly; the first match in depth-first order is
        // returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
