/*
 * Lists the timed tasks (scenes) of one IoT device passed in the intent, and lets the user add,
 * edit, switch and delete them through HttpApi calls. initAllMembersData sets up the title bar,
 * adapter and stored colors, then getTimingList loads the list and fires one getTimingInfo per
 * kept entry; the shared responseCount closes the loading dialog once the replies match the list
 * size. timingLists is the shared state: adapter callbacks, network replies and onActivityResult
 * all index it by position, and the adapter is redrawn with setData after each change. Adding and
 * editing happen in a separate screen chosen by product key, which reports back through
 * onActivityResult with REQUESTCODE.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.common.adapter.TimingAdapter;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.common.entity.TimingListEntity;
import com.quavidex.elfstorm.device.light.activity.LightTimingEditActivity;
import com.quavidex.elfstorm.device.light.entity.LightColorEntity;
import com.quavidex.elfstorm.device.light.util.InterDataUtil;
import com.quavidex.elfstorm.device.multiButtonSwitch.activity.StockMoreTimingEditActivity;
import com.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Description:定时列表页
 */
public class TimingActivity extends BaseDeviceActivity {
    private static final String TAG = "TimingActivity";
    // Putting extra
    private static final String EXTRA_IOT_DEVICE = "extra_iot_device";
    /**
     * Used for all three edit screens; onActivityResult only acts on results that carry this code
     * together with RESULT_OK.
     */
    private static final int REQUESTCODE = 0;
    @BindView(R.id.lay_empty)
    LinearLayout layEmpty;
    @BindView(android.R.id.list)
    SwipeMenuRecyclerView mListView;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    private TimingAdapter mAdapter;
    private Activity mActivity;
    private IotDevice iotDevice;
    /**
     * Entries in display order. Positions from adapter callbacks and edit results index this list,
     * so it has to stay in step with what the adapter was last given.
     */
    private List<TimingListEntity.TimingEntity> timingLists = new ArrayList<>();
    private TimingAdapter.OnItemClickListener mOnItemClickListener = new TimingAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // An entry whose detail fetch has not succeeded has no TimingInfo, so the editor gets
            // a bare one that carries only the scene id.
            TimingInfo timingInfo = timingLists.get(position).getTimingInfo();
            if (null == timingInfo) {
                timingInfo = new TimingInfo();
                timingInfo.setSceneId(timingLists.get(position).getId());
            }
            // The device's product key picks the edit screen: one key opens the light editor,
            // three keys open the multi-button editor, and any other key opens the generic editor.
            // Position tells the editor which entry it changes.
            if ("a29ogN75cHr".equals(iotDevice.getProductKey())) {
                LightTimingEditActivity.startActivity(mActivity, iotDevice, timingInfo, position, REQUESTCODE);
            } else if ("a2uGZBIqeRw".equals(iotDevice.getProductKey())
                    || "a2kk89xZL75".equals(iotDevice.getProductKey())
                    || "a2NS1EZK6ig".equals(iotDevice.getProductKey())) {
                StockMoreTimingEditActivity.startActivity(mActivity, iotDevice, timingInfo, position, REQUESTCODE);
            } else {
                TimingEditActivity.startActivity(mActivity, iotDevice, timingInfo, position, REQUESTCODE);
            }
        }

        @Override
        public void onItemDelAction(int position) {
            deleteTiming(timingLists.get(position).getId(), position);
        }

        @Override
        public void onSwitch(int position, boolean isOpen) {
            // The entry's flag is set before the server call, and updateTiming flips it back if
            // that call fails.
            timingLists.get(position).setEnable(isOpen);
            TimingInfo timingInfo = timingLists.get(position).getTimingInfo();
            if (null == timingInfo) {
                // Without detail the cron is unknown, so the detail is fetched first and the
                // update continues inside getTimingInfoAgain.
                getTimingInfoAgain(timingLists.get(position).getId(), position, isOpen);
            } else {
                timingInfo.setEnable(isOpen);
                //定时格式转化为 '0 分 时 日 月 ? 年'
                beforeNowTime(timingInfo);
                // The name mirrors the cron, so it is copied after beforeNowTime may have
                // rewritten it.
                timingLists.get(position).setName(timingInfo.getName());
                updateTiming(timingLists.get(position).getTimingInfo(), position, isOpen);
            }
        }
    };
    /**
     * Counts detail replies from getTimingInfo, errors included. When it equals
     * timingLists.size(), the loading dialog is closed.
     */
    private int responseCount = 0;

    /**
     * The device travels as a Serializable extra, which initAllMembersData and getIotDevice read
     * back.
     */
    public static void startActivity(Context context, IotDevice iotDevice) {
        Intent intent = new Intent(context, TimingActivity.class);
        intent.putExtra(EXTRA_IOT_DEVICE, iotDevice);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_timing;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mActivity = this;
        iotDevice = (IotDevice) getIntent().getSerializableExtra(EXTRA_IOT_DEVICE);

        getTopTitleBar().setTitle(R.string.timing);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        // The add icon in the title bar opens a blank editor through onTimeEdit.
        TitleBar.ImageAction imageAction = new TitleBar.ImageAction(R.drawable.add) {
            @Override
            public void performAction(View view) {
                onTimeEdit();
            }
        };
        getTopTitleBar().addAction(imageAction);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mAdapter = new TimingAdapter(this);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mAdapter);

        // Stored colors are looked up by account identity and device id. When present, the adapter
        // gets them for drawing rows.
        String identity = IoTCredentialManageImpl.getInstance(ELFstormApplication.getInstance()).getIoTCredential().identity;
        LightColorEntity lightColorEntity = InterDataUtil.getInstance().getDataDevice(identity, iotDevice.getIotId());
        if (null != lightColorEntity) {
            int[] colors = lightColorEntity.getColors();
            if (null != colors)
                mAdapter.setColors(colors);
        }

        getTimingList();
    }

    /**
     * 编辑定时
     */
    private void onTimeEdit() {
        // Adding is refused once the list holds five entries. For example, size 5 shows a toast
        // while size 4 opens an editor.
        if (timingLists.size() >= 5) {
            displayToast(R.string.no_more_4_time);
        } else {
            if ("a29ogN75cHr".equals(iotDevice.getProductKey())) {
                // A null TimingInfo and position -1 mark a new entry, and onActivityResult appends
                // an entry when it gets -1 back.
                LightTimingEditActivity.startActivity(this, iotDevice, null, -1, REQUESTCODE);
            } else if ("a2uGZBIqeRw".equals(iotDevice.getProductKey())
                    || "a2kk89xZL75".equals(iotDevice.getProductKey())
                    || "a2NS1EZK6ig".equals(iotDevice.getProductKey())) {
                StockMoreTimingEditActivity.startActivity(this, iotDevice, null, -1, REQUESTCODE);
            } else {
                TimingEditActivity.startActivity(this, iotDevice, null, -1, REQUESTCODE);
            }
        }
    }

    @Override
    protected void onPropertyChange(String iotId, String pushMsg) {
        // A property push from the device only redraws the rows and does not fetch the list again.
        super.onPropertyChange(iotId, pushMsg);
        Log.e(TAG, "onPropertyChange: ");
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取定时列表
     */
    private void getTimingList() {
        if (null == iotDevice)
            return;
        showLoadingDialog();
        HttpApi.getTimingList(iotDevice.getIotId()).subscribe(new Observer<TimingListEntity>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getTimingList onError: " + e.getMessage());
                if (mDestroy) return;
                dismissWithFailure(R.string.error_network_abort);
                // A failed load also removes the add action, so onTimeEdit can't be reached from
                // this screen after that.
                getTopTitleBar().removeAllActions();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(TimingListEntity timingListEntity) {
                if (mDestroy) return;
                // A null body or an empty scene list ends loading here, and timingLists and the
                // adapter keep whatever they already held.
                if (null == timingListEntity || timingListEntity.getScenes().size() == 0) {
                    // Pending DIALOG_CANCEL messages are removed before the dialog is dismissed,
                    // here and wherever the dialog closes on success.
                    mHandlerBase.removeMessages(BaseActivity.DIALOG_CANCEL);
                    dismissLoadingDialog();
                    return;
                }
                List<TimingListEntity.TimingEntity> scenes = timingListEntity.getScenes();
                // Cleared before refilling so a reload does not add entries twice.
                timingLists.clear();
                for (int i = 0; i < scenes.size(); i++) {
                    TimingListEntity.TimingEntity timingEntity = scenes.get(i);
                    // The name is a cron string split on whitespace. An entry with fewer than six
                    // fields is deleted on the server in the background and left out of the list.
                    // For example, "0 30 7 * * ?" has six fields and is kept.
                    String[] cron = timingEntity.getName().split("\\s");
                    if (cron.length < 6) {
                        deleteOldTiming(timingEntity.getId());
                    } else {
                        timingLists.add(timingEntity);
                    }
                }
                mAdapter.setData(timingLists);
                // With every entry left out no detail call closes the dialog, so it closes here.
                if (timingLists.isEmpty()) {
                    dismissLoadingDialog();
                }
                // One detail request goes out per kept entry, and the replies are matched to
                // entries by scene id.
                for (TimingListEntity.TimingEntity timingEntity : timingLists) {
                    getTimingInfo(timingEntity.getId());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * 获取定时详情
     */
    private void getTimingInfo(String sceneId) {
        // Fetches one scene's detail and attaches it to every entry with the same id, then counts
        // the reply toward closing the dialog.
        HttpApi.getTimingInfo(iotDevice.getIotId(), sceneId).subscribe(new Observer<TimingInfo>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getTimingInfo onError: " + e.getMessage());
                // Errors count as well, so a failed detail still lets the dialog close. For
                // example, with three entries, two successes and one error bring responseCount to
                // 3.
                responseCount++;
                if (responseCount == timingLists.size()) {
                    dismissLoadingDialog();
                    mHandlerBase.removeMessages(BaseActivity.DIALOG_CANCEL);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(TimingInfo timingInfo) {
                if (mDestroy) return;
                if (null != timingInfo) {
                    // Matching is by id rather than position because replies can arrive in any
                    // order.
                    for (TimingListEntity.TimingEntity te : timingLists) {
                        if (te.getId().equals(timingInfo.getSceneId())) {
                            te.setTimingInfo(timingInfo);
                        }
                    }
                }
                responseCount++;
                if (responseCount == timingLists.size()) {
                    dismissLoadingDialog();
                    mHandlerBase.removeMessages(BaseActivity.DIALOG_CANCEL);
                }
                // Redraws after every reply, so rows gain their detail one by one.
                if (null != mAdapter)
                    mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * 删除定时
     */
    private void deleteTiming(String sceneId, int position) {
        // Deletes on the server and removes the local entry only after that succeeds. Position
        // must still point at the same entry when the reply arrives.
        if (mDestroy) return;
        showLoadingDialog();
        HttpApi.deleteTiming(iotDevice.getIotId(), sceneId).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "deleteTiming onError: " + e.getMessage());
                if (mDestroy) return;
                dismissWithFailure(e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(EmptyResponse emptyResponse) {
                if (mDestroy) return;
                // Removing shifts every later position down by one, and setData then gives the
                // adapter the same order.
                timingLists.remove(position);
                mAdapter.setData(timingLists);
                dismissLoadingDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * 删除历史定时
     */
    private void deleteOldTiming(String sceneId) {
        // Deletes without a dialog and only logs errors. A scene whose delete fails stays on the
        // server and is met again on the next load.
        if (mDestroy) return;
        HttpApi.deleteTiming(iotDevice.getIotId(), sceneId).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "deleteTiming onError: " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(EmptyResponse emptyResponse) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * 获取定时详情
     */
    private void getTimingInfoAgain(String sceneId, int position, boolean isOpen) {
        // Serves onSwitch when an entry lacks detail. It fetches the detail, applies the new flag,
        // moves a past one-shot time forward, stores the result and then goes on to updateTiming.
        if (mDestroy) return;
        showLoadingDialog();
        HttpApi.getTimingInfo(iotDevice.getIotId(), sceneId).subscribe(new Observer<TimingInfo>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getTimingInfoAgain onError: " + e.getMessage());
                if (mDestroy) return;
                dismissWithFailure(R.string.error_network_abort);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(TimingInfo timingInfo) {
                if (mDestroy) return;
                // The dialog closes here because updateTiming opens it again right after.
                dismissLoadingDialog();
                timingInfo.setEnable(isOpen);
                //定时格式转化为 '0 分 时 日 月 ? 年'
                beforeNowTime(timingInfo);
                // Stored on the entry so that later switches skip this fetch.
                timingLists.get(position).setTimingInfo(timingInfo);
                timingLists.get(position).setName(timingInfo.getName());
                updateTiming(timingInfo, position, isOpen);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * 以现在时间为准 定时只能设置比当前时间还晚的定时 对于已经过了的定时顺延到第二天
     */
    private void beforeNowTime(TimingInfo timingInfo) {
        // Reads cron fields 1 and 2 as minute and hour and requires at least six fields. When
        // field 5 is "?", that time is placed on today's date; if it is not after now, the cron is
        // rebuilt for tomorrow, and otherwise it is left as it was. For example, at 09:00 a task
        // with minute 30 and hour 7 becomes "0 30 7 D M ? Y" with tomorrow's day, month and year.
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String cron = timingInfo.getTriggers().getParams().getCron();
        String[] crons = cron.split("\\s");
        if ("?".equals(crons[5])) {
            Date nowDate = Calendar.getInstance().getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.set(nowYear, nowMonth - 1, nowDay, Integer.valueOf(crons[2]), Integer.valueOf(crons[1]), 0);
            // 设置月份 0到11其中0代表1月
            // 判断time时间在date时间之后,返回true否则返回false
            if (!calendar.getTime().after(nowDate)) {
                // Calendar is lenient by default, so setting day nowDay + 1 rolls over month and
                // year ends. The last day of a month becomes day 1 of the next, and the fields are
                // read back afterwards.
                calendar.set(Calendar.DAY_OF_MONTH, nowDay + 1);
                nowYear = calendar.get(Calendar.YEAR);
                nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                nowMonth = calendar.get(Calendar.MONTH) + 1;
                cron = "0 " + crons[1] + " " + crons[2] + " " + nowDay + " " + nowMonth + " ? " + nowYear;
                timingInfo.getTriggers().getParams().setCron(cron);
                // The name is set to the same cron because getTimingList splits names as crons.
                timingInfo.setName(cron);
            }
        }
    }

    /**
     * 跟新定时
     */
    private void updateTiming(TimingInfo timingInfo, int position, boolean isOpen) {
        // On failure the flags that onSwitch set are flipped back and the adapter is redrawn, so
        // the switch shows its earlier state again. The entry at position must already hold a
        // TimingInfo, which both switch paths ensure.
        if (mDestroy) return;
        showLoadingDialog();
        HttpApi.updateTiming(iotDevice.getIotId(), timingInfo).subscribe(new Observer<IoTResponse>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "updateTiming onError: " + e.getMessage());
                if (mDestroy) return;
                dismissWithFailure(e.getLocalizedMessage());
                timingLists.get(position).setEnable(!isOpen);
                timingLists.get(position).getTimingInfo().setEnable(!isOpen);
                mAdapter.setData(timingLists);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(IoTResponse ioTResponse) {
                if (mDestroy) return;
                // Redraws so the row reflects the new flag and any rewritten name.
                mAdapter.setData(timingLists);
                dismissLoadingDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    @OnClick(R.id.home)
    public void onClick(View view) {
        // Only the home view is bound to this handler.
        if (R.id.home == view.getId()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit screens send back the TimingInfo and the position they were started with, or -1 for
        // a new entry.
        if (requestCode == REQUESTCODE && RESULT_OK == resultCode) {
            TimingInfo timingInfo = (TimingInfo) data.getSerializableExtra(TimingEditActivity.EXTRA_TIMING_INFO);
            Log.e(TAG, "onActivityResult: " + timingInfo);
            int position = data.getIntExtra(TimingEditActivity.EXTRA_EDIT_POSITION, -1);
            // An int extra under the literal key "EXTRA_EDIT_POSITION" marks a delete request.
            // When it is present, the scene at that position is deleted instead of saved.
            int delPosition = data.getIntExtra("EXTRA_EDIT_POSITION", -1);
            if (delPosition == -1) {
                // Position -1 appends a new entry built from the returned detail. Any other
                // position updates that entry's detail, name and icon in place.
                if (position != -1) {
                    timingLists.get(position).setTimingInfo(timingInfo);
                    timingLists.get(position).setName(timingInfo.getName());
                    timingLists.get(position).setIcon(timingInfo.getIcon());
                } else {
                    TimingListEntity.TimingEntity timingEntity = new TimingListEntity.TimingEntity();
                    timingEntity.setId(timingInfo.getSceneId());
                    timingEntity.setEnable(timingInfo.isEnable());
                    timingEntity.setIcon(timingInfo.getIcon());
                    timingEntity.setName(timingInfo.getName());
                    timingEntity.setTimingInfo(timingInfo);
                    timingLists.add(timingEntity);
                }
                mAdapter.setData(timingLists);
            } else {
                if (null != timingInfo) {
                    deleteTiming(timingInfo.getSceneId(), delPosition);
                }
            }
        }
    }

    /**
     * Shows the empty view when isEmpty is true, otherwise shows the list.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            mListView.setVisibility(View.GONE);
            layEmpty.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            layEmpty.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the extra again instead of returning the field, so it gives the device even before
     * initAllMembersData sets iotDevice.
     */
    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_IOT_DEVICE);
    }
}
