/*
 * A dialog fragment with two buttons that both forward to one click listener, which tells them
 * apart by the view's id. A subclass swaps the layout through getLayoutId. The listener must be
 * set before the view is created, since onCreateView reads it only once.
 */
package com.quavidex.elfstorm.sdk.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavidex.elfstorm.R;

/**
 * Asks whether to register by phone (btn_register_phone) or by e-mail (btn_register_email); a
 * tap goes to the listener that setOnClickListener gave.
 */
public class RegisterSelectorDialogFragment extends DialogFragment {
    private View.OnClickListener onClickListener;

    /**
     * This takes effect only when called before onCreateView; buttons that already exist keep the
     * old listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    /** Shows the dialog, also after the screen's state was saved. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * Overridden by subclasses; the layout must hold views with both button ids, or findViewById
     * returns null in onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.dialog_register_selector;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        v.findViewById(R.id.btn_register_phone).setOnClickListener(onClickListener);
        v.findViewById(R.id.btn_register_email).setOnClickListener(onClickListener);
        return v;
    }
}
