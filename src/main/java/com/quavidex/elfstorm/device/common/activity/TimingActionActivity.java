/*
 * Asks the user to choose between an open and a close action for a timed switch. The screen opens
 * with one of two check boxes ticked from the caller's action extra. Tapping either row returns
 * RESULT_OK with "extra_action" set to 1 for open or 0 for close, and the screen closes at once.
 * Home closes without setting a result.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;

/**
 * 定时开关动作选择
 */
public class TimingActionActivity extends BaseActivity {


    @BindView(R.id.cb_open)
    CheckBox cbOpen;
    @BindView(R.id.cb_close)
    CheckBox cbClose;

    private static final String EXTRA_ACTION = "extra_action";

    /**
     * action 1 preselects open; any other value preselects close.
     */
    public static void startActivity(Activity activity, int action, int reqCode) {
        Intent intent = new Intent(activity, TimingActionActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_timing_action;
    }


    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Defaults to -1 when the extra is missing, which falls into the close branch below.
        int action = getIntent().getIntExtra(EXTRA_ACTION, -1);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setTitle(R.string.switch_stuats);
        if (action == 1) { //打开
            cbOpen.setChecked(true);
        } else {  //关闭
            cbClose.setChecked(true);
        }
    }

    @OnClick({R.id.home, R.id.lay_open, R.id.lay_close})
    public void onClick(View view) {
        if (R.id.home == view.getId()) {
            finish();
        } else if (R.id.lay_open == view.getId()) {

            // The boxes are independent CheckBoxes, not a group, so the other one is cleared by
            // hand to keep only one ticked.
            cbClose.setChecked(false);   //先让另一个 取消下
            cbOpen.setChecked(true);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, 1);
            setResult(RESULT_OK, intent);
            finish();
        } else if (R.id.lay_close == view.getId()) {
            cbOpen.setChecked(false);   //先让另一个 取消下
            cbClose.setChecked(true);   //设置自己为选中

            Intent intent = new Intent();
            // Close is reported as 0, while the launcher treats every value other than 1 as close.
            intent.putExtra(EXTRA_ACTION, 0);
            setResult(RESULT_OK, intent);
            finish();

        }
    }
}
