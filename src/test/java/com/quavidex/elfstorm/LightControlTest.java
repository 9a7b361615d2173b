/*
 * Opens the light from its My devices tile through DeviceScreens and checks what each control
 * sends, against the property values that CloudStandIn holds for the light, and what the screen
 * shows. Each test signs in with its own account and binds new lights, and its screens are closed
 * after it. Sliders are driven by calling the seek bar's listener as a user's drag would. Property
 * reads go through HttpApi, so the asserts see what the cloud stored.
 */
package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.enrolAndBind;
import static com.quavidex.elfstorm.DeviceScreens.idle;
import static com.quavidex.elfstorm.DeviceScreens.property;
import static com.quavidex.elfstorm.DeviceScreens.run;
import static com.quavidex.elfstorm.DeviceScreens.signIn;
import static com.quavidex.elfstorm.DeviceScreens.tap;
import static com.quavidex.elfstorm.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.quavidex.elfstorm.device.light.activity.DeviceLightActivity;
import com.quavidex.elfstorm.device.light.activity.DeviceRgbActivity;
import com.quavidex.elfstorm.device.light.adapter.LightColorModeAdapter;
import com.quavidex.elfstorm.device.light.adapter.LightSceneModeAdapter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The light, opened from its tile in My devices, against a light the cloud stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest {
    /**
     * Product key for every light these tests enrol and bind.
     */
    private static final String LIGHT = "a29ogN75cHr";
    /**
     * Built per test, so its constructor resets the schedulers and click guards before each test
     * and closeScreens undoes them after.
     */
    private final DeviceScreens screens = new DeviceScreens();
    private DeviceActivity myDevices;

    @Before
    public void freshDoubleTapGuard() throws Exception {
        // the guard keeps the last tap of an earlier test, while the clock starts again
        Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // 0 makes the first tap of the test a single click whatever the clock reads.
        lastClick.setLong(null, 0);
    }

    @After
    public void closeScreens() {
        screens.close();
    }

    /** Signs in with a new account that binds a new light of this name, and opens My devices. */
    private String signInWithLight(String account, String name) {
        signIn(account);
        String iotId = enrolAndBind(LIGHT, name);
        myDevices = screens.openMyDevices().get();
        return iotId;
    }

    private DeviceLightActivity open(String name) {
        return screens.open(myDevices, name, DeviceLightActivity.class).get();
    }

    private static int rgb(String iotId) throws Exception {
        Object data = ((IoTResponse) run(HttpApi.getProperties(iotId))[0]).getData();
        JSONObject rgb = new JSONObject(data.toString()).getJSONObject("RGBColor").getJSONObject("value");
        // RGBColor holds an object of Red, Green and Blue, packed here into one colour int to
        // compare with Color constants.
        return Color.rgb(rgb.getInt("Red"), rgb.getInt("Green"), rgb.getInt("Blue"));
    }

    /** The user moves the slider through these positions and lets go when release is set. */
    private static void slide(SeekBar bar, boolean release, int... positions) {
        SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener hears a start, then each position, the way a drag reports; without release
        // no stop is sent, which keeps the drag held.
        user.onStartTrackingTouch(bar);
        for (int position : positions) {
            bar.setProgress(position);
            // setProgress also notifies the listener, but with fromUser false; this call reports
            // the position as the user's.
            user.onProgressChanged(bar, position, true);
        }
        if (release) {
            user.onStopTrackingTouch(bar);
        }
    }

    private static LightColorModeAdapter slots(DeviceLightActivity light) {
        return (LightColorModeAdapter) ((GridView) light.findViewById(R.id.GridView)).getAdapter();
    }

    private static int scene(DeviceLightActivity light) {
        return ((LightSceneModeAdapter) ((GridView) light.findViewById(R.id.grid_scene_mode)).getAdapter()).getSelectPosition();
    }

    @Test
    public void thePowerButtonSwitchesTheLightAndShowsItsState() throws Exception {
        String iotId = signInWithLight("power@example.com", "lamp-power");
        DeviceLightActivity light = open("lamp-power");
        View power = light.findViewById(R.id.btn_power_switch);
        // The label names the action, so a light that is on shows power_off.
        assertEquals(light.getString(R.string.power_off), text(light, R.id.btn_power_switch));

        tap(power);
        assertEquals(0, property(iotId, "LightSwitch"));
        assertFalse(power.isSelected());
        assertEquals(light.getString(R.string.power_on), text(light, R.id.btn_power_switch));
        assertFalse(light.findViewById(R.id.btn_rgb).isEnabled());
        assertFalse(light.findViewById(R.id.seek_bar_brightness).isEnabled());

        tap(power);
        assertEquals(1, property(iotId, "LightSwitch"));
        assertTrue(power.isSelected());
        assertTrue(light.findViewById(R.id.btn_rgb).isEnabled());
    }

    @Test
    public void theSlidersSetBrightnessFromTenAndColourTemperatureFrom2000K() throws Exception {
        String iotId = signInWithLight("sliders@example.com", "lamp-sliders");
        DeviceLightActivity light = open("lamp-sliders");
        assertEquals("100%", text(light, R.id.brightness));
        assertEquals("4000k", text(light, R.id.temperature));

        slide(light.findViewById(R.id.seek_bar_brightness), true, 50);
        slide(light.findViewById(R.id.seek_bar_temperature), true, 1500);
        idle(0);
        // Brightness maps progress 0..100 onto 10..100, so 10 + 50 × 90 / 100 = 55 while the label
        // shows 50%; temperature adds 2000 K to the progress, so 1500 sends 3500.
        assertEquals(55, property(iotId, "Brightness"));
        assertEquals(3500, property(iotId, "ColorTemperature"));
        assertEquals("50%", text(light, R.id.brightness));
        assertEquals("3500k", text(light, R.id.temperature));

        slide(light.findViewById(R.id.seek_bar_brightness), true, 0);
        // Progress 0 gives the floor of 10.
        assertEquals(10, property(iotId, "Brightness"));
    }

    @Test
    public void theTabsSendTheLightModeThenTheSceneOrTheColourOfTheSlot() throws Exception {
        String iotId = signInWithLight("tabs@example.com", "lamp-tabs");
        DeviceLightActivity light = open("lamp-tabs");
        GridView scenes = light.findViewById(R.id.grid_scene_mode);
        GridView colours = light.findViewById(R.id.GridView);

        tap(light.findViewById(R.id.btn_scene_mode));
        // The tab sends LightMode before any scene or colour: 1 for scenes, 0 for colours.
        assertEquals(1, property(iotId, "LightMode"));
        assertEquals(View.VISIBLE, scenes.getVisibility());
        assertEquals(View.GONE, light.findViewById(R.id.color_mode).getVisibility());
        scenes.performItemClick(scenes.getChildAt(3), 3, 3);
        idle(0);
        // The scene's grid position is sent as WorkMode.
        assertEquals(3, property(iotId, "WorkMode"));
        assertEquals(3, scene(light));

        // Slot 2 gets blue before the colour tab opens, so tapping it sends that slot's colour.
        slots(light).setPositionColor(2, Color.BLUE);
        tap(light.findViewById(R.id.btn_color_mode));
        assertEquals(0, property(iotId, "LightMode"));
        assertEquals(View.GONE, scenes.getVisibility());
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        idle(0);
        assertEquals(Color.BLUE, rgb(iotId));
        assertEquals(2, slots(light).getSelectPosition());
    }

    @Test
    public void anOwnColourReplacesTheSlotIsSentAndIsKeptPerAccountAndDevice() throws Exception {
        signIn("rgb@example.com");
        enrolAndBind(LIGHT, "lamp-rgb-2");
        String iotId = enrolAndBind(LIGHT, "lamp-rgb");
        myDevices = screens.openMyDevices().get();
        DeviceLightActivity light = open("lamp-rgb");
        tap(light.findViewById(R.id.btn_rgb));
        // The colour screen is started for a result, so its intent comes from the for-result
        // record and the chosen colour goes back through receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(light).getNextStartedActivityForResult();
        DeviceRgbActivity rgb = screens.start(DeviceRgbActivity.class, picker.intent).get();
        View wheel = rgb.findViewById(R.id.ColorPickerDialog);
        // the right-hand edge of the wheel is full red
        float x = wheel.getWidth() - 1;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        tap(rgb.findViewById(R.id.save_image_matrix));
        assertTrue(rgb.isFinishing());
        shadowOf(light).receiveResult(picker.intent, shadowOf(rgb).getResultCode(), shadowOf(rgb).getResultIntent());
        idle(0);

        assertEquals(Color.RED, slots(light).getColors()[0]);
        assertEquals(Color.RED, rgb(iotId));
        // A new screen for the same light starts with the red slot, so the slot outlives its
        // screen.
        assertEquals(Color.RED, slots(open("lamp-rgb")).getColors()[0]);
        // the other light, and this light for another account, keep their own slots
        assertEquals(Color.WHITE, slots(open("lamp-rgb-2")).getColors()[0]);
        // The second account binds a light of the same name, whose slot 0 is white again.
        signIn("rgb2@example.com");
        enrolAndBind(LIGHT, "lamp-rgb");
        myDevices = screens.openMyDevices().get();
        assertEquals(Color.WHITE, slots(open("lamp-rgb")).getColors()[0]);
    }

    @Test
    public void aChangeReportedByTheLightShowsOnTheScreen() throws Exception {
        String iotId = signInWithLight("push@example.com", "lamp-push");
        // the light reports green before its screen opens: opening keeps the light's own colour
        Map<String, Object> green = new HashMap<>();
        green.put("Red", 0);
        green.put("Green", 255);
        green.put("Blue", 0);
        CloudStandIn.getInstance().reportProperties(iotId, Collections.singletonMap("RGBColor", green));
        DeviceLightActivity light = open("lamp-push");
        // Opening sends no colour, so the reported green stays in the cloud.
        assertEquals(Color.GREEN, rgb(iotId));

        Map<String, Object> change = new HashMap<>();
        change.put("LightSwitch", 0);
        change.put("Brightness", 55);
        change.put("ColorTemperature", 3000);
        change.put("WorkMode", 2);
        CloudStandIn.getInstance().reportProperties(iotId, change);
        // The report reaches the open screen through the main looper, run by this idle.
        idle(0);

        assertFalse(light.findViewById(R.id.btn_power_switch).isSelected());
        // A reported Brightness of 55 maps back to (55 − 10) × 100 / 90 = 50, for both the label
        // and the slider.
        assertEquals("50%", text(light, R.id.brightness));
        assertEquals(50, ((SeekBar) light.findViewById(R.id.seek_bar_brightness)).getProgress());
        assertEquals("3000k", text(light, R.id.temperature));
        assertEquals(2, scene(light));

        // a change reported while the screen still loads shows with what the load brings
        TestScheduler held = new TestScheduler();
        // Work on the io scheduler now waits in held until triggerActions, so the screen's load is
        // still pending when the next report arrives.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        DeviceLightActivity loading = open("lamp-push");
        CloudStandIn.getInstance().reportProperties(iotId, Collections.singletonMap("Brightness", 100));
        idle(0);
        held.triggerActions();
        idle(0);
        // After the held load finishes, the screen shows the 100 reported while it loaded.
        assertEquals("100%", text(loading, R.id.brightness));
    }

    @Test
    public void slidersSendEveryTwentiethStepOrABigJumpAndTheDeviceDoesNotMoveThemWhileHeld() throws Exception {
        String iotId = signInWithLight("throttle@example.com", "lamp-throttle");
        SeekBar bar = open("lamp-throttle").findViewById(R.id.seek_bar_brightness);

        slide(bar, false, 5, 10, 15);
        // A held drag through 5, 10 and 15 sends nothing, leaving the cloud at 100.
        assertEquals(100, property(iotId, "Brightness"));
        slide(bar, false, 20);
        // Position 20 is sent as 10 + 20 × 90 / 100 = 28.
        assertEquals(28, property(iotId, "Brightness"));
        slide(bar, false, 54);
        assertEquals(28, property(iotId, "Brightness"));
        slide(bar, false, 55);
        // The jump to 54 is not sent but 55 is, as 10 + 55 × 90 / 100 = 59 in integer arithmetic.
        assertEquals(59, property(iotId, "Brightness"));
        idle(0);
        // The value 59 would map back to 54, yet the slider stays at 55 while the drag is held.
        assertEquals(55, bar.getProgress());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Letting go leaves the stored value at the 59 already sent for 55.
        assertEquals(59, property(iotId, "Brightness"));
    }

    @Test
    public void aFailedSwitchFreesThePowerButtonAndALightRemovedElsewhereStaysOpenWithAWarning() throws Exception {
        String iotId = signInWithLight("errors@example.com", "lamp-errors");
        DeviceLightActivity light = open("lamp-errors");
        CloudStandIn.getInstance().setOnline(iotId, false);
        tap(light.findViewById(R.id.btn_power_switch));
        CloudStandIn.getInstance().setOnline(iotId, true);
        // The offline light keeps LightSwitch at 1; the second tap switching it shows the failure
        // freed the button.
        assertEquals(1, property(iotId, "LightSwitch"));
        tap(light.findViewById(R.id.btn_power_switch));
        assertEquals(0, property(iotId, "LightSwitch"));
        // a load that fails with no message closes the screen
        CloudStandIn.getInstance().failNextWithoutMessage("/thing/properties/get");
        assertTrue(open("lamp-errors").isFinishing());
        assertEquals(light.getString(R.string.error_network_abort), ShadowToast.getTextOfLatestToast());

        // Unbinding on the cloud side removes the light while its tile still shows in My devices.
        run(HttpApi.unbindDevice(iotId));
        DeviceLightActivity removed = open("lamp-errors");
        assertFalse(removed.isFinishing());
        assertNull(AliDeviceManager.getInstance().getDeviceWithIotId(iotId));
        // The unbind tip uses a custom toast view, so its text is read from tv_toast_message.
        assertEquals(removed.getString(R.string.device_unbind_tip), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.tv_toast_message)).getText().toString());
        // without the light's state there is no countdown to open
        tap(removed.findViewById(R.id.ll_countdown));
        assertNull(DeviceScreens.nextStarted());
    }
}
