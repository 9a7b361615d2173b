package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.text;
import static com.quavidex.elfstorm.DeviceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.device.speaker.activity.FirmwareUpdateActivity;
import com.quavidex.elfstorm.device.speaker.activity.SpeakerInfoActivity;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;
import com.quavidex.standin.speaker.SpeakerStandIn;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Speakers with the speaker stand-in on 127.0.0.2: discovery, details, remove, firmware update.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {
    private static final String IP = SpeakerStandIn.DEFAULT_ADDRESS;
    private static final String MAC = "00E04C6A1B2C";
    private SpeakerStandIn speaker;

    @Before
    public void setUp() {
        AppUtils.getInstance().setAppStatus(AppUtils.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        if (speaker != null) {
            speaker.stop();
        }
        ELFstormApplication.getInstance().stopUdpServer();
        DLNAContainer.getInstance().removeAllDevice();
    }

    @Test
    public void announcedSpeakerIsListedAndDroppedAfter50sOfSilence() throws Exception {
        Device device = discover("none");
        assertEquals(MAC, device.getMac());
        assertEquals("Kitchen", device.getName());

        // Clearing the field keeps tearDown from stopping the speaker a second time.
        speaker.stop();
        speaker = null;
        Thread.sleep(500); // an announcement still in flight is taken before the clock moves on
        // Forty seconds of silence keep the speaker listed. Twenty more, 60 in all, pass the 50 s
        // limit, and the speaker is dropped.
        idleFor(40);
        assertEquals(1, DLNAContainer.getInstance().getDevices().size());
        idleFor(20);
        assertTrue(DLNAContainer.getInstance().getDevices().isEmpty());
    }

    @Test
    public void detailsShowTheSpeakersInfoAndNewWhenAnUpdateWaits() throws Exception {
        discover("new");
        SpeakerInfoActivity info = openDetails();
        // Waiting for both the NEW marker and a MAC means the update check and the info reply have
        // both come back.
        waitFor(() -> info.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE && !text(info, R.id.tv_mac).isEmpty());

        assertEquals("Kitchen", text(info, R.id.tv_speaker));
        // Each value is shown with a leading space after its label.
        assertEquals(" HomeWiFi", text(info, R.id.tv_ssid));
        assertEquals(" 4.2.8020", text(info, R.id.tv_firmware));
        assertEquals(" " + IP, text(info, R.id.tv_ip));
        assertEquals(" " + MAC, text(info, R.id.tv_mac));
        assertEquals(" 20190516", text(info, R.id.tv_release));
        assertEquals(" 2.1.0", text(info, R.id.tv_bluetooth_version));
        assertEquals(" xzxaudio-wifi-" + MAC, text(info, R.id.tv_speaker_uid));
        ImageView wifi = info.findViewById(R.id.iv_wifi);
        // The signal is drawn as wifi_icon_3. The 70% battery text is searched for anywhere in the
        // title bar's view tree.
        assertEquals(R.drawable.wifi_icon_3, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        waitFor(() -> hasText(info.findViewById(R.id.title_bar), "70%"));
    }

    @Test
    public void removeDisconnectsTheSpeakerDropsItAndClosesTheScreen() throws Exception {
        discover("none");
        SpeakerInfoActivity info = openDetails();
        waitFor(() -> !text(info, R.id.tv_mac).isEmpty());

        info.findViewById(R.id.tv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        waitFor(() -> !speaker.isAnnouncing());
        waitFor(() -> {
            idleFor(1);
            return info.isFinishing();
        });
        assertTrue(DLNAContainer.getInstance().getDevices().isEmpty());
        // The sleep lets any announcement in flight arrive. After 9 s of looper time the list must
        // still be empty.
        Thread.sleep(500);
        idleFor(9);
        assertTrue(DLNAContainer.getInstance().getDevices().isEmpty());
    }

    @Test
    public void firmwareUpdateShowsProgressUntilSuccessThenDropsTheSpeakerAndCloses() throws Exception {
        Device device = discover("new");
        SpeakerInfoActivity info = openDetails();
        waitFor(() -> info.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The details screen starts the update for a result, so the update activity is built from
        // that same intent.
        Intent next = shadowOf(info).getNextStartedActivityForResult().intent;
        FirmwareUpdateActivity update = Robolectric.buildActivity(FirmwareUpdateActivity.class, next).setup().get();

        waitFor(() -> {
            idleFor(1);
            return update.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE;
        });
        assertTrue(text(update, R.id.tv_percent).startsWith("Progress: "));
        waitFor(() -> {
            idleFor(1);
            return update.isFinishing();
        });
        assertEquals("Update successful", text(update, R.id.tv_percent));
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_update_success).getVisibility());
        // Result 102 means success, and feeding it back to the details screen closes that screen
        // too.
        assertEquals(102, shadowOf(update).getResultCode());
        assertFalse(DLNAContainer.getInstance().getDevices().contains(device));

        shadowOf(info).receiveResult(next, 102, null);
        assertTrue(info.isFinishing());
    }

    @Test
    public void updateStateDecidesBetweenLatestToastAndFailDialog() throws Exception {
        discover("none");
        SpeakerInfoActivity info = openDetails();
        waitFor(() -> !text(info, R.id.tv_mac).isEmpty());
        // The sleep lets the details replies arrive, and the idle delivers them before Update is
        // tapped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With no update waiting ("none"), Update only shows a toast and opens no dialog.
        info.findViewById(R.id.tv_update).performClick();
        assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_new).getVisibility());
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        speaker.update("fail");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class).putExtra("deviceIP", IP);
        FirmwareUpdateActivity update = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
        waitFor(() -> {
            idleFor(1);
            return failDialogs() == 1;
        });
        // A second fail dialog must follow the first, and the screen must stay open.
        waitFor(() -> {
            idleFor(1);
            return failDialogs() == 2;
        });
        assertFalse(update.isFinishing());
    }

    @Test
    public void listKeepsOneSpeakerPerMacAndDropsItByMacIpOrANewAddress() {
        DLNAContainer list = DLNAContainer.getInstance();
        Device first = new Device("127.0.0.5", "aa11", "One", "1.0");
        list.addDevice(first);
        // MACs match regardless of case, so AA11 counts as the same speaker as aa11 and the first
        // entry is kept.
        list.addDevice(new Device("127.0.0.6", "AA11", "Two", "1.0"));
        assertEquals(1, list.getDevices().size());
        assertSame(first, list.getDevice("127.0.0.5"));
        // Looking up an unknown address yields no listed device.
        assertFalse(list.getDevices().contains(list.getDevice("127.0.0.9")));
        list.removeDevice("Aa11");
        assertTrue(list.getDevices().isEmpty());

        list.addDevice(new Device("127.0.0.5", "bb22", "One", "1.0"));
        list.removeDeviceByIp("127.0.0.5");
        assertTrue(list.getDevices().isEmpty());

        // A MAC marked as removed is refused at first. After 9 s of looper time it can be added
        // again.
        list.setRemoveDeviceMac("cc33");
        list.addDevice(new Device("127.0.0.7", "cc33", "Three", "1.0"));
        assertTrue(list.getDevices().isEmpty());
        idleFor(9);
        list.addDevice(new Device("127.0.0.7", "cc33", "Three", "1.0"));
        assertEquals(1, list.getDevices().size());

        ELFstormApplication app = ELFstormApplication.getInstance();
        String announce = "{\"wan_ip\":\"%s\",\"audio_name\":\"Three\",\"uuid\":\"xzxaudio-wifi-cc33\",\"new_conf\":\"0\"}";
        // An announcement from the listed address changes nothing. One from a new address for the
        // same uuid drops the entry, and the next one lists the speaker at the new address.
        app.onReceiveBroadcastInfo(String.format(announce, "127.0.0.7"), null);
        assertEquals(1, list.getDevices().size());
        app.onReceiveBroadcastInfo(String.format(announce, "127.0.0.8"), null);
        assertTrue(list.getDevices().isEmpty());
        app.onReceiveBroadcastInfo(String.format(announce, "127.0.0.8"), null);
        assertEquals("127.0.0.8", list.getDevices().get(0).getIp());

        list.addDevice(new Device("127.0.0.9", "", "No MAC", "1.0"));
        list.addDevice(new Device("127.0.0.10", "dd44", "Four", "1.0"));
        list.removeDevice("dd44");
        assertFalse(list.deviceActive("127.0.0.10"));
    }

    @Test
    public void aChannelReplyThatIsNoNumberLeavesTheChannelAsItWas() throws Exception {
        Device device = discover("none");
        // Setting the channel sends one setPlayerCmd, and the next read brings back 3.
        device.setChannelByHttp(3);
        waitFor(() -> speaker.requests("setPlayerCmd") == 1);
        device.getChannelByHttp();
        waitFor(() -> device.getChannel() == 3);

        // The refused request is the second getPlayerCmd. Once its reply has been handled, the
        // channel must still be 3.
        speaker.refuse("getPlayerCmd");
        device.getChannelByHttp();
        waitFor(() -> speaker.requests("getPlayerCmd") == 2);
        Thread.sleep(500);
        idleFor(1);
        assertEquals(3, device.getChannel());
    }

    @Test
    public void aStopRightAfterAStartLeavesNeitherThePortNorAMulticastLockTaken() throws Exception {
        // Stops right after starting. After 500 ms no multicast lock may be held, and port 5354
        // must bind again; a BindException would fail the test otherwise.
        ELFstormApplication.getInstance().startUdpServer();
        ELFstormApplication.getInstance().stopUdpServer();
        Thread.sleep(500);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
        new DatagramSocket(5354).close();
    }

    /** Starts the stand-in and the app's home screen, which listens, until the speaker is listed. */
    private Device discover(String update) throws Exception {
        speaker = new SpeakerStandIn(IP, MAC, "Kitchen").update(update).pace(25, 100, 300);
        speaker.start();
        // The home screen is created only so that the app starts listening; its activity is not
        // needed afterwards.
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> DLNAContainer.getInstance().getDevices().size() == 1);
        List<Device> devices = DLNAContainer.getInstance().getDevices();
        assertEquals(IP, devices.get(0).getIp());
        return devices.get(0);
    }

    /** Opens the details as a speaker tile in My devices does. */
    private SpeakerInfoActivity openDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerInfoActivity.class).putExtra("deviceIP", IP);
        return Robolectric.buildActivity(SpeakerInfoActivity.class, intent).setup().get();
    }

    private int failDialogs() {
        int count = 0;
        // getShownDialogs keeps every dialog shown in this test, so the count grows by one per
        // fail dialog even after earlier ones close.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.tv_message);
            if (message != null && message.getText().toString().startsWith("The firmware update failed")) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against any CharSequence without converting it. The search
        // recurses depth-first and returns at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward by whole seconds and runs the tasks that fall due.
        // Other threads are not moved, hence the sleeps around it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
