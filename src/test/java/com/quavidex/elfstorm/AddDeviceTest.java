/*
 * Robolectric tests that walk the add-device flow through real activities. Each test signs in a
 * new account, starts the splash and main screens, and then drives the add-device grid, the type's
 * model page and the config page by taps. It runs time forward with DeviceScreens.idle to let
 * provisioning finish or time out. Results are checked on the screens, in toasts and dialogs, in
 * the saved password list, and in the bind list that HttpApi returns.
 */
package com.quavidex.elfstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.IotSPFUtil;
import com.quavidex.elfstorm.config.activity.ConfigActivity;
import com.quavidex.elfstorm.config.activity.SelectConfigActivity;
import com.quavidex.elfstorm.config.activity.SelectModelActivity;
import com.quavidex.elfstorm.config.entity.ApEntity;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Add a Wi-Fi device: from the home screen's entry through the type grid, the pairing
 * tip, the provisioning with the provisioning and cloud stand-ins, the bind and the rename.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * The Robolectric application, used for permissions, resources and the Wi-Fi shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceScreens screens;
    private MainActivity main;

    @Before
    public void setUp() {
        screens = new DeviceScreens();
        // Location access is granted before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        phoneOn("HomeWiFi");
        // A unique address for each run keeps each test's bound devices apart, so lastBound sees
        // only this test's devices.
        DeviceScreens.signIn("adder" + System.nanoTime() + "@example.com");
        // The main screen is started from the intent that follows the splash screen.
        screens.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        main = screens.start(MainActivity.class, DeviceScreens.nextStarted()).get();
    }

    @After
    public void tearDown() {
        // Closes the screens started through DeviceScreens after each test.
        screens.close();
    }

    @Test
    public void theGridOpensTheTipOfTheChosenTypeOrTheSpeakerSetUpAndTheTabOpensMyDevices() {
        SelectConfigActivity select = openAddDevice();
        // With the grid laid out at 1080 by 4000, every tile is a child, so the labels must equal
        // the whole resource array in order.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.device_select_list)), labels(select));

        // Position 6 opens the model page with the switch-three-times tip and the lit-light
        // picture; position 2 shows the confirm tip.
        SelectModelActivity model = pick(select, 6);
        assertEquals(app.getString(R.string.continuously_switch_three_times), DeviceScreens.text(model, R.id.tip_one));
        ImageView image = model.findViewById(R.id.config_img);
        assertEquals(R.drawable.device_light_on, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.first_confirm_whether), DeviceScreens.text(pick(select, 2), R.id.tip_one));

        // Position 0 opens no model page; it starts the speaker set-up for a result.
        tapItem(select, 0);
        Intent speaker = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(ConfigDialogActivity.class.getName(), speaker.getComponent().getClassName());

        // The My devices tab opens the device list and finishes the grid screen.
        DeviceScreens.tap(select.findViewById(R.id.rb_mydevices));
        assertEquals(DeviceActivity.class.getName(), DeviceScreens.nextStarted().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void aRecycledTypeTileShowsTheIconOfItsNewRow() {
        RecyclerView grid = grid(openAddDevice());
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Binding one holder to row 0 and then to row 6 checks that a reused tile replaces its
        // icon instead of keeping the first one.
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(recycled, 6);
        // Row 6's own holder in the laid-out grid gives the icon that the reused tile must now
        // show.
        assertEquals(icon(grid.findViewHolderForAdapterPosition(6)), icon(recycled));
    }

    @Test
    public void provisioningBindsTheDeviceWhichThenShowsInMyDevices() {
        ConfigActivity config = openConfig(2);
        // The network set in setUp shows as the name, and with no saved password the field starts
        // empty.
        assertEquals("Wi-Fi: HomeWiFi", DeviceScreens.text(config, R.id.tv_wifi_name));
        assertEquals("", DeviceScreens.text(config, R.id.et_wifi_password));
        start(config, "secret123");
        assertEquals(View.VISIBLE, config.findViewById(R.id.page_config_connecting).getVisibility());

        // idle(3600) lets a successful provisioning reach the success page; the timeout case needs
        // 101_000.
        DeviceScreens.idle(3600);
        assertEquals(View.VISIBLE, config.findViewById(R.id.page_config_success).getVisibility());
        assertEquals(View.GONE, config.findViewById(R.id.page_config_connecting).getVisibility());
        // The toast uses a custom view, so its text is read from the message view inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message);
        assertEquals(app.getString(R.string.config_success), toast.getText().toString());
        IotDevice device = lastBound();
        // Position 2 binds the second key of the list used in
        // eachPositionProvisionsAndBindsItsOwnProductKey.
        assertEquals("a2GqrRuouRa", device.getProductKey());
        assertEquals(device.getDeviceName(), DeviceScreens.text(config, R.id.tv_device_name));
        // Opening the config page again fills in the password just used, which shows it was saved
        // for HomeWiFi.
        assertEquals("secret123", openConfig(2).<EditText>findViewById(R.id.et_wifi_password).getText().toString());

        main.findViewById(R.id.rb_mydevices).performClick();
        // The tab on the main screen leads to My devices, which must list exactly the new device.
        DeviceActivity myDevices = screens.start(DeviceActivity.class, DeviceScreens.nextStarted()).get();
        assertEquals(Arrays.asList(device.getDeviceName()), DeviceScreens.tiles(myDevices));
    }

    @Test
    public void theSuccessPageRenamesTheDeviceAndDoneGoesHome() {
        ConfigActivity config = openConfig(6);
        start(config, "secret123");
        DeviceScreens.idle(3600);

        rename(config, "Desk lamp");
        assertEquals("Desk lamp", DeviceScreens.text(config, R.id.tv_device_name));
        // The new name reaches the cloud's bind list as the nickname, not only the screen.
        assertEquals("Desk lamp", lastBound().getNickName());

        // Done starts the main screen and finishes the config page.
        DeviceScreens.tap(config.findViewById(R.id.btn_complete));
        assertEquals(MainActivity.class.getName(), DeviceScreens.nextStarted().getComponent().getClassName());
        assertTrue(config.isFinishing());
    }

    @Test
    public void aProvisioningThatTimesOutShowsTheFailedPageAndRetryGoesBackToThePassword() {
        ConfigActivity config = openConfig(1);
        // Position 1 with this password does not succeed, so time is run far longer to reach the
        // timeout.
        start(config, "short");
        assertEquals(View.VISIBLE, config.findViewById(R.id.page_config_connecting).getVisibility());
        DeviceScreens.idle(101_000);
        assertEquals(View.VISIBLE, config.findViewById(R.id.page_config_iot_failed).getVisibility());
        assertEquals(View.GONE, config.findViewById(R.id.page_config_connecting).getVisibility());
        // After the failure the progress text is back at 0%.
        assertEquals("0%", DeviceScreens.text(config, R.id.tv_progress));

        // Retry shows the password page again in place of the failed page.
        DeviceScreens.tap(config.findViewById(R.id.btn_retry));
        assertEquals(View.VISIBLE, config.findViewById(R.id.page_config_password).getVisibility());
        assertEquals(View.GONE, config.findViewById(R.id.page_config_iot_failed).getVisibility());
    }

    @Test
    public void aNameMustBeNonEmptyAtMost32BytesAndWithoutEmoji() {
        ConfigActivity config = openConfig(3);
        start(config, "secret123");
        DeviceScreens.idle(3600);
        String name = DeviceScreens.text(config, R.id.tv_device_name);

        // A name of only spaces counts as empty: the toast shows and the dialog stays open.
        Dialog dialog = rename(config, "   ");
        assertEquals(app.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // This name is 33 ASCII characters, one over the 32-byte limit; the 32-character name
        // further down is accepted.
        rename(config, "abcdefghijklmnopqrstuvwxyz0123456");
        assertEquals(app.getString(R.string.name_expire_max_length), ShadowToast.getTextOfLatestToast());
        // The surrogate pair is one emoji, which is rejected even though the name is short.
        rename(config, "Lamp \uD83D\uDE00");
        assertEquals(app.getString(R.string.name_no_emoji), ShadowToast.getTextOfLatestToast());
        // No rejected name reached the screen or the cloud, so the nickname is still null.
        assertEquals(name, DeviceScreens.text(config, R.id.tv_device_name));
        assertEquals(null, lastBound().getNickName());

        rename(config, "abcdefghijklmnopqrstuvwxyz012345");
        assertEquals("abcdefghijklmnopqrstuvwxyz012345", lastBound().getNickName());
    }

    @Test
    public void theSavedPasswordIsFoundByTheBareWiFiNameAndReplacedAfterASuccess() {
        // The list is stored as Gson JSON of ApEntity objects, with HomeWiFi first.
        IotSPFUtil.getInstance().saveWifiPasswordListJson(new Gson().toJson(Arrays.asList(
                new ApEntity("HomeWiFi", "oldpass12"), new ApEntity("Office", "office123"))));
        ConfigActivity config = openConfig(4);
        // The saved entry for the connected network fills the field.
        assertEquals("oldpass12", DeviceScreens.text(config, R.id.et_wifi_password));
        start(config, "newpass12");
        DeviceScreens.idle(3600);

        ApEntity[] saved = new Gson().fromJson(IotSPFUtil.getInstance().getWifiPasswordListJson(), ApEntity[].class);
        // After the success, the old HomeWiFi entry is removed and a new one appended, so there
        // are still two entries: Office first and HomeWiFi last with the new password.
        assertEquals(2, saved.length);
        assertEquals("Office", saved[0].getSsid());
        assertEquals("HomeWiFi", saved[1].getSsid());
        assertEquals("newpass12", saved[1].getPassword());

        // Moving the phone to a network with no saved entry leaves the field empty.
        phoneOn("Guest");
        assertEquals("", DeviceScreens.text(openConfig(4), R.id.et_wifi_password));
    }

    @Test
    public void eachPositionProvisionsAndBindsItsOwnProductKey() {
        List<String> keys = Arrays.asList("a2B7oTN0vKa", "a2GqrRuouRa", "a2uGZBIqeRw", "a2kk89xZL75", "a2NS1EZK6ig", "a29ogN75cHr");
        // Positions 1 to 6 map to list indexes 0 to 5; position 0 is the speaker and is not
        // provisioned here.
        for (int position = 1; position <= keys.size(); position++) {
            ConfigActivity config = openConfig(position);
            // Every config page shows the same tip in tip_one.
            assertEquals(app.getString(R.string.hotspot_configuration_succeeded), DeviceScreens.text(config, R.id.tip_one));
            start(config, "secret123");
            DeviceScreens.idle(3600);
            assertEquals(keys.get(position - 1), lastBound().getProductKey());
        }
    }

    @Test
    public void startedWithOnlyAProductKeyItProvisionsAndBindsThatKey() {
        // Starts the config page straight from a product key, without the grid and the model page.
        ConfigActivity.startActivity(main, "a29ogN75cHr");
        ConfigActivity config = screens.start(ConfigActivity.class, DeviceScreens.nextStarted()).get();
        start(config, "secret123");
        DeviceScreens.idle(3600);
        assertEquals("a29ogN75cHr", lastBound().getProductKey());
    }

    private static void phoneOn(String ssid) {
        // The shadow WifiManager is given a connection with this SSID, and later reads of the
        // connection info see it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private SelectConfigActivity openAddDevice() {
        DeviceScreens.tap(main.findViewById(R.id.tv_add_device));
        return screens.start(SelectConfigActivity.class, DeviceScreens.nextStarted()).get();
    }

    private static RecyclerView grid(SelectConfigActivity select) {
        RecyclerView grid = select.findViewById(R.id.GridView);
        // Measured and laid out by hand so that its children exist for reading labels and finding
        // holders by position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    private static List<String> labels(SelectConfigActivity select) {
        RecyclerView grid = grid(select);
        String[] labels = new String[grid.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.device_type)).getText().toString();
        }
        return Arrays.asList(labels);
    }

    /** The resource of the type icon that a tile of the grid shows. */
    private static int icon(RecyclerView.ViewHolder tile) {
        TextView label = tile.itemView.findViewById(R.id.device_type);
        // Index 1 of the compound drawables is the top one; getCurrent gives the drawable showing
        // at the moment before its resource id is read.
        return shadowOf(label.getCompoundDrawables()[1].getCurrent()).getCreatedFromResId();
    }

    private static void tapItem(SelectConfigActivity select, int position) {
        // grid() lays the grid out first; without that, the holder lookup finds no holder.
        DeviceScreens.tap(grid(select).findViewHolderForAdapterPosition(position).itemView);
    }

    private SelectModelActivity pick(SelectConfigActivity select, int position) {
        tapItem(select, position);
        return screens.start(SelectModelActivity.class, DeviceScreens.nextStarted()).get();
    }

    /** Opens the password page of this type as the app does: home, grid, pairing tip, start. */
    private ConfigActivity openConfig(int position) {
        SelectModelActivity model = pick(openAddDevice(), position);
        DeviceScreens.tap(model.findViewById(R.id.btn_start_config));
        // Starting closes the model page as the config page opens.
        assertTrue(model.isFinishing());
        return screens.start(ConfigActivity.class, DeviceScreens.nextStarted()).get();
    }

    private static void start(ConfigActivity config, String password) {
        // The password is typed before the click, so the page has it when it starts.
        config.<EditText>findViewById(R.id.et_wifi_password).setText(password);
        config.findViewById(R.id.btn_start_config).performClick();
    }

    /** Types a name in the rename dialog and confirms it; returns the dialog. */
    private static Dialog rename(ConfigActivity config, String name) {
        DeviceScreens.tap(config.findViewById(R.id.iv_edit));
        // The rename dialog is the latest dialog shown after the edit icon is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.et_content).setText(name);
        // The confirm button is found by its text; the returned dialog lets callers check whether
        // it stayed open.
        DeviceScreens.tap(DeviceScreens.find(dialog, R.string.dialog_confirm));
        return dialog;
    }

    /** The device the signed-in account bound last, as the cloud lists it. */
    private static IotDevice lastBound() {
        // The first result of running the bind list call is the list entity; its last entry is
        // taken as the newest bind.
        List<IotDevice> devices = ((BindDeviceListEntity) DeviceScreens.run(HttpApi.getBindDeviceList())[0]).getIotDevices();
        return devices.get(devices.size() - 1);
    }
}
