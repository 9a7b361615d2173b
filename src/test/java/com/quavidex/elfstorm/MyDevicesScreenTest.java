/*
 * Exercises the my-devices screen the way a user does. Each test signs in, binds devices with
 * enrolAndBind, opens the list through the shared DeviceScreens helper and then acts on tiles by
 * name, checking tile names, visibility, started activities or toasts. Work that the screen posts
 * for later, such as a refresh, a status push or a long-press, is given time with idle before
 * anything is asserted. Two pieces of state outlive a single step: the DeviceScreens instance and
 * the DLNAContainer singleton. closeScreens releases the first and empties the second after every
 * test.
 */
package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.enrolAndBind;
import static com.quavidex.elfstorm.DeviceScreens.find;
import static com.quavidex.elfstorm.DeviceScreens.idle;
import static com.quavidex.elfstorm.DeviceScreens.nextStarted;
import static com.quavidex.elfstorm.DeviceScreens.run;
import static com.quavidex.elfstorm.DeviceScreens.signIn;
import static com.quavidex.elfstorm.DeviceScreens.tap;
import static com.quavidex.elfstorm.DeviceScreens.tile;
import static com.quavidex.elfstorm.DeviceScreens.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.quavidex.elfstorm.device.light.activity.DeviceLightActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchOneActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchThreeActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchTwoActivity;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;
import com.quavidex.elfstorm.device.stock.activity.DeviceStockActivity;
import com.quavidex.elfstorm.device.stock.activity.DeviceWallStockActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My devices, opened from the home screen's tab: the list, live updates,
 * removing a device and opening a device's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesScreenTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * DeviceScreens, and closeScreens closes it.
     */
    private final DeviceScreens screens = new DeviceScreens();

    @After
    public void closeScreens() {
        screens.close();
        // DLNAContainer is a process-wide singleton. If it were not emptied, the speaker added in
        // the listing test would show up as an extra tile in every later test's list.
        DLNAContainer.getInstance().removeAllDevice();
    }

    @Test
    public void myDevicesListsTheBoundDevicesAndTheSpeakersAndRefreshesOnPull() {
        signIn("list@example.com");
        enrolAndBind("a2GqrRuouRa", "plug-list");
        // The speaker never goes through the cloud bind list, yet the assertion below expects it
        // as the first tile, ahead of the bound plug.
        DLNAContainer.getInstance().addDevice(new Device("127.0.0.9", "02:00:00:00:00:09", "Hall speaker", "1"));
        DeviceActivity list = screens.openMyDevices().get();
        assertEquals(Arrays.asList("Hall speaker", "plug-list"), tiles(list));

        // This device is bound after the screen is already open, so only the pull-to-refresh
        // reload can bring it in. The 600 ms idle lets that reload finish.
        enrolAndBind("a2uGZBIqeRw", "switch-list");
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        idle(600);
        assertEquals(Arrays.asList("Hall speaker", "plug-list", "switch-list"), tiles(list));
    }

    @Test
    public void aStatusPushFromADeviceChangesItsTile() {
        signIn("live@example.com");
        String iotId = enrolAndBind("a2B7oTN0vKa", "wall-live");
        DeviceActivity list = screens.openMyDevices().get();
        // While the device is online the offline label is INVISIBLE, not GONE, so the check
        // compares against that exact value.
        assertEquals(View.INVISIBLE, tile(list, "wall-live").findViewById(R.id.tv_Offline).getVisibility());

        // Only the cloud-side status changes here and no refresh is triggered, so the tile can
        // change only through a pushed status update.
        CloudStandIn.getInstance().setOnline(iotId, false);
        idle(600);
        assertEquals(View.VISIBLE, tile(list, "wall-live").findViewById(R.id.tv_Offline).getVisibility());
    }

    @Test
    public void aLongPressAndTheDeleteIconRemoveTheDeviceFromTheListAndTheCloud() {
        signIn("remove@example.com");
        enrolAndBind("a2GqrRuouRa", "plug-remove");
        DeviceActivity list = screens.openMyDevices().get();
        // The long-press is what reveals the tile's delete icon. The idle lets that change take
        // effect before the icon is looked up.
        tile(list, "plug-remove").findViewById(R.id.device_type).performLongClick();
        idle(600);
        View delete = tile(list, "plug-remove").findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        tap(delete);
        // The delete icon opens a confirmation dialog. find picks the view in it that carries the
        // delete_device string.
        tap(find(ShadowDialog.getLatestDialog(), R.string.delete_device));
        assertEquals(Collections.emptyList(), tiles(list));
        // The cloud is read back as well, so the removal is shown to reach the bind list and not
        // only the screen. run returns the value at index 0.
        assertTrue(((BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0]).getIotDevices().isEmpty());
    }

    @Test
    public void aTileOpensTheScreenOfItsProductKeyAndAnOfflineDeviceOnlyToasts() {
        signIn("open@example.com");
        // Each row pairs a product key with the activity its tile must start. Object[][] holds the
        // mixed types, which is why the loops below cast.
        Object[][] screensByKey = {{"a29ogN75cHr", DeviceLightActivity.class}, {"a2GqrRuouRa", DeviceStockActivity.class},
                {"a2B7oTN0vKa", DeviceWallStockActivity.class}, {"a2uGZBIqeRw", DeviceSwitchOneActivity.class},
                {"a2kk89xZL75", DeviceSwitchTwoActivity.class}, {"a2NS1EZK6ig", DeviceSwitchThreeActivity.class}};
        for (Object[] pair : screensByKey) {
            enrolAndBind((String) pair[0], "open-" + pair[0]);
        }
        // This second device shares a product key with a row above. It is set offline before the
        // list opens, so its tile is offline from the first bind.
        String offline = enrolAndBind("a2GqrRuouRa", "open-offline");
        CloudStandIn.getInstance().setOnline(offline, false);
        DeviceActivity list = screens.openMyDevices().get();

        for (Object[] pair : screensByKey) {
            // nextStarted takes each started intent off the queue, so every loop pass sees only
            // the start caused by its own tap.
            tap(tile(list, "open-" + pair[0]).findViewById(R.id.device_type));
            assertEquals(((Class<?>) pair[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // This taps the tile's image rather than its name. The null from nextStarted shows that no
        // activity starts; only the toast appears.
        tap(tile(list, "open-offline").findViewById(R.id.img_device_type));
        assertNull(nextStarted());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_already_offline),
                ShadowToast.getTextOfLatestToast());
    }
}
