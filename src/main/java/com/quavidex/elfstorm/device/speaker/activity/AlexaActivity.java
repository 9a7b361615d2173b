/*
 * Runs Alexa sign-in for a speaker reached at an IP address, with every network step done by
 * AmazonLogin, which reports back as messages on mHandler. On start the device's login status is
 * queried, and the reply either opens the success screen or shows the login layout. A login click
 * fetches provisioning data from the device (product id, serial, PKCE challenge and verifier),
 * then runs the Login with Amazon authorize flow for an authorization code, posts that code to the
 * device, and polls status until it is signed in or retries run out. Retry counters and the
 * isLogin, isFirstRun and isLoginExpReturn flags are shared across handler cases and callbacks.
 * Clearing mContext in onDestroy makes late messages and calls do nothing.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.device.speaker.alexahttp.AmazonLogin;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.widget.CustomDialog;
import com.quavidex.elfstorm.device.speaker.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches between a login layout and a sign-out layout. Almost every decision is taken inside
 * mHandler, so replies from AmazonLogin and from the authorization listener are turned into UI
 * changes on the thread that owns the handler.
 */
public class AlexaActivity extends BaseActivity {

    private final static String TAG = "AlexaActivity";

    @BindView(R.id.tv_sign_out)
    TextView tvSignOut;
    @BindView(R.id.loginProgressBar)
    ProgressBar loginProgressBar;
    @BindView(R.id.v_login)
    TextView vLogin;
    @BindView(R.id.lay_login)
    LinearLayout layLogin;
    @BindView(R.id.lay_sigout)
    LinearLayout laySigout;

    /**
     * JSON keys for the scope data built in getDeviceAuthorize, nested as alexa:all, then
     * productID plus productInstanceAttributes, then deviceSerialNumber.
     */
    private final static String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
    private final static String PRODUCT_ID = "productID";
    private final static String PRODUCT_INSTANCE_ATTRIBUTES = "productInstanceAttributes";

    /**
     * The single scope requested; APP_SCOPES is the array passed to authorize and is also the
     * outer key of the scope data.
     */
    private final static String ALEXA_ALL_SCOPE = "alexa:all";
    private final static String[] APP_SCOPES = {ALEXA_ALL_SCOPE};

    /**
     * Set true only when the AmazonAuthorizationManager constructor does not throw; while false,
     * login and sign-out only toast, because mAuthManager is still null.
     */
    private boolean isKeyValid = false;

    /**
     * Value of the "intent_from" extra; when it equals "intent_from_config", leaving this screen
     * opens MainActivity instead of only finishing.
     */
    private String from;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private ProgressDialog mGetLoginStatusDialog;
    private ProgressDialog mGetInfoDialog;
    private LoadingDialog loadingDialog;
    /**
     * True from getDeviceAuthorize until an outcome arrives; it decides whether a "not signed in"
     * status reply means a failed login or just the first screen.
     */
    private boolean isLogin = false;

    /**
     * True from launch until the first login click, so a success reply at start is reported as
     * CONTROLLER_STATUS_LOGGED, and after a click as CONTROLLER_STATUS_LOGIN_SUCC.
     */
    private boolean isFirstRun = false;
    /**
     * Set just before authorize and cleared by every listener callback; if onResume still finds it
     * set, the sign-in screen came back without a callback, and this is reported as a failure.
     */
    private boolean isLoginExpReturn = false;

    private boolean isLogged = false;
    private AmazonAuthorizationManager mAuthManager = null;
    private String mDeviceIP = "";

    /**
     * Counts status polls while the device reports sign-in in progress; reset on success and on
     * giving up.
     */
    private int mRetryNum = 0;
    /**
     * Counts status requests that failed in a row; reset by any INIT or in-progress reply.
     */
    private int mRetryStateNum = 0;

    /**
     * Product id, serial and PKCE values are overwritten from the device's provisioning reply
     * before getDeviceAuthorize reads them, because it is only called from that reply's case.
     */
    private String mProductId = "nsp_229";
    private String mDsn = "12345";
    private String mCodeVerifier = "";
    private String mCodeChallenge = "Ot0LcYbp5eXXPSXv86Z3EwyHCy4MH7pVMs3KiC5hRDo";
    private String mCodeChallengeMethod = "S256";
    private AmazonLogin amazonLogin = null;

    /**
     * Filled by AuthorizeListener.onSuccess and then sent to the device by postLoginInfo together
     * with mCodeVerifier.
     */
    private String mAuthorizationCode = "";
    private String mRedirectUri = "";
    private String mClientId = "";

    /**
     * Local message codes handled in mHandler next to the Constants codes that AmazonLogin sends.
     */
    private final static int MSG_CLOSE_DIALOG = 10000;
    private final static int MSG_CLOSE_GET_INFO_DIALOG = 10001;
    private final static int MSG_CLOSE_GET_LOGIN_STATUS_DIALOG = 10002;
    private final static int MSG_LOGIN_SUCC = 100002;
    private final static int MSG_LOGIN_FAIL = 100003;
    private static final int MSG_GET_STATUS = 100001;
    private final static int MSG_CLOSE_LOADING_DIALOG = 100004;
    /**
     * Delay in milliseconds between status polls while the device reports sign-in in progress.
     */
    private static final int TIME_GET_STATUS_INTERVAL = 2000;

    /**
     * States passed to setControllerStatus; LOGIN_SUCC and LOGGED both leave this screen, while
     * INIT and LOGIN_FAILED keep it open.
     */
    private final static int CONTROLLER_STATUS_INIT = 0;
    private final static int CONTROLLER_STATUS_LOGIN_SUCC = 1;
    private final static int CONTROLLER_STATUS_LOGIN_FAILED = 2;
    private final static int CONTROLLER_STATUS_LOGGED = 3;
    /**
     * Milliseconds before the loading and device-info dialogs are closed by a delayed message if
     * no reply closed them first.
     */
    private final static int TIME_DELAY = 10000;

    /**
     * Retry limits. With RETRY_NUM_MAX 8, the in-progress replies take mRetryNum from 0 up to 9
     * through nine polls 2 s apart, and the tenth such reply fails the login. COMPANIONINFO_MAX 3
     * allows three reposts, four posts in all. DEVICEINFO_MAX 5 allows five refetches, six
     * requests in all.
     */
    private final static int RETRY_NUM_MAX = 8;
    private static int COMPANIONINFO_MAX = 3;
    private static int DEVICEINFO_MAX = 5;
    private int companionNum = 0;
    private int deviceNum = 0;

    /**
     * Created on the activity's thread by a field initializer, so its messages run on that
     * thread's looper; AmazonLogin gets this handler to post its results.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Delayed messages and network replies can arrive after onDestroy has cleared
            // mContext; they are dropped here instead of touching views.
            if (mContext == null) return;

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_SUCC:
                    log("MSG_GET_AMAZON_LOGIN_STATUS_SUCC");

                    // The device is signed in, so the in-progress counter and login flag are
                    // cleared before leaving the screen.
                    mRetryNum = 0;
                    isLogin = false;

                    isLogged = true;
                    dismissDialog();
                    if (mGetLoginStatusDialog != null) {
                        mGetLoginStatusDialog.dismiss();
                        mGetLoginStatusDialog = null;
                    }
                    // At launch this means the speaker was already signed in; after a login click
                    // it is a new sign-in.
                    if (isFirstRun) {
                        setControllerStatus(CONTROLLER_STATUS_LOGGED);
                    } else {
                        setControllerStatus(CONTROLLER_STATUS_LOGIN_SUCC);
                    }

                    break;
                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_INIT:
                    log("MSG_GET_AMAZON_LOGIN_STATUS_INIT");
                    // The device is not signed in. Status requests are reaching it, so the failure
                    // counter resets.
                    isLogged = false;
                    mRetryStateNum = 0;
                    dismissDialog();
                    // If a login was under way, this reply came after the auth code was posted and
                    // the device still reports not signed in, so it counts as a failure.
                    if (isLogin) {
                        setControllerStatus(CONTROLLER_STATUS_LOGIN_FAILED);
                    } else {
                        if (mGetLoginStatusDialog != null) {
                            mGetLoginStatusDialog.dismiss();
                            mGetLoginStatusDialog = null;
                        }
                        setControllerStatus(CONTROLLER_STATUS_INIT);
                    }
                    isLogin = false;

                    break;
                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_FAIL:
                    log("MSG_GET_AMAZON_LOGIN_STATUS_FAIL" + ">>>mRetryStateNum: " + mRetryStateNum);
                    // Failure counter example: replies 1 through 5 take it to 1..5 and each
                    // triggers a new request; the sixth makes it 6, which is over 5, so the error
                    // toast is shown and the login layout returns.
                    mRetryStateNum++;
                    if (mRetryStateNum > 5) {
                        isLogged = false;
                        isLogin = false;
                        if (mGetLoginStatusDialog != null) {
                            mGetLoginStatusDialog.dismiss();
                            mGetLoginStatusDialog = null;
                        }
                        dismissDialog();
                        String tips = mContext.getResources().getString(R.string.network_error);
                        log("network_error1");
                        showToast(tips);
                        setControllerStatus(CONTROLLER_STATUS_INIT);
                    } else {
                        dismissDialog();
                        showDialog();
                        getDeviceLoginStatus();
                    }

                    break;
                case Constants.MSG_GET_AMAZON_DEVICE_INFO_SUCC:
                    log("MSG_GET_AMAZON_DEVICE_INFO_SUCC");
                    if (mGetInfoDialog != null) {
                        mGetInfoDialog.dismiss();
                        mGetInfoDialog = null;
                    }
                    // Provisioning reply from the device; these values feed the scope data and the
                    // PKCE fields of the authorize request.
                    mProductId = bundle.getString("productId");
                    mDsn = bundle.getString("dsn");
                    mCodeVerifier = bundle.getString("codeVerifier");
                    mCodeChallenge = bundle.getString("codeChallenge");
                    mCodeChallengeMethod = bundle.getString("codeChallengeMethod");

                    // The only place the Amazon authorize flow is started, so it always runs with
                    // fresh device data.
                    getDeviceAuthorize();
                    break;
                case Constants.MSG_GET_AMAZON_DEVICE_INFO_FAIL:
                    log("MSG_GET_AMAZON_DEVICE_INFO_FAIL");
                    log("deviceNum:" + deviceNum);
                    // deviceNum is compared before it is incremented: with values 0..4 the request
                    // is repeated, and at 5 the flow gives up, for six requests in all.
                    if (deviceNum < DEVICEINFO_MAX) {
                        getDeviceProvisionInfo();
                        deviceNum++;
                        break;
                    }

                    if (mGetInfoDialog != null) {
                        mGetInfoDialog.dismiss();
                        mGetInfoDialog = null;
                    }
                    // Gives up: the progress bar is swapped back for the login button so the user
                    // can try again.
                    vLogin.setVisibility(View.VISIBLE);
                    loginProgressBar.setVisibility(View.GONE);
                    String tips = mContext.getResources().getString(R.string.network_error);
                    log("network_error2");
                    showToast(tips);
                    break;
                case Constants.MSG_POST_AMAZON_AUTH_INFO_SUCC:
                    log("MSG_POST_AMAZON_AUTH_INFO_SUCC");
                    // Cancels the 5 s fallback poll queued by MSG_LOGIN_SUCC so only one status
                    // chain runs, then asks for the status at once.
                    mHandler.removeMessages(MSG_GET_STATUS);
                    getDeviceLoginStatus();
                    break;
                case Constants.MSG_POST_AMAZON_AUTH_INFO_FAIL:
                    log("MSG_POST_AMAZON_AUTH_INFO_FAIL");
                    log("companionNum:" + companionNum);
                    // Same pattern as deviceNum: values 0..2 repost, and at 3 the login is marked
                    // failed.
                    if (companionNum < COMPANIONINFO_MAX) {
                        postLoginInfo();
                        companionNum++;
                        break;
                    }

                    isLogin = false;
                    dismissDialog();
                    setControllerStatus(CONTROLLER_STATUS_LOGIN_FAILED);

                    break;

                case Constants.MSG_GET_AMAZON_LOGIN_STATUS_ING:
                    log("MSG_GET_AMAZON_LOGIN_STATUS_ING");
                    log("mRetryNum:" + mRetryNum);
                    isLogged = false;
                    // Device still signing in: a poll is scheduled every 2 s until mRetryNum
                    // passes RETRY_NUM_MAX, then the attempt fails.
                    if (mRetryNum > RETRY_NUM_MAX) {
                        mRetryNum = 0;
                        isLogin = false;
                        dismissDialog();
                        if (mGetLoginStatusDialog != null) {
                            mGetLoginStatusDialog.dismiss();
                            mGetLoginStatusDialog = null;
                        }
                        setControllerStatus(CONTROLLER_STATUS_LOGIN_FAILED);
                    } else {
                        mRetryNum++;
                        mHandler.sendEmptyMessageDelayed(MSG_GET_STATUS, TIME_GET_STATUS_INTERVAL);
                    }
                    // Any in-progress reply proves the status request got through, so the
                    // consecutive-failure counter restarts.
                    mRetryStateNum = 0;

                    break;
                case Constants.MSG_SEND_AMAZON_LOGOUT_CMD_SUCC:
                    log("MSG_SEND_AMAZON_LOGOUT_CMD_SUCC");
                    dismissDialog();
                    // Logout finished on the device; the config flow returns to MainActivity,
                    // other flows broadcast the logout action before closing.
                    if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                        startActivity(new Intent(AlexaActivity.this, MainActivity.class));
                        AlexaActivity.this.finish();
                    } else {
                        Intent intent = new Intent("com.quavidex.wifiaudio.logout");
                        sendBroadcast(intent);
                        AlexaActivity.this.finish();
                    }
                    break;
                case Constants.MSG_SEND_AMAZON_LOGOUT_CMD_FAIL:
                    log("MSG_SEND_AMAZON_LOGOUT_CMD_FAIL");
                    dismissDialog();
                    // Reuses the tips variable declared in an earlier case, which a switch block
                    // allows; the screen closes even though logout failed.
                    tips = mContext.getResources().getString(R.string.amazon_logout_fail);
                    showToast(tips);
                    AlexaActivity.this.finish();
                    break;

                // Authorization code received: hand it to the device, and queue a status poll in 5
                // s as a fallback in case the post reply never arrives.
                case MSG_LOGIN_SUCC:
                    log("MSG_LOGIN_SUCC");
                    postLoginInfo();
                    mHandler.sendEmptyMessageDelayed(MSG_GET_STATUS, 5000);
                    break;
                // Restores the login button and opens the failure screen; its result comes back in
                // onActivityResult under REQUEST_CODE_ALEXA.
                case MSG_LOGIN_FAIL:
                    log("MSG_LOGIN_FAIL");
                    vLogin.setVisibility(View.VISIBLE);
                    loginProgressBar.setVisibility(View.GONE);
                    dismissDialog();
                    setControllerStatus(CONTROLLER_STATUS_LOGIN_FAILED);

                    Intent intent = new Intent(AlexaActivity.this, AlexaLoginFailedActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CODE_ALEXA);
                    break;
                // A delayed poll from the in-progress case or the MSG_LOGIN_SUCC fallback.
                case MSG_GET_STATUS:
                    log("MSG_GET_STATUS");
                    getDeviceLoginStatus();
                    break;
                case MSG_CLOSE_DIALOG:
                    log("MSG_CLOSE_DIALOG");
                    if (mProgressDialog != null) {
                        dismissDialog();
                        String tips1 = mContext.getResources().getString(R.string.network_error);
                        log("network_error3");
                        showToast(tips1);
                    }
                    break;
                // Fires TIME_DELAY after a provisioning request; if the info dialog is still open,
                // no reply closed it, so the login button is restored.
                case MSG_CLOSE_GET_INFO_DIALOG:
                    log("MSG_CLOSE_GET_INFO_DIALOG");
                    if (mGetInfoDialog != null) {
                        mGetInfoDialog.dismiss();
                        mGetInfoDialog = null;
                        if (mContext == null) return;
                        vLogin.setVisibility(View.VISIBLE);
                        loginProgressBar.setVisibility(View.GONE);
                    }
                    break;
                // Shows the network error only if the status dialog is still open, meaning no
                // status reply closed it first.
                case MSG_CLOSE_GET_LOGIN_STATUS_DIALOG:
                    log("MSG_CLOSE_GET_LOGIN_STATUS_DIALOG");
                    if (mGetLoginStatusDialog != null) {
                        mGetLoginStatusDialog.dismiss();
                        mGetLoginStatusDialog = null;
                        String tips2 = mContext.getResources().getString(R.string.network_error);
                        log("network_error4");
                        showToast(tips2);
                    }
                    break;
                // Timeout from showDialog, so the loading dialog never stays up longer than
                // TIME_DELAY.
                case MSG_CLOSE_LOADING_DIALOG:
                    dismissDialog();
                    break;
                // Sign-out requested by message gets the same key check as the sign-out button.
                case Constants.MSG_ALEXA_SIGN_OUT:
                    log("MSG_ALEXA_SIGN_OUT");
                    if (isKeyValid) {
                        logout();
                    } else {
                        String apikey_invalid = mContext.getResources().getString(R.string.apikey_invalid);
                        showToast(apikey_invalid);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {

        mContext = this;

        try {
            mAuthManager = new AmazonAuthorizationManager(this, Bundle.EMPTY);
            isKeyValid = true;
        } catch (IllegalArgumentException e) {
            isKeyValid = false;
            showToast(e.toString());
            log(e.toString());
        }
        from = getIntent().getStringExtra("intent_from");
        mDeviceIP = getIntent().getStringExtra("com.quavidex.wifiaudio.ipaddress");
        // Marks this as the first status check, so a signed-in reply is reported as already
        // logged.
        isFirstRun = true;
        isLogged = false;

        initUi();
        showDialog();
        getDeviceLoginStatus();
    }

    /**
     * Styles the title bar and adds a skip action that leaves the same way the home button does.
     */
    private void initUi() {
        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setTitle(R.string.sign_in_to_amazon);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        final TitleBar.Action skipAction = new TitleBar.TextAction(getString(R.string.alexa_login_skip)) {
            @Override
            public void performAction(View view) {
                if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                    startActivity(new Intent(AlexaActivity.this, MainActivity.class));
                    AlexaActivity.this.finish();
                } else {
                    AlexaActivity.this.finish();
                }
            }
        };
        getTopTitleBar().setActionTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().addAction(skipAction);
    }

    /**
     * Lazily creates the one shared AmazonLogin bound to mHandler and asks for the device status;
     * the answer comes back as a MSG_GET_AMAZON_LOGIN_STATUS_* message. A JSONException is only
     * printed, and no message is posted for it.
     */
    private void getDeviceLoginStatus() {
        if (mContext == null) return;
        if (TextUtils.isEmpty(mDeviceIP) || "0.0.0.0".equals(mDeviceIP)) {
            String ip_invalid = mContext.getResources().getString(R.string.ip_invalid);
            showToast(ip_invalid);
            return;
        }
        if (amazonLogin == null)
            amazonLogin = new AmazonLogin(mContext, mHandler);
        try {
            amazonLogin.getLoginStatus(mDeviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests provisioning data from the device; the reply is MSG_GET_AMAZON_DEVICE_INFO_SUCC or
     * _FAIL. Every call, retries included, creates a new info dialog and schedules another
     * TIME_DELAY timeout.
     */
    private void getDeviceProvisionInfo() {
        if (mContext == null) return;
        if (TextUtils.isEmpty(mDeviceIP) || "0.0.0.0".equals(mDeviceIP)) {
            String ip_invalid = mContext.getResources().getString(R.string.ip_invalid);
            showToast(ip_invalid);
            return;
        }
        showGetDeviceInfoDialog();
        if (amazonLogin == null)
            amazonLogin = new AmazonLogin(mContext, mHandler);
        amazonLogin.getDeviceProvisioningInfoHttpsNoCheck(mDeviceIP);
    }

    /**
     * Applies one of the CONTROLLER_STATUS_* states; the mContext check keeps a late reply from
     * touching views or starting activities after onDestroy.
     */
    private void setControllerStatus(int status) {
        if (mContext == null) return;
        switch (status) {
            case CONTROLLER_STATUS_INIT:
                log("CONTROLLER_STATUS_INIT");
                getTopTitleBar().setTitle(R.string.sign_in_to_amazon);
                layLogin.setVisibility(View.VISIBLE);
                laySigout.setVisibility(View.GONE);

                // Broadcast so that other components learn the speaker is not signed in.
                sendBroadcast(new Intent("com.quavidex.wifiaudio.logout"));

                break;
            case CONTROLLER_STATUS_LOGIN_SUCC:
                log("CONTROLLER_STATUS_LOGIN_SUCC");

                // The config flow opens the success screen directly; other flows first broadcast
                // the login action. Both pass the device IP on and then finish.
                if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                    Intent intent = new Intent(this, AlexaLoginSuccessActivity.class);
                    intent.putExtra("intent_from", "intent_from_config");
                    intent.putExtra("com.quavidex.wifiaudio.ipaddress", mDeviceIP);
                    startActivity(intent);
                } else {
                    Intent intent_login = new Intent("com.quavidex.wifiaudio.login");
                    sendBroadcast(intent_login);


                    Intent intent = new Intent(this, AlexaLoginSuccessActivity.class);
                    intent.putExtra("intent_from", "intent_from_alexa");
                    intent.putExtra("com.quavidex.wifiaudio.ipaddress", mDeviceIP);
                    startActivity(intent);
                }

                finish();
                break;
            case CONTROLLER_STATUS_LOGIN_FAILED:
                log("CONTROLLER_STATUS_LOGIN_FAILED");
                getTopTitleBar().setTitle(R.string.sign_in_to_amazon);
                vLogin.setVisibility(View.VISIBLE);
                loginProgressBar.setVisibility(View.GONE);

                break;
            // Reached only at launch when the device already reports signed in; the success screen
            // is told the request came from the speaker.
            case CONTROLLER_STATUS_LOGGED:
                log("CONTROLLER_STATUS_LOGGED");

                Intent intent = new Intent(this, AlexaLoginSuccessActivity.class);
                intent.putExtra("intent_from", "intent_from_speaker");
                intent.putExtra("com.quavidex.wifiaudio.ipaddress", mDeviceIP);
                startActivity(intent);

                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the authorization code, redirect URI, client id and code verifier to the device; the
     * reply is MSG_POST_AMAZON_AUTH_INFO_SUCC or _FAIL.
     */
    private void postLoginInfo() {
        if (mContext == null) return;
        if (TextUtils.isEmpty(mDeviceIP) || "0.0.0.0".equals(mDeviceIP)) {
            String ip_invalid = mContext.getResources().getString(R.string.ip_invalid);
            showToast(ip_invalid);
            return;
        }
        if (amazonLogin == null)
            amazonLogin = new AmazonLogin(mContext, mHandler);
        amazonLogin.postLoginInfoHttps(mDeviceIP, mAuthorizationCode, mRedirectUri, mClientId, mCodeVerifier);
    }

    /**
     * Starts the Login with Amazon authorize flow with the device's product data. isLogin and
     * isLoginExpReturn are set before authorize, so a return without a callback is caught in
     * onResume.
     */
    private void getDeviceAuthorize() {
        showLoginDialog();
        isLogin = true;
        isLoginExpReturn = true;
        Bundle options = new Bundle();

        JSONObject scopeData = new JSONObject();
        JSONObject productInstanceAttributes = new JSONObject();
        JSONObject productID = new JSONObject();

        try {
            // Builds scope data shaped as
            // {"alexa:all":{"productID":mProductId,"productInstanceAttributes":{"deviceSerialNumber":mDsn}}},
            // sent as a string under SCOPE_DATA.
            productInstanceAttributes.put(DEVICE_SERIAL_NUMBER, mDsn);
            productID.put(PRODUCT_ID, mProductId);
            productID.put(PRODUCT_INSTANCE_ATTRIBUTES, productInstanceAttributes);
            scopeData.put(ALEXA_ALL_SCOPE, productID);

            log("getDeviceAuthorize PRODUCT_ID:" + mProductId);
            log("getDeviceAuthorize DEVICE_SERIAL_NUMBER:" + mDsn);
            log("getDeviceAuthorize CODE_CHALLENGE:" + mCodeChallenge);
            log("getDeviceAuthorize CODE_CHALLENGE_METHOD:" + mCodeChallengeMethod);

            options.putString(AuthzConstants.BUNDLE_KEY.SCOPE_DATA.val,
                    scopeData.toString());

            // Asks for an authorization code instead of a token, bound to mCodeChallenge and its
            // method, so the code can only be redeemed with the matching mCodeVerifier that
            // postLoginInfo sends to the device.
            options.putBoolean(
                    AuthzConstants.BUNDLE_KEY.GET_AUTH_CODE.val, true);

            options.putString(
                    AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE.val,
                    mCodeChallenge);

            options.putString(
                    AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE_METHOD.val,
                    mCodeChallengeMethod);


            mAuthManager.authorize(APP_SCOPES, options, new AuthorizeListener());
        } catch (JSONException e) {
            e.printStackTrace();
            log("AmazonAuthorizationManager JSONException:" + e);
            mHandler.sendEmptyMessageDelayed(MSG_LOGIN_FAIL, 10);
            isLoginExpReturn = false;
        }
    }

    /**
     * Home and skip leave the screen; sign-out and login are both blocked while isKeyValid is
     * false.
     */
    @OnClick({R.id.home, R.id.tv_sign_out, R.id.v_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                    startActivity(new Intent(this, MainActivity.class));
                    AlexaActivity.this.finish();
                } else {
                    AlexaActivity.this.finish();
                }
                break;
            case R.id.tv_sign_out:
                if (isKeyValid) {
                    logout();
                } else {
                    String apikey_invalid = mContext.getResources().getString(R.string.apikey_invalid);
                    showToast(apikey_invalid);
                }
                break;
            case R.id.v_login:
                if (!isKeyValid) {
                    String apikey_invalid = mContext.getResources().getString(R.string.apikey_invalid);
                    showToast(apikey_invalid);
                } else {
                    // Each login click starts with fresh retry budgets, and from now on a success
                    // counts as a new sign-in.
                    companionNum = 0;
                    deviceNum = 0;
                    isFirstRun = false;
                    getDeviceProvisionInfo();
                    vLogin.setVisibility( View.GONE );
                    loginProgressBar.setVisibility( View.VISIBLE );
                }

                break;
            default:
                break;
        }
    }

    /**
     * Clears the local Amazon authorization state first; the device is told to log out only if
     * that succeeds, and an error goes straight to the logout-failure case.
     */
    private void logout() {
        showDialog();
        mAuthManager.clearAuthorizationState(new APIListener() {

            @Override
            public void onSuccess(Bundle response) {
                log("clearAuthorizationState onSuccess");
                logoutAmazon();
            }

            @Override
            public void onError(AuthError error) {
                log("clearAuthorizationState onError");
                mHandler.sendEmptyMessage(Constants.MSG_SEND_AMAZON_LOGOUT_CMD_FAIL);
            }
        });
    }

    /**
     * Sends the logout command to the device; the reply is MSG_SEND_AMAZON_LOGOUT_CMD_SUCC or
     * _FAIL, and a JSONException is only printed.
     */
    private void logoutAmazon() {
        if (mContext == null) return;
        if (TextUtils.isEmpty(mDeviceIP) || "0.0.0.0".equals(mDeviceIP)) {
            String ip_invalid = mContext.getResources().getString(R.string.ip_invalid);
            showToast(ip_invalid);
            return;
        }
        if (amazonLogin == null)
            amazonLogin = new AmazonLogin(mContext, mHandler);
        try {
            amazonLogin.logout(mDeviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoginExpReturn) {
            isLogin = false;
            isLoginExpReturn = false;
            mHandler.sendEmptyMessageDelayed(MSG_LOGIN_FAIL, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==  Constants.REQUEST_CODE_ALEXA) {
            if (resultCode == RESULT_OK) {
                getDeviceProvisionInfo();
                vLogin.setVisibility( View.GONE );
                loginProgressBar.setVisibility( View.VISIBLE );
            } else {
                if (!TextUtils.isEmpty(from) && from.equals("intent_from_config")) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
            }

        }
    }

    /**
     * Each callback hands the outcome to mHandler with a 10 ms delay and clears isLoginExpReturn,
     * so onResume does not report a second failure.
     */
    private class AuthorizeListener implements
            AuthorizationListener {

        /* Authorization was completed successfully. */
        @Override
        public void onSuccess(Bundle response) {
            log("AuthorizeListener onSuccess ...");

            // If reading the redirect URI or client id throws AuthError, the earlier values are
            // kept and the flow still goes on to post to the device.
            mAuthorizationCode = response.getString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val);
            try {
                mRedirectUri = mAuthManager.getRedirectUri();
                mClientId = mAuthManager.getClientId();
            } catch (AuthError e) {
                e.printStackTrace();
                log("AuthorizeListener onSuccess AuthError:" + e);
            }
            // Only logs whether a code arrived, never the code itself.
            log("AuthorizeListener onSuccess mAuthorizationCode received:" + !TextUtils.isEmpty(mAuthorizationCode));
            log("AuthorizeListener onSuccess mRedirectUri:" + mRedirectUri);
            log("AuthorizeListener onSuccess mClientId:" + mClientId);
            mHandler.sendEmptyMessageDelayed(MSG_LOGIN_SUCC, 10);
            isLoginExpReturn = false;
        }

        /* There was an error during the attempt to authorize the application. */
        @Override
        public void onError(AuthError ae) {
            log("AuthorizeListener onError ... ae:" + ae);
            mHandler.sendEmptyMessageDelayed(MSG_LOGIN_FAIL, 10);
            isLogin = false;
            isLoginExpReturn = false;
        }

        /* Authorization was cancelled before it could be completed. */
        @Override
        public void onCancel(Bundle cause) {
            log("AuthorizeListener  onCancel... ");
            if (mContext == null) return;
            Toast.makeText(mContext,
                    "AuthorizeListener onCancel",
                    Toast.LENGTH_SHORT).show();

            mHandler.sendEmptyMessageDelayed(MSG_LOGIN_FAIL, 10);
            isLogin = false;
            isLoginExpReturn = false;
        }

    }

    /**
     * CustomDialog is stored as a ProgressDialog, so it extends that type; the timeout queued here
     * is what restores the login button if no reply comes.
     */
    private void showGetDeviceInfoDialog() {
        if (mContext == null) return;
        mGetInfoDialog = new CustomDialog(mContext, R.style.CustomDialog);
        log("showGetDeviceInfoDialog");
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_GET_INFO_DIALOG, TIME_DELAY);
    }

    /**
     * Creates a loading dialog and queues MSG_CLOSE_LOADING_DIALOG, so it is closed after
     * TIME_DELAY even if no reply arrives.
     */
    private void showDialog() {
        if (mContext == null) return;
        loadingDialog = new LoadingDialog(this);
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_LOADING_DIALOG, TIME_DELAY);
    }

    /**
     * Only closes the loading dialog before the authorize screen appears.
     */
    private void showLoginDialog() {
        if (mContext == null) return;
        dismissDialog();
    }

    /**
     * Each dialog field is nulled after being dismissed, so repeated calls from several handler
     * cases do nothing.
     */
    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showToast(String tips) {
        if (mContext == null) return;
        Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
    }


    /**
     * Every message goes out at error level under TAG, with the fixed prefix added in front.
     */
    private void log(String logStr) {
        Log.e(TAG, "rao" + logStr);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_alexa;
    }
}
