/*
 * Screen for adding or editing one scheduled on/off timer of a device. It reads the device, an
 * optional timer and a list position from the launching intent, fills the time, repeat-days and
 * on/off fields, and on save turns them into a cron string inside the TimingInfo, which goes to
 * HttpApi as a create or an update. An edited timer that arrives without a name is first fetched
 * from the server, and only then are the fields filled. Repeat days and the on/off value come back
 * from two child screens through onActivityResult, with request codes 0 and 1. On success the
 * timer and its position return to the caller with RESULT_OK.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.device.common.entity.TimingInfo;
import com.quavidex.elfstorm.device.common.widget.SelectTimeDialog;
import com.wheellib.views.WheelView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;

public class TimingEditActivity extends BaseActivity {

    private static final String TAG = "TimingEditActivity";

    /**
     * Day-of-week codes as they appear in the cron's sixth field, with 1 and 7 as the weekend
     * days. parseDayStr matches these strings exactly, so "2,3,4,5,6" gets the work-day label
     * while "3,2,4,5,6" gets a day-by-day list.
     */
    private static final String EVERY_DAY = "1,2,3,4,5,6,7";
    private static final String WORK_DAY = "2,3,4,5,6";
    private static final String WEEK_END = "1,7";
    /**
     * '?' is the cron "no specific value" mark for day-of-week, and here it also means run once,
     * which makes save build a dated cron instead of a weekly one.
     */
    private static final String RUN_ONCE = "?";

    /**
     * Extra keys shared by startActivity and the result intents; an edit position of -1 means a
     * new timer is being added.
     */
    protected static final String EXTRA_IOT_DEVICE = "extra_iot_device";
    protected static final String EXTRA_TIMING_INFO = "extra_timing_info";
    protected static final String EXTRA_EDIT_POSITION = "extra_edit_position";

    // wheel
    @BindView(R.id.wv_minute)
    WheelView wvMinute;
    /**
     * These wheels, with wvMinute above, are only handed to SelectTimeDialog in
     * showTimeOptionDialog, which drives the time picker through them.
     */
    @BindView(R.id.wv_second)
    WheelView wvSecond;
    @BindView(R.id.wv_one)
    WheelView wvOne;
    @BindView(R.id.wv_two)
    WheelView wvTwo;

    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Made INVISIBLE in add mode, so it keeps its layout space.
     */
    @BindView(R.id.del_time)
    RelativeLayout mDelTime;

    // data
    private String repeatWeekCodeIds = RUN_ONCE; // 重复码
    /**
     * Kept as "hour:minute" text because getIntTime splits it on ':' into two integers; while null
     * the picker and save both use 0:00.
     */
    private String time; // 时间 xx:xx

    protected IotDevice iotDevice;
    /**
     * initData replaces null with an empty TimingInfo, so save always has an object to fill.
     */
    protected TimingInfo timingInfo;

    /**
     * 0 shows and sends "off"; any other value shows "on". New timers start at 1.
     */
    protected int action;
    /**
     * True only when initData found an existing timer; save then updates instead of creating.
     */
    private boolean isEditMode;
    private int editPosition;
    @BindView(R.id.tv_repeat)
    TextView mTvRepeat;
    @BindView(R.id.btn_del_timing)
    TextView mBtnDelTiming;

    /**
     * Pass a null timer and position -1 to add. The result reaches the caller's onActivityResult
     * under requestCode.
     */
    public static void startActivity(Activity activity, IotDevice iotDevice, TimingInfo timingInfo, int editPosition, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, TimingEditActivity.class);
        intent.putExtra(EXTRA_IOT_DEVICE, iotDevice);
        intent.putExtra(EXTRA_TIMING_INFO, timingInfo);
        intent.putExtra(EXTRA_EDIT_POSITION, editPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        iotDevice = (IotDevice) getIntent().getSerializableExtra(EXTRA_IOT_DEVICE);
        timingInfo = (TimingInfo) getIntent().getSerializableExtra(EXTRA_TIMING_INFO);
        // -1 when the extra is absent, which selects add mode and its title.
        editPosition = getIntent().getIntExtra(EXTRA_EDIT_POSITION, -1);
        if (editPosition != -1) {
            getTopTitleBar().setTitle(R.string.edit_timing);
        } else {
            mDelTime.setVisibility(View.INVISIBLE);
            getTopTitleBar().setTitle(R.string.add_timing);
        }

        getTopTitleBar().setLeftText(R.string.dialog_cancel);
        getTopTitleBar().setLeftTextColor(ContextCompat.getColor(this, R.color.color_e1e1e1));
        getTopTitleBar().setActionTextColor(ContextCompat.getColor(this, R.color.color_white));
        // The title bar's text action is the only path to save.
        TitleBar.Action saveAction = new TitleBar.TextAction(getString(R.string.dialog_remove_ok)) {
            @Override
            public void performAction(View view) {
                save();
            }
        };
        getTopTitleBar().addAction(saveAction);

        // A missing timer, a timer that already has a name, or add mode is filled locally. Only a
        // nameless timer in edit mode is fetched, and initData then runs in that request's onNext.
        // save stores the cron in the name, so a saved timer normally takes the local path.
        if (timingInfo == null || !TextUtils.isEmpty(timingInfo.getName()) || editPosition == -1) {
            initData();
        } else {
            getTimingInfo();
        }
        // Presets the picker from time as it is now, which is 00:00 while time is still null, as
        // on the fetch path before the reply arrives.
        showTimeOptionDialog();
    }

    @OnClick({R.id.home, R.id.ll_time_container, R.id.ll_action_container, R.id.ll_week_type, R.id.btn_del_timing})
    public void onClick(View v) {
        if (R.id.home == v.getId()) {
            finish();
        } else if (R.id.ll_time_container == v.getId()) {
            // 时间选择
            showTimeOptionDialog();
        } else if (R.id.ll_action_container == v.getId()) {
            // Request code 1 brings the chosen on/off value back in onActivityResult.
            TimingActionActivity.startActivity(this, action, 1);
        } else if (R.id.ll_week_type == v.getId()) {
            // '?' is sent to the week picker as an empty selection; an empty reply becomes '?'
            // again in onActivityResult.
            if (repeatWeekCodeIds.equals(RUN_ONCE)) {
                repeatWeekCodeIds = "";
            }
            MultiSelectWeekActivity.startActivity(this, 0, repeatWeekCodeIds);
        } else if (R.id.btn_del_timing == v.getId()) {
            //删除定时
            Intent intent = new Intent();
            // Delete only hands the timer and position back to the caller with RESULT_OK; this
            // screen sends no request for it.
            intent.putExtra(EXTRA_TIMING_INFO, timingInfo);
            intent.putExtra("EXTRA_EDIT_POSITION", editPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    protected void initData() {
        if (timingInfo != null) {
            isEditMode = true;
            // The cron fields are seconds, minutes, hours, day-of-month, month, day-of-week and
            // year. For "0 30 7 ? * 2,3,4,5,6 *", index 1 gives 30, index 2 gives 7, and index 5
            // gives "2,3,4,5,6", so time becomes "07:30" and the label shows work days.
            String cron = timingInfo.getTriggers().getParams().getCron();
            String[] cronArray = cron.split("\\s");
            repeatWeekCodeIds = cronArray[5];
            time = addZero(Integer.parseInt(cronArray[2])) + ":" + addZero(Integer.parseInt(cronArray[1]));
            tvTime.setText(time);
            setRepeatTextView(repeatWeekCodeIds);
            // The on/off value comes from the first action's property, the same slot save
            // rewrites.
            action = timingInfo.getActions().get(0).getParams().getPropertyValues();
        } else {
            isEditMode = false;
            action = 1;
            timingInfo = new TimingInfo();
        }

        // Runs on both branches so the label matches action even for a new timer.
        upAction();
    }

    protected void upAction() {
        if (action == 0) {
            tvAction.setText(R.string.close_single);
        } else {
            tvAction.setText(R.string.open_single);
        }
    }

    /**
     * Loads the full timer by device id and scene id. onNext swaps it in and runs initData; a null
     * reply or an error shows a failure and closes the screen.
     */
    private void getTimingInfo() {
        showLoadingDialog();
        HttpApi.getTimingInfo(iotDevice.getIotId(), timingInfo.getSceneId())
                .subscribe(new Observer<TimingInfo>() {

                    @Override
                    public void onNext(TimingInfo timingInfo) {
                        // mDestroy means the activity is gone, so no dialog or view is touched.
                        if (mDestroy) {
                            return;
                        }

                        if (timingInfo == null) {
                            dismissWithFailure(R.string.get_timing_fail);
                            finish();
                            return;
                        }

                        TimingEditActivity.this.timingInfo = timingInfo;
                        initData();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "getTimingInfo onError: " + e.getMessage());
                        if (!mDestroy) {
                            dismissWithFailure(R.string.error_network_abort);
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    protected void save() {
        // Returns {0,0} when no time was picked.
        int[] vals = getIntTime(time);
        Log.e(TAG, "save: " + time);
        String timer;
        int year = Calendar.getInstance().get(Calendar.YEAR), month, day;
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Run once: target today at the picked time. If that is not later than now, move to
        // tomorrow. At 22:00 with 07:30 picked, the cron becomes "0 30 7 <tomorrow> <month> ?
        // <year>".
        if (RUN_ONCE.equals(repeatWeekCodeIds)) {
            Date cur = Calendar.getInstance().getTime();
            Calendar calendarTmp = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1; seconds are set to 0.
            calendarTmp.set(year, month - 1, day, vals[0], vals[1], 0);
            if (!calendarTmp.getTime().after(cur)) {
                // The lenient Calendar normalises an overflowing day, so the 32nd of December
                // becomes 1 January of the next year. Year, month and day are then re-read from
                // it.
                calendarTmp.set(Calendar.DAY_OF_MONTH, ++day);
                year = calendarTmp.get(Calendar.YEAR);
                day = calendarTmp.get(Calendar.DAY_OF_MONTH);
                month = calendarTmp.get(Calendar.MONTH) + 1;
            }
            timer = "0 " + vals[1] + " " + vals[0] + " " + day + " " + month + " ? " + year;
        } else {
            // Repeating: any day of month, every month and every year, limited by the day codes;
            // for example "0 30 7 ? * 1,7 *".
            timer = "0 " + vals[1] + " " + vals[0] + " " + "? * " + repeatWeekCodeIds + " *";
        }

        timingInfo.getTriggers().getParams().setCron(timer);
        timingInfo.getActions().get(0).setParams(setAction());
        // The icon holds the on/off value as text, and the name holds the cron; that non-empty
        // name is what the check in initAllMembersData looks at.
        timingInfo.setIcon(String.valueOf(action));
        timingInfo.setName(timer);

        if (!isEditMode) {
            // 创建
            timingInfo.setEnable(true);
            createTiming();
        } else {
            // 编辑
            updateTiming();
        }
    }

    /**
     * 创建定时
     */
    private void createTiming() {
        // Shows the loading dialog; every outcome below ends it, either by dismissing it or by
        // showing a failure.
        showLoadingDialog();
        HttpApi.createTiming(iotDevice.getIotId(), timingInfo)
                .subscribe(new Observer<IoTResponse>() {

                    @Override
                    public void onNext(IoTResponse ioTResponse) {
                        if (mDestroy) {
                            return;
                        }

                        // A non-200 code shows the server's message and keeps the screen open for
                        // another try.
                        if (ioTResponse.getCode() != 200) {
                            dismissWithFailure(ioTResponse.getLocalizedMsg());
                            return;
                        }

                        // The response data is the new scene id. It is stored so the caller
                        // receives a timer it can later fetch by that id.
                        timingInfo.setSceneId(ioTResponse.getData().toString());
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TIMING_INFO, timingInfo);
                        intent.putExtra(EXTRA_EDIT_POSITION, editPosition);
                        setResult(RESULT_OK, intent);
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "createTiming onError: " + e.getMessage());
                        if (!mDestroy) {
                            if (e != null) {
                                String msg = e.getMessage();
                                // The error text is compared with the localized "already exists"
                                // string to choose between that message and a generic network one.
                                if (getString(R.string.setting_already_exists).equals(msg)) {
                                    dismissWithFailure(R.string.setting_already_exists);
                                } else {
                                    dismissWithFailure(R.string.error_network_abort);
                                }

                            } else {
                                dismissWithFailure(R.string.error_network_abort);
                            }

                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * 更新定时
     */
    private void updateTiming() {
        // Same handling as createTiming, except the existing scene id is kept and not replaced
        // from the response.
        HttpApi.updateTiming(iotDevice.getIotId(), timingInfo)
                .subscribe(new Observer<IoTResponse>() {

                    @Override
                    public void onNext(IoTResponse ioTResponse) {
                        if (mDestroy) {
                            return;
                        }

                        if (ioTResponse.getCode() != 200) {
                            dismissWithFailure(ioTResponse.getLocalizedMsg());
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TIMING_INFO, timingInfo);
                        intent.putExtra(EXTRA_EDIT_POSITION, editPosition);
                        setResult(RESULT_OK, intent);
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "updateTiming onError: " + e.getMessage());
                        if (!mDestroy) {
                            if (e != null) {
                                String msg = e.getMessage();
                                if (getString(R.string.setting_already_exists).equals(msg)) {
                                    dismissWithFailure(R.string.setting_already_exists);
                                } else {
                                    dismissWithFailure(R.string.error_network_abort);
                                }
                            } else {
                                dismissWithFailure(R.string.error_network_abort);
                            }

                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private SelectTimeDialog mSelectTimeDialog;
    /**
     * Only the two-argument callback is handled; the am/pm variant does nothing. Label and time
     * get the same formatted string, so they always match.
     */
    private SelectTimeDialog.OnDateSetListener mOnTimeDateSetListener = new SelectTimeDialog.OnDateSetListener() {
        @Override
        public void onDateSet(int hour, int minute) {
            tvTime.setText(getString(R.string.fmd_time_h_m, hour, minute));
            time = getString(R.string.fmd_time_h_m, hour, minute);
        }

        @Override
        public void onDateSet(int amPm, int hour, int minute) {

        }
    };

    /**
     * 显示修改时间
     */
    private void showTimeOptionDialog() {
        // Built once on first use with the four bound wheels and the literal 2, then reused for
        // later opens.
        if (mSelectTimeDialog == null) {
            mSelectTimeDialog = new SelectTimeDialog(this, wvMinute, wvSecond, 2, mOnTimeDateSetListener);
            mSelectTimeDialog.setWeekView(wvOne, wvTwo);
        }
        // Moves the wheels to the stored time before showing, so reopening starts from the last
        // choice.
        mSelectTimeDialog.setCurData(getIntTime(time)[0], getIntTime(time)[1]);
        mSelectTimeDialog.show();
    }


    /**
     * 补0
     */
    protected String addZero(int i) {
        // Pads to two digits: 7 gives "07", 12 gives "12".
        return i < 10 ? ("0" + i) : ("" + i);
    }

    /**
     * "07:30" gives {7, 30}, and null or empty gives {0, 0}. Text without ':' or with non-numeric
     * parts throws.
     */
    private int[] getIntTime(String time) {
        int[] intTime = new int[]{0, 0};
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split(":");
            intTime[0] = Integer.parseInt(times[0]);
            intTime[1] = Integer.parseInt(times[1]);
        }
        return intTime;
    }

    /**
     * 根据星期码Id,解释重复日期
     *
     * @param context context
     * @param IDcodes 星期码,如果有多个重复，则以","隔开；如果为?,表示只执行一次。
     */
    public static String parseDayStr(Context context, String IDcodes) {
        // Known code sets map to one label. Otherwise each code picks entry code - 1 from the
        // every_week array, and "0" counts as 7. For example, "2,4" gives weeks[1] + "," +
        // weeks[3]. A non-numeric code or one outside 0 to 7 throws.
        if (RUN_ONCE.equals(IDcodes)) {
            return context.getString(R.string.run_once);
        } else if (EVERY_DAY.equals(IDcodes)) {
            return context.getString(R.string.every_day);
        } else if (WORK_DAY.equals(IDcodes)) {
            return context.getString(R.string.work_day);
        } else if (WEEK_END.equals(IDcodes)) {
            return context.getString(R.string.week_end);
        } else {
            String[] weeks = context.getResources().getStringArray(R.array.every_week);
            String[] codes = IDcodes.split(",");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < codes.length; i++) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                if (codes[i].equals("0")) {
                    // 星期码0按7处理
                    codes[i] = "7";
                }
                stringBuilder.append(weeks[Integer.parseInt(codes[i]) - 1]);
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Keeps the field and the label in step; onActivityResult and initData both come through here.
     */
    private void setRepeatTextView(String weekCodeId) {
        repeatWeekCodeIds = weekCodeId;
        mTvRepeat.setText(parseDayStr(this, repeatWeekCodeIds));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave the current selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                // An empty selection from the week picker falls back to run once.
                repeatWeekCodeIds = data.getStringExtra("EXTRA_DATA");
                if (TextUtils.isEmpty(repeatWeekCodeIds)) {
                    repeatWeekCodeIds = RUN_ONCE;
                }
                setRepeatTextView(repeatWeekCodeIds);
                break;

            case 1:
                // A missing extra counts as 0, which is off.
                action = data.getIntExtra("extra_action", 0);
                upAction();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the action property from the device id, the on/off value and a property name chosen
     * by product key. Keys not listed use "PowerSwitch".
     */
    protected TimingInfo.Action.Property setAction() {
        TimingInfo.Action.Property property = new TimingInfo.Action.Property();
        property.setIotId(iotDevice.getIotId());
        property.setPropertyValues(action);
        switch (iotDevice.getProductKey()) {
            case "a29ogN75cHr":
                property.setPropertyName("LightSwitch");
                break;

            case "a2GqrRuouRa":
                property.setPropertyName("PowerSwitch");
                break;

            case "a2B7oTN0vKa":
                property.setPropertyName("PowerSwitch");
                break;

            case "a2uGZBIqeRw":
                property.setPropertyName("PowerSwitch_1");
                break;
            case "a2kk89xZL75":
                property.setPropertyName("PowerSwitch_3");
                break;
            case "a2NS1EZK6ig":
                property.setPropertyName("PowerSwitch_4");
                break;

            default:
                property.setPropertyName("PowerSwitch");
                break;
        }

        return property;
    }

    @Override
    protected int getContentViewId() {
        // Layout that holds every view bound by @BindView above.
        return R.layout.activity_timing_edit;
    }

}
