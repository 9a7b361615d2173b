/*
 * Drives the socket, wall-socket and 1-, 2- and 3-button switch screens end to end. Each test
 * signs an account in, enrols and binds fresh devices in CloudStandIn, opens My devices and then
 * the device screen through the DeviceScreens helpers. It checks two things: the property values
 * the cloud stores, and the selected state of the screen's views. Device reports, events and
 * online changes are injected through CloudStandIn and only reach a screen once the looper is
 * idled. The DEVICES table lets one loop cover every screen type, and the per-test DeviceScreens
 * keeps what was opened until closeScreens runs.
 */
package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.enrolAndBind;
import static com.quavidex.elfstorm.DeviceScreens.find;
import static com.quavidex.elfstorm.DeviceScreens.idle;
import static com.quavidex.elfstorm.DeviceScreens.nextStarted;
import static com.quavidex.elfstorm.DeviceScreens.property;
import static com.quavidex.elfstorm.DeviceScreens.run;
import static com.quavidex.elfstorm.DeviceScreens.signIn;
import static com.quavidex.elfstorm.DeviceScreens.tap;
import static com.quavidex.elfstorm.DeviceScreens.tapAction;
import static com.quavidex.elfstorm.DeviceScreens.text;
import static com.quavidex.elfstorm.DeviceScreens.tiles;
import static com.quavidex.elfstorm.DeviceScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.mqtt.AliMqttManager;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.quavidex.elfstorm.device.common.activity.EditDeviceNameActivity;
import com.quavidex.elfstorm.device.common.activity.SettingActivity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchOneActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchThreeActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchTwoActivity;
import com.quavidex.elfstorm.device.stock.activity.DeviceStockActivity;
import com.quavidex.elfstorm.device.stock.activity.DeviceWallStockActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;
import java.util.List;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sockets, wall sockets, 1-, 2- and 3-button switches and the device settings, each
 * screen opened from My devices with a device that the cloud stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
    /**
     * JUnit builds a new SwitchesTest for each test method, so every test gets its own
     * DeviceScreens, which closeScreens shuts afterwards.
     */
    private final DeviceScreens screens = new DeviceScreens();

    @After
    public void closeScreens() {
        // Runs after each test, including a failed one.
        screens.close();
    }

    private DeviceActivity myDevices() {
        // Unwraps the controller; the settings test keeps the controller itself so it can pause
        // and resume the list.
        return screens.openMyDevices().get();
    }

    /** The power row sends the key the cloud stores, and the screen shows what the device reports. */
    private static void powerFollowsTheDevice(Activity screen, String iotId, String key) throws Exception {
        // Callers pass a freshly bound device, so the row must read Off before any tap.
        assertEquals("Off", text(screen, R.id.power));
        // The first turn goes through the switch view and the second through the whole row, so
        // both controls are shown to work.
        tap(screen.findViewById(R.id.power_switch));
        // Reading the cloud's stored value proves the write left the screen, not just that the
        // view changed.
        assertEquals(1, property(iotId, key));
        assertEquals("On", text(screen, R.id.power));
        // The device picture's selected state follows the power as well.
        assertTrue(screen.findViewById(R.id.device_img_type).isSelected());
        tap(screen.findViewById(R.id.layout_power));
        assertEquals(0, property(iotId, key));
        assertEquals("Off", text(screen, R.id.power));
    }

    @Test
    public void socketsSwitchThePowerAndShowTheTimerState() throws Exception {
        signIn("sockets@example.com");
        // enrolAndBind returns the iotId, which the property checks use.
        String plug = enrolAndBind("a2GqrRuouRa", "plug-power");
        String wall = enrolAndBind("a2B7oTN0vKa", "wall-power");
        // Only the wall socket gets an enabled timer, created in the cloud before the list opens;
        // the plug has none, so the two screens must show the timing view in opposite states.
        TimingInfo timer = new TimingInfo();
        timer.setEnable(true);
        timer.getTriggers().getParams().setCron("0 30 7 ? * 1 *");
        TimingInfo.Action.Property action = new TimingInfo.Action.Property();
        action.setIotId(wall);
        action.setPropertyName("PowerSwitch");
        action.setPropertyValues(1);
        // Relies on a new TimingInfo already holding one action to fill.
        timer.getActions().get(0).setParams(action);
        run(HttpApi.createTiming(wall, timer));
        DeviceActivity list = myDevices();

        // open takes the list, a tile name and the screen class the tile must start.
        Activity socket = screens.open(list, "plug-power", DeviceStockActivity.class).get();
        assertEquals(socket.getString(R.string.device_socket), text(socket, R.id.name));
        assertFalse(socket.findViewById(R.id.timing).isSelected());
        powerFollowsTheDevice(socket, plug, "PowerSwitch");

        Activity wallSocket = screens.open(list, "wall-power", DeviceWallStockActivity.class).get();
        assertEquals(wallSocket.getString(R.string.device_wall_plug), text(wallSocket, R.id.name));
        assertTrue(wallSocket.findViewById(R.id.timing).isSelected());
        powerFollowsTheDevice(wallSocket, wall, "PowerSwitch");
    }

    @Test
    public void theOneButtonSwitchSendsPowerSwitch1() throws Exception {
        signIn("one@example.com");
        String iotId = enrolAndBind("a2uGZBIqeRw", "switch-one");
        Activity screen = screens.open(myDevices(), "switch-one", DeviceSwitchOneActivity.class).get();
        powerFollowsTheDevice(screen, iotId, "PowerSwitch_1");
    }

    @Test
    public void theTwoButtonSwitchSendsPowerSwitch2And3AndAllOnOff() throws Exception {
        signIn("two@example.com");
        String iotId = enrolAndBind("a2kk89xZL75", "switch-two");
        Activity screen = screens.open(myDevices(), "switch-two", DeviceSwitchTwoActivity.class).get();
        // This screen hides the third button row, and its buttons 1 and 2 write PowerSwitch_2 and
        // PowerSwitch_3, not _1 and _2.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_button_switch_3).getVisibility());
        View one = screen.findViewById(R.id.img_device_switch_button_1);
        View two = screen.findViewById(R.id.img_device_switch_button_2);

        // Tapping one button must leave the other's property at 0 and its view unselected.
        tap(one);
        assertEquals(1, property(iotId, "PowerSwitch_2"));
        assertEquals(0, property(iotId, "PowerSwitch_3"));
        assertTrue(one.isSelected());
        assertFalse(two.isSelected());
        tap(two);
        assertEquals(1, property(iotId, "PowerSwitch_3"));
        assertTrue(two.isSelected());
        // With both buttons on, the all-on indicator is selected.
        assertTrue(screen.findViewById(R.id.fully_open).isSelected());

        // The all-off and all-on controls are driven with touch rather than tap.
        touch(screen.findViewById(R.id.layout_fully_close));
        assertEquals(0, property(iotId, "PowerSwitch_1"));
        // The values are 0 or 1, so a sum of 0 means both are off; a sum of 2 on the all-on step
        // means both are on.
        assertEquals(0, property(iotId, "PowerSwitch_2") + property(iotId, "PowerSwitch_3"));
        assertFalse(one.isSelected() || two.isSelected());
        assertTrue(screen.findViewById(R.id.fully_close).isSelected());
        touch(screen.findViewById(R.id.fully_open_switch));
        assertEquals(2, property(iotId, "PowerSwitch_2") + property(iotId, "PowerSwitch_3"));
        assertTrue(one.isSelected() && two.isSelected());
    }

    @Test
    public void theThreeButtonSwitchSendsPowerSwitch3Then2Then4AndAllOnOff() throws Exception {
        signIn("three@example.com");
        String iotId = enrolAndBind("a2NS1EZK6ig", "switch-three");
        Activity screen = screens.open(myDevices(), "switch-three", DeviceSwitchThreeActivity.class).get();
        // On the three-button screen the hidden row is lay_button_switch_2 instead.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_button_switch_2).getVisibility());
        int[] buttons = {R.id.img_switch_button_1, R.id.img_switch_button_2, R.id.img_switch_button_3};
        // Buttons map to keys out of numeric order: the first writes _3, the second _2, the third
        // _4.
        String[] keys = {"PowerSwitch_3", "PowerSwitch_2", "PowerSwitch_4"};
        for (int i = 0; i < 3; i++) {
            tap(screen.findViewById(buttons[i]));
            for (int k = 0; k < 3; k++) {
                // After tapping button i, buttons 0 to i are on and later ones off. For example,
                // at i = 1, _3 and _2 read 1 and _4 reads 0, so each tap adds exactly one.
                assertEquals(k <= i ? 1 : 0, property(iotId, keys[k]));
                assertEquals(k <= i, screen.findViewById(buttons[k]).isSelected());
            }
        }
        assertTrue(screen.findViewById(R.id.fully_open).isSelected());

        // All off must clear all three properties and all three views.
        touch(screen.findViewById(R.id.fully_close));
        for (int k = 0; k < 3; k++) {
            assertEquals(0, property(iotId, keys[k]));
            assertFalse(screen.findViewById(buttons[k]).isSelected());
        }
        // All on writes PowerSwitch_1 as 1; the middle button stands as the check that the views
        // followed.
        touch(screen.findViewById(R.id.layout_fully_open));
        assertEquals(1, property(iotId, "PowerSwitch_1"));
        assertTrue(screen.findViewById(R.id.img_switch_button_2).isSelected());
    }

    /** Each screen's product key, screen, a property that a report sets and the view that shows it. */
    private static final Object[][] DEVICES = {{"a2GqrRuouRa", DeviceStockActivity.class, "PowerSwitch", R.id.power_switch},
            {"a2B7oTN0vKa", DeviceWallStockActivity.class, "PowerSwitch", R.id.power_switch},
            {"a2uGZBIqeRw", DeviceSwitchOneActivity.class, "PowerSwitch_1", R.id.power_switch},
            {"a2kk89xZL75", DeviceSwitchTwoActivity.class, "PowerSwitch_3", R.id.img_device_switch_button_2},
            {"a2NS1EZK6ig", DeviceSwitchThreeActivity.class, "PowerSwitch_4", R.id.img_switch_button_3}};

    /** Binds one device of each of DEVICES, named prefix-0, prefix-1, ...: their iotIds. */
    private static String[] bindEach(String prefix) {
        // Indexes match DEVICES, so iotIds[i] belongs to row i.
        String[] iotIds = new String[DEVICES.length];
        for (int i = 0; i < DEVICES.length; i++) {
            // The suffix gives every tile a distinct name, so open finds the right one.
            iotIds[i] = enrolAndBind((String) DEVICES[i][0], prefix + "-" + i);
        }
        return iotIds;
    }

    @Test
    public void aReportFromTheDeviceUpdatesEachScreenAndAnOfflineDeviceShowsTheDialog() {
        signIn("reports@example.com");
        String[] iotIds = bindEach("report");
        DeviceActivity list = myDevices();
        Activity screen = null;
        for (int i = 0; i < DEVICES.length; i++) {
            // The table holds Object, so the screen class is cast back here.
            screen = screens.open(list, "report-" + i, (Class<? extends Activity>) DEVICES[i][1]).get();
            View shown = screen.findViewById((Integer) DEVICES[i][3]);
            // A freshly bound device starts unselected, so the check after the report is
            // meaningful.
            assertFalse(shown.isSelected());
            // A report as if sent by the device; idle lets its delivery run before the view is
            // checked.
            CloudStandIn.getInstance().reportProperties(iotIds[i], Collections.singletonMap((String) DEVICES[i][2], 1));
            idle(100);
            assertTrue(shown.isSelected());
        }

        // The last screen opened is the three-button switch, the final DEVICES row, so taking its
        // device offline must show the offline dialog there.
        CloudStandIn.getInstance().setOnline(iotIds[DEVICES.length - 1], false);
        idle(100);
        assertNotNull(find(ShadowDialog.getLatestDialog(), R.string.device_offline_message));
        tap(find(ShadowDialog.getLatestDialog(), R.string.dialog_confirm));
        // Confirming the dialog returns to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aReportOrACountdownTapBeforeTheFirstLoadLeavesEachScreenWorking() {
        signIn("early@example.com");
        String[] iotIds = bindEach("early");
        DeviceActivity list = myDevices();
        for (int i = 0; i < DEVICES.length; i++) {
            // the first property load gets its answer only when the network runs
            TestScheduler network = new TestScheduler();
            // Every io scheduler becomes this TestScheduler, so nothing on it runs until
            // triggerActions.
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
            Activity screen = screens.open(list, "early-" + i, (Class<? extends Activity>) DEVICES[i][1]).get();
            // The report arrives while the screen's first load is still held.
            CloudStandIn.getInstance().reportProperties(iotIds[i], Collections.singletonMap((String) DEVICES[i][2], 1));
            idle(100);
            if (screen instanceof DeviceSwitchOneActivity || screen instanceof DeviceSwitchTwoActivity
                    || screen instanceof DeviceSwitchThreeActivity) {
                // On the switch screens, a countdown touch before the load answers must start no
                // screen.
                touch(screen.findViewById(R.id.lay_countdown));
                assertNull(nextStarted());
            }
            // Releases the held load; the view must then be selected, so neither the early report
            // nor the early touch broke the screen.
            network.triggerActions();
            idle(100);
            assertTrue(screen.findViewById((Integer) DEVICES[i][3]).isSelected());
        }
    }

    @Test
    public void aPropertyLoadFailingWithoutAMessageClosesEachScreen() {
        signIn("no-message@example.com");
        bindEach("no-message");
        DeviceActivity list = myDevices();
        for (int i = 0; i < DEVICES.length; i++) {
            // Only the next call to that path fails, so it is armed again for each screen.
            CloudStandIn.getInstance().failNextWithoutMessage("/thing/properties/get");
            Activity screen = screens.open(list, "no-message-" + i, (Class<? extends Activity>) DEVICES[i][1]).get();
            // The screen finishes during setup and toasts the network-abort string.
            assertTrue(screen.isFinishing());
            assertEquals(screen.getString(R.string.error_network_abort), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Tapping a button on after "all off" leaves the other buttons as they are. */
    @Test
    public void afterAllOffEachButtonKeepsItsOwnValue() throws Exception {
        signIn("all-off@example.com");
        // the 2- and 3-button switch: their first and second button and the first button's property
        Object[][] switches = {{"a2kk89xZL75", DeviceSwitchTwoActivity.class, R.id.img_device_switch_button_1,
                R.id.img_device_switch_button_2, "PowerSwitch_2"},
                {"a2NS1EZK6ig", DeviceSwitchThreeActivity.class, R.id.img_switch_button_1, R.id.img_switch_button_2, "PowerSwitch_3"}};
        // Ordered like switches, so iotIds[i] goes with row i and tile all-off-i.
        String[] iotIds = {enrolAndBind("a2kk89xZL75", "all-off-0"), enrolAndBind("a2NS1EZK6ig", "all-off-1")};
        DeviceActivity list = myDevices();
        for (int i = 0; i < switches.length; i++) {
            Activity screen = screens.open(list, "all-off-" + i, (Class<? extends Activity>) switches[i][1]).get();
            View first = screen.findViewById((Integer) switches[i][2]);
            View second = screen.findViewById((Integer) switches[i][3]);
            // Turns the first button on, so its property is 1 before all off.
            tap(first);
            // the device's report of "all off" is lost on the way
            AliMqttManager.getInstance().deleteObserver((Observer) screen);
            touch(screen.findViewById(R.id.layout_fully_close));
            AliMqttManager.getInstance().addObserver((Observer) screen);
            tap(second);
            assertTrue(second.isSelected());
            // Tapping the second button must not resend the first one's earlier on state: its
            // property stays 0 from all off, and its view stays unselected.
            assertEquals(0, property(iotIds[i], (String) switches[i][4]));
            assertFalse(first.isSelected());
        }
    }

    @Test
    public void settingsRenameResetAndDeleteTheDevice() throws Exception {
        signIn("settings@example.com");
        String plug = enrolAndBind("a2GqrRuouRa", "plug-settings");
        String wall = enrolAndBind("a2B7oTN0vKa", "wall-settings");
        // The controller is kept so the list can be paused and resumed later, making it reload the
        // renamed tile.
        ActivityController<DeviceActivity> list = screens.openMyDevices();

        // rename: the name is stored in the cloud and shows in settings and in My devices
        tapAction(screens.open(list.get(), "plug-settings", DeviceStockActivity.class).get());
        // The device screen's action started SettingActivity; nextStarted yields that intent, and
        // start builds the screen from it.
        SettingActivity settings = screens.start(SettingActivity.class, nextStarted()).get();
        assertEquals("plug-settings", text(settings, R.id.device_name));
        tap(settings.findViewById(R.id.ll_device_name));
        // Kept so the edit screen's result can be handed back with the same intent.
        Intent editIntent = nextStarted();
        EditDeviceNameActivity edit = screens.start(EditDeviceNameActivity.class, editIntent).get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("Desk socket");
        tapAction(edit);
        assertTrue(edit.isFinishing());
        // The two activities were built separately, so the edit result is delivered to settings by
        // hand.
        shadowOf(settings).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Desk socket", text(settings, R.id.device_name));
        list.pause().resume();
        // Pausing and resuming the list makes it fetch the devices again; idle gives the fetch
        // time to finish.
        idle(600);
        assertTrue(tiles(list.get()).contains("Desk socket"));

        // reset: the device leaves every account, back to the home screen
        tap(settings.findViewById(R.id.ll_reset_device));
        // Confirming the reset runs it; the long idle lets the reset finish before the return home
        // is checked.
        tap(find(ShadowDialog.getLatestDialog(), R.string.dialog_confirm));
        idle(2000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The reset device is gone from AliDeviceManager.
        assertNull(AliDeviceManager.getInstance().getDeviceWithIotId(plug));

        // delete: unbound from this account, back to the home screen
        tapAction(screens.open(list.get(), "wall-settings", DeviceWallStockActivity.class).get());
        // A new settings screen for the wall socket, reached the same way as the plug's.
        settings = screens.start(SettingActivity.class, nextStarted()).get();
        tap(settings.findViewById(R.id.btn_del_device));
        tap(find(ShadowDialog.getLatestDialog(), R.string.dialog_confirm));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(AliDeviceManager.getInstance().getDeviceWithIotId(wall));
        // run returns the response first; with the plug reset and the wall socket deleted, the
        // cloud's bind list is empty.
        assertTrue(((BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0]).getIotDevices().isEmpty());
    }

    @Test
    public void aNameMustBeNonEmptyAtMost32BytesAndFreeOfEmoji() {
        signIn("names@example.com");
        enrolAndBind("a2uGZBIqeRw", "switch-names");
        // Takes the bound device back from the cloud so the edit screen receives it as its extra,
        // as settings would pass it.
        IotDevice device = ((BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0]).getIotDevices().get(0);
        EditDeviceNameActivity edit = screens.start(EditDeviceNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditDeviceNameActivity.class).putExtra("extra_device", device)).get();
        EditText name = edit.findViewById(R.id.et_content);
        // Counted as UTF-8, both too-long names are 33 bytes, one over 32: 26 letters plus 7
        // digits, or 11 CJK characters at 3 bytes each. Blank input counts as empty, and the two
        // emoji cases differ in how many chars they take.
        Object[][] refused = {{"   ", R.string.name_empty}, {"abcdefghijklmnopqrstuvwxyz1234567", R.string.name_expire_max_length},
                {"客厅卧室厨房书房阳台门", R.string.name_expire_max_length}, {"Lamp \uD83D\uDE00", R.string.name_no_emoji},
                {"Sun \u2600", R.string.name_no_emoji}};
        for (Object[] entry : refused) {
            name.setText((String) entry[0]);
            tapAction(edit);
            assertEquals(edit.getString((Integer) entry[1]), ShadowToast.getTextOfLatestToast());
            // A refused name keeps the screen open.
            assertFalse(edit.isFinishing());
        }
        // Ten CJK characters are 30 bytes, within the limit.
        name.setText("客厅卧室厨房书房阳台");
        tapAction(edit);
        assertTrue(edit.isFinishing());
        List<IotDevice> devices = ((BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0]).getIotDevices();
        // The accepted name is stored in the cloud as the nickname.
        assertEquals("客厅卧室厨房书房阳台", devices.get(0).getNickName());
    }

    @Test
    public void anErrorEventFreezesTheScreenUntilTheDeviceClearsIt() {
        signIn("error@example.com");
        String iotId = enrolAndBind("a2GqrRuouRa", "plug-error");
        // Power is set on in the cloud before the screen opens.
        run(HttpApi.setProperties(iotId, Collections.singletonMap("PowerSwitch", 1)));
        CloudStandIn.getInstance().reportEvent(iotId, "Error", Collections.singletonMap("ErrorCode", 1));
        Activity screen = screens.open(myDevices(), "plug-error", DeviceStockActivity.class).get();
        // An error event with ErrorCode 1 was reported first, so the screen shows Off despite the
        // stored 1.
        assertEquals("Off", text(screen, R.id.power));

        // ErrorCode 0 clears the error, and the stored power shows.
        CloudStandIn.getInstance().reportEvent(iotId, "Error", Collections.singletonMap("ErrorCode", 0));
        idle(100);
        assertEquals("On", text(screen, R.id.power));
        CloudStandIn.getInstance().reportEvent(iotId, "Error", Collections.singletonMap("ErrorCode", 1));
        CloudStandIn.getInstance().reportProperties(iotId, Collections.singletonMap("PowerSwitch", 0));
        idle(100);
        // While the error holds, a property report does not change the screen.
        assertEquals("On", text(screen, R.id.power));
        CloudStandIn.getInstance().reportEvent(iotId, "Error", Collections.singletonMap("ErrorCode", 0));
        idle(100);
        // Once the error clears, the screen shows the report received during the error, which was
        // kept rather than dropped.
        assertEquals("Off", text(screen, R.id.power));
    }
}
