/*
 * Stand-in for the account service's base screen, written for this app: it shows the app's
 * layout that getLayoutName names, finds views by name, and ends a flow with a sign-in.
 */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIConfigs;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

public abstract class OpenAccountBaseActivity extends AppCompatActivity {
    protected static final String EXTRA_ACCOUNT = "account";
    protected static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OpenAccountUIConfigs.statusBarDarkMode && Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(ResourceUtils.getIdentifier(this, "layout", getLayoutName()));
    }

    /** The name of the app's layout that this screen shows. */
    protected abstract String getLayoutName();

    /** The view of the layout with this id name, or null. */
    public View findViewById(String name) {
        return findViewById(ResourceUtils.getRId(this, name));
    }

    protected OpenAccountService service() {
        return OpenAccountSDK.getService(OpenAccountService.class);
    }

    protected void showError(int code) {
        Toast.makeText(this, OpenAccountService.message(code), Toast.LENGTH_SHORT).show();
    }

    /** Signs the account in, hands the session to the flow's callback and closes the screen. */
    protected void signedIn(String flow, String account, String password) {
        OpenAccountSession session = service().login(account, password);
        LoginCallback callback = OpenAccountUIService.getCallback(flow);
        if (callback != null) {
            callback.onSuccess(session);
        }
        setResult(RESULT_OK);
        finish();
    }
}
