/*
 * Lets the user pick several weekdays for a repeat setting. The day names come from the every_week
 * string array. The caller's previous selection string is handed to the adapter to be shown again,
 * and each list tap is passed to the adapter's check(). Leaving by back or home returns RESULT_OK
 * with the adapter's current selection string, so the caller gets a result even when nothing
 * changed.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.device.common.adapter.MultiSelectWeekAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 多项选择星期
 */
public class MultiSelectWeekActivity extends BaseActivity {


    @BindView(android.R.id.list)
    ListView mListView;


    /**
     * Key for the input extra only; the result is returned under a different key in
     * closeActivity().
     */
    private static final String EXTRA_DATA = "data";   //重复周

    public static void startActivity(BaseActivity context, int requestCode, String repeatData) {
        Intent intent = new Intent(context, MultiSelectWeekActivity.class);
        intent.putExtra(EXTRA_DATA, repeatData); // 传入数据
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_multi_select_week;
    }

    private MultiSelectWeekAdapter mAdapter;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setTitle(R.string.repeat);

        String repeatData = getIntent().getStringExtra(EXTRA_DATA);

        // Adapter
        mAdapter = new MultiSelectWeekAdapter(this);
        mListView.setAdapter(mAdapter);

        List<String> data = Arrays.asList(getResources().getStringArray(R.array.every_week));
        mAdapter.setData(data);

        mListView.setOnItemClickListener(mOnItemClickListener);

        // A missing or empty extra skips the restore, so no previous selection reaches the
        // adapter.
        if (!TextUtils.isEmpty(repeatData)) {
            // 回显重复的周
            mAdapter.setRepeatWeekCodeId(repeatData);
        }

    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.check(position);
        }
    };

    //重写返回
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would finish without a result, so back also
        // returns the selection.
        closeActivity();
    }

    private void closeActivity() {  //关闭界面 带上 回显值
        String bindData = mAdapter.getSelectedData();

        Intent intent = new Intent();
        // Stored under the literal key "EXTRA_DATA", not under the constant's value "data", so
        // callers must read it with that literal.
        intent.putExtra("EXTRA_DATA", bindData);  //把选中的星期带回去
        setResult(RESULT_OK, intent);

        finish();
    }

    @OnClick({R.id.home})
    public void onClick(View view) {
        if (R.id.home == view.getId()) {
            closeActivity();
        }
    }
}
