/*
 * Lets the user pick a device type to set up from a three-column grid of names taken from a string
 * array, or leave through a radio group that opens a companion app, opens the device list, or
 * closes the screen. A grid tap stores the position in the adapter and then asks for coarse and
 * fine location. Once both are granted, position 0 opens ConfigDialogActivity and any other
 * position opens SelectModelActivity with that position as its device type. A refusal shows a
 * reusable dialog that leads to the app's system settings page.
 */
package com.quavidex.elfstorm.config.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.album.library.utils.GridSpacingItemDecoration;
import com.album.library.utils.ScreenUtils;
import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseActivity;
import com.quavidex.elfstorm.common.adapter.DeviceSelectAdapter;
import com.quavidex.elfstorm.common.utils.AppUtils;
import com.quavidex.elfstorm.common.widget.NoDownLoadDialog;
import com.quavidex.elfstorm.config.speaker.activity.ConfigDialogActivity;
import com.quavidex.elfstorm.device.common.activity.DeviceActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class SelectConfigActivity extends BaseActivity {

    @BindView(R.id.GridView)
    RecyclerView mGridView;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindArray(R.array.device_select_list)
    String[] mDevices;
    /**
     * Built on the first refusal and reused after that, so the dialog's buttons are wired only
     * once.
     */
    private MaterialDialog materialDialog;
    private DeviceSelectAdapter mDeviceSelectAdapter;
    /**
     * The permission callback navigates only while this equals the literal it starts with, and
     * nothing in this class reassigns it.
     */
    private String productKey = "YOUR_PRODUCT_KEY";

    /**
     * Needs no extras, because the screen reads no input from its intent.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SelectConfigActivity.class));
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The adapter gets the whole string array in resource order, so a grid position is the
        // same as the array index of the name shown there.
        getTopTitleBar().setTitle(R.string.setup);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        mRadioGroup.setOnCheckedChangeListener(getRadioGroupListener());
        mDeviceSelectAdapter = new DeviceSelectAdapter(this);
        mDeviceSelectAdapter.setData(Arrays.asList(mDevices));
        mGridView.setLayoutManager(new GridLayoutManager(this, 3));
        mGridView.setAdapter(mDeviceSelectAdapter);
        // The spacing decoration uses 3 columns to match the GridLayoutManager span of 3, so the
        // 20dp gaps fall between the columns.
        mGridView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 20.0F), false));
        mDeviceSelectAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The position is stored before the permission request, because the asynchronous
                // callback reads the tapped item back through getSelectPosition.
                if (mDeviceSelectAdapter != null)
                    mDeviceSelectAdapter.setSelectPosition(position);
                checkLocationPermission();

            }
        });
    }

    @NotNull
    private RadioGroup.OnCheckedChangeListener getRadioGroupListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_elfstorm:
                        finish();
                        break;
                    case R.id.rb_google:
                        // The app opens only if its package is found on the device; otherwise a
                        // NoDownLoadDialog is constructed instead.
                        if (AppUtils.checkPackInfo("com.google.android.apps.chromecast.app", SelectConfigActivity.this)) {
                            AppUtils.openApp("com.google.android.apps.chromecast.app", SelectConfigActivity.this);
                        } else {
                            new NoDownLoadDialog(SelectConfigActivity.this);
                        }
                        // Clearing the check lets the same button fire again on its next tap;
                        // clearing it calls this listener again with -1, which matches no case.
                        mRadioGroup.check(-1);
                        break;
                    case R.id.rb_amazon_alexa:
                        if (AppUtils.checkPackInfo("com.amazon.dee.app", SelectConfigActivity.this)) {
                            AppUtils.openApp("com.amazon.dee.app", SelectConfigActivity.this);
                        } else {
                            new NoDownLoadDialog(SelectConfigActivity.this);
                        }
                        mRadioGroup.check(-1);
                        break;
                    case R.id.rb_mydevices:
                        // Opens the device list and closes this screen, so going back from there
                        // does not return here.
                        DeviceActivity.startActivity(SelectConfigActivity.this);
                        finish();
                        break;
                }
            }
        };
    }

    @SuppressLint("CheckResult")
    private void checkLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for the pair, true only when both location permissions
        // are granted; the returned subscription is not kept, so the CheckResult lint warning is
        // suppressed.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if ("YOUR_PRODUCT_KEY".equals(productKey)) {
                                // For example, tapping the first grid cell gives 0 and opens
                                // ConfigDialogActivity, while tapping the seventh gives 6, which
                                // is passed to SelectModelActivity as its device type.
                                int selectPosition = mDeviceSelectAdapter.getSelectPosition();
                                if (selectPosition != 0) {
                                    SelectModelActivity.startActivity(SelectConfigActivity.this, selectPosition);
                                } else {
                                    ConfigDialogActivity.startActivity(SelectConfigActivity.this);
                                }
                            }
                        } else {
                            showPermissionDialog();
                        }
                    }
                });
    }

    private void showPermissionDialog() {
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

    @OnClick(R.id.home)
    public void onClick(View view) {
        // Only R.id.home is bound to this method, so any other id does nothing.
        if (view.getId() == R.id.home) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 1003 also closes this screen; any other result
        // leaves it open.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_config;
    }
}
