/*
 * Login screen built on the OpenAccount SDK's LoginActivity. onCreate restyles the inherited
 * inputs, wires the register and reset-password links to selector dialogs, and builds an agreement
 * line with two clickable links. Unless offline login is supported, the login button first
 * requires the agreement checkbox, then requests storage permissions. It calls the inherited login
 * only when they are granted and otherwise shows a blocking help dialog. Registration and email
 * password reset are launched through OpenAccountUIService, with callbacks that relay results to
 * the inherited login callback. The back key ends the process after two presses within two
 * seconds.
 */
package com.quavidex.elfstorm.sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.NonMultiClickListener;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.quavidex.AnalyseUtil;
import com.quavidex.baselibrary.utils.TitleBarImpl;
import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.PrivacyAgreementActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.utils.SharedPreferenceUtils;
import com.quavidex.elfstorm.common.widget.PrivilegeDescriptionDialogFragment;
import com.quavidex.elfstorm.sdk.adapter.LanguageAdapter;
import com.quavidex.elfstorm.sdk.dialog.RegisterSelectorDialogFragment;
import com.quavidex.elfstorm.sdk.dialog.ResetSelectorDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.Locale;

/**
 * Description：登录界面
 */
public class ElfstormLoginActivity extends LoginActivity {
    /**
     * Static, so the last back-press time survives across instances of this screen in the same
     * process; it starts at 0, so the first press always falls outside the two-second window.
     */
    private static long exitTime;    // 退出计时
    private ViewGroup contentView;
    /**
     * Created once in onCreate and reused for every tap on the register link; its buttons are
     * handled by registerListener.
     */
    private RegisterSelectorDialogFragment registerSelectorDialogFragment;
    private ResetSelectorDialogFragment resetSelectorDialogFragment;
    /**
     * Created lazily on the first login tap in checkPermission and reused for later taps.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //不启用设置黑白色统一处理
        OpenAccountUIConfigs.statusBarDarkMode = false;
        super.onCreate(savedInstanceState);

        // Removes the translucent status and navigation flags from the window after the superclass
        // has set up the screen.
        clearTranslucentBars();
        registerSelectorDialogFragment = new RegisterSelectorDialogFragment();
        // registerListener and resetListener are field initializers, so they already hold their
        // listeners when onCreate runs, even though they are declared further down.
        registerSelectorDialogFragment.setOnClickListener(registerListener);
        resetSelectorDialogFragment = new ResetSelectorDialogFragment();
        resetSelectorDialogFragment.setOnClickListener(resetListener);
        // Looks the view up by resource name through ResourceUtils and replaces the inherited
        // field; the null check means a layout without this view simply gets no listener here.
        resetPasswordTV = findViewById(ResourceUtils.getRId(this, "reset_password"));
        if (resetPasswordTV != null) {
            resetPasswordTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses an empty tag; showing with state loss allowed avoids an exception if
                    // the tap arrives after the activity state has been saved.
                    resetSelectorDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "");
                }
            });
        }

        registerTV = findViewById(ResourceUtils.getRId(this, "register"));
        if (registerTV != null) {
            registerTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerSelectorDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "");
                }
            });
        }
        TitleBarImpl.StatusBarLightMode(this);
        // Text in the inherited login and password inputs is recolored white, with grey hints.
        loginIdEdit.getEditText().setTextColor(getResources().getColor(R.color.white));
        loginIdEdit.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));
        passwordEdit.getEditText().setTextColor(getResources().getColor(R.color.white));
        passwordEdit.getEditText().setHintTextColor(getResources().getColor(R.color.color_7b7b7b));

        registerTV.setText(R.string.registered);
        resetPasswordTV.setText(R.string.forget_password);

        CheckBox agreed = findViewById(ResourceUtils.getRId(this, "checkbox"));
        TextView tvAgreement = findViewById(ResourceUtils.getRId(this, "tv_agreement"));
        // Tapping the agreement text toggles the checkbox, so the whole line acts as the checkbox
        // label.
        tvAgreement.setOnClickListener(view -> agreed.setChecked(!agreed.isChecked()));
        // The line is assembled from four separately translated pieces; only the two agreement
        // pieces get clickable spans.
        SpannableString readAndAgree = new SpannableString(getString(R.string.i_have_read_and_agree));
        SpannableString serviceAgreement = new SpannableString(getString(R.string.service_agreement_2));
        SpannableString and = new SpannableString(getString(R.string.and));
        SpannableString privacyAgreement = new SpannableString(getString(R.string.privacy_agreement_2));
        // The span covers the whole piece, from 0 to its length. updateDrawState paints it in the
        // accent color with no underline, and a tap opens the service agreement page in
        // PrivacyAgreementActivity with its localized title.
        serviceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_cf92f8));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                PrivacyAgreementActivity.startActivity(ElfstormLoginActivity.this, getString(R.string.service_agreement), "http://static.vendor.example:8080/files/Elfstorm/agreement/index.html");
            }

        }, 0, serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Styled the same way as the service agreement; a tap opens the privacy policy page
        // instead.
        privacyAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_cf92f8));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                PrivacyAgreementActivity.startActivity(ElfstormLoginActivity.this, getString(R.string.privacy_agreement), "http://static.vendor.example:8080/files/Elfstorm/privacy/index.html");
            }

        }, 0, privacyAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.append(readAndAgree);
        tvAgreement.append(serviceAgreement);
        tvAgreement.append(and);
        tvAgreement.append(privacyAgreement);
        // LinkMovementMethod is what lets taps on a ClickableSpan reach its onClick; without it
        // the spans are only colored text.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // While SharedPreferenceUtils reports a first launch, the permission description dialog is
        // shown over the login screen.
        if (SharedPreferenceUtils.getIsFirst()) {
            //弹出声明框
            PrivilegeDescriptionDialogFragment dialogFragment = new PrivilegeDescriptionDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
        }
        // The first-check flag is cleared once the user presses login with the box ticked, so
        // later visits start with the agreement already checked.
        if (!SharedPreferenceUtils.getIsFirstCheck()) {
            agreed.setChecked(true);
        }
        // When offline login is supported, the button goes straight to the inherited login(v)
        // through NonMultiClickListener.
        if (ConfigManager.getInstance().isSupportOfflineLogin()) {
            next.setOnClickListener(new NonMultiClickListener() {
                @Override
                public void onMonMultiClick(View v) {
                    login(v);
                }
            });
        } else {
            next.setOnClickListener((v) -> {
                // The checkbox gates login. The permission request runs asynchronously, so the
                // first-check flag is cleared before its result arrives, whether or not the
                // permissions are granted.
                if (agreed.isChecked()) {
                    ElfstormLoginActivity.this.checkPermission(v);
                    SharedPreferenceUtils.setIsFirstCheck(false);
                } else {
                    ToastHelper.showToast(ElfstormLoginActivity.this, getString(R.string.please_read));
                }
            });
        }

        //密码框按完成键时收起软键盘
        passwordEdit.getInputBoxWithClear().getEditText().setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action is consumed, returning true after hiding the keyboard; other
            // actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm =
                        (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        });
    }


    /**
     * Requests both storage permissions in one call. RxPermissions emits a single Boolean that is
     * true only if all of them are granted, so login(v) runs only then; any denial opens the help
     * dialog instead.
     */
    @SuppressLint("CheckResult")
    private void checkPermission(final View v) {
        if (null == rxPermissions) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            ElfstormLoginActivity.this.login(v);
                        } else {
                            ElfstormLoginActivity.this.showMissingPermissionDialog();
                        }
                    }
                })
        ;

    }

    /**
     * The help dialog cannot be dismissed with back or an outside tap. Quit finishes this
     * activity, and Settings opens this app's system details page through a package: URI. Nothing
     * retries login on return, so the user has to tap login again.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ElfstormLoginActivity.this.finish();
                    }
                });

        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });

        builder.setCancelable(false);

        builder.show();

    }

    private void initLanguage() {
        Button spinner = findViewById(R.id.btn_language);
        if (SharedPreferenceUtils.getlanguage() == 0) {
            spinner.setText(R.string.english);
        } else if (SharedPreferenceUtils.getlanguage() == 1) {
            spinner.setText(R.string.french);
        } else if (SharedPreferenceUtils.getlanguage() == 2) {
            spinner.setText(R.string.spanish);
        }
        ListView lv = findViewById(R.id.lv_language);
        ImageView img = findViewById(R.id.img_enter);
        String[] languages = getResources().getStringArray(R.array.app_language);
        LanguageAdapter spinnerAdapter = new LanguageAdapter(this, Arrays.asList(languages));
        lv.setAdapter(spinnerAdapter);
        ElfstormLoginActivity activity = this;

        lv.setOnItemClickListener((parent, view, position, id) -> {
            spinner.setText(languages[position]);
            img.setImageResource(R.drawable.enter_ic_right);
            lv.setVisibility(View.GONE);
            //对语言进行存储
            SharedPreferences sharedPreferences = activity.getSharedPreferences("language", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            switch (position) {
                case 0:
                    SharedPreferenceUtils.setlanguage(0);
                    activity.setlanguage(Locale.ENGLISH);
                    editor.putString("language", "en");
                    editor.apply();
                    break;
                case 1:
                    SharedPreferenceUtils.setlanguage(1);
                    activity.setlanguage(Locale.FRANCE);
                    editor.putString("language", "fr");
                    editor.apply();
                    break;
                case 2:
                    SharedPreferenceUtils.setlanguage(2);
                    activity.setlanguage(new Locale("es", "ES"));
                    editor.putString("language", "es");
                    editor.apply();
                    break;
                default:
                    break;
            }
        });
        spinner.setOnClickListener((v) -> {
            if (lv.isShown()) {
                img.setImageResource(R.drawable.enter_ic_right);
                lv.setVisibility(View.GONE);
            } else {
                img.setImageResource(R.drawable.enter_ic);
                lv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setlanguage(Locale locale) {
        Configuration config = getResources().getConfiguration();//获得设置对象
        Resources resources = getResources();//获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        config.locale = locale; //语言locale
        resources.updateConfiguration(config, dm);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * The phone button opens SDK phone registration with ElfstormRegisterActivity and the
     * inherited register login callback; the email button opens email registration with
     * ElfstormEmailRegisterActivity. The dialog is dismissed only after one of these two buttons,
     * so any other view leaves it open.
     */
    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register_phone) {
                OpenAccountSDK.getService(OpenAccountUIService.class).showRegister(ElfstormLoginActivity.this, ElfstormRegisterActivity.class, getRegisterLoginCallback());
                registerSelectorDialogFragment.dismissAllowingStateLoss();
            } else if (v.getId() == R.id.btn_register_email) {
                OpenAccountSDK.getService(OpenAccountUIService.class).showEmailRegister(ElfstormLoginActivity.this, ElfstormEmailRegisterActivity.class, getEmailRegisterCallback());
                registerSelectorDialogFragment.dismissAllowingStateLoss();
            }
        }

    };

    /**
     * The reset selector's buttons are matched against the same two IDs as the register selector.
     * Phone goes to the inherited forgetPassword flow, and email goes to the email reset screen.
     */
    private View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_register_phone) {
                forgetPhonePassword(v);
                resetSelectorDialogFragment.dismissAllowingStateLoss();
            } else if (v.getId() == R.id.btn_register_email) {
                forgetMailPassword(v);
                resetSelectorDialogFragment.dismissAllowingStateLoss();
            }
        }
    };

    private void setStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 生成一个状态栏大小的矩形
            View statusView = createStatusView(this);
            // 添加 statusView 到布局中
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(statusView);
            // 设置根布局的参数
            ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);

        }


        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        contentView = findViewById(R.id.main);
        View mContentView = View.inflate(this, R.layout.ali_sdk_openaccount_login2, null);
        //主动设置父布局的高度和宽度
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentView.addView(mContentView);

    }

    private static View createStatusView(Activity activity) {
        // 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        // 绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(Color.GRAY);
        return statusView;
    }

    @Override
    protected String getLayoutName() {
        // Layout name this subclass returns in place of the SDK's default login layout.
        return "ali_sdk_openaccount_login2";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are each reported to AnalyseUtil after the superclass step, which keeps
        // the two calls paired.
        AnalyseUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }


    /***
     * 通过手机号找回密码
     *
     */
    public void forgetPhonePassword(View view) {
        // Phone recovery reuses the superclass forgetPassword unchanged; only the email path is
        // customised.
        super.forgetPassword(view);
    }


    public void forgetMailPassword(View view) {
        // Opens ElfstormEmailResetPasswordActivity through OpenAccountUIService; results come back
        // through getEmailResetPasswordCallback.
        OpenAccountSDK.getService(OpenAccountUIService.class)
                .showEmailResetPassword(this,
                        ElfstormEmailResetPasswordActivity.class,
                        getEmailResetPasswordCallback());
    }

    private EmailResetPasswordCallback getEmailResetPasswordCallback() {
        // A fresh callback is built on each call. On success it hands the session to the inherited
        // login callback, if one is set, and then closes this screen with finishWithoutCallback.
        // On failure it only forwards the code and message, so the login screen stays open.
        // onEmailSent shows a long toast with the address followed by Chinese text saying it has
        // been sent.
        return new EmailResetPasswordCallback() {
            @Override
            public void onSuccess(final OpenAccountSession session) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(session);
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onEmailSent(String email) {
                Toast.makeText(getApplicationContext(), email + " 已经发送了", Toast.LENGTH_LONG).show();
            }
        };
    }

    private EmailRegisterCallback getEmailRegisterCallback() {
        // Same relay as the reset callback, here for email registration: success forwards the
        // session and closes this screen, while failure forwards the error and stays.
        return new EmailRegisterCallback() {
            @Override
            public void onSuccess(final OpenAccountSession session) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(session);
                }
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onEmailSent(String email) {
                Toast.makeText(getApplicationContext(), email + " 已经发送了", Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass handles the result, it is also passed to OauthService so
        // authorization flows started from this screen can complete; if that service is
        // unavailable, only the superclass sees it.
        OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
        if (oauthService != null) {
            oauthService.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Clears both translucent flags in a single call; it is final, so subclasses cannot change
     * this step.
     */
    protected final void clearTranslucentBars() {
        //清除半透明状态栏和导航栏属性
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the stored time only shows the toast and stores the
        // new time. A second press within 2000 ms finishes the activity and kills the process one
        // second later. Example: presses at 10000 and 11500 ms differ by 1500, so the second one
        // exits. Presses at 10000 and 12500 ms differ by 2500, so the second one only shows the
        // toast again and stores 12500.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - exitTime) > 2000) {
                exitTime = currentTime;
                ToastHelper.showToast(this, R.string.key_back_exit);
            } else {
                finish();
                // finish() is called first, and the process is killed a second later by a Handler
                // on the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }, 1000);
                return true;
            }
            return false;
        }
        // Only keys other than back-down reach the superclass; both back branches return without
        // calling it.
        return super.onKeyDown(keyCode, event);
    }
}
