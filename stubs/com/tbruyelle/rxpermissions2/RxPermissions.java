/*
 * Stand-in for the RxPermissions (RxJava 2) library, written for this app, with only the members
 * the app calls. request() emits true when every permission is already granted; otherwise it asks
 * the system with ActivityCompat.requestPermissions and emits false right away (there is no result
 * fragment, so the user's answer is only seen on the next request). It then completes.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Checks the permissions when subscribed to; emits one Boolean, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> missing = new ArrayList<String>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(Boolean.TRUE);
                }
                ActivityCompat.requestPermissions(mActivity,
                        missing.toArray(new String[missing.size()]), REQUEST_CODE);
                return Observable.just(Boolean.FALSE);
            }
        });
    }
}
