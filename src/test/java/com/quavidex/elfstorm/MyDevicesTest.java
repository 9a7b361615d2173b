/*
 * Tests the behaviour beneath the screens. It covers deleting the account from home, how HttpApi
 * turns cloud result codes into values or errors, and the DeviceHelper product-key tables. It also
 * covers DeviceAdapter ordering and recycling, the remove dialog with a failing refresh, and the
 * property push path through AliMqttManager. Before each test the RxJava io scheduler is swapped
 * for trampoline, so the HttpApi requests wrapped by run finish on the calling thread before run
 * returns. The adapter tests empty DLNAContainer and fill the AliDeviceManager singleton first,
 * because the adapter's tiles come from these.
 */
package com.quavidex.elfstorm;

import static com.quavidex.elfstorm.DeviceScreens.enrolAndBind;
import static com.quavidex.elfstorm.DeviceScreens.run;
import static com.quavidex.elfstorm.DeviceScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.iot.aep.sdk.apiclient.CloudStandIn;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.google.gson.Gson;
import com.quavidex.elfstorm.common.activity.AccountSecurityActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormLoginActivity;
import com.quavidex.elfstorm.common.adapter.DeviceAdapter;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.mqtt.AliMqttManager;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.DeviceHelper;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used only to try logging in as the deleted account, which must be refused.
     */
    private final OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);

    @Before
    public void requestsRunInline() {
        // Any work scheduled on the io scheduler now runs inline at subscribe time. That is what
        // lets run hand back a finished result or error synchronously.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // This clears every RxJava plugin hook. Without it the trampoline handler would stay
        // installed for other test classes running in the same process.
        RxJavaPlugins.reset();
    }

    @Test
    public void deletingTheAccountFromHomeOpensTheSignInAndTheAccountCannotLogInAgain() {
        signIn("leaving@example.com");
        // For a signed-in user the splash starts home. Its intent is taken from the application's
        // started queue, then the activity is built and set up.
        Robolectric.setupActivity(SplashActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        main.findViewById(R.id.tv_account_security).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        screen.findViewById(R.id.ll_logout).performClick();
        // The tap confirms the logout dialog. The 100 ms idle lets the deletion and the screen
        // switch that follow on the main looper run.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(ElfstormLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // login returns null when the account is refused, so null here means the deleted account
        // is gone.
        assertNull(accounts.login("leaving@example.com", "secret1"));
        assertTrue(main.isFinishing());

        // the deleted account's session ended: a new start opens the sign-in, not home
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(ElfstormLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cloudResultCodesBecomeValuesOrErrors() {
        signIn("codes@example.com");
        String iotId = enrolAndBind("a2GqrRuouRa", "plug-codes");

        // 200: the paged device list, and a timer read back with its action's value
        BindDeviceListEntity list = (BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0];
        assertEquals(iotId, list.getIotDevices().get(0).getIotId());
        assertTrue(list.getIotDevices().get(0).isOwned());
        TimingInfo timer = new TimingInfo();
        timer.getTriggers().getParams().setCron("0 30 7 ? * 1,2 *");
        TimingInfo.Action.Property action = new TimingInfo.Action.Property();
        action.setIotId(iotId);
        action.setPropertyName("PowerSwitch");
        action.setPropertyValues(1);
        // The action is set on the first entry of getActions, so a new TimingInfo must already
        // hold at least one action.
        timer.getActions().get(0).setParams(action);
        IoTResponse created = (IoTResponse) run(HttpApi.createTiming(iotId, timer))[0];
        // The data of the create response is the new timer's id, which getTimingInfo uses to read
        // the timer back.
        TimingInfo read = (TimingInfo) run(HttpApi.getTimingInfo(iotId, created.getData().toString()))[0];
        assertEquals("PowerSwitch", read.getActions().get(0).getParams().getPropertyName());
        assertEquals(1, read.getActions().get(0).getParams().getPropertyValues());

        // 10374: a second timer at the same time
        Throwable duplicate = (Throwable) run(HttpApi.createTiming(iotId, timer))[1];
        assertEquals(app.getString(R.string.setting_already_exists), duplicate.getMessage());

        // any other code: the cloud's message
        Throwable unknown = (Throwable) run(HttpApi.cancelShare("record1"))[1];
        // For this code the cloud's own message is passed through as the error message unchanged.
        assertEquals("Unknown API: /uc/cancelShare", unknown.getMessage());

        // a network failure without a message: the network error
        CloudStandIn.getInstance().failNextRequest(new SocketTimeoutException());
        Throwable failed = (Throwable) run(HttpApi.getBindDeviceList())[1];
        assertEquals(app.getString(R.string.error_network_abort), failed.getMessage());

        // 29003 once the account is deleted: the cloud's message, and the app is signed out
        assertNotNull(run(HttpApi.accountUnregister())[0]);
        Object[] expired = run(HttpApi.getBindDeviceList());
        // An expired session gives both a null value and an error, and it also signs the app out.
        assertNull(expired[0]);
        assertEquals("Please sign in again", ((Throwable) expired[1]).getMessage());
        assertFalse(LoginBusiness.isLogin());
    }

    @Test
    public void productKeysIndexTheDeviceArraysBothWays() {
        // device_select_list sets the count. The five arrays checked next are indexed by the same
        // position, so a shorter one would give an out-of-range index for a valid device.
        int count = app.getResources().getStringArray(R.array.device_select_list).length;
        for (int array : new int[]{R.array.select_img_list, R.array.device_img_list_on, R.array.device_img_list_off,
                R.array.device_online_list, R.array.device_offline_list}) {
            assertEquals(count, app.getResources().obtainTypedArray(array).length());
        }
        // Round trip for every index: index to key and back to the same index. This also shows
        // that no key appears twice in the table.
        for (int i = 0; i < count; i++) {
            assertEquals(i, DeviceHelper.getDevicePosition(DeviceHelper.getDeviceProductKey(i)));
        }
        assertEquals(1, DeviceHelper.getDevicePosition("a2B7oTN0vKa"));
        assertEquals(2, DeviceHelper.getDevicePosition("a2GqrRuouRa"));
        assertEquals(6, DeviceHelper.getDevicePosition("a29ogN75cHr"));
        // An unknown key maps to position 0, the same position as the key at index 0. One past the
        // last index gives a null key.
        assertEquals(0, DeviceHelper.getDevicePosition("unknown"));
        assertNull(DeviceHelper.getDeviceProductKey(count));
    }

    @Test
    public void ownedDevicesComeFirstAndOfflineOnesShowOffline() {
        DLNAContainer.getInstance().removeAllDevice();
        // owned is 1 only for "Owned", which is also the only device with status 0. The loop below
        // expects exactly that device to show as offline.
        BindDeviceListEntity list = new Gson().fromJson("{\"data\":["
                + "{\"iotId\":\"a\",\"nickName\":\"Shared 1\",\"productKey\":\"a2GqrRuouRa\",\"owned\":0,\"status\":1},"
                + "{\"iotId\":\"o\",\"nickName\":\"Owned\",\"productKey\":\"a29ogN75cHr\",\"owned\":1,\"status\":0},"
                + "{\"iotId\":\"b\",\"nickName\":\"Shared 2\",\"productKey\":\"a2B7oTN0vKa\",\"owned\":0,\"status\":1}]}",
                BindDeviceListEntity.class);
        AliDeviceManager.getInstance().addDevices(list.getIotDevices());
        // "o" comes second in the cloud's list, so only the sort puts it first
        DeviceAdapter adapter = new DeviceAdapter(app);
        // deviceChanged makes the adapter load the devices now held by AliDeviceManager; no screen
        // is involved.
        adapter.deviceChanged();

        RecyclerView parent = new RecyclerView(app);
        // A parent is needed so onCreateViewHolder can inflate tiles. It is never attached to a
        // window and never laid out.
        parent.setLayoutManager(new GridLayoutManager(app, 2));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Tiles are created and bound by hand, one holder per position, in adapter order.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.device_type)).getText().toString());
            // Only the device with status 0 must show the offline label VISIBLE; every other tile
            // keeps it INVISIBLE.
            boolean online = !"Owned".equals(names.get(i));
            assertEquals(online ? View.INVISIBLE : View.VISIBLE, holder.itemView.findViewById(R.id.tv_Offline).getVisibility());
        }
        assertEquals("Owned", names.get(0));
        // The order of the two shared devices is not checked. Sorting the names leaves only the
        // check that each device appears exactly once.
        Collections.sort(names);
        assertEquals("[Owned, Shared 1, Shared 2]", names.toString());
    }

    @Test
    public void aRecycledTileBoundToAnIdWithNoRecordShowsNoOtherDevice() {
        DLNAContainer.getInstance().removeAllDevice();
        // Clearing the manager ensures no device left from another test can match the id
        // "unknown".
        AliDeviceManager.getInstance().clearDevice();
        AliDeviceManager.getInstance().addDevices(new Gson().fromJson("{\"data\":["
                + "{\"iotId\":\"k\",\"nickName\":\"Known\",\"productKey\":\"a2GqrRuouRa\",\"owned\":1,\"status\":1}]}",
                BindDeviceListEntity.class).getIotDevices());
        DeviceAdapter adapter = new DeviceAdapter(app);
        // setData takes iot ids directly, including one with no record in AliDeviceManager.
        adapter.setData(Arrays.asList("k", "unknown"));

        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new GridLayoutManager(app, 2));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // One holder is bound twice, as a RecyclerView does when it recycles a tile. Position 0
        // fills it with Known's name and icon, and position 1 must clear both and hide the status
        // row.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.device_type)).getText().toString());
        assertNull(((ImageView) holder.itemView.findViewById(R.id.img_device_type)).getDrawable());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.lin_status).getVisibility());
    }

    @Test
    public void theRemoveDialogNamesTheDeviceOfEachRemovalAndARefreshFailingWithNoMessageShowsTheNetworkError() {
        // This class has no @After for screens, so the local helper is closed in finally even when
        // an assertion fails.
        DeviceScreens screens = new DeviceScreens();
        try {
            signIn("remove-two@example.com");
            enrolAndBind("a2GqrRuouRa", "plug-first");
            enrolAndBind("a2GqrRuouRa", "plug-second");
            DeviceActivity list = screens.openMyDevices().get();
            DeviceScreens.tile(list, "plug-first").findViewById(R.id.device_type).performLongClick();
            // The long-press on the first tile reveals the delete icons, and this tap opens a
            // dialog for the first device.
            DeviceScreens.tap(DeviceScreens.tile(list, "plug-first").findViewById(R.id.img_delete));
            // a touch outside closes the dialog; then the other device's delete icon
            ShadowDialog.getLatestDialog().cancel();
            // No second long-press comes before this tap on the other device's delete icon.
            DeviceScreens.tap(DeviceScreens.tile(list, "plug-second").findViewById(R.id.img_delete));
            // The title TextView is the first child of the dialog layout, which is itself the
            // first child of the content frame. A change to that layout changes this lookup.
            ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            // The title must be formatted with the second device's name, not the name carried over
            // from the first, cancelled dialog.
            assertEquals(app.getString(R.string.title_reset_device_list_confirm, "plug-second"),
                    ((TextView) dialog.getChildAt(0)).getText().toString());

            // Only the bind-list request fails, and it fails without a message. The toast must
            // then show the network error text.
            CloudStandIn.getInstance().failNextWithoutMessage("/uc/listBindingByAccount");
            ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
            DeviceScreens.idle(600);
            assertEquals(app.getString(R.string.error_network_abort), ShadowToast.getTextOfLatestToast());
        } finally {
            screens.close();
        }
    }

    @Test
    public void theFetchedStateShowsAndASetIsPushedBackToTheObservers() {
        signIn("push@example.com");
        String iotId = enrolAndBind("a29ogN75cHr", "lamp-push");
        // The lamp is switched on in the cloud before the list is fetched, so its fetched state is
        // on.
        run(HttpApi.setProperties(iotId, Collections.singletonMap("LightSwitch", 1)));
        AliDeviceManager devices = AliDeviceManager.getInstance();
        devices.addDevices(((BindDeviceListEntity) run(HttpApi.getBindDeviceList())[0]).getIotDevices());
        // The main looper runs the work addDevices posted there. The state check needs that work
        // done.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(devices.getDeviceWithIotId(iotId).isOpen());

        List<Object> pushes = new ArrayList<>();
        // A java.util.Observer that records every change object passed to update, in order.
        Observer observer = (observable, change) -> pushes.add(change);
        // The listener is registered before the set below, so the push caused by that set reaches
        // the observers. The finally block undoes both steps, so the singleton never keeps this
        // observer after a failure.
        AliMqttManager.getInstance().registerDownstreamListener();
        AliMqttManager.getInstance().addObserver(observer);
        try {
            run(HttpApi.setProperties(iotId, Collections.singletonMap("LightSwitch", 0)));
        } finally {
            AliMqttManager.getInstance().deleteObserver(observer);
            AliMqttManager.getInstance().unRegisterDownstreamListener();
        }

        // Only the first push is checked. Its iot id and a topic containing "properties" identify
        // it as this lamp's property update.
        AliMqttManager.ChangeObject change = (AliMqttManager.ChangeObject) pushes.get(0);
        assertEquals(iotId, change.getIotId());
        assertTrue(change.getTopic().contains("properties"));
        // The push also updated the device's record in AliDeviceManager to off.
        assertFalse(devices.getDeviceWithIotId(iotId).isOpen());
    }
}
