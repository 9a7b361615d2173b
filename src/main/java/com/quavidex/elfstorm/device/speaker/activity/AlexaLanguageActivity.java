/*
 * Shows and changes the Alexa language of the speaker whose address arrives in the "deviceIP"
 * intent extra. Setup builds a map from display names to language codes out of two parallel string
 * arrays, shows the stored language, and asks the device for its current one through LanguageOpt.
 * A bottom popup list lets the user pick another language, which is sent to the device the same
 * way. Replies come back as messages on mHandler, which saves the confirmed code in SPF under
 * "alexa_language", refreshes the label and closes the dialog. A delayed message caps how long the
 * dialog stays open, and a null mContext after onDestroy makes late messages do nothing.
 */
package com.quavidex.elfstorm.device.speaker.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.utils.ToastHelper;
import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.device.speaker.adapter.AlexaLanguageAdapter;
import com.quavidex.elfstorm.device.speaker.alexahttp.LanguageOpt;
import com.quavidex.elfstorm.device.speaker.utils.Constants;
import com.quavidex.elfstorm.device.speaker.utils.SPF;
import com.quavidex.elfstorm.device.speaker.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AlexaLanguageActivity extends BaseActivity {
    private static final String TAG = AlexaLanguageActivity.class.getSimpleName();
    /**
     * Delay in milliseconds for the timeout message, so 10000 means the dialog closes after 10
     * seconds at most.
     */
    private static final int TIME_DELAY = 10000;
    /**
     * This id shares the switch in mHandler with the Constants message ids, so its value has to
     * differ from all of them.
     */
    private static final int MSG_CLOSE_LOADING_DIALOG = 10001;

    private Context mContext;
    @BindView(R.id.tv_language_choosed)
    TextView tvLanguageChoosed;

    private LoadingDialog loadingDialog;
    /**
     * Filled in initData with display name as key and language code as value; getLanguage searches
     * it by value to turn a code back into a name.
     */
    private HashMap<String, String> languageMap = new HashMap<>();
    private AlexaLanguageAdapter mAdapter;
    private PopupWindow popupWindow;
    private View popView;
    /**
     * Code of the language whose set request is in flight; the success message stores it and then
     * clears it.
     */
    private String strLanguage;
    private String mDeviceIP;

    /**
     * Created without a Looper, so it runs on the thread that builds the activity, the main
     * thread, which lets each case touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mContext is cleared in onDestroy, so replies or the timeout that arrive after the
            // activity is gone are ignored.
            if (mContext == null) return;
            switch (msg.what) {
                case MSG_CLOSE_LOADING_DIALOG:
                    logShow("MSG_CLOSE_LOADING_DIALOG");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                case Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_SUCC:
                    logShow("MSG_GET_DEVICES_LANGUAGE_SUCC");
                    Bundle bundle = msg.getData();
                    String language = bundle.getString("language");
                    logShow("language: " + language);
                    // An empty reply returns before dismissDialog, so the dialog stays until the
                    // timeout message closes it.
                    if (TextUtils.isEmpty(language)) return;
                    // The code is stored, not the display name; getLanguage maps it back to a name
                    // for the label.
                    SPF.setStringValue(ELFstormApplication.getInstance(), "alexa_language", language);
                    tvLanguageChoosed.setText(getLanguage());
                    dismissDialog();

                    break;
                case Constants.MSG_GET_DEVICES_ALEXA_LANGUAGE_FAIL:
                    logShow("MSG_GET_DEVICES_LANGUAGE_FAIL");
                    ToastHelper.showToast(AlexaLanguageActivity.this, R.string.get_language_fail);
                    dismissDialog();
                    break;
                case Constants.MSG_SET_DEVICES_ALEXA_LANGUAGE_SUCC:
                    logShow("MSG_SET_DEVICES_ALEXA_LANGUAGE_SUCC");
                    logShow("strLanguage: " + strLanguage);
                    if (!TextUtils.isEmpty(strLanguage)) {
                        SPF.setStringValue(ELFstormApplication.getInstance(), "alexa_language", strLanguage);
                        tvLanguageChoosed.setText(getLanguage());
                        strLanguage = null;
                    }

                    dismissDialog();
                    break;
                case Constants.MSG_SET_DEVICES_ALEXA_LANGUAGE_FAIL:
                    logShow("MSG_SET_DEVICES_ALEXA_LANGUAGE_FAIL");
                    ToastHelper.showToast(AlexaLanguageActivity.this, R.string.rename_failed);
                    dismissDialog();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_alexa_language;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        mContext = this;
        mDeviceIP = getIntent().getStringExtra("deviceIP");
        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        // initData must run first because it creates mAdapter, which initPopWindow hands to the
        // popup's list.
        initData();
        initPopWindow();

    }

    @OnClick({R.id.home, R.id.tv_language_choosed, R.id.iv_dropdown})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tv_language_choosed:
            case R.id.iv_dropdown:
                if (popupWindow != null) {
                    // Dims the activity while the popup is shown; the popup's dismiss listener
                    // restores full alpha.
                    popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
                    setBackgroundAlpha(0.5f);
                }
                break;
        }
    }

    private void initData() {


        showDialog();


        List<String> languageNames = new ArrayList<>();
        List<String> languageCodes = new ArrayList<>();
        languageNames.addAll(Arrays.asList(getResources().getStringArray(R.array.language)));
        languageCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.language_short)));
        // Pairs names and codes by index, so the name at index 0 maps to the code at index 0; when
        // the two arrays differ in length nothing is added and getLanguage always returns the
        // fallback name.
        for (int i = 0; i < languageNames.size(); i++) {
            if (languageNames.size() == languageCodes.size()) {
                languageMap.put(languageNames.get(i), languageCodes.get(i));
            }
        }

        mAdapter = new AlexaLanguageAdapter(this, languageNames);
        tvLanguageChoosed.setText(getLanguage());

        // The handler passed here is the one whose get-language cases handle the device's answer.
        LanguageOpt opt = new LanguageOpt(mContext, mHandler);
        try {
            opt.getAlexaLanguage(mDeviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initPopWindow() {
        popView = LayoutInflater.from(this).inflate(R.layout.pop_alexa_language, null);
        ListView lv = popView.findViewById(R.id.lv_language);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The adapter returns the display name, and the map turns it into the code sent to
                // the device; a name missing from the map yields null.
                String chosenLanguage = mAdapter.getItem(position);

                setLanguage(languageMap.get(chosenLanguage));
            }
        });

        TextView cancel = popView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Full width and 402 dp tall, converted to pixels by dip2px; the last argument makes the
        // popup focusable.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, dip2px(402), true);

        // 点击外部消失,设置了之后才能触摸外部取消
        popupWindow.setOutsideTouchable(true);
        // 设置背景，
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Popupwindow);//添加特效
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void setLanguage(String language) {
        showDialog();

        // Recorded before the request so the success message knows which code to store.
        strLanguage = language;
        LanguageOpt opt = new LanguageOpt(mContext, mHandler);
        try {
            opt.setAlexaLanguage(mDeviceIP, language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLanguage() {
        // With nothing stored the code defaults to "en-US"; the loop then finds the display name
        // paired with that code, and a code absent from the map returns the fixed English name.
        String language = SPF.getString(ELFstormApplication.getInstance(), "alexa_language", "en-US");

        for (Map.Entry entry : languageMap.entrySet()) {
            if (entry.getValue().equals(language)) {
                return (String) entry.getKey();
            }
        }
        return "English(United States)";
    }

    private void showDialog() {
        if (mContext == null) return;
        // Skipped once onDestroy has cleared mContext, so no dialog is created for a destroyed
        // activity.
        loadingDialog = new LoadingDialog(this);
        // Closes the dialog after TIME_DELAY even if no reply ever arrives; an earlier dialog's
        // timeout is dropped so that it cannot close this one.
        mHandler.removeMessages(MSG_CLOSE_LOADING_DIALOG);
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
        super.onDestroy();
        // Clearing mContext here is what turns any still-queued handler messages into no-ops.
        dismissDialog();
        mContext = null;
    }

    private void logShow(String log) {
        Log.e(TAG, log);
    }

    private int dip2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 402 dp at density 2.75 gives
        // 1105.5 + 0.5 = 1106. The density comes from the system display metrics, not the
        // activity's resources.
        return (int) (dp * density + 0.5f);
    }
}
