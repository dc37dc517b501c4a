package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Part of the RxPermissions stand-in: a headless framework fragment (works on any Activity) that
 * requests permissions and turns onRequestPermissionsResult into Permission emissions. It is
 * added to the activity under TAG; the answer arrives with REQUEST_CODE.
 */
public class RxPermissionsFragment extends Fragment {
    public static final String TAG = "RxPermissions";
    public static final int REQUEST_CODE = 42;

    /**
     * These answers live only in this fragment instance. The library's fragment sets
     * setRetainInstance(true), but this one does not, so after a configuration change the
     * recreated fragment gets the result with an empty map and the old subjects never emit.
     */
    private final Map<String, PublishSubject<Permission>> mAnswers = new HashMap<>();

    Observable<Permission> answerFor(String permission) {
        PublishSubject<Permission> answer = mAnswers.get(permission);
        if (answer == null) {
            answer = PublishSubject.create();
            mAnswers.put(permission, answer);
        }
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> answer = mAnswers.remove(permissions[i]);
            if (answer == null) {
                continue;
            }
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            answer.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            answer.onComplete();
        }
    }
}
