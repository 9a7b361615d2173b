/*
 * Reuses the register selector's listener and button wiring with the reset layout, so that layout
 * must use the same two button ids.
 */
package com.quavidex.elfstorm.sdk.dialog;

import com.quavidex.elfstorm.R;

/**
 * Asks whether to reset the password by phone (btn_register_phone) or by e-mail
 * (btn_register_email).
 */
public class ResetSelectorDialogFragment extends RegisterSelectorDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_selector;
    }
}
