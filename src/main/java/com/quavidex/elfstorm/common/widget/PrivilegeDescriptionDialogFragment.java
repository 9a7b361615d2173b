/*
 * Shows a permission explanation as a dialog fragment with no title and a transparent background.
 * Tapping the understood button calls SharedPreferenceUtils.setIsFirst(false) and then dismisses.
 */
package com.quavidex.elfstorm.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.utils.SharedPreferenceUtils;

/**
 * 权限说明
 */

public class PrivilegeDescriptionDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_privilege_description, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not close the dialog; closing it any way other than the understood
        // button skips the setIsFirst call.
        getDialog().setCanceledOnTouchOutside(false);
        v.findViewById(R.id.tv_understood).setOnClickListener((view) -> {
            SharedPreferenceUtils.setIsFirst(false);
            // dismissAllowingStateLoss lets the dismissal proceed even after the host has saved
            // its state.
            this.dismissAllowingStateLoss();
        });

        return v;
    }
}
