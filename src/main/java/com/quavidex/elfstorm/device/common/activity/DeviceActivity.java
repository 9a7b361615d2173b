/*
 * Shows the user's bound devices in a two-column grid, loads them from the server, and lets the
 * user open, switch or unbind a device. getBindDeviceList stores the fetched devices in the shared
 * AliDeviceManager. This activity also observes that manager, and each notification redraws the
 * grid; a status topic also reloads from the server. EventBus messages about network change or
 * device add or remove trigger reloads or redraws. Registration with EventBus, the MQTT manager
 * and AliDeviceManager happens when members are initialised and is undone in onDestroy.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.album.library.utils.GridSpacingItemDecoration;
import com.album.library.utils.ScreenUtils;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.adapter.DeviceAdapter;
import com.quavidex.elfstorm.common.entity.BindDeviceListEntity;
import com.quavidex.elfstorm.common.entity.EventMessage;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.mqtt.AliMqttManager;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.widget.NoDownLoadDialog;
import com.quavidex.elfstorm.device.light.activity.DeviceLightActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchOneActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchThreeActivity;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.DeviceSwitchTwoActivity;
import com.quavidex.elfstorm.device.speaker.activity.SpeakerInfoActivity;
import com.quavidex.elfstorm.device.speaker.devicemanager.Device;
import com.quavidex.elfstorm.device.stock.activity.DeviceStockActivity;
import com.quavidex.elfstorm.device.stock.activity.DeviceWallStockActivity;
import com.quavidex.elfstorm.sdk.delegate.DownstreamConnectorSDKDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class DeviceActivity extends BaseDeviceActivity {

    private static final String TAG = "DeviceActivity";
    /**
     * This holds the same object as this, and the inner listeners use it as their context.
     */
    private DeviceActivity mContext;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.rv_device)
    SwipeMenuRecyclerView rvDevices;

    @BindView(R.id.lay_empty)
    LinearLayout layEmpty;

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    private DeviceAdapter mAdapter;
    private MaterialDialog mRemoveDeviceDialog;

    /**
     * Holds the device picked for removal. It is set by the adapter's delete action, read when the
     * dialog is shown and when the unbind succeeds, and reset to an empty string after success.
     */
    private String delTagIotId;
    private boolean isScreenVisible = false;

    /**
     * This Done action is added to the title bar on a long press, and tapping it turns off delete
     * display.
     */
    private TitleBar.TextAction textAction;

    /**
     * With the default thread mode this runs on the posting thread, so the grid redraw below is
     * posted to the UI thread.
     */
    @Subscribe
    public void onDeviceEvent(EventMessage eventMessage) {
        if ("network_change".equals(eventMessage.getMessage())) {
            // Every network change reloads the list, but the SDK is reset only when the mobile
            // channel reports a failed connection.
            getBindDeviceList();
            if (MobileChannel.getInstance().getMobileConnectState() == MobileConnectState.CONNECTFAIL) {
                //云端断开，清空初始化标记
                SDKManager.Result result = new SDKManager.Result();
                result.bInitialized = false;
                SDKManager.InitResultHolder.updateResult(DownstreamConnectorSDKDelegate.class.getName(), result);
                //重新初始化SDK和信道
                SDKManager.init_outOfUiThread(ELFstormApplication.getInstance());
                // The downstream listener is registered again after the SDK reinitialises, so
                // messages still reach the MQTT manager.
                AliMqttManager.getInstance().registerDownstreamListener();
            }
        }

        // Add and remove both redraw from the devices already held, without loading from the
        // server.
        if ("DOSS_EGO_ACTION_DEVICE_REMOVE".equals(eventMessage.getMessage())
                || "DOSS_EGO_ACTION_DEVICE_ADD".equals(eventMessage.getMessage())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshDeviceList(true);
                }
            });
        }

    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mContext = this;
        // EventBus is registered here and unregistered in onDestroy, so events also arrive while
        // the screen is paused.
        EventBus.getDefault().register(this);
        AliMqttManager.getInstance().registerDownstreamListener();
        initTitle();
        initRecyclerView();
        initRefreshListener();
        // The observer is added after initRecyclerView because update calls refreshDeviceList,
        // which uses mAdapter.
        AliDeviceManager.getInstance().addObserver(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_device;
    }

    /**
     * The arguments are ignored, and the whole bound list is reloaded from the server.
     */
    @Override
    public void onDeviceStatusChange(String iotId, String status) {
        getBindDeviceList();
    }

    /**
     * This always returns null, because the screen is not tied to a single device.
     */
    @Override
    public IotDevice getIotDevice() {
        return null;
    }

    /**
     * The grid is always redrawn first. The cast treats any non-null arg as a ChangeObject, and a
     * null arg only redraws.
     */
    @Override
    public void update(Observable o, Object arg) {
        refreshDeviceList(true);
        AliMqttManager.ChangeObject changeObject = (AliMqttManager.ChangeObject) arg;
        if (changeObject != null){
            Log.e("xch","changeObject1:"+changeObject.toString());
        }
        // For example, a topic containing status leads through onDeviceStatusChange to
        // getBindDeviceList, while an empty or other topic stops after the redraw.
        if (changeObject != null && !TextUtils.isEmpty(changeObject.getTopic()) && changeObject.getTopic().contains("status")) {
            Log.e("xch","changeObject2:"+changeObject.toString());
            onDeviceStatusChange(changeObject.getIotId(), changeObject.getPushMsg());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isScreenVisible gates the error toast in getBindDeviceList, so a failure while paused
        // shows nothing.
        isScreenVisible = true;
        getBindDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        isScreenVisible = false;
    }

    @OnClick({R.id.home})
    public void onClick(View view) {
        if (view.getId() == R.id.home) {
            finish();
        }
    }

    /**
     * The Done action is built here but added only by a long press. Tapping it clears delete
     * display and every title action, and isDoubleClick filters rapid repeat taps.
     */
    private void initTitle() {
        getTopTitleBar().setTitle(R.string.tab_my);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        textAction = new TitleBar.TextAction(getString(R.string.done)) {
            @Override
            public void performAction(View view) {
                if (!AppUtils.isDoubleClick()) {
                    if (mAdapter != null)
                        mAdapter.setShowDelete(false);
                    getTopTitleBar().removeAllActions();
                }
            }
        };

        getTopTitleBar().setActionTextColor(getResources().getColor(R.color.color_white));
        //默认设置当前选中的 RadioButton
        mRadioGroup.check(R.id.rb_mydevices);
        //设置 RadioButton 状态改变监听器
        mRadioGroup.setOnCheckedChangeListener(getRadioGroupListener());
    }

    /**
     * The elfstorm choice closes the screen, and the other two choices try to open an external app
     * by package name. After an app choice the own-device button is checked again, which fires
     * this listener with an id that matches no case.
     */
    @NotNull
    private RadioGroup.OnCheckedChangeListener getRadioGroupListener() {
        return new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_elfstorm:
                        finish();
                        break;
                    case R.id.rb_amazon_alexa:
                        if (AppUtils.checkPackInfo("com.amazon.dee.app", DeviceActivity.this)) {
                            AppUtils.openApp("com.amazon.dee.app", DeviceActivity.this);
                        } else {
                            new NoDownLoadDialog(DeviceActivity.this);
                        }
                        mRadioGroup.check(R.id.rb_mydevices);
                        break;
                    case R.id.rb_google:
                        if (AppUtils.checkPackInfo("com.google.android.apps.chromecast.app", DeviceActivity.this)) {
                            AppUtils.openApp("com.google.android.apps.chromecast.app", DeviceActivity.this);
                        } else {
                            new NoDownLoadDialog(DeviceActivity.this);
                        }
                        mRadioGroup.check(R.id.rb_mydevices);
                        break;
                }
            }
        };
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceActivity.class));
    }

    private void initRecyclerView() {
        mAdapter = new DeviceAdapter(mContext);
        // The grid has two columns, and the 40 dp spacing is converted to pixels for the screen's
        // density.
        rvDevices.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvDevices.setAdapter(mAdapter);
        rvDevices.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.dip2px(mContext, 40), false));

        mAdapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(String iotId) {
                IotDevice iotDevice = AliDeviceManager.getInstance().getDeviceWithIotId(iotId);
                if (iotDevice == null) return;
                String pk = iotDevice.getProductKey();
                //不在线不允许进入
                if (!iotDevice.isOnline()) {
                    displayToast(R.string.device_already_offline);
                    return;
                }
                if ("a26qwtRkHAz1".equals(pk)) {
                    //do nothing
                } else if ("a29ogN75cHr".equals(pk)) {
                    DeviceLightActivity.startActivity(mContext, iotDevice);
                } else if ("a2GqrRuouRa".equals(pk)) {
                    DeviceStockActivity.startActivity(mContext, iotDevice);
                } else if ("a2B7oTN0vKa".equals(pk)) {
                    DeviceWallStockActivity.startActivity(mContext, iotDevice);
                } else if ("a2uGZBIqeRw".equals(pk)) {
                    DeviceSwitchOneActivity.startActivity(mContext, iotDevice);
                } else if ("a2kk89xZL75".equals(pk)) {
                    DeviceSwitchTwoActivity.startActivity(mContext, iotDevice);
                } else if ("a2NS1EZK6ig".equals(pk)) {
                    DeviceSwitchThreeActivity.startActivity(mContext, iotDevice);
                }
            }

            @Override
            public void onItemDelAction(String iotId) {
                delTagIotId = iotId;
                showRemoveDeviceDialog();
            }

            @Override
            public void onSetDeviceSwitch(String iotId, String key, int value) {
                setProperty(iotId, key, value);
            }

            @Override
            public void onSpeakerItemClick(Device device) {
                // Speaker devices are opened by IP address, which is passed as the deviceIP extra,
                // rather than by iotId.
                Intent intent = new Intent(mContext, SpeakerInfoActivity.class);
                intent.putExtra("deviceIP", device.getIp());
                startActivity(intent);
            }

            @Override
            public void onViewLongClick(String iotId) {
                getTopTitleBar().removeAllActions();
                getTopTitleBar().addAction(textAction);
            }
        });
    }

    private void initRefreshListener() {
        // Pull to refresh reloads from the server, and both outcomes of getBindDeviceList close
        // the refresh animation after 500 ms.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getBindDeviceList();
            }
        });
    }

    private void setProperty(String iotId, String key, int value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        HttpApi.setProperties(iotId, properties).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(EmptyResponse response) {
            }

            @Override
            public void onError(Throwable e) {
                // When mDestroy is set, the callback stops here and does not touch the views.
                if (mDestroy)
                    return;
                // The grid is redrawn from the devices held, and the failure is shown.
                refreshDeviceList(false);
                // If the exception has no localized message, the generic network error string is
                // shown instead.
                displayToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.error_network_abort));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Loads the bound devices from the server. On success the devices go to AliDeviceManager, and
     * this method does not redraw the grid itself. On error it redraws from the devices held and
     * shows a toast only while the screen is visible.
     */
    private void getBindDeviceList() {
        HttpApi.getBindDeviceList().subscribe(new Observer<BindDeviceListEntity>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BindDeviceListEntity entity) {
                if (mDestroy)
                    return;

                Log.e(TAG, "getBindDeviceList: success");
                AliDeviceManager.getInstance().addDevices(entity.getIotDevices());
                // The refresh indicator closes only on this path and on the error path. A
                // destroyed activity returns before this.
                refreshLayout.finishRefresh(500);
            }

            @Override
            public void onError(Throwable e) {
                if (mDestroy)
                    return;

                Log.e(TAG, "getBindDeviceList: error");
                refreshDeviceList(false);
                if (isScreenVisible)
                    displayToast(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.error_network_abort));
                refreshLayout.finishRefresh(500);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @SuppressLint("ResourceType")
    private void refreshDeviceList(boolean needProp) {
        if (AliDeviceManager.getInstance().getIotIdList().size() == 0) {
            mAdapter.setShowDelete(false);
            getTopTitleBar().removeAllActions();
        }
        mAdapter.deviceChanged();
    }

    private void showRemoveDeviceDialog() {
        // Both buttons null the field, so the next removal through them builds a new dialog. A
        // touch outside keeps it, so the title names the device of each removal.
        if (mRemoveDeviceDialog == null) {
            mRemoveDeviceDialog = new MaterialDialog(mContext);
            mRemoveDeviceDialog.setMessage(R.string.content_reset_device_list_detail);
            mRemoveDeviceDialog.setPositiveButton(R.string.delete_device, new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDevice(delTagIotId);
                    mRemoveDeviceDialog.dismiss();
                    mRemoveDeviceDialog = null;
                }
            });
            mRemoveDeviceDialog.setNegativeButton(R.string.dialog_cancel, new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRemoveDeviceDialog.dismiss();
                    mRemoveDeviceDialog = null;
                }
            });
            mRemoveDeviceDialog.setCanceledOnTouchOutside(true);
        }
        // The title is set on every call, so a dialog that was kept shows the name of the current
        // device.
        IotDevice iotDevice = AliDeviceManager.getInstance().getDeviceWithIotId(delTagIotId);
        mRemoveDeviceDialog.setTitle(getString(R.string.title_reset_device_list_confirm,
                iotDevice.getDeviceNickName()));
        mRemoveDeviceDialog.show();
        mRemoveDeviceDialog.getPositiveButton().setTextColor(ContextCompat.getColor(this, R
                .color.colorAccent));
    }

    /**
     * A loading dialog stays up until the response arrives. On success the device is removed from
     * AliDeviceManager using delTagIotId, that field is cleared, and the loading dialog closes. On
     * failure dismissWithFailure shows the network error.
     */
    private void unbindDevice(String iotId) {
        showLoadingDialog(R.string.unbinding_device);
        HttpApi.unbindDevice(iotId).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(EmptyResponse response) {
                if (mDestroy)
                    return;

                AliDeviceManager.getInstance().removeDevice(delTagIotId);
                delTagIotId = "";
                displayToast(R.string.succeed_unbind);
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // The error is logged before the mDestroy check, so failures after destruction are
                // still recorded.
                Log.e(TAG, "unbindDevice error: " + e.getMessage());
                if (mDestroy)
                    return;
                dismissWithFailure(R.string.error_network_abort);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDestroy() {
        AliDeviceManager.getInstance().deleteObserver(this);
        AliMqttManager.getInstance().unRegisterDownstreamListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
