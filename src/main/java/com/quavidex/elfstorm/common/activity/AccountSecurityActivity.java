/*
 * Runs the account-security screen, whose only action is the logout row. The row asks for
 * confirmation through a LogoutDialog, then calls HttpApi.accountUnregister while the base class's
 * loading dialog is shown. On success it starts the LoginBusiness login flow and clears the
 * AliDeviceManager devices and the application's user entity. It then posts a message that, 100 ms
 * later, asks the application to finish its activities. On failure it only shows a toast. A later
 * successful login opens MainActivity.
 */
package com.quavidex.elfstorm.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;
import com.quavidex.elfstorm.common.widget.LogoutDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AccountSecurityActivity extends BaseActivity {
    /**
     * Message code for the delayed step that finishes the application's activities after a
     * successful unregister.
     */
    private static final int MAINFINISH = 1111;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AccountSecurityActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.account_security);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.color_9f9fa0));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
    }


    @OnClick({R.id.home, R.id.ll_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.ll_logout:
                logoutDialog();
                break;
            default:
                break;
        }
    }

    private void logoutDialog() {
        // Captured so the anonymous Observer below can reach the activity, since inside that class
        // "this" means the observer.
        AccountSecurityActivity activity = this;
        new LogoutDialog(this).setOnConfirmInterface(() -> {
            // The no-argument overload also arms the base class's 10 s timeout, which dismisses
            // the dialog if neither onNext nor onError runs.
            activity.showLoadingDialog();
            HttpApi.accountUnregister().subscribe(new Observer<EmptyResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(EmptyResponse emptyResponse) {
                    activity.dismissLoadingDialog();
                    // Login is started first, then the device list and user entity are cleared,
                    // and only after that is the 100 ms finish message queued.
                    activity.startLogin();
                    AliDeviceManager.getInstance().clearDevice();
                    ELFstormApplication.getInstance().setUserEntity(null);
                    handler.sendEmptyMessageDelayed(MAINFINISH, 100);

                }

                @Override
                public void onError(Throwable e) {
                    activity.dismissLoadingDialog();
                    activity.displayToast(R.string.logout_fail);
                }

                @Override
                public void onComplete() {

                }
            });
        });
    }

    final void startLogin() {
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                MainActivity.startActivity(AccountSecurityActivity.this);
            }

            @Override
            public void onLoginFailed(int code, String data) {
                // error code 10003 is ignored without a toast
                if (code == 10003) {
                    return;
                }
                // Any other failure code shows the SDK's message text as a toast.
                displayToast(data);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroy) {
                return;
            }
            if (msg.what == MAINFINISH) {
                ELFstormApplication.getInstance().finishActivity();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message, so MAINFINISH cannot fire once this
            // activity is torn down.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_security;
    }
}
