/*
 * Drives sign-in, registration, password reset, the agreement pages and sign-out through the real
 * activities. Screens are chained Robolectric-style: each step takes the next started intent,
 * checks its class and builds that activity with setup. getNextStartedActivity removes each intent
 * it returns, so every start must be read exactly once and in order. Accounts live in the
 * OpenAccountService from OpenAccountSDK; tests register accounts directly and afterwards call
 * login on it to prove which password works. Small helpers find widgets by their string names,
 * click a code box's send button, and read the sent code from the service's log.
 */
package com.quavidex.elfstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.ui.ui.OpenAccountBaseActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.CodeInputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBoxWithClear;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.activity.PrivacyAgreementActivity;
import com.quavidex.elfstorm.common.activity.SplashActivity;
import com.quavidex.elfstorm.common.utils.SharedPreferenceUtils;
import com.quavidex.elfstorm.common.widget.PrivilegeDescriptionDialogFragment;
import com.quavidex.elfstorm.sdk.activity.ElfstormEmailRegisterActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormEmailResetPasswordActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormEmailResetPasswordFillPwdActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormLoginActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormMobileCountrySelectorActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormRegisterActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormRegisterFillPasswordActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormResetPasswordActivity;
import com.quavidex.elfstorm.sdk.activity.ElfstormResetPasswordFillPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests register accounts on this service and call login on it directly to check which
     * passwords it accepts.
     */
    private final OpenAccountService accounts = OpenAccountSDK.getService(OpenAccountService.class);

    @Test
    public void loginWithTheAgreementAndThePermissionOpensMainActivity() {
        accounts.register("user@example.com", "secret1");
        ElfstormLoginActivity login = openLogin();

        // Both requested permissions are answered PERMISSION_GRANTED.
        logIn(login, "user@example.com", "secret1", PackageManager.PERMISSION_GRANTED);

        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("user@example.com", accounts.getSession().getUser().email);
    }

    @Test
    public void registerByPhoneWithACountryCodeAndByEmailThenLogIn() {
        ElfstormRegisterActivity register = choose(openLogin(), "register", R.id.btn_register_phone, ElfstormRegisterActivity.class);
        click(register, "country_choose_btn");
        ElfstormMobileCountrySelectorActivity countries = next(ElfstormMobileCountrySelectorActivity.class);
        ListView list = (ListView) countries.findViewById("country_list");
        // The country at list position 6 is picked. The assertion below expects its code to be
        // "+44".
        list.performItemClick(null, 6, 6);
        // The register screen is not resumed with a result automatically. receiveResult hands it
        // the selector's result intent with RESULT_OK.
        shadowOf(register).receiveResult(countries.getIntent(), Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+44", ((TextView) register.findViewById("country_code")).getText().toString());
        // sms_code is a code box, so click taps its send button, and lastCode then reads the code
        // the service logged.
        fillCode(register, "mobile", "7700900123", "sms_code");
        ElfstormRegisterFillPasswordActivity fill = next(ElfstormRegisterFillPasswordActivity.class);
        type(fill, "password", "newpass1");
        click(fill, "next");
        assertStarted(MainActivity.class);
        assertTrue(fill.isFinishing());
        assertEquals("7700900123", accounts.getSession().getUser().mobile);

        // Logging out leaves no session, so the next openLogin reaches the login screen and not
        // home.
        accounts.logout();
        ElfstormEmailRegisterActivity email = choose(openLogin(), "register", R.id.btn_register_email, ElfstormEmailRegisterActivity.class);
        // On the email screen the password is typed before the code. A correct code then registers
        // the account and starts home directly, with no fill-password screen in between.
        type(email, "password", "mailpass1");
        fillCode(email, "mail", "new@example.com", "email_code");
        assertStarted(MainActivity.class);
        accounts.logout();
        logIn(openLogin(), "new@example.com", "mailpass1", PackageManager.PERMISSION_GRANTED);
        assertStarted(MainActivity.class);
    }

    @Test
    public void resetByPhoneAndByEmailReplacesThePassword() {
        // The phone account is registered without a country code, and the reset below types it the
        // same way.
        accounts.register("5550100", "old1");
        accounts.register("reset@example.com", "old1");

        ElfstormResetPasswordActivity phone = choose(openLogin(), "reset_password", R.id.btn_register_phone, ElfstormResetPasswordActivity.class);
        fillCode(phone, "mobile", "5550100", "sms_code");
        ElfstormResetPasswordFillPwdActivity phoneFill = next(ElfstormResetPasswordFillPwdActivity.class);
        type(phoneFill, "password", "new1");
        click(phoneFill, "next");
        assertStarted(MainActivity.class);

        accounts.logout();
        ElfstormEmailResetPasswordActivity mail = choose(openLogin(), "reset_password", R.id.btn_register_email, ElfstormEmailResetPasswordActivity.class);
        fillCode(mail, "mail", "reset@example.com", "check_code");
        ElfstormEmailResetPasswordFillPwdActivity mailFill = next(ElfstormEmailResetPasswordFillPwdActivity.class);
        type(mailFill, "password", "new2");
        click(mailFill, "next");
        assertStarted(MainActivity.class);

        // For each account the old password must now be refused and the new one accepted.
        assertNull(accounts.login("5550100", "old1"));
        assertNotNull(accounts.login("5550100", "new1"));
        assertNull(accounts.login("reset@example.com", "old1"));
        assertNotNull(accounts.login("reset@example.com", "new2"));
    }

    @Test
    public void agreementPagesOpenFromTheLoginAndTheFirstRunNoticeShowsOnce() {
        ElfstormLoginActivity login = openLogin();
        // On a first run the first fragment is the privilege notice. If any other fragment came
        // first, the cast would fail.
        PrivilegeDescriptionDialogFragment notice = (PrivilegeDescriptionDialogFragment) login.getSupportFragmentManager().getFragments().get(0);
        notice.getView().findViewById(R.id.tv_understood).performClick();
        // Tapping understood clears the first-run flag. That is why the login opened at the end of
        // this test has no fragments.
        assertFalse(SharedPreferenceUtils.getIsFirst());

        TextView agreement = (TextView) login.findViewById("tv_agreement");
        // The clickable spans of the agreement text are read in text order. The titles below
        // expect the service agreement first and the privacy agreement second.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        String[] titles = {app.getString(R.string.service_agreement), app.getString(R.string.privacy_agreement)};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agreement);
            PrivacyAgreementActivity page = next(PrivacyAgreementActivity.class);
            assertEquals(titles[i], ((TitleBar) page.findViewById(R.id.title_bar)).getCenterText().getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The URL is passed as the failure message, so a mismatch shows which page was loaded.
            assertTrue(url, url.endsWith(i == 0 ? "/agreement/index.html" : "/privacy/index.html"));
        }

        assertTrue(openLogin().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void signOutFromMainActivityEndsTheSessionAndBringsBackTheLogin() {
        accounts.register("user@example.com", "secret1");
        accounts.login("user@example.com", "secret1");
        Robolectric.setupActivity(SplashActivity.class);
        MainActivity main = next(MainActivity.class);
        // The user entity is set once home opens for a signed-in user. Sign-out must clear it.
        assertNotNull(ELFstormApplication.getInstance().getUserEntity());

        main.findViewById(R.id.tv_sign_out).performClick();
        // Confirming the dialog ends the session, clears the user, finishes home and starts the
        // login.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertFalse(LoginBusiness.isLogin());
        assertNull(ELFstormApplication.getInstance().getUserEntity());
        assertTrue(main.isFinishing());
        assertStarted(ElfstormLoginActivity.class);
    }

    @Test
    public void loginRefusesAWrongPasswordAnUntickedAgreementAndADeniedPermission() {
        accounts.register("user@example.com", "secret1");
        ElfstormLoginActivity login = openLogin();

        // The agreement box is left unticked. The toast asks the user to read the agreement, and
        // no permission is ever requested.
        type(login, "login_id", "user@example.com");
        type(login, "password", "secret1");
        click(login, "next");
        assertEquals(app.getString(R.string.please_read), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getLastRequestedPermission());

        // With the box ticked and permission denied, a dialog shows the help text.
        logIn(login, "user@example.com", "secret1", PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.string_help_text), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The same login screen is reused for this third attempt. A wrong password toasts the
        // login error, keeps the screen open and starts nothing.
        logIn(login, "user@example.com", "wrong", PackageManager.PERMISSION_GRANTED);
        assertEquals(OpenAccountService.message(OpenAccountService.ERROR_LOGIN), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registerAndResetRefuseAWrongOrMissingCodeAndTheWrongAccount() {
        accounts.register("taken@example.com", "secret1");
        ElfstormEmailRegisterActivity email = choose(openLogin(), "register", R.id.btn_register_email, ElfstormEmailRegisterActivity.class);
        type(email, "mail", "taken@example.com");
        // Asking for a code for an account that already exists is refused with the account-exists
        // message.
        click(email, "email_code");
        assertEquals(OpenAccountService.message(OpenAccountService.ERROR_ACCOUNT_EXISTS), ShadowToast.getTextOfLatestToast());
        type(email, "mail", "other@example.com");
        type(email, "password", "secret2");
        // next is tapped before any code has been sent or typed, which gives the code error.
        click(email, "next");
        assertEquals(OpenAccountService.message(OpenAccountService.ERROR_CODE), ShadowToast.getTextOfLatestToast());
        click(email, "email_code");
        // The "x" prefix turns the code that was really sent into a wrong one.
        type(email, "email_code", "x" + lastCode());
        click(email, "next");
        assertEquals(OpenAccountService.message(OpenAccountService.ERROR_CODE), ShadowToast.getTextOfLatestToast());
        // Both failed attempts must leave no account behind.
        assertFalse(accounts.hasAccount("other@example.com"));

        ElfstormResetPasswordActivity reset = choose(openLogin(), "reset_password", R.id.btn_register_phone, ElfstormResetPasswordActivity.class);
        // This number was never registered, so sending a reset code is refused and no screen
        // starts.
        type(reset, "mobile", "5550199");
        click(reset, "sms_code");
        assertEquals(OpenAccountService.message(OpenAccountService.ERROR_NO_ACCOUNT), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the app signed out, as its launcher does, and returns the login screen it opens. */
    private ElfstormLoginActivity openLogin() {
        Robolectric.setupActivity(SplashActivity.class);
        return next(ElfstormLoginActivity.class);
    }

    /**
     * Fills the login screen, ticks the agreement box and taps next. It then answers the
     * permission request with the given result for both permissions.
     */
    private void logIn(ElfstormLoginActivity login, String account, String password, int answer) {
        type(login, "login_id", account);
        type(login, "password", password);
        ((CheckBox) login.findViewById("checkbox")).setChecked(true);
        click(login, "next");
        // the system's permission screen answers as a device's does
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The permission names are echoed back, because the result is matched to the request by
        // them. Two results are sent, which assumes exactly two permissions are requested.
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer, answer}));
    }

    /** Opens the selector dialog with the login screen's view of this name and taps a button. */
    private <T extends Activity> T choose(ElfstormLoginActivity login, String opener, int button, Class<T> screen) {
        click(login, opener);
        // The main looper has to run so the selector dialog is shown before its button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next(screen);
    }

    /** Types the account, has the code sent, types the code from the service's log, taps next. */
    private void fillCode(OpenAccountBaseActivity screen, String accountBox, String account, String codeBox) {
        type(screen, accountBox, account);
        click(screen, codeBox);
        type(screen, codeBox, lastCode());
        click(screen, "next");
    }

    private String lastCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(OpenAccountService.LOG_TAG);
        // The last log line for the tag holds the code as its final space-separated word; for
        // example, a line ending " 4821" yields "4821". With no log line, get(-1) throws.
        String line = logs.get(logs.size() - 1).msg;
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /**
     * Takes the next started intent, checks that it targets this class, and builds and sets up
     * that activity from it. If no intent is queued, getComponent throws on null.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Boxes are found by string name and cast to InputBoxWithClear; the text goes into its inner
     * EditText.
     */
    private static void type(OpenAccountBaseActivity screen, String box, String text) {
        ((InputBoxWithClear) screen.findViewById(box)).getEditText().setText(text);
    }

    /** Taps the view of this name; on a code box, its send button. */
    private static void click(OpenAccountBaseActivity screen, String name) {
        View view = screen.findViewById(name);
        if (view instanceof CodeInputBox) {
            view = ((CodeInputBox) view).getSend();
        }
        view.performClick();
    }
}
