/*
 * Provides the base for the app's screens. onCreate restarts the app through SplashActivity when
 * AppUtils reports a forced kill. Otherwise it sets the subclass layout, binds views with
 * ButterKnife, calls initAllMembersData and registers the activity with ELFstormApplication. The
 * class also owns a lazily built title bar, one reusable loading dialog with an optional timed
 * dismiss driven by mHandlerBase, toast helpers, and analytics calls on resume and pause.
 * mDestroy, set in onDestroy, makes dialog methods and late callbacks do nothing once the activity
 * is gone.
 */
package com.quavidex.elfstorm.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.AnalyseUtil;
import com.quavidex.baselibrary.utils.TitleBarImpl;
import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.baselibrary.widget.LoadingDialog;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.utils.QuaviDexLog;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Milliseconds before an armed loading dialog is dismissed: 10 * 1000 = 10000 ms.
     */
    public static int TIMEOUT = 10 * 1000;
    /**
     * Message code for that timed dismissal on mHandlerBase.
     */
    public static int DIALOG_CANCEL = 125;
    private LoadingDialog mLoadingDialog;
    private Unbinder mUnbinder;
    private TitleBarImpl titleBarUtil;
    /**
     * Becomes true in onDestroy; dialog methods, handlers and subclass callbacks check it to skip
     * UI work on a destroyed activity.
     */
    public boolean mDestroy = false;
    /**
     * True when onCreate took the restart path. Subclasses that override onCreate must return
     * early when it is set, because no layout or bindings exist then.
     */
    protected boolean isRestartApp = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STATUS_FORCE_KILLED restarts through SplashActivity; STATUS_NORMAL and any other value
        // continue normal setup.
        switch (AppUtils.getInstance().getAppStatus()) {
            case AppUtils.STATUS_NORMAL:
                isRestartApp = false;
                break;
            case AppUtils.STATUS_FORCE_KILLED:
                isRestartApp = true;
                restartApp();
                break;
            default:
                break;
        }
        // On the restart path the activity is already finishing, so layout, binding,
        // initAllMembersData and registration are skipped and mUnbinder stays null.
        if (isRestartApp) {
            return;
        }
        setContentView(getContentViewId());
        // Binding follows setContentView so ButterKnife can find the views, and precedes
        // initAllMembersData so subclasses can use their bound fields there.
        mUnbinder = ButterKnife.bind(this);
        initAllMembersData(savedInstanceState);
        ELFstormApplication.getInstance().addActivity(this, getClass());
    }

    protected void restartApp() {
        QuaviDexLog.e("BaseActivity", "BaseActivity  restartApp");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("start_launch_action", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Dismisses the loading dialog when a DIALOG_CANCEL message armed by showLoadingDialog() comes
     * due, unless the activity is already destroyed.
     */
    protected Handler mHandlerBase = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DIALOG_CANCEL) {
                if (mDestroy) {
                    return;
                }
                dismissLoadingDialog();
            }
        }
    };


    protected abstract int getContentViewId();

    protected abstract void initAllMembersData(Bundle savedInstanceState);


    public TitleBar getTopTitleBar() {
        // Created on first use and reused until onDestroy releases it.
        if (titleBarUtil == null) {
            titleBarUtil = new TitleBarImpl(this);
        }

        return titleBarUtil.getTopTitleBar();
    }

    public void showLoadingDialog() {

        // Only this no-argument overload arms the timeout. Removing a pending message first
        // restarts the 10 s count on each call instead of stacking timers.
        if (mHandlerBase != null) {
            mHandlerBase.removeMessages(DIALOG_CANCEL);
            mHandlerBase.sendEmptyMessageDelayed(DIALOG_CANCEL, TIMEOUT);
        }
        showLoadingNoOutTimeDialog();
    }

    public void showLoadingNoOutTimeDialog() {
        showLoadingDialog(R.string.loading);
    }

    public void showLoadingDialog(int msgRes) {
        showLoadingDialog(getString(msgRes));
    }

    public void showLoadingDialog(String msg, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        // Ignored once destroyed. The single dialog is created on first use and reconfigured on
        // every later call, so the latest message, cancel flag and dismiss listener apply.
        if (mDestroy) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(msg);
        // The flag only controls dismissal by touching outside; the String-only overload passes
        // false and no listener.
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
        mLoadingDialog.setOnDismissListener(dismissListener);
        mLoadingDialog.show();
    }

    public void showLoadingDialog(int msgRes, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        showLoadingDialog(getString(msgRes), cancelable, dismissListener);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false, null);
    }


    public void dismissLoadingDialog() {
        // Cancels any pending timeout so an old message cannot cut short a dialog shown later.
        if (mHandlerBase != null) {
            mHandlerBase.removeMessages(DIALOG_CANCEL);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !mDestroy) {

            mLoadingDialog.dismiss();
        }
    }

    public void dismissWithSuccess(int msgRes) {
        dismissWithSuccess(getString(msgRes));
    }

    public void dismissWithSuccess(String msg) {
        // Same guards as dismissLoadingDialog, but any pending timeout is left in place.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !mDestroy) {
            mLoadingDialog.dismissWithSuccess(msg);
        }
    }

    public void dismissWithFailure(int msgRes) {
        dismissWithFailure(getString(msgRes));
    }


    public void dismissWithFailure(String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !mDestroy) {
            mLoadingDialog.dismissWithFailure(msg);
        }
    }

    public void displayToast(final String message) {
        ToastHelper.showToast(this, message);
    }

    public void displayToast(final int message) {
        ToastHelper.showToast(this, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyseUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // Runs before mDestroy is set, because dismissLoadingDialog skips the dismiss once
        // mDestroy is true.
        dismissLoadingDialog();
        //移除页面管理
        ELFstormApplication.getInstance().removeActivity(this);
        mDestroy = true;
        // Null on the restart path, where nothing was bound; cleared after unbinding so a repeat
        // call cannot unbind twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (titleBarUtil != null) {
            titleBarUtil.onDestroy();
            titleBarUtil = null;
        }
        super.onDestroy();
    }
}
