/*
 * Stand-in for the account service's verification code box, written for this app: an input box
 * with a button that asks the service to send a code.
 */
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CodeInputBox extends InputBoxWithClear {
    private final Button send;

    public CodeInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        send = new Button(context);
        send.setText("Send");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Button getSend() {
        return send;
    }
}
