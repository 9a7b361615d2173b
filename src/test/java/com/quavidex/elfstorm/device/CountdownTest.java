/*
 * Countdown screens of the light, the socket and the one-, two- and three-button switches, driven
 * under Robolectric through the TimersTestSupport helpers: sign in, bind a device in CloudStandIn,
 * open its screen, then read back the property last sent to it. The light uses one CountDown
 * property with IsRunning, TimeLeft, PowerSwitch and a Timestamp in seconds. Sockets and switches
 * use CountDownList, whose Target names a button and whose Contents joins one dash-separated entry
 * per button with commas, ending in seconds left and a timestamp. Pushes from the device reach
 * open screens through reportProperties followed by idle().
 */
package com.quavidex.elfstorm.device;

import static com.quavidex.elfstorm.device.TimersTestSupport.app;
import static com.quavidex.elfstorm.device.TimersTestSupport.bind;
import static com.quavidex.elfstorm.device.TimersTestSupport.click;
import static com.quavidex.elfstorm.device.TimersTestSupport.idle;
import static com.quavidex.elfstorm.device.TimersTestSupport.next;
import static com.quavidex.elfstorm.device.TimersTestSupport.open;
import static com.quavidex.elfstorm.device.TimersTestSupport.openDevice;
import static com.quavidex.elfstorm.device.TimersTestSupport.openNext;
import static com.quavidex.elfstorm.device.TimersTestSupport.property;
import static com.quavidex.elfstorm.device.TimersTestSupport.run;
import static com.quavidex.elfstorm.device.TimersTestSupport.shows;
import static com.quavidex.elfstorm.device.TimersTestSupport.signIn;
import static com.quavidex.elfstorm.device.TimersTestSupport.text;
import static com.quavidex.elfstorm.device.TimersTestSupport.title;
import static com.quavidex.elfstorm.device.TimersTestSupport.touch;
import static com.quavidex.elfstorm.device.TimersTestSupport.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.common.activity.CountdownActivity;
import com.quavidex.elfstorm.device.common.activity.CountdownListActivity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;
import com.quavidex.elfstorm.device.light.activity.DeviceLightActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.CountdownSwitchThreeListActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.CountdownSwitchTwoListActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchOneActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchThreeActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchTwoActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockOneEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockThreeEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockTwoEntity;
import com.quavidex.elfstorm.device.stock.activity.DeviceStockActivity;
import com.quavidex.elfstorm.device.stock.entity.DeviceStockEntity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Countdowns of the light, sockets and switches against devices of the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

    @Before
    public void setUp() {
        // Runs io work on the calling thread, so each request and its answer finish inside the
        // click that sent them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        TimersTestSupport.reset();
    }

    @After
    public void tearDown() {
        // Closes every screen the helpers opened before the Rx hooks are reset, including the
        // TestScheduler one test installs.
        TimersTestSupport.closeAll();
        RxJavaPlugins.reset();
    }

    /** The light's CountDown as the device reports it while it counts down. */
    private static Map<String, Object> countDown(int running, int timeLeft, int powerSwitch) {
        // Builds the value the way the device reports it: the four fields wrapped under the single
        // key CountDown, as reportProperties expects.
        Map<String, Object> value = new HashMap<>();
        value.put("IsRunning", running);
        value.put("TimeLeft", timeLeft);
        value.put("PowerSwitch", powerSwitch);
        // Seconds since the epoch as a string, unlike the socket entries, whose last field is
        // compared in milliseconds.
        value.put("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return Collections.singletonMap("CountDown", value);
    }

    /** Each row of a switch's countdown list: its title and the time left it shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter with no recycled view, so rows that would be
            // off screen are counted too.
            View row = list.getAdapter().getView(i, null, list);
            // An empty time left still leaves the joining space, which is why idle rows read as
            // "Button-1 ".
            rows.add(text(row, R.id.tv_countdown_name) + " " + text(row, R.id.tv_countdown_left));
        }
        return rows;
    }

    @Test
    public void lightCountdownStartsFollowsTheTimeTheLightReportsAndCancels() throws Exception {
        signIn("light-countdown@example.com");
        IotDevice lamp = bind("a29ogN75cHr", "lamp-countdown");
        // Turns the lamp off before its screen opens, so the countdown page starts from the off
        // state.
        run(HttpApi.setProperties(lamp.getIotId(), Collections.singletonMap("LightSwitch", 0)));
        DeviceLightActivity light = openDevice(lamp, DeviceLightActivity.class);
        click(light.findViewById(R.id.ll_countdown));
        CountdownActivity screen = openNext(CountdownActivity.class);
        View button = screen.findViewById(R.id.tv_start_countdown);

        // The first wheel is hours and the second minutes: 1 h and 30 min give 5400 s in TimeLeft.
        wheel(screen, R.id.wv_first).setCurrentItem(1);
        wheel(screen, R.id.wv_second).setCurrentItem(30);
        click(button);
        JSONObject sent = property(lamp, "CountDown");
        assertEquals(1, sent.getInt("IsRunning"));
        assertEquals(5400, sent.getInt("TimeLeft"));
        // the lamp is off, so it turns on when the countdown ends
        assertEquals(1, sent.getInt("PowerSwitch"));
        // Allows five seconds between the click and the assertion.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(sent.getString("Timestamp")), 5);
        assertEquals(app.getString(R.string.cancel_countdown), text(screen.getWindow().getDecorView(), R.id.tv_start_countdown));

        // the page opened again from the same light screen shows the running countdown
        screen.finish();
        click(light.findViewById(R.id.ll_countdown));
        screen = openNext(CountdownActivity.class);
        button = screen.findViewById(R.id.tv_start_countdown);
        // The reopened page reads the running countdown back: 5400 s shows as 1 on the first wheel
        // and 30 on the second.
        assertEquals(1, wheel(screen, R.id.wv_first).getCurrentItem());
        assertEquals(30, wheel(screen, R.id.wv_second).getCurrentItem());
        assertEquals(app.getString(R.string.cancel_countdown), text(screen.getWindow().getDecorView(), R.id.tv_start_countdown));

        // 50 minutes later the lamp reports what is left
        CloudStandIn.getInstance().reportProperties(lamp.getIotId(), countDown(1, 3000, 1));
        // Delivers the push to the open page: 3000 s left is 0 h and 50 min on the wheels.
        idle();
        assertEquals(0, wheel(screen, R.id.wv_first).getCurrentItem());
        assertEquals(50, wheel(screen, R.id.wv_second).getCurrentItem());

        // The same button cancels: IsRunning goes to 0 and the label returns to start.
        click(button);
        assertEquals(0, property(lamp, "CountDown").getInt("IsRunning"));
        assertEquals(app.getString(R.string.start_countdown), text(screen.getWindow().getDecorView(), R.id.tv_start_countdown));
    }

    @Test
    public void socketCountdownSendsItsCountDownListAndShowsASendFailureAfterTenSilentSeconds() throws Exception {
        signIn("socket-countdown@example.com");
        IotDevice plug = bind("a2GqrRuouRa", "plug-countdown");
        View countdown = openDevice(plug, DeviceStockActivity.class).findViewById(R.id.lay_countdown);
        // a load that fails with no message closes the page
        CloudStandIn.getInstance().failNextWithoutMessage("/thing/properties/get");
        // The forced failure affects only the next call to that path, so the second touch opens
        // the page normally.
        touch(countdown);
        assertTrue(openNext(CountdownListActivity.class).isFinishing());
        assertEquals(app.getString(R.string.error_network_abort), ShadowToast.getTextOfLatestToast());
        touch(countdown);
        CountdownListActivity screen = openNext(CountdownListActivity.class);
        View root = screen.getWindow().getDecorView();
        View button = screen.findViewById(R.id.tv_start_countdown);

        // Only the minutes wheel is set: 10 min becomes 600 s in the entry.
        wheel(screen, R.id.wv_second).setCurrentItem(10);
        click(button);
        JSONObject sent = property(plug, "CountDownList");
        assertEquals("PowerSwitch", sent.getString("Target"));
        // The Contents string is also the assertion message, so a mismatch shows what was sent.
        assertTrue(sent.getString("Contents"), sent.getString("Contents").matches("PowerSwitch-1-1-600-\\d+"));
        assertEquals(app.getString(R.string.cancel_countdown), text(root, R.id.tv_start_countdown));
        assertEquals(10, wheel(screen, R.id.wv_second).getCurrentItem());

        click(button);
        // Cancelling sends the same target with zero seconds and a new timestamp.
        assertTrue(property(plug, "CountDownList").getString("Contents").matches("PowerSwitch-1-0-0-\\d+"));
        assertEquals(app.getString(R.string.start_countdown), text(root, R.id.tv_start_countdown));

        // the request gets no answer at all
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        wheel(screen, R.id.wv_second).setCurrentItem(5);
        click(button);
        // Ten seconds of main-looper time pass with no answer, which must bring up the dialog that
        // reports the send failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.cmd_send_fail)));
    }

    @Test
    public void threeButtonCountdownsListEachButtonsTimeLeftAndOpenThatButtonsCountdown() {
        signIn("switch3-countdown@example.com");
        IotDevice device = bind("a2NS1EZK6ig", "switch3-countdown");
        // button 2 (PowerSwitch_2) turns on in 10 minutes
        run(HttpApi.setProperties(device.getIotId(), DeviceStockThreeEntity.createCountDownList2("", false, 600)));
        touch(openDevice(device, DeviceSwitchThreeActivity.class).findViewById(R.id.lay_countdown));
        CountdownSwitchThreeListActivity list = openNext(CountdownSwitchThreeListActivity.class);
        ListView rows = list.findViewById(R.id.countdown_list);

        // The pattern accepts 10:00 or 09:5x because a few seconds may pass between setting and
        // reading. Buttons with no countdown show an empty time.
        assertTrue(rows(rows).toString(), rows(rows).toString().matches("\\[Button-1 , Button-2 0:(10:00|09:5\\d), Button-3 ]"));
        // Position 1 is the second row, Button-2.
        rows.performItemClick(null, 1, 1);
        CountdownListActivity button2 = openNext(CountdownListActivity.class);
        assertEquals("Button-2", title(button2));
        assertEquals(app.getString(R.string.cancel_countdown), text(button2.getWindow().getDecorView(), R.id.tv_start_countdown));
        // The 600 s left opens as 10 on the minutes wheel.
        assertEquals(10, wheel(button2, R.id.wv_second).getCurrentItem());
    }

    @Test
    public void countdownsPushedFromTheDeviceShowOnTheListAndTheCountdown() {
        signIn("pushed-countdown@example.com");
        IotDevice two = bind("a2kk89xZL75", "switch2-pushed");
        touch(openDevice(two, DeviceSwitchTwoActivity.class).findViewById(R.id.lay_countdown));
        CountdownSwitchTwoListActivity list = openNext(CountdownSwitchTwoListActivity.class);
        ListView rows = list.findViewById(R.id.countdown_list);
        // Before any push, neither button shows a time.
        assertEquals("[Button-1 , Button-2 ]", rows(rows).toString());
        // button 2 (PowerSwitch_3) set at the device, or from another phone
        CloudStandIn.getInstance().reportProperties(two.getIotId(),
                DeviceStockTwoEntity.createCountDownList3("", true, 120));
        idle();
        // 120 s left reads as 0:02:00, or 0:01:5x after a few seconds.
        assertTrue(rows(rows).toString(), rows(rows).toString().matches("\\[Button-1 , Button-2 0:0(2:00|1:5\\d)]"));

        IotDevice one = bind("a2uGZBIqeRw", "switch1-pushed");
        touch(openDevice(one, DeviceSwitchOneActivity.class).findViewById(R.id.lay_countdown));
        CountdownListActivity screen = openNext(CountdownListActivity.class);
        CloudStandIn.getInstance().reportProperties(one.getIotId(),
                DeviceStockOneEntity.createCountDownList1("", true, 3600));
        // A pushed 3600 s on the one-button switch turns the open page to cancel and shows 1 on
        // the hours wheel.
        idle();
        assertEquals(app.getString(R.string.cancel_countdown), text(screen.getWindow().getDecorView(), R.id.tv_start_countdown));
        assertEquals(1, wheel(screen, R.id.wv_first).getCurrentItem());
        // the device stopped it
        CloudStandIn.getInstance().reportProperties(one.getIotId(),
                DeviceStockOneEntity.createCountDownList1("", true, 0));
        // A pushed zero returns the page to its start label.
        idle();
        assertEquals(app.getString(R.string.start_countdown), text(screen.getWindow().getDecorView(), R.id.tv_start_countdown));
    }

    @Test
    public void countDownListBuildersKeepOneEntryPerTarget() {
        // With empty existing contents, the socket builder yields a single PowerSwitch entry of
        // 600 s.
        assertTrue(contents(DeviceStockEntity.createCountDownList1("", false, 600)).matches("PowerSwitch-1-1-600-\\d+"));
        // A blank existing string leaves no empty piece: only the PowerSwitch_1 entry remains.
        assertTrue(contents(DeviceStockOneEntity.createCountDownList1(" ", true, 0)).matches("PowerSwitch_1-0-0-0-\\d+"));
        // the 2- and 3-button switches keep the other buttons' entries and put the new one last
        assertTrue(contents(DeviceStockTwoEntity.createCountDownList("PowerSwitch_3", false, 120, "PowerSwitch_2-1-1-600-5"))
                .matches("PowerSwitch_2-1-1-600-5,PowerSwitch_3-1-1-120-\\d+"));
        Map<String, Object> three = DeviceStockThreeEntity.createCountDownList("PowerSwitch_2", true, 0,
                "PowerSwitch_2-1-1-600-5,PowerSwitch_4-0-1-60-7");
        // Rebuilding PowerSwitch_2 drops its old entry and appends the new one after the untouched
        // PowerSwitch_4 entry.
        assertTrue(contents(three).matches("PowerSwitch_4-0-1-60-7,PowerSwitch_2-0-0-0-\\d+"));
        // Target names the button that was set, not the last entry kept.
        assertEquals("PowerSwitch_2", ((Map<?, ?>) three.get("CountDownList")).get("Target"));
        // the socket replaces its entry in place
        assertTrue(contents(DeviceStockEntity.createCountDownList1("X-1,PowerSwitch-1-1-60-9", true, 30))
                .matches("X-1,PowerSwitch-0-1-30-\\d+"));
    }

    private static String contents(Map<String, Object> properties) {
        // Every builder returns a map keyed CountDownList whose value holds Target and Contents.
        return (String) ((Map<?, ?>) properties.get("CountDownList")).get("Contents");
    }

    @Test
    public void timeLeftShowsAsHoursAndMinutesRoundedUp() {
        signIn("time-left@example.com");
        IotDevice lamp = bind("a29ogN75cHr", "lamp-time-left");
        // the light's reported seconds left: 1 h 2 min 5 s shows 1 h 3 min, 59 min 59 s shows 1 h
        DeviceLightActivity lampScreen = openDevice(lamp, DeviceLightActivity.class);
        // Each row is seconds left, then the expected hours and minutes. 5400 s shows 1:30
        // exactly, and a single second shows 0:0.
        int[][] light = {{3725, 1, 3}, {3599, 1, 0}, {5400, 1, 30}, {1, 0, 0}};
        for (int[] c : light) {
            DeviceStockEntity.CountDownBean.CountDownPramsBean countDown = new DeviceStockEntity.CountDownBean.CountDownPramsBean();
            countDown.setIsRunning(1);
            countDown.setTimeLeft(c[0]);
            // Starts the page directly from the lamp screen with a hand-made bean, so only the
            // conversion of TimeLeft is tested.
            CountdownActivity.startActivity(lampScreen, lamp, countDown, false);
            CountdownActivity screen = openNext(CountdownActivity.class);
            // The assertion message is the seconds of the failing case.
            assertEquals(c[0] + " s", c[1] + ":" + c[2],
                    wheel(screen, R.id.wv_first).getCurrentItem() + ":" + wheel(screen, R.id.wv_second).getCurrentItem());
        }
        // a socket's entry: its seconds less the time since it was set; 3600 s set 90 s ago shows 59 min
        IotDevice plug = bind("a2GqrRuouRa", "plug-time-left");
        DeviceStockActivity plugScreen = openDevice(plug, DeviceStockActivity.class);
        long now = System.currentTimeMillis();
        // 3600 s set 90 s ago leaves 3510 s, or 58.5 min, shown as 0:59. 7200 s set now shows 2:0.
        // 60 s set 61 s ago is past and shows 0:0.
        String[][] socket = {{"PowerSwitch-1-1-3600-" + (now - 90_000), "0:59"},
                {"PowerSwitch-1-1-7200-" + now, "2:0"}, {"PowerSwitch-1-1-60-" + (now - 61_000), "0:0"}};
        for (String[] c : socket) {
            DeviceStockEntity.CountDownListBean.CountDownListPramsBean list = new DeviceStockEntity.CountDownListBean.CountDownListPramsBean();
            list.setTarget("PowerSwitch");
            list.setContents(c[0]);
            CountdownListActivity.startActivity(plugScreen, plug, list, false);
            CountdownListActivity screen = openNext(CountdownListActivity.class);
            assertEquals(c[0], c[1], wheel(screen, R.id.wv_first).getCurrentItem() + ":" + wheel(screen, R.id.wv_second).getCurrentItem());
        }
    }

    @Test
    public void eachRowOfASwitchsCountdownsOpensTheCountdownOfTheButtonItNames() {
        signIn("row-titles@example.com");
        // Both multi-button switches run through the same loop, and the product key picks their
        // screen classes.
        for (IotDevice device : new IotDevice[]{bind("a2kk89xZL75", "switch2-titles"), bind("a2NS1EZK6ig", "switch3-titles")}) {
            ListView rows;
            if (device.getProductKey().equals("a2kk89xZL75")) {
                touch(openDevice(device, DeviceSwitchTwoActivity.class).findViewById(R.id.lay_countdown));
                rows = openNext(CountdownSwitchTwoListActivity.class).findViewById(R.id.countdown_list);
            } else {
                touch(openDevice(device, DeviceSwitchThreeActivity.class).findViewById(R.id.lay_countdown));
                rows = openNext(CountdownSwitchThreeListActivity.class).findViewById(R.id.countdown_list);
            }
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                // Each click starts a CountdownListActivity. Its intent carries the button's
                // entity, and its Target is read from EXTRA_COUNTDOWN.
                rows.performItemClick(null, i, i);
                Intent countdown = next(CountdownListActivity.class);
                String target = ((BaseCountDownListEntity) countdown.getSerializableExtra(CountdownListActivity.EXTRA_COUNTDOWN)).getTarget();
                // Joins the row's name, the opened page's title and the target, so a row opening
                // the wrong button shows up in one string.
                titles.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_countdown_name) + "=" + title(open(CountdownListActivity.class, countdown)) + "(" + target + ")");
            }
            // The rows do not follow property order: the two-button rows drive PowerSwitch_2 and
            // _3, and the three-button rows drive _3, _2 and _4.
            String expected = device.getProductKey().equals("a2kk89xZL75")
                    ? "[Button-1=Button-1(PowerSwitch_2), Button-2=Button-2(PowerSwitch_3)]"
                    : "[Button-1=Button-1(PowerSwitch_3), Button-2=Button-2(PowerSwitch_2), Button-3=Button-3(PowerSwitch_4)]";
            assertEquals(expected, titles.toString());
        }
    }
}
