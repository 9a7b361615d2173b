/*
 * Timer screens of the light, socket and switches, driven under Robolectric. Tests create, read
 * and delete timers directly through HttpApi and run(...), then compare them with the rows of
 * TimingActivity's RecyclerView and with the editors. An editor is opened through startEditor,
 * which keeps its launching intent in request, so that save or a test can pass the editor's result
 * back to the list through returnResult, which makes the list reload. Crons have seven fields:
 * second, minute, hour, day of month, month, days of week, year. The day codes run from 1 for
 * Sunday to 7 for Saturday, so 2,3 shows as Monday,Tuesday.
 */
package com.quavidex.elfstorm.device;

import static com.quavidex.elfstorm.device.TimersTestSupport.app;
import static com.quavidex.elfstorm.device.TimersTestSupport.bind;
import static com.quavidex.elfstorm.device.TimersTestSupport.click;
import static com.quavidex.elfstorm.device.TimersTestSupport.laidOut;
import static com.quavidex.elfstorm.device.TimersTestSupport.next;
import static com.quavidex.elfstorm.device.TimersTestSupport.open;
import static com.quavidex.elfstorm.device.TimersTestSupport.openDevice;
import static com.quavidex.elfstorm.device.TimersTestSupport.openNext;
import static com.quavidex.elfstorm.device.TimersTestSupport.returnResult;
import static com.quavidex.elfstorm.device.TimersTestSupport.run;
import static com.quavidex.elfstorm.device.TimersTestSupport.signIn;
import static com.quavidex.elfstorm.device.TimersTestSupport.text;
import static com.quavidex.elfstorm.device.TimersTestSupport.titleAction;
import static com.quavidex.elfstorm.device.TimersTestSupport.touch;
import static com.quavidex.elfstorm.device.TimersTestSupport.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.baselibrary.widget.SwitchView;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.common.activity.MultiSelectWeekActivity;
import com.quavidex.elfstorm.device.common.activity.TimingActionActivity;
import com.quavidex.elfstorm.device.common.activity.TimingActivity;
import com.quavidex.elfstorm.device.common.activity.TimingEditActivity;
import com.quavidex.elfstorm.device.common.adapter.TimingAdapter;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.common.entity.TimingListEntity;
import com.quavidex.elfstorm.device.light.activity.DeviceLightActivity;
import com.quavidex.elfstorm.device.light.activity.LightTimingEditActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchOneActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchThreeActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchTwoActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.StockMoreTimingEditActivity;
import com.quavidex.elfstorm.device.stock.activity.DeviceStockActivity;
import com.quavidex.elfstorm.device.stock.activity.DeviceWallStockActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timers of lights, sockets and switches against the cloud stand-in's /scene/timing paths. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * The socket product key that most tests bind.
     */
    private static final String SOCKET = "a2GqrRuouRa";

    @Before
    public void setUp() {
        // Runs io work on the calling thread, so every HTTP call below has finished when run(...)
        // or a click returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        TimersTestSupport.reset();
    }

    @After
    public void tearDown() {
        TimersTestSupport.closeAll();
        RxJavaPlugins.reset();
    }

    /** A timer made in the cloud as the editor makes it: the cron is also its name. */
    private static String createTimer(IotDevice device, String cron, int action, boolean enable) {
        // The icon holds the action as text, and the single action sets PowerSwitch to that value,
        // so 1 switches on and 0 off.
        TimingInfo timer = new TimingInfo();
        timer.getTriggers().getParams().setCron(cron);
        timer.setName(cron);
        timer.setIcon(String.valueOf(action));
        timer.setEnable(enable);
        TimingInfo.Action.Property property = new TimingInfo.Action.Property();
        property.setIotId(device.getIotId());
        property.setPropertyName("PowerSwitch");
        property.setPropertyValues(action);
        timer.getActions().get(0).setParams(property);
        // The first result is the create response, whose data is the new timer's id, later passed
        // to deleteTiming or getTimingInfo.
        return ((IoTResponse) run(HttpApi.createTiming(device.getIotId(), timer))[0]).getData().toString();
    }

    /** The device's timers as the cloud holds them, with their info. */
    private static List<TimingInfo> timers(IotDevice device) {
        List<TimingInfo> timers = new ArrayList<>();
        // Two calls per timer: the list gives ids, then each id's info gives the cron, the enable
        // flag and the actions.
        TimingListEntity list = (TimingListEntity) run(HttpApi.getTimingList(device.getIotId()))[0];
        for (TimingListEntity.TimingEntity entity : list.getScenes()) {
            timers.add((TimingInfo) run(HttpApi.getTimingInfo(device.getIotId(), entity.getId()))[0]);
        }
        return timers;
    }

    private static String actions(TimingInfo timer) {
        StringBuilder actions = new StringBuilder();
        for (TimingInfo.Action action : timer.getActions()) {
            TimingInfo.Action.Property params = action.getParams();
            // Only colour actions carry this value object. It is printed as red/green/blue, for
            // example 255/255/255, and every other action prints its plain value.
            TimingInfo.Action.Property.PropertyValueBean rgb = params.getPropertyValueX();
            actions.append(actions.length() > 0 ? ", " : "").append(params.getPropertyName()).append('=')
                    .append(rgb == null ? String.valueOf(params.getPropertyValues())
                            : rgb.getRed() + "/" + rgb.getGreen() + "/" + rgb.getBlue());
        }
        return actions.toString();
    }

    /** The socket's screen as My devices opens it, and its timer entry. */
    private static TimingActivity socketTimers(IotDevice plug) {
        // Opens the socket screen first, so the timer list is reached the way a user reaches it.
        touch(openDevice(plug, DeviceStockActivity.class).findViewById(R.id.lay_timing));
        return openNext(TimingActivity.class);
    }

    private static List<View> rows(TimingActivity screen) {
        // laidOut forces a layout pass. Only laid-out children exist, which is enough for lists of
        // at most five timers.
        RecyclerView list = laidOut((RecyclerView) screen.findViewById(android.R.id.list));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Shared by startEditor, save and the tests that call returnResult themselves. Each
     * startEditor overwrites it, so it always belongs to the latest editor.
     */
    private static Intent request;

    /** Taps + (or a row) and returns the editor it starts, with the request to hand its result back. */
    private static <T extends Activity> T startEditor(View tapped, Class<T> editor) {
        click(tapped);
        request = next(editor);
        return open(editor, request);
    }

    /** The save action of the editor; its result goes back to the timer list. */
    private static void save(TimingEditActivity editor, TimingActivity list) {
        // The title action saves and must finish the editor. Its result then goes to the list,
        // which reloads from the cloud.
        click(titleAction(editor));
        assertTrue(editor.isFinishing());
        returnResult(list, request, editor);
    }

    @Test
    public void theTimerListShowsEachTimerWithItsInfoAndDeletesTimersOfAShortCron() {
        signIn("timer-list@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-list");
        String kept = createTimer(plug, "0 30 7 ? * 2,3 *", 1, true);
        // A three-field cron, which the list must not show.
        createTimer(plug, "0 30 8", 0, true);

        TimingActivity screen = socketTimers(plug);
        List<View> rows = rows(screen);
        // Only the full cron is listed. A single timer left in the cloud shows the short one was
        // deleted there as well.
        assertEquals(1, rows.size());
        assertEquals("07:30", text(rows.get(0), R.id.tv_timing_info));
        // The status reads open because the kept timer's action is 1.
        assertEquals(app.getString(R.string.open), text(rows.get(0), R.id.status));
        assertEquals("Monday,Tuesday", text(rows.get(0), R.id.tv_timing_day));
        RecyclerView list = screen.findViewById(android.R.id.list);
        // The adapter keeps the full cron, not just the shown time.
        assertEquals("0 30 7 ? * 2,3 *", ((TimingAdapter) list.getAdapter())
                .getItem(0).getTimingInfo().getTriggers().getParams().getCron());
        assertEquals(1, timers(plug).size());

        // only timers of a short cron: the loading dialog still closes
        run(HttpApi.deleteTiming(plug.getIotId(), kept));
        createTimer(plug, "0 30 9", 1, true);
        assertEquals(0, rows(socketTimers(plug)).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAddedTimerSendsTheCronOfItsTimeAndDaysWithItsActionAndIsListed() {
        signIn("timer-add@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-add");
        TimingActivity screen = socketTimers(plug);
        TimingEditActivity editor = startEditor(titleAction(screen), TimingEditActivity.class);
        // The wheel named wv_minute sets the hour and wv_second sets the minutes: 7 and 30 show
        // 07:30.
        wheel(editor, R.id.wv_minute).setCurrentItem(7);
        wheel(editor, R.id.wv_second).setCurrentItem(30);
        assertEquals("07:30", text(editor.getWindow().getDecorView(), R.id.tv_time));

        click(editor.findViewById(R.id.ll_action_container));
        Intent actionRequest = next(TimingActionActivity.class);
        TimingActionActivity action = open(TimingActionActivity.class, actionRequest);
        // Choosing close makes the action PowerSwitch=0 and the label close_single.
        click(action.findViewById(R.id.lay_close));
        returnResult(editor, actionRequest, action);
        assertEquals(app.getString(R.string.close_single), text(editor.getWindow().getDecorView(), R.id.tv_action));

        click(editor.findViewById(R.id.ll_week_type));
        Intent weekRequest = next(MultiSelectWeekActivity.class);
        MultiSelectWeekActivity week = open(MultiSelectWeekActivity.class, weekRequest);
        ListView days = week.findViewById(android.R.id.list);
        // Positions 1 and 2 are Monday and Tuesday, since the list starts with Sunday at position
        // 0.
        days.performItemClick(null, 1, 1);
        days.performItemClick(null, 2, 2);
        // Back hands the ticked days to the editor through the result that returnResult delivers.
        week.onBackPressed();
        returnResult(editor, weekRequest, week);
        assertEquals("Monday,Tuesday", text(editor.getWindow().getDecorView(), R.id.tv_repeat));

        save(editor, screen);
        TimingInfo created = timers(plug).get(0);
        // Time 07:30 and days 2,3 give this cron, with seconds always 0.
        assertEquals("0 30 7 ? * 2,3 *", created.getTriggers().getParams().getCron());
        assertEquals("PowerSwitch=0", actions(created));
        assertTrue(created.isEnable());
        assertEquals("07:30", text(rows(screen).get(0), R.id.tv_timing_info));
        assertEquals(app.getString(R.string.close), text(rows(screen).get(0), R.id.status));
    }

    @Test
    public void aTimerIsEditedFromItsRowAndSwitchedOffInTheList() throws Exception {
        signIn("timer-edit@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-edit");
        String id = createTimer(plug, "0 30 7 ? * 2,3 *", 1, true);
        TimingActivity screen = socketTimers(plug);

        // smContentView is the row's content inside its swipe layout; tapping it opens the editor
        // for that timer.
        TimingEditActivity editor = startEditor(rows(screen).get(0).findViewById(R.id.smContentView), TimingEditActivity.class);
        assertEquals(app.getString(R.string.edit_timing), TimersTestSupport.title(editor));
        assertEquals("07:30", text(editor.getWindow().getDecorView(), R.id.tv_time));
        // Only the minutes change: 30 becomes 45, and the cron keeps its hour and days.
        wheel(editor, R.id.wv_second).setCurrentItem(45);
        save(editor, screen);
        assertEquals("0 45 7 ? * 2,3 *", timers(plug).get(0).getTriggers().getParams().getCron());
        assertEquals("07:45", text(rows(screen).get(0), R.id.tv_timing_info));

        // The row's switch writes the enable flag straight to the cloud.
        click(rows(screen).get(0).findViewById(R.id.sv_switch));
        assertFalse(timers(plug).get(0).isEnable());

        // deleted from another phone: switching it on fails, and its row shows it off again
        run(HttpApi.deleteTiming(plug.getIotId(), id));
        click(rows(screen).get(0).findViewById(R.id.sv_switch));
        // The switch's state is read through its private mOpened field, because the test checks
        // what the row shows, not the cloud.
        assertFalse(opened(rows(screen).get(0).findViewById(R.id.sv_switch)));
    }

    private static boolean opened(View switchView) throws ReflectiveOperationException {
        // Reflection on SwitchView's field name, so renaming mOpened breaks this helper.
        Field opened = SwitchView.class.getDeclaredField("mOpened");
        opened.setAccessible(true);
        return opened.getBoolean(switchView);
    }

    @Test
    public void aTimerIsDeletedFromItsSwipeMenuOrFromItsEditor() {
        signIn("timer-delete@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-delete");
        createTimer(plug, "0 30 7 ? * 2,3 *", 1, true);
        createTimer(plug, "0 0 22 ? * 1,7 *", 0, true);
        TimingActivity screen = socketTimers(plug);
        assertEquals(2, rows(screen).size());

        // smMenuViewRight is the swipe menu's delete action. Removing the first row leaves only
        // the 22:00 timer, in the list and in the cloud.
        click(rows(screen).get(0).findViewById(R.id.smMenuViewRight));
        assertEquals(1, rows(screen).size());
        assertEquals("0 0 22 ? * 1,7 *", timers(plug).get(0).getTriggers().getParams().getCron());

        TimingEditActivity editor = startEditor(rows(screen).get(0).findViewById(R.id.smContentView), TimingEditActivity.class);
        // Deleting from the editor finishes it with a result, and the list reloads once that
        // result is handed back.
        click(editor.findViewById(R.id.btn_del_timing));
        returnResult(screen, request, editor);
        assertEquals(0, rows(screen).size());
        assertEquals(0, timers(plug).size());
    }

    @Test
    public void aLightTimerCarriesTheColourChosenOnTheLightScreen() {
        signIn("timer-light@example.com");
        IotDevice lamp = bind("a29ogN75cHr", "lamp-timer");
        click(openDevice(lamp, DeviceLightActivity.class).findViewById(R.id.ll_timing));
        TimingActivity screen = openNext(TimingActivity.class);
        LightTimingEditActivity editor = startEditor(titleAction(screen), LightTimingEditActivity.class);
        // Only the light's editor shows the row that opens the light screen for choosing a colour
        // or scene.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_time_mode).getVisibility());
        // Sets the hour to 21.
        wheel(editor, R.id.wv_minute).setCurrentItem(21);

        // the light screen in timing mode: the second colour swatch, then back
        click(editor.findViewById(R.id.ll_time_mode));
        DeviceLightActivity chooser = openNext(DeviceLightActivity.class);
        ((GridView) chooser.findViewById(R.id.GridView)).performItemClick(null, 1, 1);
        // The home button leaves the chooser, and the editor then saves the chosen colour with the
        // timer.
        click(chooser.findViewById(R.id.home));
        assertTrue(chooser.isFinishing());

        save(editor, screen);
        // with the light's brightness and colour temperature
        assertEquals("LightSwitch=1, LightMode=0, RGBColor=255/255/255, ColorTemperature=4000, Brightness=100",
                actions(timers(lamp).get(0)));
        // the list names the colour by its own-colour slot (all six are white until changed)
        assertEquals(app.getString(R.string.customize) + 1 + app.getString(R.string.mode) + "-" + app.getString(R.string.open),
                text(rows(screen).get(0), R.id.status));

        // a second timer takes the scene tab's Night (WorkMode 3)
        editor = startEditor(titleAction(screen), LightTimingEditActivity.class);
        wheel(editor, R.id.wv_minute).setCurrentItem(22);
        click(editor.findViewById(R.id.ll_time_mode));
        chooser = openNext(DeviceLightActivity.class);
        // Switches the chooser to its scene tab before picking from the scene grid.
        click(chooser.findViewById(R.id.btn_scene_mode));
        ((GridView) chooser.findViewById(R.id.grid_scene_mode)).performItemClick(null, 3, 3);
        click(chooser.findViewById(R.id.home));
        save(editor, screen);
        // The second timer is listed second and sends the scene's WorkMode instead of colour
        // values.
        assertEquals("LightSwitch=1, LightMode=1, WorkMode=3", actions(timers(lamp).get(1)));
    }

    @Test
    public void aSwitchTimerSwitchesEachButtonOfTheSwitch() {
        signIn("timer-switch@example.com");
        // Each row is a product key, its screen and the actions expected in the order the editor
        // sends them: every button switched on.
        Object[][] switches = {{"a2uGZBIqeRw", DeviceSwitchOneActivity.class, "PowerSwitch_1=1"},
                {"a2kk89xZL75", DeviceSwitchTwoActivity.class, "PowerSwitch_3=1, PowerSwitch_2=1"},
                {"a2NS1EZK6ig", DeviceSwitchThreeActivity.class, "PowerSwitch_4=1, PowerSwitch_2=1, PowerSwitch_3=1"}};
        for (Object[] s : switches) {
            IotDevice device = bind((String) s[0], "switch-timer-" + s[0]);
            @SuppressWarnings("unchecked")
            Activity switchScreen = openDevice(device, (Class<Activity>) s[1]);
            touch(switchScreen.findViewById(R.id.lay_timing));
            TimingActivity screen = openNext(TimingActivity.class);
            StockMoreTimingEditActivity editor = startEditor(titleAction(screen), StockMoreTimingEditActivity.class);
            // Only the hour is set, so the saved action stays at the editor's default of switching
            // on every button.
            wheel(editor, R.id.wv_minute).setCurrentItem(6);
            save(editor, screen);
            // The product key is the assertion message, naming the switch that failed.
            assertEquals((String) s[0], s[2], actions(timers(device).get(0)));
        }
    }

    @Test
    public void socketAndSwitchScreensShowWhetherATimerIsOn() {
        signIn("timer-shown@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-shown");
        createTimer(plug, "0 0 6 ? * 2 *", 1, false);
        createTimer(plug, "0 0 7 ? * 2 *", 1, true);
        // The socket has one disabled and one enabled timer, and a single enabled one is enough to
        // select its timing icon.
        assertTrue(openDevice(plug, DeviceStockActivity.class).findViewById(R.id.timing).isSelected());

        IotDevice wall = bind("a2B7oTN0vKa", "wall-timer-shown");
        createTimer(wall, "0 0 6 ? * 2 *", 1, false);
        // A wall socket whose only timer is disabled shows its timing icon unselected.
        assertFalse(openDevice(wall, DeviceWallStockActivity.class).findViewById(R.id.timing).isSelected());
    }

    @Test
    public void aOnceTimerRunsOnTheNextDayItsTimeComesAndSwitchingItOnAgainMovesItOn() {
        signIn("timer-once@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-once");
        // Both days are computed before saving, and the expected crons are built from them.
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        TimingActivity screen = socketTimers(plug);
        // 23:59 and 00:01 with no days ticked, so each becomes a once timer dated on the next day
        // its time comes.
        int[][] times = {{23, 59}, {0, 1}};
        for (int[] time : times) {
            TimingEditActivity editor = startEditor(titleAction(screen), TimingEditActivity.class);
            wheel(editor, R.id.wv_minute).setCurrentItem(time[0]);
            wheel(editor, R.id.wv_second).setCurrentItem(time[1]);
            save(editor, screen);
        }
        List<TimingInfo> timers = timers(plug);
        // 23:59 is still to come today; 00:01 has passed, so it runs tomorrow
        assertEquals("0 59 23 " + date(today), timers.get(0).getTriggers().getParams().getCron());
        assertEquals("0 1 0 " + date(tomorrow), timers.get(1).getTriggers().getParams().getCron());
        // A once timer's days show as run_once.
        assertEquals(app.getString(R.string.run_once), text(rows(screen).get(0), R.id.tv_timing_day));

        // a once timer whose day has passed is shown off; switched on, it moves to its next time
        String past = createTimer(plug, "0 0 0 1 1 ? 2020", 1, true);
        TimingActivity again = socketTimers(plug);
        // The third row is the past once timer, listed after the two made above.
        View row = rows(again).get(2);
        // A passed once timer is drawn in the grey colour resource.
        assertEquals(app.getColor(R.color.color_989898), ((TextView) row.findViewById(R.id.tv_timing_info)).getCurrentTextColor());
        // Switching it on enables it and dates it tomorrow at 00:00, because midnight today has
        // already passed.
        click(row.findViewById(R.id.sv_switch));
        TimingInfo moved = (TimingInfo) run(HttpApi.getTimingInfo(plug.getIotId(), past))[0];
        assertTrue(moved.isEnable());
        assertEquals("0 0 0 " + date(tomorrow), moved.getTriggers().getParams().getCron());
    }

    private static String date(Calendar day) {
        // Day of month, month, "?" and year. The month is Calendar's zero-based value plus one, so
        // month index 2 becomes 3.
        return day.get(Calendar.DAY_OF_MONTH) + " " + (day.get(Calendar.MONTH) + 1) + " ? " + day.get(Calendar.YEAR);
    }

    @Test
    public void repeatDaysGoAndComeBackAsCronDayCodes() {
        signIn("timer-days@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-days");
        // Days 2,4 are Monday and Wednesday.
        createTimer(plug, "0 0 8 ? * 2,4 *", 1, true);
        TimingActivity screen = socketTimers(plug);
        assertEquals("Monday,Wednesday", text(rows(screen).get(0), R.id.tv_timing_day));
        TimingEditActivity editor = startEditor(rows(screen).get(0).findViewById(R.id.smContentView), TimingEditActivity.class);

        click(editor.findViewById(R.id.ll_week_type));
        Intent weekRequest = next(MultiSelectWeekActivity.class);
        MultiSelectWeekActivity week = open(MultiSelectWeekActivity.class, weekRequest);
        ListView days = week.findViewById(android.R.id.list);
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View day = days.getAdapter().getView(i, null, days);
            // Each ticked position prints its index and each unticked one a dash. "-1-3---" means
            // Monday and Wednesday, so a day's code is its position plus one.
            ticked.append(((CheckBox) day.findViewById(R.id.cb_select_status)).isChecked() ? i : "-");
        }
        assertEquals("-1-3---", ticked.toString());
        // Sunday on, Monday and Wednesday off: the weekend with Saturday
        for (int position : new int[]{0, 1, 3, 6}) {
            // Each click toggles a day: Sunday and Saturday on, Monday and Wednesday off.
            days.performItemClick(null, position, position);
        }
        // The home button hands the choice back as back does, and Sunday with Saturday shows as
        // week_end.
        click(week.findViewById(R.id.home));
        returnResult(editor, weekRequest, week);
        assertEquals(app.getString(R.string.week_end), text(editor.getWindow().getDecorView(), R.id.tv_repeat));

        // Labels are looked up by resource name: "?" is run_once, all seven codes every_day, and 2
        // to 6 work_day.
        String[][] labels = {{"?", "run_once"}, {"1,2,3,4,5,6,7", "every_day"}, {"2,3,4,5,6", "work_day"}};
        for (String[] label : labels) {
            int id = app.getResources().getIdentifier(label[1], "string", app.getPackageName());
            assertEquals(app.getString(id), TimingEditActivity.parseDayStr(app, label[0]));
        }
        // Days are named in the order given, not sorted.
        assertEquals("Saturday,Monday", TimingEditActivity.parseDayStr(app, "7,2"));

        // no day ticked: the timer runs once
        click(editor.findViewById(R.id.ll_week_type));
        Intent none = next(MultiSelectWeekActivity.class);
        MultiSelectWeekActivity noDays = open(MultiSelectWeekActivity.class, none);
        ListView list = noDays.findViewById(android.R.id.list);
        // The editor holds Saturday and Sunday from above; unticking both leaves no day.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 6, 6);
        noDays.onBackPressed();
        // No ticked day comes back as an empty string, which the editor shows as run_once.
        assertEquals("", shadowOf(noDays).getResultIntent().getStringExtra("EXTRA_DATA"));
        returnResult(editor, none, noDays);
        assertEquals(app.getString(R.string.run_once), text(editor.getWindow().getDecorView(), R.id.tv_repeat));
    }

    @Test
    public void aDeviceHasAtMostFiveTimers() {
        signIn("timer-limit@example.com");
        IotDevice plug = bind(SOCKET, "plug-timer-limit");
        String first = null;
        // Five timers at hours 1 to 5; the first id is kept so one can be deleted later.
        for (int hour = 1; hour <= 5; hour++) {
            String id = createTimer(plug, "0 0 " + hour + " ? * 2 *", 1, true);
            first = first == null ? id : first;
        }
        TimingActivity full = socketTimers(plug);
        click(titleAction(full));
        // With five timers, the add action starts nothing and shows the no_more_4_time toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_more_4_time), ShadowToast.getTextOfLatestToast());

        run(HttpApi.deleteTiming(plug.getIotId(), first));
        TimingActivity four = socketTimers(plug);
        click(titleAction(four));
        // With four timers left, the add action starts the editor again.
        assertNotNull(next(TimingEditActivity.class));
    }
}
