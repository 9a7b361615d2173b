/*
 * Looks up a TitleBar lazily and caches it for one screen, searching a given root view (the
 * fragment case) or else the activity's window. getTopTitleBar does the lookup on first use, and
 * onDestroy clears every reference, so later lookups find nothing. StatusBarLightMode is a
 * separate static helper that only touches the activity window's system UI flags.
 */
package com.quavidex.baselibrary.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;

/**
 * Finds the TitleBar (id title_bar) of an activity or of a fragment's root view, and holds it
 * until onDestroy.
 */
public class TitleBarImpl {
    private Activity mActivity;
    private View mRoot;
    private TitleBar mTitleBar;

    public TitleBarImpl(Activity activity) {
        this(activity, null);
    }

    /**
     * With a root view the bar is searched in that view only, otherwise in the activity.
     */
    public TitleBarImpl(Activity activity, View root) {
        mActivity = activity;
        mRoot = root;
    }

    /**
     * Returns the bar, or null if the layout has no TitleBar with the id title_bar (or after
     * onDestroy).
     */
    public TitleBar getTopTitleBar() {
        // A miss is not cached, so a later call retries the lookup, for example once the layout
        // has been set.
        if (mTitleBar == null) {
            View view = null;
            if (mRoot != null) {
                view = mRoot.findViewById(R.id.title_bar);
            } else if (mActivity != null) {
                view = mActivity.findViewById(R.id.title_bar);
            }
            // instanceof also rejects null, and a view with this id of another type leaves the
            // cache empty.
            if (view instanceof TitleBar) {
                mTitleBar = (TitleBar) view;
            }
        }
        return mTitleBar;
    }

    /**
     * Drops the references to the activity, the root view and the bar.
     */
    public void onDestroy() {
        mTitleBar = null;
        mRoot = null;
        mActivity = null;
    }

    /**
     * Switches the status bar to light mode, i.e. dark icons for a light status bar background
     * (Android 6.0 and later; no-op before).
     */
    public static void StatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // OR-ing keeps the flags already set on the decor view and only adds the light status bar
        // flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
