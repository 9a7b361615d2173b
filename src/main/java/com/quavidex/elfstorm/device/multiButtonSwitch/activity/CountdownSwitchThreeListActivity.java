/*
 * Shows a three-key switch's countdown entries as three fixed rows, each tied to a target string,
 * and opens CountdownListActivity for a tapped row. initAllMembersData reads the device entity
 * from the launching Intent and builds the rows once. refreshUI copies countdown strings from that
 * entity onto the rows on every onResume and after each matching property push handled by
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
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockThreeEntity;
import com.quavidex.elfstorm.device.multiButtonSwitch.entity.DeviceStockThreeEntity.CountDownListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

// 3键开关各按键的倒计时设置
public class CountdownSwitchThreeListActivity extends BaseDeviceActivity {

    /**
     * Intent extra key: startActivity stores the DeviceStockThreeEntity under it, and
     * initAllMembersData reads the entity back.
     */
    public static final String EXTRA_ENTITY = "devicestockthree_entity";
    public static final String TAG = "CountdownSwitchThreeListActivity";
    @BindView(R.id.countdown_list)
    ListView mCountdownList;
    /**
     * Device state taken from the Intent. updateProperties replaces its countdown list when a push
     * carries one, and refreshUI reads from it. When it is null, refreshUI returns at its first
     * check.
     */
    private DeviceStockThreeEntity entity;
    private Gson gson;
    /**
     * The three rows the adapter shows, in fixed order. Click positions and the index-based
     * helpers both address this same list.
     */
    private ArrayList<BaseCountDownListEntity> mDatas;
    private CountdownListAdapter mCountdownListAdapter;
    /**
     * The entity's countdown bean as of the last refreshUI. hasCountDown reads only this field, so
     * the timer follows the state seen at the last refresh. It stays null until refreshUI finds a
     * bean.
     */
    private CountDownListBean.CountDownListPramsBean countDownListPramsBean;

    /**
     * Both extras are read back with getSerializableExtra, in getIotDevice and initAllMembersData.
     */
    public static void startActivity(Context context, IotDevice iotDevice, DeviceStockThreeEntity deviceStockEntity) {
        Intent intent = new Intent(context, CountdownSwitchThreeListActivity.class);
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
        // Reads the device from the launching Intent again on every call instead of caching it.
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The cast relies on startActivity having stored the extra. A missing extra leaves entity
        // null, and refreshUI then has nothing to show.
        entity = (DeviceStockThreeEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        gson = new Gson();
        getTopTitleBar().setTitle(R.string.countdown);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        initUI();
    }

    /**
     * The Handler is built when the activity is constructed, so it posts to that thread's Looper,
     * and mRunnableTime touches the adapter there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the row contents from entity each time the activity returns to the foreground.
        refreshUI();
    }

    /**
     * Builds exactly three fixed rows. clearAbsentContents and setContentsData address them by
     * index 0 to 2, so the list must keep three entries in this order.
     */
    private void initUI() {
        mCountdownListAdapter = new CountdownListAdapter(this);
        mDatas = new ArrayList<>();
        mCountdownListAdapter.setName(getString(R.string.device_switch_button_3));
        CountDownListBean.CountDownListPramsBean countDownListPramsBeanKey3 = new CountDownListBean.CountDownListPramsBean();
        countDownListPramsBeanKey3.setTarget("PowerSwitch_3");
        CountDownListBean.CountDownListPramsBean countDownListPramsBeanKey2 = new CountDownListBean.CountDownListPramsBean();
        countDownListPramsBeanKey2.setTarget("PowerSwitch_2");
        CountDownListBean.CountDownListPramsBean countDownListPramsBeanKey4 = new CountDownListBean.CountDownListPramsBean();
        countDownListPramsBeanKey4.setTarget("PowerSwitch_4");
        // Rows are added in the order 3, 2, 4, so index 0 is PowerSwitch_3, index 1 is
        // PowerSwitch_2 and index 2 is PowerSwitch_4.
        mDatas.add(countDownListPramsBeanKey3);
        mDatas.add(countDownListPramsBeanKey2);
        mDatas.add(countDownListPramsBeanKey4);

        mCountdownListAdapter.setData(mDatas);
        mCountdownList.setAdapter(mCountdownListAdapter);
        mCountdownList.setOnItemClickListener(getCountDownListListener());

    }

    /**
     * True while mRunnableTime is scheduled, so repeated refreshUI calls do not queue extra
     * callbacks.
     */
    private boolean isTimingOnHandler;

    /**
     * Starts or stops the one-second loop from the running state. If refreshUI runs twice while a
     * countdown is running, the first call posts the runnable and the second sees the flag already
     * true and posts nothing.
     */
    private void onHandlerTime() {
        if (hasCountDown()) {
            if (!isTimingOnHandler && handler != null) {
                // Clears any pending copy before posting, so at most one runnable is queued.
                handler.removeCallbacks(mRunnableTime);
                handler.postDelayed(mRunnableTime, 1000);
            }
            isTimingOnHandler = true;
        } else {
            removeCallbacks();
        }
    }

    /**
     * Redraws the rows and then re-posts itself after 1000 ms. It never checks hasCountDown, so it
     * repeats until onHandlerTime or onDestroy calls removeCallbacks.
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
        // False until refreshUI has stored a countdown bean from entity.
        return countDownListPramsBean != null && countDownListPramsBean.isRunning();
    }

    @NotNull
    private AdapterView.OnItemClickListener getCountDownListListener() {
        // The position indexes mDatas directly, which is the same list the adapter shows.
        return (parent, view, position, id) -> {
            BaseCountDownListEntity baseCountDownListEntity = mDatas.get(position);
            startCountdownListActivity(baseCountDownListEntity);
        };
    }

    /**
     * When entity has a bean, that same bean is passed on with its target overwritten by the
     * tapped row's target, so each tap retargets the entity's bean. Otherwise a fresh bean with
     * empty contents is sent. The entity's open state is passed along in both cases.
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
     * clearAbsentContents runs first and blanks rows whose target is missing from the bean's
     * contents; setContentsData then fills rows from each countdownList entry. Example: contents
     * mentions only PowerSwitch_2, and the list holds one string containing PowerSwitch_2. Row 1
     * then gets that string, and rows 0 and 2 get an empty string.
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
            // Rows whose target does appear in contents keep their previous text at this point.
            // The loop below replaces that text only when a countdown string names their target.
            clearAbsentContents(contents);
            if (countDownListPramsBean.getCountdownList() != null) {
                String[] countdownList = countDownListPramsBean.getCountdownList();
                for (String s : countdownList) {
                    setContentsData(s);
                }
            }
        } else {
            // Without a bean in entity, every row is blanked.
            contents = "";
            clearAbsentContents(contents);
        }
        // Hands the same list back so the adapter shows the updated contents. onHandlerTime runs
        // last so it sees the bean stored above.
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
        // A row is blanked when contents is null or empty, or when its target text is not a
        // substring of contents. TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(contents) || !contents.contains(mDatas.get(0).getTarget())) {
            mDatas.get(0).setContents("");
        }
        if (TextUtils.isEmpty(contents) || !contents.contains(mDatas.get(1).getTarget())) {
            mDatas.get(1).setContents("");
        }
        if (TextUtils.isEmpty(contents) || !contents.contains(mDatas.get(2).getTarget())) {
            mDatas.get(2).setContents("");
        }
    }

    /**
     * 设置存在配置数据的通道
     *
     * @param s 具体配置值
     */
    private void setContentsData(String s) {
        // Each row whose target is a substring of s takes s as its contents. One string naming two
        // targets fills both rows, and a later string for the same target replaces an earlier one.
        if (!TextUtils.isEmpty(s)) {
            if (s.contains(mDatas.get(0).getTarget())) {
                mDatas.get(0).setContents(s);
            }
            if (s.contains(mDatas.get(1).getTarget())) {
                mDatas.get(1).setContents(s);
            }
            if (s.contains(mDatas.get(2).getTarget())) {
                mDatas.get(2).setContents(s);
            }
        }
    }

    @Override
    protected void onPropertyChange(String iotId, String data) {
        if (mDestroy || mIotDevice == null) {
            return;
        }
        // Pushes for any other device id are ignored.
        if (iotId.equals(mIotDevice.getIotId())) {
            // The TypeToken keeps the generic DeviceStockThreeEntity type, so Gson builds the
            // items as that class.
            MqttEntity<DeviceStockThreeEntity> deviceStockMqttEntity = gson.fromJson(data, new TypeToken<MqttEntity<DeviceStockThreeEntity>>() {
            }.getType());
            //更新属性信息
            updateProperties(deviceStockMqttEntity);
            refreshUI();
        }
    }

    /**
     * Only the countdown list is copied from the push. A push without one leaves the current list
     * in place, and other item fields are not applied.
     */
    private void updateProperties(MqttEntity<DeviceStockThreeEntity> deviceStockMqttEntity) {
        if (deviceStockMqttEntity.getItems().getCountDownList() != null) {
            entity.setCountDownList(deviceStockMqttEntity.getItems().getCountDownList());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting runnable so it does not keep running after the activity is
        // destroyed.
        removeCallbacks();
    }

    @OnClick({R.id.home})
    public void onClick(View view) {
        if (R.id.home == view.getId()) {
            finish();
        }
    }
}
