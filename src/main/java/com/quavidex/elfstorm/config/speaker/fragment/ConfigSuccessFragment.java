/*
 * Shows the configuration-success page. It reads the device address from the arguments, logs it,
 * and calls setNoHttp(false) on the application; its OK button opens MainActivity.
 */
package com.quavidex.elfstorm.config.speaker.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.fragment.BaseFragment;

/**
 * 配置成功之后的页面提示
 */

public class ConfigSuccessFragment extends BaseFragment {

    private String ip;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initData();
        ELFstormApplication.getInstance().setNoHttp(false);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Uses the same argument key as ConfigNetFragment; a fragment created without arguments
        // fails here.
        ip = bundle.getString("com.quavidex.wifiaudio.ipaddress");
        Log.e("ConfigSucFragment", ip);
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_config_success;
    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_ok) {
            // mBaseActivity comes from BaseFragment and is the context used to start MainActivity.
            MainActivity.startActivity(mBaseActivity);
        }
    }
}
