/*
 * Shows a two-key switch's countdown entries as two fixed rows, for PowerSwitch_2 and
 * PowerSwitch_3, and opens CountdownListActivity for a tapped row. initAllMembersData reads the
 * device entity from the launching Intent and builds the rows once. refreshUI copies countdown
 * strings onto the rows on each onResume and after each matching property push handled by
 * onPropertyChange. While the entity's countdown bean reports running, a Handler runnable redraws
 * the list every second until removeCallbacks stops it; onDestroy also calls removeCallbacks.
 */
package com.quavidex.elfstorm.device.multiButtonSwitch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.entity.MqttEntity;
import com.quavidex.elfstorm.device.common.activity.CountdownListActivity;
import com.quavidex.elfstorm.device.common.entity.BaseCountDownListEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.adapter.CountdownListAdapter;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockTwoEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockTwoEntity.CountDownListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

// 2键开关各按键的倒计时设置
public class CountdownSwitchTwoListActivity extends BaseDeviceActivity {

    /**
     * Intent extra key: startActivity stores the DeviceStockTwoEntity under it, and
     * initAllMembersData reads the entity back.
     */
    public static final String EXTRA_ENTITY = "devicestocktwo_entity";
    public static final String TAG = "CountdownSwitchTwoListActivity";
    @BindView(R.id.countdown_list)
    ListView mCountdownList;
    /**
     * Device state taken from the Intent. updateProperties swaps in a pushed countdown list, and
     * refreshUI reads from it. When it is null, refreshUI does nothing.
     */
    private DeviceStockTwoEntity entity;
    private Gson gson;
    /**
     * The two rows the adapter shows, in fixed order. Click positions index this same list.
     */
    private ArrayList<BaseCountDownListEntity> mDatas;
    private CountdownListAdapter mCountdownListAdapter;
    /**
     * The countdown bean found by the last refreshUI. hasCountDown reads only this field. It is
     * null until refreshUI finds a bean.
     */
    private CountDownListBean.CountDownListPramsBean countDownListPramsBean;

    public static void startActivity(Context context, IotDevice iotDevice, DeviceStockTwoEntity deviceStockEntity) {
        Intent intent = new Intent(context, CountdownSwitchTwoListActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        intent.putExtra(EXTRA_ENTITY, deviceStockEntity);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_countdown_switch_list;
    }

    @Override
    public IotDevice getIotDevice() {
        // Reads the device from the launching Intent on every call.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // A missing extra leaves entity null, which refreshUI treats as nothing to show.
        entity = (DeviceStockTwoEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        gson = new Gson();
        getTopTitleBar().setTitle(R.string.countdown);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        initUI();
    }

    /**
     * Builds exactly two fixed rows. clearAbsentContents and setContentsData address them by
     * index 0 and 1, so the list must keep two entries in this order.
     */
    private void initUI() {
        mCountdownListAdapter = new CountdownListAdapter(this);
        mDatas = new ArrayList<>();
        mCountdownListAdapter.setName(getString(R.string.device_switch_button_2));
        CountDownListBean.CountDownListPramsBean countDownListPramsBeanKey2 = new CountDownListBean.CountDownListPramsBean();
        countDownListPramsBeanKey2.setTarget("PowerSwitch_2");
        CountDownListBean.CountDownListPramsBean countDownListPramsBeanKey3 = new CountDownListBean.CountDownListPramsBean();
        countDownListPramsBeanKey3.setTarget("PowerSwitch_3");
        // Index 0 is PowerSwitch_2 and index 1 is PowerSwitch_3. The helpers below depend on this
        // order.
        mDatas.add(countDownListPramsBeanKey2);
        mDatas.add(countDownListPramsBeanKey3);

        mCountdownListAdapter.setData(mDatas);
        mCountdownList.setAdapter(mCountdownListAdapter);
        mCountdownList.setOnItemClickListener(getCountDownListListener());
    }

    /**
     * Built at construction time, so posts run on that thread's Looper, the same thread that
     * updates the adapter.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * True while mRunnableTime is queued. It keeps repeated refreshes from stacking callbacks.
     */
    private boolean isTimingOnHandler;

    /**
     * Starts the one-second loop only when it is not already running, and stops it once the bean
     * is no longer running or is absent.
     */
    private void onHandlerTime() {
        if (hasCountDown()) {
            if (!isTimingOnHandler && handler != null) {
                handler.removeCallbacks(mRunnableTime);
                handler.postDelayed(mRunnableTime, 1000);
            }
            isTimingOnHandler = true;
        } else {
            removeCallbacks();
        }
    }

    /**
     * Redraws the rows and re-posts itself every 1000 ms. Only removeCallbacks ends the cycle.
     */
    Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if (mCountdownListAdapter != null) {
                mCountdownListAdapter.notifyDataSetChanged();
            }
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void removeCallbacks() {
        isTimingOnHandler = false;
        if (handler != null) {
            handler.removeCallbacks(mRunnableTime);
        }
    }

    // 判断倒计时是否正在运行
    private boolean hasCountDown() {
        // False until refreshUI has stored a bean from entity.
        return countDownListPramsBean != null && countDownListPramsBean.isRunning();
    }

    @NotNull
    private AdapterView.OnItemClickListener getCountDownListListener() {
        // The position indexes mDatas, the list the adapter was given.
        return (parent, view, position, id) -> {
            BaseCountDownListEntity baseCountDownListEntity = mDatas.get(position);
            startCountdownListActivity(baseCountDownListEntity);
        };
    }

    /**
     * Reuses the entity's bean and overwrites its target with the tapped row's target; if the
     * entity has no bean, it builds a fresh one with empty contents. The entity's open state goes
     * along.
     */
    private void startCountdownListActivity(BaseCountDownListEntity baseCountDownListEntity) {
        BaseCountDownListEntity countDownListPramsBean;
        if (entity != null && entity.getCountDownList() != null && entity.getCountDownList().getCountDownListPramsBean() != null) {
            countDownListPramsBean = entity.getCountDownList().getCountDownListPramsBean();
            countDownListPramsBean.setTarget(baseCountDownListEntity.getTarget());
        } else {
            countDownListPramsBean = new CountDownListBean.CountDownListPramsBean();
            countDownListPramsBean.setTarget(baseCountDownListEntity.getTarget());
            countDownListPramsBean.setContents("");
        }
        CountdownListActivity.startActivity(this, mIotDevice, countDownListPramsBean, entity.isOpen());
    }


    /**
     * Blanks rows missing from the bean's contents, then fills rows from countdownList. Unlike the
     * blanking step, the fill only runs when contents is non-empty. Example: contents is empty and
     * the list holds a PowerSwitch_3 string. Both rows are blanked, and the list is skipped.
     */
    private void refreshUI() {
        if (entity == null) {
            return;
        }
        if (mDestroy) {
            return;
        }
        String contents;
        if (entity.getCountDownList() != null && entity.getCountDownList().getCountDownListPramsBean() != null) {
            countDownListPramsBean = entity.getCountDownList().getCountDownListPramsBean();
            contents = countDownListPramsBean.getContents();
            clearAbsentContents(contents);
            if (countDownListPramsBean.getCountdownList() != null && !TextUtils.isEmpty(contents)) {
                String[] countdownList = countDownListPramsBean.getCountdownList();
                for (String s : countdownList) {
                    setContentsData(s);
                }
            }
        } else {
            // Without a bean in entity, both rows are blanked.
            contents = "";
            clearAbsentContents(contents);
        }
        // Passes the updated list back to the adapter. The timer state is checked last, against
        // the bean just stored.
        if (mCountdownListAdapter != null)
            mCountdownListAdapter.setData(mDatas);
        onHandlerTime();
    }

    /**
     * 按键数据加载空判断
     *
     * @param contents 具体配置值
     */
    private void clearAbsentContents(String contents) {
        // A row is cleared when contents is null or empty, or when its target text is not a
        // substring of contents.
        if (TextUtils.isEmpty(contents) || !contents.contains(mDatas.get(0).getTarget())) {
            mDatas.get(0).setContents("");
        }
        if (TextUtils.isEmpty(contents) || !contents.contains(mDatas.get(1).getTarget())) {
            mDatas.get(1).setContents("");
        }
    }

    /**
     * 设置存在配置数据的通道
     *
     * @param s 具体配置值
     */
    private void setContentsData(String s) {
        // Each row whose target is a substring of s takes s. A later string for the same target
        // replaces an earlier one.
        if (!TextUtils.isEmpty(s)) {
            if (s.contains(mDatas.get(0).getTarget())) {
                mDatas.get(0).setContents(s);
            }
            if (s.contains(mDatas.get(1).getTarget())) {
                mDatas.get(1).setContents(s);
            }
        }
    }

    @Override
    protected void onPropertyChange(String iotId, String data) {
        if (mDestroy || mIotDevice == null) {
            return;
        }
        // Only pushes for this activity's device id are applied.
        if (iotId.equals(mIotDevice.getIotId())) {
            // The TypeToken preserves the generic DeviceStockTwoEntity type when Gson parses the
            // push.
            MqttEntity<DeviceStockTwoEntity> deviceStockMqttEntity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockTwoEntity>>() {
            }.getType());
            //更新属性信息
            updateProperties(deviceStockMqttEntity);
            refreshUI();
        }
    }

    /**
     * Copies only the countdown list. A push without one keeps the current list.
     */
    private void updateProperties(MqttEntity<DeviceStockTwoEntity> deviceStockMqttEntity) {
        if (deviceStockMqttEntity.getItems().getCountDownList() != null) {
            entity.setCountDownList(deviceStockMqttEntity.getItems().getCountDownList());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued runnable so the one-second loop ends with the activity.
        removeCallbacks();
    }

    @OnClick({R.id.home})
    public void onClick(View view) {
        if (R.id.home == view.getId()) {
            finish();
        }
    }
}
