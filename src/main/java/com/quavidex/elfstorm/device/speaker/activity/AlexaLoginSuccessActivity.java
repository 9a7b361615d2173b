/*
 * Shows the post-sign-in screen for a speaker and performs its sign-out. Sign-out runs in a fixed
 * order: showDialog arms a 10 s timeout, the AmazonAuthorizationManager clears the local
 * authorization, and then logoutAmazon sends the logout to the speaker at mDeviceIP through
 * AmazonLogin. mHandler is given to AmazonLogin and handles its success and failure replies along
 * with the timeout. The shared loadingDialog field tells the handler whether a reply is still
 * awaited. Whether the activity was opened from network configuration (the "intent_from" extra)
 * decides where every exit goes.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.device.speaker.alexahttp.AmazonLogin;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.widget.LoadingDialog;

import org.json.JSONException;

/**
 * Screen shown after Alexa sign-in. It offers to open or install the Alexa app, or to sign the
 * speaker out. Leaving it goes to MainActivity when the intent extra "intent_from" is
 * "intent_from_config"; otherwise it broadcasts "com.quavidex.wifiaudio.login".
 */
public class AlexaLoginSuccessActivity extends BaseActivity {
    private final static String TAG = "AlexaLoginSuccessActivity";
    @BindView(R.id.tv_download)
    TextView tvDownload;
    /**
     * The `what` code of the sign-out timeout message; showDialog schedules it and onDestroy
     * removes it.
     */
    private final int MSG_CLOSE_LOADING_DIALOG = 100004;
    private static final String ALEXA_PACKAGE_NAME = "com.amazon.dee.app";
    private static final String URL_DOWNLOAD = "https://play.google.com/store/apps/details?id=" + ALEXA_PACKAGE_NAME;
    /**
     * Timeout in milliseconds, so 10 s after showDialog the timeout case runs if no reply has
     * nulled loadingDialog.
     */
    private final int TIME_DELAY = 10000;
    private Context mContext;
    /**
     * Created on the first call to logoutAmazon and reused by later sign-out attempts.
     */
    private AmazonLogin amazonLogin = null;
    /**
     * Stays null if the constructor throws, and logout checks for that before using it.
     */
    private AmazonAuthorizationManager mAuthManager = null;
    /**
     * Non-null only while a sign-out is in flight. The timeout case and dismissDialog both null
     * it, so only the first of timeout, success or failure acts on it.
     */
    private LoadingDialog loadingDialog;

    private String from;
    private String mDeviceIP = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_thingstotry;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mContext = this;
        // Null when the extra is missing, so every later check calls TextUtils.isEmpty before
        // equals.
        from = getIntent().getStringExtra("intent_from");
        mDeviceIP = getIntent().getStringExtra("com.quavidex.wifiaudio.ipaddress");
        try {
            // Bundle.EMPTY passes no options. On IllegalArgumentException the error is toasted and
            // logged, and sign-out is then refused by logout.
            mAuthManager = new AmazonAuthorizationManager(this, Bundle.EMPTY);
        } catch (IllegalArgumentException iae) {
            showToast(iae.toString());
            log(iae.toString());
        }

        initTitle();
        initUi();
    }

    private void initTitle() {
        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setTitle(R.string.alexa_things_to_try);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Adds a title-bar text button whose tap leaves the screen exactly as the home button does in
     * onViewClicked.
     */
    private void setTextAction(String text) {
        final TitleBar.TextAction action = new TitleBar.TextAction(text) {
            @Override
            public void performAction(View view) {
                if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) { // 配网成功之后
                    startActivity(new Intent(AlexaLoginSuccessActivity.this, MainActivity.class));
                } else {
                    Intent intent = new Intent("com.quavidex.wifiaudio.login");
                    sendBroadcast(intent);
                }
                finish();
            }
        };
        getTopTitleBar().addAction(action);
    }

    /**
     * Picks the tip text by whether the package has a launch intent. No launch intent (not
     * installed) gives the download tip; otherwise the open tip.
     */
    private void initUi() {
        String text;
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(ALEXA_PACKAGE_NAME);
        if (intent == null) {
            text = getString(R.string.alexa_download_tip);
        } else {
            text = getString(R.string.alexa_open_tip);
        }
        SpannableString spannableInfo = new SpannableString(text);
        // The link is anchored at the first "Amazon" in the chosen string, so both tip strings
        // must contain that word.
        int start = text.indexOf("Amazon");
        Clickable clickableSpan = new Clickable(clickListener);
        // the link covers the 17 characters starting at "Amazon"
        spannableInfo.setSpan(clickableSpan, start, start + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置超链接
        spannableInfo.setSpan(text, start, start + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDownload.setText(spannableInfo);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvDownload.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({R.id.home, R.id.tv_download, R.id.tv_sign_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                    startActivity(new Intent(AlexaLoginSuccessActivity.this, MainActivity.class));
                } else {
                    Intent intent = new Intent("com.quavidex.wifiaudio.login");
                    sendBroadcast(intent);
                }
                finish();
                break;
            // The launch intent is looked up again on each tap, so the action follows the current
            // install state even though the label set in initUi never changes.
            case R.id.tv_download:
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(ALEXA_PACKAGE_NAME);
                if (intent == null) {
                    Uri uri = Uri.parse(URL_DOWNLOAD); // 指定网址
                    startActivity(new Intent(Intent.ACTION_VIEW, uri)); // 启动浏览器
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.tv_sign_out:
                logout();
                break;
        }
    }

    /**
     * Shows the loading dialog and arms the 10 s timeout, then clears the local Amazon
     * authorization. The speaker is told to log out only if that succeeds. On error nothing
     * dismisses the dialog, so the timeout message reports it. Without an authorization manager
     * (its construction threw) it only says that the app's sign-in key is not valid.
     */
    private void logout() {
        if (mAuthManager == null) {
            showToast(getString(R.string.apikey_invalid));
            return;
        }
        // The timeout is armed before the asynchronous call. It is therefore already pending
        // whichever callback runs, or if none does.
        showDialog();
        mAuthManager.clearAuthorizationState(new APIListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                log("clearAuthorizationState onSuccess");

                // The speaker is contacted only after the local authorization is gone.
                logoutAmazon();
            }

            @Override
            public void onError(AuthError authError) {
                // Log the error.
                log("clearAuthorizationState onError");
            }
        });
    }

    /**
     * Returns early for a missing context or an invalid address without dismissing the dialog. The
     * pending timeout then dismisses it after 10 s and shows the timeout toast.
     */
    private void logoutAmazon() {
        if (mContext == null)
            return;
        if (TextUtils.isEmpty(mDeviceIP) || "0.0.0.0".equals(mDeviceIP)) {
            showToast(mContext.getResources().getString(R.string.ip_invalid));
            return;
        }
        if (amazonLogin == null) {
            // mHandler is handed to AmazonLogin, and it handles the
            // MSG_SEND_AMAZON_LOGOUT_CMD_SUCC and _FAIL cases below.
            amazonLogin = new AmazonLogin(mContext, mHandler);
        }
        try {
            amazonLogin.logout(mDeviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting through mHandler runs the toast on the thread that owns mHandler. That lets the
     * APIListener callbacks call this too.
     */
    private void showToast(final String res) {
        if (mContext == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created with no explicit Looper while the activity is built, so it binds to that thread's
     * looper, the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mContext == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CLOSE_LOADING_DIALOG:
                    // The success and failure replies null loadingDialog through dismissDialog. A
                    // timeout that arrives after either reply therefore shows nothing; onDestroy
                    // removes the message.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        ToastHelper.showToast(AlexaLoginSuccessActivity.this, R.string.amazon_logout_timeout);
                        loadingDialog = null;
                    }
                    break;
                case Constants.MSG_SEND_AMAZON_LOGOUT_CMD_SUCC: // logout command succeeded
                    log("MSG_SEND_AMAZON_LOGOUT_CMD_SUCC");
                    // Dismissing here nulls loadingDialog, so a timeout that fires later shows
                    // nothing.
                    dismissDialog();

                    // After a successful logout, the app returns to the main screen when opened
                    // from configuration. Otherwise it broadcasts "com.quavidex.wifiaudio.logout".
                    if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                        startActivity(new Intent(AlexaLoginSuccessActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Intent intent = new Intent("com.quavidex.wifiaudio.logout");
                        sendBroadcast(intent);
                        finish();
                    }
                    break;
                case Constants.MSG_SEND_AMAZON_LOGOUT_CMD_FAIL: // logout command failed
                    log("MSG_SEND_AMAZON_LOGOUT_CMD_FAIL");
                    dismissDialog();
                    String res = mContext.getResources().getString(R.string.amazon_logout_fail);
                    // The toast is posted, not shown at once, and still appears after finish
                    // because mContext is not cleared.
                    showToast(res);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void showDialog() {
        if (mContext == null)
            return;
        // Each call replaces any previous dialog reference.
        loadingDialog = new LoadingDialog(this);
        // Each call queues another timeout message, and removeMessages in onDestroy clears all of
        // them.
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOADING_DIALOG, TIME_DELAY);
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed first so it cannot fire against a destroyed screen.
        mHandler.removeMessages(MSG_CLOSE_LOADING_DIALOG);
        dismissDialog();
        super.onDestroy();
    }

    private void log(String str) {
        // The "dev" prefix has no separator, so log("x") writes "devx" at error level.
        Log.e(TAG, "dev" + str);
    }

    /**
     * Shared by the Clickable span in initUi and mirrors the tv_download case of onViewClicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(ALEXA_PACKAGE_NAME);
            if (intent == null) {
                Uri uri = Uri.parse(URL_DOWNLOAD); // 指定网址
                Intent webintent = new Intent(Intent.ACTION_VIEW, uri); // 定义Intent动作
                startActivity(webintent); // 启动Activity
            } else {
                startActivity(intent);
            }
        }
    };


    /**
     * Sends span taps to a plain View.OnClickListener. updateDrawState does not call super, so the
     * link takes only the background_color colour and gets no underline.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.background_color));
        }
    }

}
