/*
 * Drives the speaker set-up wizard end to end under Robolectric. setUp signs in and walks splash,
 * home and the type grid to open ConfigDialogActivity. Each test then moves through the wizard's
 * pages by setting the phone's Wi-Fi and scan results on the shadow WifiManager and tapping views
 * on the current page. Either a SpeakerStandIn or a bare HttpServer fixture listens at the gateway
 * address, and the fixture records every command into a list the test thread reads. The helpers
 * build on one another: toConnectingPage calls toTipPage, which calls toNetPage, so each of them
 * must start from the first page.
 */
package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.config.activity.SelectConfigActivity;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigDirectFailFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigDirectFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigDirectTipFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigNetFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigSuccessFragment;
import com.quavidex.elfstorm.config.speaker.fragment.DirectConFragment;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.utils.WifiUtils;
import com.quavidex.standin.speaker.SpeakerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The speaker set-up over its hotspot, opened from the type grid as the app does, with
 * the speaker stand-in at the hotspot gateway (the setting speaker.gateway, a loopback address)
 * and the phone's Wi-Fi set through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSetupTest {
    private static final String GATEWAY = WifiUtils.getHotspotGateway();
    private static final String HOTSPOT = "Storm-5A1B";
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceScreens screens;
    private MainActivity main;
    private ActivityController<ConfigDialogActivity> setUp;
    private SpeakerStandIn speaker;
    /**
     * Answers on port 80 of the gateway address. Only the encoding and retry tests start it, and
     * tearDown stops it when it is set.
     */
    private HttpServer fixture;
    /** The commands the fixture speaker got. */
    private final List<String> commands = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        screens = new DeviceScreens();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone starts on the home network, so Next on the first page starts disabled.
        phoneOn("HomeWiFi", "192.168.1.1");
        // The nameless entry is dropped and only the stronger HomeWiFi row is kept (-40 over -80),
        // which leaves the four networks that toNetPage waits for.
        shadowOf(wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe Bar", "00:11:22:33:44:01", "[ESS]", -70, 2412),
                ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:03", "[WPA2-PSK-CCMP][ESS]", -80, 5180),
                ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("Lab", "00:11:22:33:44:04", "[WPA-PSK-TKIP][ESS]", -60, 2462),
                ShadowScanResult.newInstance("OldNet", "00:11:22:33:44:05", "[WEP][ESS]", -65, 2462),
                ShadowScanResult.newInstance("", "00:11:22:33:44:06", "[WPA2-PSK-CCMP][ESS]", -50, 2462)));
        // The nanosecond clock gives a sign-in address that no earlier test has used.
        DeviceScreens.signIn("speakers" + System.nanoTime() + "@example.com");
        screens.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // Each screen is started from the intent the previous one launched, so the path follows
        // the app's own navigation.
        main = screens.start(MainActivity.class, DeviceScreens.nextStarted()).get();
        DeviceScreens.tap(main.findViewById(R.id.tv_add_device));
        SelectConfigActivity select = screens.start(SelectConfigActivity.class, DeviceScreens.nextStarted()).get();
        RecyclerView grid = select.findViewById(R.id.GridView);
        // RecyclerView creates view holders only during layout. Without this measure and layout,
        // findViewHolderForAdapterPosition(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // The first tile opens the speaker set-up. The grid starts it for a result, so the intent
        // is taken from getNextStartedActivityForResult.
        DeviceScreens.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        setUp = screens.start(ConfigDialogActivity.class, shadowOf(select).getNextStartedActivityForResult().intent);
    }

    @After
    public void tearDown() {
        screens.close();
        // speaker and fixture are set only by the tests that start them.
        if (speaker != null) {
            speaker.stop();
        }
        if (fixture != null) {
            fixture.stop(0);
        }
        // The UDP server and DLNAContainer outlive the activities, so they are stopped and emptied
        // here; otherwise the next test would see this test's devices.
        ELFstormApplication.getInstance().stopUdpServer();
        DLNAContainer.getInstance().removeAllDevice();
    }

    @Test
    public void nextWaitsUntilThePhoneIsOnTheSpeakersHotspot() {
        assertTrue(page() instanceof ConfigDirectFragment);
        assertEquals(app.getString(R.string.ac_config_title), setUp.get().getTopTitleBar().getCenterText().getText().toString());
        TextView next = view(R.id.tv_next);
        assertFalse(next.isEnabled());

        // After the 2.1 s check, a network with the hotspot's name enables Next, and going back to
        // the home network disables it. A differently named network whose gateway is the hotspot
        // gateway enables it too, so either the name or the gateway is enough.
        phoneOn(HOTSPOT, "192.168.4.1");
        DeviceScreens.idle(2100);
        assertTrue(next.isEnabled());
        phoneOn("HomeWiFi", "192.168.1.1");
        DeviceScreens.idle(2100);
        assertFalse(next.isEnabled());
        phoneOn("DIRECT-printer", GATEWAY);
        DeviceScreens.idle(2100);
        assertTrue(next.isEnabled());

        DeviceScreens.tap(next);
        assertTrue(page() instanceof ConfigNetFragment);
        // Next hands the gateway address to the network page in its arguments.
        assertEquals(GATEWAY, page().getArguments().getString("com.quavidex.wifiaudio.ipaddress"));
    }

    @Test
    public void theChosenHomeWiFiGoesToTheSpeakerWhileThePhoneIsOnItsHotspot() throws Exception {
        startSpeaker();
        toNetPage();
        ListView list = view(R.id.lv_net);
        // The rows sort strongest first: HomeWiFi at -40, Lab at -60, OldNet at -65, Cafe Bar at
        // -70.
        assertEquals(Arrays.asList("HomeWiFi", "Lab", "OldNet", "Cafe Bar"), networks(list));
        // Row 0 (HomeWiFi, WPA2) shows the lock. Row 3 (Cafe Bar, only [ESS]) hides it but keeps
        // its space.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.iv_lock).getVisibility());
        // Tapping Next with nothing chosen stays on the page and only toasts wifi_none.
        DeviceScreens.tap(view(R.id.tv_next));
        assertEquals(app.getString(R.string.wifi_none), ShadowToast.getTextOfLatestToast());

        choose("HomeWiFi", "secret123");
        // With the phone off the hotspot, Next shows connect_hotspot_tip instead of sending, and
        // OK returns to the first page. The speaker has not been configured, so it does not
        // announce.
        phoneOn("HomeWiFi", "192.168.1.1");
        DeviceScreens.tap(view(R.id.tv_next));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(app.getString(R.string.connect_hotspot_tip), message.getText().toString());
        DeviceScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertTrue(page() instanceof ConfigDirectFragment);
        assertFalse(speaker.isAnnouncing());

        // toTipPage puts the phone back on the hotspot, so this time the network reaches the
        // speaker, which then announces itself.
        toTipPage("HomeWiFi", "secret123");
        waitFor(() -> speaker.isAnnouncing());
        assertEquals("Your phone is on " + HOTSPOT + ".", DeviceScreens.text(setUp.get(), R.id.tv_phone_wifi));
        // The tip page names the phone's current network and keeps Next disabled while that
        // network is still the hotspot.
        assertFalse(view(R.id.tv_next).isEnabled());
    }

    @Test
    public void manyNetworksOfEqualSignalsAreAllListedStrongestFirst() throws Exception {
        List<ScanResult> many = new ArrayList<>();
        for (int i = 1; i <= 38; i++) {
            // Signals cycle with i % 3: remainder 0 gives -40, 1 gives -50 and 2 gives -60. So Net
            // 3 is at -40, Net 1 at -50 and Net 2 at -60.
            many.add(ShadowScanResult.newInstance("Net " + i, String.format("00:11:22:33:45:%02d", i), "[WPA2-PSK-CCMP][ESS]",
                    -40 - 10 * (i % 3), 2412));
        }
        shadowOf(wifi()).setScanResults(many);
        // This repeats toNetPage's steps by hand, because toNetPage waits for four rows and this
        // list has 38.
        phoneOn(HOTSPOT, GATEWAY);
        DeviceScreens.idle(2100);
        DeviceScreens.tap(view(R.id.tv_next));
        ListView list = view(R.id.lv_net);
        waitFor(() -> list.getAdapter().getCount() == 38);
        // substring(4) strips "Net ". The first row must come from the -40 group and row 37 from
        // the -60 group, whatever order ties take within a group.
        assertEquals(0, Integer.parseInt(networks(list).get(0).substring(4)) % 3);
        assertEquals(2, Integer.parseInt(networks(list).get(37).substring(4)) % 3);
    }

    @Test
    public void theTappedNetworkIsTheOneShownThoughALaterScanOrdersThemAnew() throws Exception {
        toNetPage();
        // The new scan puts Lab first at -30. If the choice followed this scan rather than the
        // rows shown, tapping HomeWiFi's position 0 would send Lab.
        shadowOf(wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Lab", "00:11:22:33:44:04", "[WPA-PSK-TKIP][ESS]", -30, 2462),
                ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -75, 2437)));
        Thread.sleep(6000); // the next scan, every 5 s, has come in; the list does not show it yet
        choose("HomeWiFi", "secret123");
        DeviceScreens.tap(view(R.id.tv_next));
        assertEquals("HomeWiFi", page().getArguments().getString("com.quavidex.wifiaudio.intent.ssid"));
    }

    @Test
    public void theSpeakerAnnouncingItselfOnTheHomeWiFiEndsOnTheSuccessPageAndInMyDevices() throws Exception {
        startSpeaker();
        toConnectingPage();
        waitFor(() -> page() instanceof ConfigSuccessFragment);
        waitFor(() -> !speaker.hasNewConf());
        assertEquals(GATEWAY, DLNAContainer.getInstance().getDevices().get(0).getIp());

        DeviceScreens.tap(view(R.id.tv_ok));
        // OK returns to MainActivity. My devices then opens DeviceActivity, whose tiles must
        // include the speaker's name.
        assertEquals(MainActivity.class.getName(), DeviceScreens.nextStarted().getComponent().getClassName());
        main.findViewById(R.id.rb_mydevices).performClick();
        DeviceActivity myDevices = screens.start(DeviceActivity.class, DeviceScreens.nextStarted()).get();
        assertTrue(DeviceScreens.tiles(myDevices).contains("Storm Speaker"));
    }

    @Test
    public void aSpeakerThatDoesNotComeWithin120sGivesTheFailedPageAndRetryStartsOver() throws Exception {
        toConnectingPage();
        // After 60 s the page is still connecting. Another 65 s makes 125 s in all, past the 120 s
        // limit, so the fail page shows.
        DeviceScreens.idle(60_000);
        assertTrue(page() instanceof DirectConFragment);
        DeviceScreens.idle(65_000);
        assertTrue(page() instanceof ConfigDirectFailFragment);

        DeviceScreens.tap(view(R.id.tv_retry));
        assertTrue(page() instanceof ConfigDirectFragment);
        // Retry resets the activity's count to 0 and restores the guide title and cancel text.
        assertEquals(0, setUp.get().getCount());
        assertEquals(guideTitleBar(), titleBar());

        toConnectingPage();
        // The second attempt times out the same way, and back from the fail page goes to the first
        // page, not to the tip page.
        DeviceScreens.idle(125_000);
        setUp.get().onBackPressed();
        assertTrue(page() instanceof ConfigDirectFragment);
        assertEquals(guideTitleBar(), titleBar());
    }

    @Test
    public void backGoesOnePageBackAndCancelCloses() throws Exception {
        toNetPage();
        setUp.get().onBackPressed();
        assertTrue(page() instanceof ConfigDirectFragment);
        toTipPage("Lab", "secret123");
        setUp.get().onBackPressed();
        assertTrue(page() instanceof ConfigNetFragment);
        setUp.get().onBackPressed();
        assertTrue(page() instanceof ConfigDirectFragment);

        toConnectingPage();
        // Back on the connecting page returns to the tip page. The 125 s idle then shows that the
        // 120 s timeout no longer fires there.
        setUp.get().onBackPressed();
        assertTrue(page() instanceof ConfigDirectTipFragment);
        DeviceScreens.idle(125_000);
        assertTrue(page() instanceof ConfigDirectTipFragment);
        // Two backs go from the tip page to the networks and then to the first page. Only a back
        // on the first page finishes the activity.
        setUp.get().onBackPressed();
        setUp.get().onBackPressed();
        assertTrue(page() instanceof ConfigDirectFragment);
        assertFalse(setUp.get().isFinishing());
        setUp.get().onBackPressed();
        assertTrue(setUp.get().isFinishing());
    }

    @Test
    public void cancelClosesTheSetUpFromAnyPage() throws Exception {
        toTipPage("Lab", "secret123");
        // The title bar's home view cancels even from the tip page, two pages in.
        DeviceScreens.tap(setUp.get().findViewById(R.id.home));
        assertTrue(setUp.get().isFinishing());
    }

    @Test
    public void openNetworksGetAuthAndEncryption0AndTheFillerPasswordSecuredOnesTheirAuthAndAes()
            throws Exception {
        // Each expected command is wlanConnectAp:ssid:1:auth:encryption:password:1, form-encoded.
        // Open Cafe Bar gets 0:0 and the filler pwd whatever was typed, with its space as +. WPA2
        // gives 2:2, WPA-TKIP 1:2 and WEP 5:2. In the last case & becomes %26, the space becomes +
        // and # becomes %23.
        startFixture("{\"ret\":\"OK\"}");
        String[][] cases = {
                {"Cafe Bar", "typed", "wlanConnectAp:Cafe+Bar:1:0:0:pwd:1"},
                {"HomeWiFi", "secret123", "wlanConnectAp:HomeWiFi:1:2:2:secret123:1"},
                {"Lab", "lab-pass1", "wlanConnectAp:Lab:1:1:2:lab-pass1:1"},
                {"OldNet", "12345", "wlanConnectAp:OldNet:1:5:2:12345:1"},
                {"HomeWiFi", "Tom&Jerry #42", "wlanConnectAp:HomeWiFi:1:2:2:Tom%26Jerry+%2342:1"}};
        for (String[] c : cases) {
            // Each case starts on the first page, because the two backs below go from the tip page
            // to the networks and then to the first page.
            toTipPage(c[0], c[1]);
            waitFor(() -> commands.size() == 1);
            // remove(0) empties the list again, so the next case's wait for one command counts
            // only its own.
            assertEquals(c[2], commands.remove(0));
            setUp.get().onBackPressed();
            setUp.get().onBackPressed();
        }
    }

    @Test
    public void aRefusedWiFiIsSentAgainSixTimesThenNoMore() throws Exception {
        startFixture("{\"ret\":\"Failed\"}");
        // With a Failed reply, the first send plus six repeats makes seven commands.
        toTipPage("HomeWiFi", "secret123");
        waitFor(() -> {
            // Idling inside the wait lets repeats scheduled on the main looper run while the
            // fixture answers on its own thread.
            DeviceScreens.idle(100);
            return commands.size() == 7;
        });
        // The sleeps let any request in flight reach the fixture. Twenty more seconds of looper
        // time must bring no eighth command.
        Thread.sleep(500);
        DeviceScreens.idle(10_000);
        Thread.sleep(500);
        DeviceScreens.idle(10_000);
        assertEquals(7, commands.size());
    }

    // ---- the phone, the speaker, the pages ----

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is on this network, whose gateway has this address. */
    private static void phoneOn(String ssid, String gateway) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        String[] bytes = gateway.split("\\.");
        for (int i = 0; i < 4; i++) {
            dhcp.gateway |= Integer.parseInt(bytes[i]) << (8 * i);
        }
        shadowOf(wifi()).setDhcpInfo(dhcp);
    }

    /** A speaker out of the box, serving its hotspot at the gateway address. */
    private void startSpeaker() throws Exception {
        SpeakerStandIn hotspot = new SpeakerStandIn(GATEWAY, "00E04C6A1B2D", "Storm Speaker").hotspot().pace(25, 100, 300);
        hotspot.start();
        // The field is set only after start returns, so a failed start leaves nothing for tearDown
        // to stop.
        speaker = hotspot;
    }

    /** A speaker at the gateway that answers every command with this body and keeps the commands. */
    private void startFixture(String answer) throws Exception {
        fixture = HttpServer.create(new InetSocketAddress(InetAddress.getByName(GATEWAY), 80), 0);
        // The handler runs on the server's thread while the test thread reads commands, hence the
        // CopyOnWriteArrayList.
        fixture.createContext("/", exchange -> {
            // getRawQuery keeps the percent-encoding exactly as sent. The "command=" prefix is cut
            // off by its length.
            commands.add(exchange.getRequestURI().getRawQuery().substring("command=".length()));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixture.start();
    }

    /** The title and the left (cancel) text of the title bar. */
    private String titleBar() {
        TitleBar bar = setUp.get().getTopTitleBar();
        // Joining both texts with " | " lets one assertEquals check them together against
        // guideTitleBar.
        return bar.getCenterText().getText() + " | " + bar.getLeftText().getText();
    }

    private String guideTitleBar() {
        return app.getString(R.string.ac_config_title) + " | " + app.getString(R.string.fm_configfail_cancel);
    }

    private Fragment page() {
        // Whatever fragment fills lay_content right now, which changes as the wizard moves on.
        return setUp.get().getSupportFragmentManager().findFragmentById(R.id.lay_content);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) page().getView().findViewById(id);
    }

    private static List<String> networks(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // getView with a null convertView inflates each row afresh, so the names come from the
            // adapter even though the ListView is never laid out.
            names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ssid)).getText().toString();
        }
        return Arrays.asList(names);
    }

    /** The phone joins the speaker's hotspot and Next opens the network list, once scanned. */
    private void toNetPage() throws Exception {
        phoneOn(HOTSPOT, GATEWAY);
        // As in the first test, 2.1 s of looper time lets the hotspot check enable Next.
        DeviceScreens.idle(2100);
        DeviceScreens.tap(view(R.id.tv_next));
        waitFor(() -> ((ListView) view(R.id.lv_net)).getAdapter().getCount() == 4);
    }

    private void choose(String ssid, String password) {
        ListView list = view(R.id.lv_net);
        int position = networks(list).indexOf(ssid);
        // The position comes from the rows shown, and it also serves as the item id; no row view
        // is passed.
        list.performItemClick(null, position, position);
        this.<EditText>view(R.id.edit_router_pwd).setText(password);
    }

    /** From the hotspot page: the network list, this network and password, Next. */
    private void toTipPage(String ssid, String password) throws Exception {
        toNetPage();
        choose(ssid, password);
        DeviceScreens.tap(view(R.id.tv_next));
        assertTrue(page() instanceof ConfigDirectTipFragment);
    }

    /** The phone goes back to the home Wi-Fi, returns to the app and taps Next on the tip page. */
    private void toConnectingPage() throws Exception {
        toTipPage("HomeWiFi", "secret123");
        phoneOn("HomeWiFi", "192.168.1.1");
        // Pausing and resuming stands for the user coming back to the app after switching Wi-Fi.
        setUp.pause().resume();
        DeviceScreens.idle(600);
        view(R.id.tv_next).performClick();
        // Runs the page change at once instead of on a later looper turn, so page() sees the new
        // fragment.
        setUp.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(page() instanceof DirectConFragment);
    }
}
