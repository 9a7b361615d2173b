package com.quavidex.elfstorm.config.speaker.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.fragment.BaseFragment;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;

public class ConfigDirectFailFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getContentViewId() {
        return R.layout.fragment_config_direct_failed;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {


    }

    /**
     * The retry casts the host to ConfigDialogActivity. Placing this fragment in any other
     * activity throws ClassCastException on click. It goes where back goes from this page: to the
     * guide page, with its title and cancel shown again.
     */
    @Override
    @OnClick({R.id.tv_retry})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry:
                //retry
                ((ConfigDialogActivity) getActivity()).onBackPressed();
                break;
        }
    }
}
