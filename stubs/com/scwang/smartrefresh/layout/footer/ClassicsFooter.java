/*
 * Stand-in for the SmartRefreshLayout library's ClassicsFooter, written for this app, with only
 * the members the app calls. Load-more is not used by the app, so this footer is never shown.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    private float drawableSize;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** Size, in dp, of the footer's arrow/progress drawable; kept only for the caller's chaining. */
    public ClassicsFooter setDrawableSize(float size) {
        drawableSize = size;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
