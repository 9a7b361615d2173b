/*
 * Runs a multi-step speaker setup flow by swapping fragments inside R.id.lay_content, and keeps
 * the top title bar matched to whichever fragment is showing. The first screen,
 * ConfigDirectFragment, is added without a back-stack entry. Every later screen replaces it and
 * pushes an entry named by its class's simple name, which is also its fragment tag. nowFragment
 * records the screen last shown, and backStep uses it to decide how far to pop and how to restore
 * the title bar. An application-wide no-HTTP flag is set on creation and cleared in onDestroy.
 */
package com.quavidex.elfstorm.config.speaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.quavidex.elfstorm.ELFstormApplication;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigDirectFailFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigDirectFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigDirectTipFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigNetFragment;
import com.quavidex.elfstorm.config.speaker.fragment.ConfigSuccessFragment;
import com.quavidex.elfstorm.config.speaker.fragment.DirectConFragment;

/**
 * 配置音响的Activity
 */

public class ConfigDialogActivity extends BaseActivity {

    private static final String TAG = ConfigDialogActivity.class.getSimpleName();

    /**
     * The activity is launched for a result with request code 1003, so the calling activity must
     * match that code in onActivityResult.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, ConfigDialogActivity.class);
        context.startActivityForResult(intent, 1003);
    }


    /**
     * Holds the last fragment this activity put on screen. backStep dispatches on its type, so
     * every replace method must assign it before committing.
     */
    private Fragment nowFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_config;
    }


    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The first screen is added rather than replaced and gets no back-stack entry, so getCount
        // stays 0 while it is showing.
        addNativeFragment();
        // The flag stays true for the whole life of this activity and is reset only in onDestroy.
        ELFstormApplication.getInstance().setNoHttp(true);
        initTitle();
    }


    public void addNativeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        nowFragment = new ConfigDirectFragment();
        transaction.add(R.id.lay_content, nowFragment, nowFragment.getClass().getSimpleName());
        // Allowing state loss lets the commit run after onSaveInstanceState instead of throwing,
        // but the change can be lost if the activity is later recreated.
        transaction.commitAllowingStateLoss();
    }


    public void replaceSuccessFragment(String ipAddress) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        nowFragment = new ConfigSuccessFragment();
        Bundle bundle = new Bundle();
        // The receiving fragment must read the address back from its arguments under this same
        // key.
        bundle.putString("com.quavidex.wifiaudio.ipaddress", ipAddress);
        nowFragment.setArguments(bundle);
        transaction.replace(R.id.lay_content, nowFragment, nowFragment.getClass().getSimpleName());
        // The entry name and the fragment tag are the same class name, which lets backStep find
        // the screen underneath with findFragmentByTag.
        transaction.addToBackStack(nowFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        // Result and error screens show the home affordance with empty left and center text. Only
        // the network screen puts the full title and cancel label back.
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().getLeftText().setText("");
        getTopTitleBar().getCenterText().setText("");
    }

    public void replaceDirectFailFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        nowFragment = new ConfigDirectFailFragment();
        transaction.replace(R.id.lay_content, nowFragment, nowFragment.getClass().getSimpleName());
        transaction.addToBackStack(nowFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().getLeftText().setText("");
        getTopTitleBar().getCenterText().setText("");
    }

    public void replaceNetFragment(String ipAddress) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        nowFragment = new ConfigNetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.quavidex.wifiaudio.ipaddress", ipAddress);
        nowFragment.setArguments(bundle);
        transaction.replace(R.id.lay_content, nowFragment, nowFragment.getClass().getSimpleName());
        transaction.addToBackStack(nowFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        // Restores the title and cancel label that initTitle sets, because the other replace
        // methods blank them.
        getTopTitleBar().setTitle(R.string.ac_config_title);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().setLeftText(R.string.fm_configfail_cancel);
    }

    public void replaceDirectTipFragment(String ipAddress, String ssid, String pwd, int auth) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        nowFragment = new ConfigDirectTipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.quavidex.wifiaudio.ipaddress", ipAddress);
        bundle.putString("com.quavidex.wifiaudio.intent.ssid", ssid);
        bundle.putString("com.quavidex.wifiaudio.intent.pwd", pwd);
        // The four values go under fixed keys, and ConfigDirectTipFragment must read them with the
        // same names.
        bundle.putInt("com.quavidex.wifiaudio.auth", auth);
        nowFragment.setArguments(bundle);
        transaction.replace(R.id.lay_content, nowFragment, nowFragment.getClass().getSimpleName());
        transaction.addToBackStack(nowFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().getLeftText().setText("");
        getTopTitleBar().getCenterText().setText("");
    }

    public void replaceDirectConFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        nowFragment = new DirectConFragment();
        transaction.replace(R.id.lay_content, nowFragment, nowFragment.getClass().getSimpleName());
        transaction.addToBackStack(nowFragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().getLeftText().setText("");
        getTopTitleBar().getCenterText().setText("");
    }

    public int getCount() {
        // Only replaced screens are counted, because the initial ConfigDirectFragment is not on
        // the back stack.
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public void popStackBack() {
        // Pops one entry synchronously, so a findFragmentByTag call made right after it in
        // backStep already sees the restored fragment.
        getSupportFragmentManager().popBackStackImmediate();
    }

    public void popStackEnd() {
        // A null name combined with POP_BACK_STACK_INCLUSIVE pops every entry, which leaves only
        // the initial ConfigDirectFragment on screen.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void popStackDirect() {
        // Pops up to four entries one at a time. Once the stack is empty, each further call
        // returns false and changes nothing.
        for (int i = 0; i < 4; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }


    public void logShow(String msg) {
        Log.e(TAG, msg);
    }


    @Override
    public void onBackPressed() {
        // The default single pop is not used, so that the title bar can be reset for each screen.
        backStep();
    }

    private void initTitle() {
        getTopTitleBar().getCenterText().setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        getTopTitleBar().setTitle(R.string.ac_config_title);
        getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
        getTopTitleBar().setLeftText(R.string.fm_configfail_cancel);
        getTopTitleBar().getLeftText().setTextColor(getResources().getColor(R.color.color_white));
        // The left cancel text closes the whole flow at once instead of stepping back one screen.
        getTopTitleBar().setLeftClickListener((v) -> {
            this.finish();
        });
    }

    private void backStep() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        logShow("nowFragment: " + nowFragment.getClass().getSimpleName());
        // This check runs first: with an empty back stack the initial screen is showing, so back
        // closes the activity. After popStackEnd has emptied the stack, the next back press ends
        // here.
        if (getCount() == 0) {
            finish();
        } else if (nowFragment instanceof ConfigDirectFragment) { // 引导页
            popStackEnd();
            getTopTitleBar().setDisplayShowHomeEnabled(false);
            getTopTitleBar().setTitle(R.string.ac_config_title);
            getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
            getTopTitleBar().setLeftText(R.string.fm_configfail_cancel);

        } else if (nowFragment instanceof ConfigSuccessFragment) { // 配置成功   返回结束Activity
            // Leaving the success screen finishes the activity instead of returning to earlier
            // steps, which hands control back to the caller through onActivityResult.
            finish();

        } else if (nowFragment instanceof ConfigDirectFailFragment) { // 直连失败  回到ConfigDirectFragment
            // Backing out of a failed direct connection drops every intermediate screen and
            // returns to the first one.
            popStackEnd();
            getTopTitleBar().setDisplayShowHomeEnabled(false);
            getTopTitleBar().setTitle(R.string.ac_config_title);
            getTopTitleBar().setLeftText(R.string.fm_configfail_cancel);

        } else if (nowFragment instanceof DirectConFragment) { // 直连进度   回到 ConfigDirectTipFragment
            // Each one-step branch pops once and then looks up the now-visible screen by its tag,
            // so that nowFragment matches what is shown.
            popStackBack();
            nowFragment = fragmentManager.findFragmentByTag(ConfigDirectTipFragment.class.getSimpleName());
            getTopTitleBar().setDisplayShowHomeEnabled(true);
            getTopTitleBar().getLeftText().setText("");
            getTopTitleBar().getCenterText().setText("");

        } else if (nowFragment instanceof ConfigDirectTipFragment) { // 直连确认    回到ConfigNetFragment
            popStackBack();
            nowFragment = fragmentManager.findFragmentByTag(ConfigNetFragment.class.getSimpleName());
            // Going back to the network screen restores the normal title and cancel label, the
            // same as replaceNetFragment sets them.
            getTopTitleBar().setDisplayShowHomeEnabled(false);
            getTopTitleBar().setTitle(R.string.ac_config_title);
            getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
            getTopTitleBar().setLeftText(R.string.fm_configfail_cancel);

        } else if (nowFragment instanceof ConfigNetFragment) { // 输入密码      回到ConfigDirectFragment
            popStackBack();
            nowFragment = fragmentManager.findFragmentByTag(ConfigDirectFragment.class.getSimpleName());
            getTopTitleBar().setTitle(R.string.ac_config_title);
            getTopTitleBar().getCenterText().setTextColor(getResources().getColor(R.color.white));
            getTopTitleBar().setLeftText(R.string.fm_configfail_cancel);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag set in initAllMembersData so that it does not outlive this flow.
        ELFstormApplication.getInstance().setNoHttp(false);

    }
}
