package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Stand-in for the RxPermissions library: hands on to the Activity's own permission check
 * (ContextCompat.checkSelfPermission) and request. Permissions that are not granted yet are
 * requested through a headless framework fragment (RxPermissionsFragment) added to the activity,
 * whose onRequestPermissionsResult emits their answers.
 */
public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one Permission for each name: at once for those already granted, and for the others
     * when the answer to the request comes back.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        RxPermissionsFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                answers.add(Observable.just(new Permission(permission, true, false)));
            } else {
                if (fragment == null) {
                    fragment = getFragment();
                }
                answers.add(fragment.answerFor(permission));
                toRequest.add(permission);
            }
        }
        if (fragment != null) {
            // The request goes out as soon as requestEach is called, before anything subscribes.
            // In RxPermissions the returned observable makes the request only when it is
            // subscribed to.
            fragment.requestPermissions(toRequest.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
        }
        return Observable.merge(answers);
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(RxPermissionsFragment.TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }
}
