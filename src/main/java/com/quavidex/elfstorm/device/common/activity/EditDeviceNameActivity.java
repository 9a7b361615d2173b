/*
 * Lets the user rename an IoT device. The screen opens with the device's current nickname filled
 * in, and a text action in the title bar runs rename(), which checks the trimmed text and then
 * sends it to the server through HttpApi. On success the new name is posted on EventBus and
 * written into the device object. It is then returned to the caller as the "deviceName" extra with
 * RESULT_OK, and the screen closes. On failure a failure message is shown and the screen stays
 * open. The home button closes without setting a result.
 */
package com.quavidex.elfstorm.device.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.baselibrary.widget.TitleBar;
import com.quavidex.elfstorm.R;
import com.quavidex.elfstorm.common.activity.BaseDeviceActivity;
import com.quavidex.elfstorm.common.entity.EventMessage;
import com.quavidex.elfstorm.common.entity.IotDevice;
import com.quavidex.elfstorm.common.http.EmptyResponse;
import com.quavidex.elfstorm.common.http.HttpApi;
import com.quavidex.elfstorm.common.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class EditDeviceNameActivity extends BaseDeviceActivity {

    @BindView(R.id.et_content)
    EditText mEditDeviceName;

    /**
     * The caller gets the result in onActivityResult under reqCode; SettingActivity passes 1 and
     * reads the "deviceName" extra.
     */
    public static void startActivity(Activity activity, IotDevice iotDevice, int reqCode) {
        Intent intent = new Intent(activity, EditDeviceNameActivity.class);
        intent.putExtra(EXTRA_DEVICE, iotDevice);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Holds the last checked name so the asynchronous success callback posts and returns the same
     * value that was sent.
     */
    private String deviceName;

    @Override
    public IotDevice getIotDevice() {
        return (IotDevice) getIntent().getSerializableExtra(EXTRA_DEVICE);
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        //初始化数据
        mEditDeviceName.setText(mIotDevice.getDeviceNickName());
        // Puts the cursor after the filled-in text so typing extends the current name.
        mEditDeviceName.setSelection(mEditDeviceName.getText().length());
        getTopTitleBar().setTitle(R.string.device_name);
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        TitleBar.TextAction textAction = new TitleBar.TextAction(getString(R.string.dialog_remove_ok)) {
            @Override
            public void performAction(View view) {
                rename();
            }
        };
        getTopTitleBar().setActionTextColor(getResources().getColor(R.color.color_white));
        getTopTitleBar().addAction(textAction);
    }

    private void rename() {
        deviceName = mEditDeviceName.getText().toString().trim();
        try {
            // Rebuilds the string from its own bytes; the catch exists only because the
            // named-charset constructor declares a checked exception.
            deviceName = new String(deviceName.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceName)) {
            displayToast(R.string.name_empty);
            return;
        }
        // The limit counts bytes, not characters. Android's default charset is UTF-8, so ten
        // Chinese characters take 30 bytes and pass, eleven take 33 and are rejected, and plain
        // ASCII allows 32 characters.
        if (deviceName.getBytes().length > 32) {   //允许最多10个中文
            displayToast(R.string.name_expire_max_length);
            return;
        }
        if (AppUtils.containsEmoji(deviceName)) {
            displayToast(R.string.name_no_emoji);
            return;
        }
        setDeviceNickName(deviceName);
    }

    @OnClick({R.id.home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                finish();
                break;
            default:
                break;
        }
    }

    private void setDeviceNickName(String name) {
        showLoadingDialog();
        HttpApi.setDeviceNickName(mIotDevice.getIotId(), name).subscribe(new Observer<EmptyResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EmptyResponse value) {
                // Skips all UI work if the activity was destroyed while the request was in flight.
                if (mDestroy) {
                    return;
                }
                EventBus.getDefault().post(new EventMessage("device_name_change", deviceName));
                mIotDevice.setNickName(deviceName);
                EventBus.getDefault().post(new EventMessage("device_change", mIotDevice));

                dismissLoadingDialog();

                Intent intent = new Intent();
                intent.putExtra("deviceName", deviceName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if (mDestroy) {
                    return;
                }
                dismissWithFailure(R.string.name_edit_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_edit_device_name;
    }

}
