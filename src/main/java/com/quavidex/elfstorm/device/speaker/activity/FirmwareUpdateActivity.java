/*
 * Shows a speaker firmware update on the main thread by polling the device at deviceIP through
 * BothUpdate. mHandler is passed to BothUpdate and receives its replies. Each poll is getProgress,
 * which arms an 8 s timeout and requests the status. A reply cancels that timeout and schedules
 * the next poll 6 s later, while a timeout polls again at once. The reply's state picks the step:
 * 0 stops polling, 1 to 3 send the update command once, 4 and 5 show progress, and 6 and 7 restart
 * the spinner. A progress above 90 in state 4 or 5 ends polling and plays a blinking success
 * display before closing with result code 102.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.device.speaker.devicemanager.DLNAContainer;
import com.quavidex.elfstorm.device.speaker.entity.ProgressEntity;
import com.quavidex.elfstorm.device.speaker.http.BothUpdate;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.widget.ColorGradientProgressBar;
import com.quavidex.elfstorm.device.speaker.widget.FirmwareUpdateFailDialog;

import org.json.JSONException;

public class FirmwareUpdateActivity extends BaseActivity {
    private final static String TAG = "FirmwareUpdateActivity";

    private final int MSG_CLOSE_LOADING_DIALOG = 10001;
    /**
     * Fires TIME_DELAY ms after a status request that got no reply and triggers an immediate
     * re-poll.
     */
    private final int MSG_TIME_OUT = 10002;
    /**
     * MSG_SUCCESS_SHOW and MSG_SUCCESS_HIDE alternate every 1 s to blink tvPercent after success.
     */
    private final int MSG_SUCCESS_SHOW = 10003;
    private final int MSG_SUCCESS_HIDE = 10004;
    private final int TIME_DELAY = 8000;
    @BindView(R.id.img_loading)
    ImageView imgLoading;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.progressBar)
    ColorGradientProgressBar progressBar;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.sv_update)
    ScrollView svUpdate;
    @BindView(R.id.ll_update_success)
    LinearLayout llUpdateSuccess;
    private Context mContext;

    private int lastUpgrade = 0;
    /**
     * Counts the blink cycles of the success display, so at most six cycles run before the screen
     * closes.
     */
    private int count = 0;
    /**
     * Every status reply in states 1–3 calls update(). This flag makes only the first call send
     * the command; a failed command clears it, so the next such reply sends it again.
     */
    private boolean isUpdate = false;

    private String deviceIP;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_firmware_update2;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initTitle();
        mContext = this;
        deviceIP = getIntent().getStringExtra("deviceIP");
        // Starts polling at once, and every later poll is driven by mHandler and progressRun.
        getProgress();
        startAnim();
    }

    private void initTitle() {
        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setTitle(R.string.speaker_firmware_update);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().getCenterText().setAllCaps(true);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
    }


    private void startAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_round_route);
        anim.setInterpolator(new LinearInterpolator());
        imgLoading.startAnimation(anim);
    }

    private void stopAnim() {
        imgLoading.clearAnimation();
    }

    private void update() {
        // mHandler is null after onDestroy, so a late call does nothing.
        if (isUpdate || mHandler == null)
            return;
        isUpdate = true;

        BothUpdate bothUpdate = new BothUpdate(FirmwareUpdateActivity.this, mHandler);
        try {
            bothUpdate.update(deviceIP, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getProgress() {
        // Skips after onDestroy, which stops any progressRun already running from starting a new
        // poll.
        if (mHandler == null)
            return;

        BothUpdate bothUpdate = new BothUpdate(FirmwareUpdateActivity.this, mHandler);
        try {
            // The timeout is queued before the request so it covers a request that never answers.
            // It is queued even if status throws JSONException, which leaves the timeout to retry.
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_DELAY);
            bothUpdate.status(deviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.home)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        mContext = null;
        // mContext is nulled first, so any message still being handled returns early. All pending
        // polls, timeouts and blink steps are then dropped before mHandler is cleared.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        stopAnim();
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext == null) {
                return;
            }
            Bundle bd = msg.getData();
            switch (msg.what) {
                case Constants.MSG_CLOSE_ACTIVITY: // closes the screen
                    finish();
                    break;
                case MSG_TIME_OUT:
                    logShow("MSG_TIME_OUT");
                    removeMessages(Constants.CMD_FIRMWARE_UPDATE_SEND_SUCC);
                    removeMessages(Constants.CMD_FIRMWARE_UPDATE_SEND_FAIL);
                    // The removal prevents two progressRun copies from being queued at once.
                    removeCallbacks(progressRun);
                    post(progressRun);
                    break;
                case MSG_CLOSE_LOADING_DIALOG:
                    logShow("MSG_CLOSE_LOADING_DIALOG");
                    removeMessages(Constants.CMD_FIRMWARE_UPDATE_SEND_SUCC);
                    removeMessages(Constants.CMD_FIRMWARE_UPDATE_SEND_FAIL);
                    break;
                case MSG_SUCCESS_SHOW:
                    svUpdate.setVisibility(View.GONE);
                    llUpdateSuccess.setVisibility(View.VISIBLE);
                    // Example: the first SHOW has count 0 and the sixth has count 5, each followed
                    // 1 s later by a HIDE that queues the next SHOW. The seventh SHOW, about 12 s
                    // after the first, sees count 6 and closes the screen.
                    if (count < 6) {
                        count++;
                        tvPercent.setVisibility(View.VISIBLE);
                        sendEmptyMessageDelayed(MSG_SUCCESS_HIDE, 1000);
                    } else {
                        // The device is dropped from DLNAContainer before the result code is set
                        // and the screen closes.
                        DLNAContainer.getInstance().removeDeviceByIp(deviceIP);
                        setResult(102);
                        finish();
                    }
                    break;

                case MSG_SUCCESS_HIDE:
                    tvPercent.setVisibility(View.INVISIBLE);
                    sendEmptyMessageDelayed(MSG_SUCCESS_SHOW, 1000);
                    break;

                case Constants.CMD_UPDATE_FIRMWARE_BLUETOOTH_SUCC: // firmware update command succeeded
                    logShow("CMD_UPDATE_FIRMWARE_BLUETOOTH_SUCC");
                    removeMessages(MSG_CLOSE_LOADING_DIALOG);
                    break;
                case Constants.CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL: // firmware update command failed
                    logShow("CMD_UPDATE_FIRMWARE_BLUETOOTH_FAIL");
                    removeMessages(MSG_CLOSE_LOADING_DIALOG);
                    isUpdate = false;
                    ToastHelper.showToast(FirmwareUpdateActivity.this, R.string.cmd_send_fail);
                    break;
                case Constants.CMD_UPDATE_PROGRESS_SUCC: // 查询升级进度
                    logShow("CMD_UPDATE_PROGRESS_SUCC");
                    // Assumes the reply bundle holds a ProgressEntity under "result".
                    ProgressEntity progressEntity = (ProgressEntity) bd.getSerializable("result");
                    int state = progressEntity.getState();
                    int progress = progressEntity.getProgress();
                    logShow("state: " + state + "; progress" + progress);

                    if (state == 0) {
                        // State 0 clears every pending poll and timeout, and the return skips
                        // rescheduling, so polling stops.
                        removeCallbacksAndMessages(null);
                        return;
                    } else if (state == 1) {

                        // Checked on every reply in this state, but the isUpdate flag limits it to
                        // one command in flight.
                        update();
                    } else if (state == 2) {

                        update();
                    } else if (state == 3) {

                        update();
                    } else if (state == 4) {

                        stopAnim();
                        imgLoading.setVisibility(View.GONE);
                        tvPercent.setVisibility(View.VISIBLE);
                        tvPercent.setText(getResources().getString(R.string.progress_rate, progress + "%"));

                        progressBar.setVisibility(View.VISIBLE);
                        tvProgress.setText(R.string.updating_software);
                        progressBar.setProgress(progress);
                        // Example: progress 95 shows "95%" and, 5 s later, sets the bar to 100 and
                        // starts the blink. The return skips the reschedule below, so no further
                        // poll is planned.
                        if (progress > 90) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvPercent.setText(R.string.update_success);
                                    progressBar.setProgress(100f);
                                    // Clears everything queued in the meantime, polls included, so
                                    // the success display runs alone.
                                    removeCallbacksAndMessages(null);
                                    sendEmptyMessage(MSG_SUCCESS_SHOW);
                                }
                            }, 5 * 1000);
                            return;
                        }
                    } else if (state == 5) {

                        stopAnim();
                        imgLoading.setVisibility(View.GONE);
                        tvPercent.setVisibility(View.VISIBLE);
                        tvPercent.setText(getResources().getString(R.string.progress_rate, progress + "%"));

                        progressBar.setVisibility(View.VISIBLE);
                        tvProgress.setText(R.string.updating_software);
                        progressBar.setProgress(progress);
                        if (progress > 90) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvPercent.setText(R.string.update_success);
                                    progressBar.setProgress(100f);
                                    removeCallbacksAndMessages(null);
                                    sendEmptyMessage(MSG_SUCCESS_SHOW);
                                }
                            }, 5 * 1000);
                            return;
                        }
                    } else if (state == 6) {
                        // Unlike states 4 and 5, these states do not change view visibility and
                        // only update the text and the bar.
                        startAnim();
                        tvPercent.setText(getResources().getString(R.string.progress_rate, progress + "%"));
                        progressBar.setProgress(progress);
                    } else if (state == 7) {

                        startAnim();
                        tvPercent.setText(getResources().getString(R.string.progress_rate, progress + "%"));
                        progressBar.setProgress(progress);
                    }
                    // A reply arrived, so its timeout is cancelled and the next poll is set 6 s
                    // (1000 * 3 * 2 ms) ahead.
                    removeMessages(MSG_TIME_OUT);
                    removeCallbacks(progressRun);
                    postDelayed(progressRun, 1000 * 3 * 2);
                    break;
                case Constants.CMD_UPDATE_PROGRESS_FAIL: // 查询升级进度
                    logShow("CMD_UPDATE_PROGRESS_FAIL");
                    // A new failure dialog is built on every failed poll, and polling still
                    // continues 6 s later.
                    new FirmwareUpdateFailDialog(FirmwareUpdateActivity.this);

                    removeCallbacks(progressRun);
                    removeMessages(MSG_TIME_OUT);
                    postDelayed(progressRun, 1000 * 3 * 2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wrapped in a Runnable so each poll can be removed with removeCallbacks before being
     * rescheduled.
     */
    Runnable progressRun = new Runnable() {
        public void run() {
            getProgress();
        }
    };

    public void logShow(String str) {
        // Logs at error level under TAG with no prefix, unlike the sign-in screen's log helper.
        Log.e(TAG, str);
    }
}
