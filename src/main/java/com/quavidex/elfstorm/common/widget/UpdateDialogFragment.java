/*
 * Shows an update prompt as a dialog fragment holding a url, which the host sets through setUrl
 * and reads back through getUrl. The url survives recreation through the saved-state bundle under
 * the key "url". The confirm callback is kept only in a field, so it is not restored. Cancel just
 * dismisses, while sure runs the callback and then dismisses.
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

/**
 * 更新软件
 */

public class UpdateDialogFragment extends DialogFragment {
    private OnCallbackInterface mOnCallbackInterface;
    private String url = "";

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored after a rotation keeps its url; its host sets the callback again.
        if (savedInstanceState != null) {
            // When the key is absent, the current field value is kept as the fallback.
            url = savedInstanceState.getString("url", url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_update, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        // dismissAllowingStateLoss lets the dismissal go through even if the host's state has
        // already been saved.
        v.findViewById(R.id.tv_cancel).setOnClickListener((view) -> this.dismissAllowingStateLoss());
        // setOnConfirmInterface must be called before the user taps, and again on a dialog
        // restored after a rotation; the callback runs before dismissal.
        v.findViewById(R.id.tv_sure).setOnClickListener((view) -> {
            mOnCallbackInterface.onCallback();
            this.dismissAllowingStateLoss();
        });
        return v;
    }

    public void setOnConfirmInterface(OnCallbackInterface event) {
        this.mOnCallbackInterface = event;
    }


    public interface OnCallbackInterface {
        void onCallback();
    }
}
