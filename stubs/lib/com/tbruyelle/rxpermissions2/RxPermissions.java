/*
 * Stand-in for com.tbruyelle.rxpermissions2, which no registry serves here: request() emits true
 * when every permission is granted, asking the user for the missing ones first.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This stub asks for the missing permissions as soon as request is called, whereas
     * RxPermissions asks only when the returned Observable is subscribed.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        AskFragment ask = new AskFragment();
        fragment.getChildFragmentManager().beginTransaction().add(ask, null).commitNow();
        ask.requestPermissions(missing.toArray(new String[0]), 1);
        return ask.granted;
    }

    /** Receives the answer to the permission request and leaves again. */
    public static class AskFragment extends Fragment {
        final PublishSubject<Boolean> granted = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            granted.onNext(all);
            granted.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
