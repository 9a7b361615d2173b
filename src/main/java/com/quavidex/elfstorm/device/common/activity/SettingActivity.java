/*
 * Shows a device's settings and runs actions on it. Renaming opens EditDeviceNameActivity with
 * request code 1 and applies the returned name in onActivityResult. After confirmation, reset
 * calls the device's "Reset" service and removal unbinds the device from the user. When reset or
 * removal succeeds, the device is removed from AliDeviceManager, MainActivity is started and this
 * screen finishes. The device object comes from the launching intent and is kept up to date here
 * when a rename succeeds.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.MaterialDialog;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.activity.MainActivity;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AliDeviceManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class SettingActivity extends BaseDeviceActivity {


    @BindView(R.id.device_name)
    TextView mDeviceName;

    /**
     * Uses startActivity rather than startActivityForResult, so this screen returns nothing to its
     * caller.
     */
    public static void startActivity(Context context,IotDevice iotDevice){
        Intent intent = new Intent(context,SettingActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        context.startActivity(intent);
    }

    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.settings);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        mDeviceName.setText(mIotDevice.getDeviceNickName());
    }



    @OnClick({R.id.home, R.id.ll_device_name, R.id.ll_parameter_title, R.id.ll_reset_device, R.id.btn_del_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.ll_device_name:
                // Request code 1 must match the check in onActivityResult, which applies the
                // returned name.
                EditDeviceNameActivity.startActivity(this, mIotDevice, 1);
                break;
            case R.id.ll_reset_device:
                showResetDialog();
                break;
            case R.id.btn_del_device:
                showRemoveDeviceDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    private void resetDevice() {
        showLoadingDialog();
        // Calls the device service named "Reset" with no arguments, passed as an empty map.
        HttpApi.invokeService(mIotDevice.getIotId(), "Reset", new HashMap<>()).subscribe(
                new Observer<EmptyResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EmptyResponse value) {
                        // Ignored once the activity is destroyed, so no timer, dialog or
                        // navigation runs for a dead screen.
                        if (mDestroy) {
                            return;
                        }
                        // Waits two seconds before leaving. The loading dialog stays up during the
                        // wait and the ticks do nothing, so only onFinish has an effect.
                        new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                dismissLoadingDialog();
                                // Removes the device from the local manager before returning to
                                // MainActivity.
                                AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                                MainActivity.startActivity(SettingActivity.this);
                                finish();
                            }
                        }.start();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error's own localized message rather than a fixed string.
                        dismissWithFailure(e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showRemoveDeviceDialog() {
        // The dialog is built on first use and reused; later calls only show it again.
        if (mRemoveDeviceDialog == null) {
            mRemoveDeviceDialog = new MaterialDialog(this);
            mRemoveDeviceDialog.setTitle(R.string.title_reset_device_confirm);
            mRemoveDeviceDialog.setMessage(R.string.content_reset_device_detail);
            mRemoveDeviceDialog.setPositiveButton(R.string.dialog_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDeviceFromUser();
                    // Starts the unbind request before closing the dialog; the request's own
                    // loading dialog covers the wait.
                    mRemoveDeviceDialog.dismiss();
                }
            });
            mRemoveDeviceDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRemoveDeviceDialog.dismiss();
                }
            });
            // Tapping outside closes this dialog, unlike the reset dialog, which only its buttons
            // can close.
            mRemoveDeviceDialog.setCanceledOnTouchOutside(true);
        }
        mRemoveDeviceDialog.show();
        mRemoveDeviceDialog.getPositiveButton().setTextColor(ContextCompat.getColor(
                this, R.color.colorAccent));
    }

    private MaterialDialog mRemoveDeviceDialog;

    /**
     * Unbinds the device from the user through HttpApi.unbindDevice. On success it shows a toast,
     * removes the device locally and goes to MainActivity.
     */
    public void delDeviceFromUser() {
        showLoadingDialog(R.string.unbinding_device);
        HttpApi.unbindDevice(mIotDevice.getIotId()).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(EmptyResponse value) {
                // Returns before touching the UI if the activity was destroyed while unbinding.
                if (mDestroy) {
                    return;
                }
                dismissLoadingDialog();
                displayToast(R.string.succeed_unbind);
                // The same exit path as a successful reset, but without the delay.
                AliDeviceManager.getInstance().removeDevice(mIotDevice.getIotId());
                MainActivity.startActivity(SettingActivity.this);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if (mDestroy) {
                    return;
                }
                dismissWithFailure(R.string.error_network_abort);
            }

            @Override
            public void onComplete() {
            }
        });

    }

    private MaterialDialog mResetDialog;
    private void showResetDialog() {
        if (mResetDialog == null) {
            mResetDialog = new MaterialDialog(this);
            mResetDialog.setTitle(R.string.reset_dialog_title);
            mResetDialog.setMessage(R.string.reset_dialog_message);
            mResetDialog.setPositiveButton(R.string.dialog_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetDevice();
                    mResetDialog.dismiss();
                }
            });
            mResetDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mResetDialog.dismiss();
                }
            });
            // Touching outside does not close it, so a reset needs an explicit confirm or cancel.
            mResetDialog.setCanceledOnTouchOutside(false);
        }
        mResetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Checks the result intent and the bound view for null before applying the name;
                // the device object is updated only when the view exists.
                if (data != null) {
                    String stringExtra = data.getStringExtra("deviceName");
                    if (mDeviceName != null) {
                        mDeviceName.setText(stringExtra);
                        mIotDevice.setNickName(stringExtra);
                    }
                }

            }
        }
    }
}
