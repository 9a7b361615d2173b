/*
 * Shows setup instructions for one device type, which is chosen by an int extra that picks both an
 * image from a typed resource array and a tip text. Pressing start first requires GPS or network
 * location to be on, and opens the location settings if neither is. After that it asks for
 * location permission; once that is granted it opens ConfigActivity with the product key and the
 * device type and closes itself. A refusal shows a dialog, built once, that leads to the app's
 * settings page.
 */
package com.quavidex.elfstorm.config.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SelectModelActivity extends BaseActivity {
    public static final String SELECT_RESULT = "SELECT_RESULT";
    /**
     * These device-type values each select their own tip text, and each equals a grid position
     * from SelectConfigActivity.
     */
    public static final int DEVICELIGHT = 6;
    public static final int DEVICESTOCK = 2;
    public static final int DEVICEWALLPLUG = 1;
    @BindView(R.id.tip_one)
    TextView mTipOne;
    @BindView(R.id.tip_two)
    TextView mTipTwo;
    @BindView(R.id.two_tip)
    LinearLayout mTwoTip;
    @BindView(R.id.lay_title_tip)
    LinearLayout mLayTitleTip;
    @BindView(R.id.config_img)
    ImageView mConfigImg;
    @BindArray(R.array.select_img_list)
    TypedArray mSelectImgList;
    private static final String SELECT_LIST = "SELECT_LIST";
    /**
     * Under this key the two-argument starter puts the device type as an int, while the
     * four-argument starter puts a String title.
     */
    private static final String TITLE_STRING = "TITLE_STRING";
    private MaterialDialog materialDialog;
    private String productKey = "YOUR_PRODUCT_KEY";
    private int deviceType;

    /**
     * Starts the screen for a result with a list and a title string; initAllMembersData reads this
     * key only as an int, so a String stored there is read back as the default 0.
     */
    public static void startActivity(Activity activity, ArrayList<String> lists, String title, int requestCode) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        intent.putStringArrayListExtra(SELECT_LIST, lists);
        intent.putExtra(TITLE_STRING, title);
        activity.startActivityForResult(intent, requestCode);

    }

    public static void startActivity(Activity activity, int select) {
        Intent intent = new Intent(activity, SelectModelActivity.class);
        // The select value is stored under TITLE_STRING, which initAllMembersData reads back as
        // the device type.
        intent.putExtra(TITLE_STRING, select);
        activity.startActivity(intent);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // A missing extra gives 0, which picks the first image and falls through to the generic
        // tip text.
        deviceType = getIntent().getIntExtra(TITLE_STRING, 0);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setTitle(R.string.connecting_device);
        getTopTitleBar().setLeftImageResource(R.drawable.close);
        // deviceType also serves as an index into the image array, and an entry with no resource
        // gives 0.
        int resourceId = mSelectImgList.getResourceId(deviceType, 0);
        mConfigImg.setImageResource(resourceId);
        // For example, deviceType 2 shows first_confirm_whether; the values 1, 2 and 6 each have
        // their own text, and any other value, such as 3, gets first_confirm_whether_three.
        if (deviceType == DEVICELIGHT) {
            mTipOne.setText(R.string.continuously_switch_three_times);
        } else if (deviceType == DEVICESTOCK) {
            mTipOne.setText(R.string.first_confirm_whether);
        } else if (deviceType == DEVICEWALLPLUG) {
            mTipOne.setText(R.string.first_confirm_whether_two);
        } else {
            mTipOne.setText(R.string.first_confirm_whether_three);
        }
        // Only the single-tip layout is used here, and the two-tip block stays hidden.
        mLayTitleTip.setVisibility(View.VISIBLE);
        mTwoTip.setVisibility(View.GONE);
    }

    @OnClick({R.id.home, R.id.btn_start_config})
    public void onClick(View view) {
        if (view.getId() == R.id.home) {
            finish();
        }
        if (view.getId() == R.id.btn_start_config) {
            // Location services are checked before permission; if both providers are off, the
            // settings screen opens and the user must press start again after coming back.
            if (isLocServiceEnable(this)) {
                checkLocationPermission();
            } else {
                //定位服务未开启,跳到定位设置界面
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }

    public static boolean isLocServiceEnable(Context context) {
        // Returns true when either the GPS provider or the network provider is enabled; one of
        // them is enough.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //gps定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); //网络定位

        if (gps || network) {
            return true;
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void checkLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            ConfigActivity.startActivity(SelectModelActivity.this, productKey, deviceType);
                            // Finishing here takes this screen off the back stack, so leaving
                            // ConfigActivity goes back past it.
                            finish();
                        } else {
                            showPermissionDialog();
                        }
                    }
                });
    }

    private void showPermissionDialog() {
        // Created on the first refusal and reused, so later refusals show the same dialog without
        // wiring the buttons again.
        if (materialDialog == null) {
            materialDialog = new MaterialDialog(this);
            materialDialog.setTitle(R.string.help);
            materialDialog.setMessage(R.string.location_permission_tip);

            materialDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                }
            });
            materialDialog.setPositiveButton(R.string.settings, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's system details page, where the user can grant location by
                    // hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    materialDialog.dismiss();
                }
            });
        }

        materialDialog.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_model;
    }
}
