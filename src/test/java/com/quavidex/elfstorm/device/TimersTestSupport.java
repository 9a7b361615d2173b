/*
 * Test helpers for Robolectric that sign an account in through the account service and bind
 * simulated devices through HttpApi. They then open the app's screens in the order the app starts
 * them, and tap, touch and read views. Requests and screen changes only settle when the main
 * looper is idled, so nearly every helper ends by idling it. Every activity opened is recorded in
 * a static list that survives between tests. For that reason a test calls reset first, then signIn
 * before bind or openDevice, and closeAll at the end.
 */
package com.quavidex.elfstorm.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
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
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.wheellib.views.WheelView;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the countdown and timer tests share: an account with bound simulated devices, and the screens as the app opens them. */
final class TimersTestSupport {
    static final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order open made them; closeAll destroys and clears them, because static
     * state outlives a single test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private TimersTestSupport() {
    }

    /** Runs a request and the main-thread work after it: {value, error}. */
    static Object[] run(Observable<?> request) {
        Object[] result = new Object[2];
        // A request that emits several values leaves the last one in slot 0, and one that only
        // completes leaves both slots null.
        request.subscribe(value -> result[0] = value, error -> result[1] = error);
        // Work that is queued on the main looper runs only when the test idles it, so callbacks
        // posted there would not have run yet without this.
        idle();
        return result;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void signIn(String account) {
        OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);
        // Register overwrites the password, so signing the same account in again in a later test
        // still succeeds with the fixed password.
        accounts.register(account, "secret1");
        accounts.login(account, "secret1");
    }

    /** A simulated device joins, the signed-in account binds it, and the app's device list holds it. */
    static IotDevice bind(String productKey, String deviceName) {
        // The id the cloud gives the new device; the loop below uses it to pick that device out of
        // the bound list.
        String iotId = CloudStandIn.getInstance().enrol(productKey, deviceName);
        // The bind result is not checked here; a failed bind shows up only as the AssertionError
        // below.
        run(HttpApi.bindDevice(productKey, deviceName));
        // If the list request fails, slot 0 is null and this throws NullPointerException rather
        // than the AssertionError.
        for (IotDevice device : ((BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0]).getIotDevices()) {
            if (device.getIotId().equals(iotId)) {
                return device;
            }
        }
        throw new AssertionError("not bound: " + deviceName);
    }

    /** A property of the device as the cloud holds it. */
    static JSONObject property(IotDevice device, String name) throws Exception {
        IoTResponse response = (IoTResponse) run(HttpApi.getProperties(device.getIotId()))[0];
        // Reads data.<name>.value from the response; getJSONObject throws JSONException when
        // either level is missing or is not an object.
        return ((JSONObject) response.getData()).getJSONObject(name).getJSONObject("value");
    }

    /** The activity that the last start asked for, started and shown. */
    static <T extends Activity> T openNext(Class<T> type) {
        return open(type, next(type));
    }

    /** The intent of the next started activity, which must be of this type. */
    static Intent next(Class<? extends Activity> type) {
        // Robolectric removes the intent from its queue, so each call consumes one start; with
        // none queued this is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Opens My devices and taps the device's tile, as the signed-in app does; returns its screen. */
    static <T extends Activity> T openDevice(IotDevice device, Class<T> type) {
        // The splash screen must start MainActivity, or the openNext assertion fails.
        open(SplashActivity.class, new Intent(app, SplashActivity.class));
        openNext(MainActivity.class).findViewById(R.id.rb_mydevices).performClick();
        DeviceActivity home = openNext(DeviceActivity.class);
        // A RecyclerView has no child rows until it is measured and laid out, so the loop would
        // find nothing. Only tiles that fit on the 1920-pixel screen exist, so a device further
        // down gives the AssertionError.
        RecyclerView tiles = laidOut((RecyclerView) home.findViewById(R.id.rv_device));
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View label = tiles.getChildAt(i).findViewById(R.id.device_type);
            // A tile is matched by the iotId held as the tag of its device_type view.
            if (label != null && device.getIotId().equals(label.getTag())) {
                // click rather than performClick, so that the tap-guard window passes before the
                // next tap.
                click(label);
                return openNext(type);
            }
        }
        throw new AssertionError("no tile for " + device.getIotId());
    }

    /** Before a test: taps of earlier tests (whose clock ran further) do not count as double taps. */
    static void reset() {
        setStatic(AppUtils.class, "lastClickTime", 0L);
        // ButterKnife's listener sets this static flag to false on a tap and re-enables it from a
        // posted task. A test that ended before that task ran would leave taps blocked for the
        // next test.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** After a test: its screens close, so that none hears the next test's pushes and events. */
    static void closeAll() {
        // Newest first, so that child screens are destroyed before the parents that started them;
        // screens a test already destroyed are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).destroy();
            }
        }
        opened.clear();
        // The AliDeviceManager singleton also outlives the test, so it is cleared too.
        AliDeviceManager.getInstance().clearDevice();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            // getDeclaredField sees only fields declared on that exact class; if the field is
            // renamed, every reset fails with IllegalStateException.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished child's result back to the parent that started it with request. */
    static void returnResult(Activity parent, Intent request, Activity child) {
        // Robolectric looks up the request code that the parent used when it started request for a
        // result, so request must be the intent that next returned.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A tap, and time enough that the next one is no double tap. */
    static void click(View view) {
        view.performClick();
        // Advancing 600 ms of looper time also runs tasks delayed by up to that much, such as
        // ButterKnife's re-enable.
        idleFor(600);
    }

    /** A finger down and up on the view, for the screens that act on touches. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; the up event is stamped 50 ms later without advancing
        // the clock. The point (1,1) is inside any view that is at least 2 pixels on each side.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idleFor(600);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static WheelView wheel(Activity activity, int id) {
        // The generic findViewById casts at the caller, so an id that names no WheelView gives
        // ClassCastException there.
        return activity.findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return ((TitleBar) activity.findViewById(R.id.title_bar)).getCenterText().getText().toString();
    }

    /** The last action added to the screen's title bar ("+", save). */
    static View titleAction(Activity activity) {
        // When there are several actions, the one found last in depth-first order wins.
        View found = find(activity.getWindow().getDecorView());
        if (found == null) {
            throw new AssertionError("no title bar action");
        }
        return found;
    }

    private static View find(View view) {
        // Each match further down or further right replaces found, so a tagged parent is returned
        // only when nothing under it matches. For example, a tagged bar with two tagged children
        // gives the second child.
        View found = view.getTag() instanceof TitleBar.Action ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i));
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Whether a TextView under root shows this text. */
    static boolean shows(View root, String text) {
        // The whole text must be equal, not a part of it; the search is depth-first and stops at
        // the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list laid out on a phone-sized screen, so that its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY fixes the size at 1080×1920 pixels whatever the parent asks, so the rows that
        // get created do not depend on the test window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
