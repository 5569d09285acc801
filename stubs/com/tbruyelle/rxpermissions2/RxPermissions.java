/*
 * RxPermissions (com.tbruyelle.rxpermissions2): a small replacement written for this app, since the
 * library is not served here. It checks each permission with ContextCompat and asks for the
 * missing ones through a headless fragment of the activity (or of the fragment) it was made for.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One value: true when every permission is granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /**
     * One answer per permission, the granted ones first; the missing ones are asked for together
     * when subscribed. Subscribe on the main thread.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // Unlike the library, which answers in the order the permissions were given, this stub
        // sends granted ones ahead of the ones it asks for.
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // This stub has no check for permissions revoked by policy; the library answers
                // those as denied without asking, while this stub asks for them.
                if (isGranted(permission)) {
                    emitter.onNext(new Permission(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            headlessFragment().request(missing.toArray(new String[0]), (names, results) -> {
                // A cancelled request comes back without answers: those count as denied.
                for (String permission : missing) {
                    boolean granted = false;
                    for (int i = 0; i < names.length && i < results.length; i++) {
                        if (permission.equals(names[i])) {
                            granted = results[i] == PackageManager.PERMISSION_GRANTED;
                        }
                    }
                    emitter.onNext(new Permission(permission, granted));
                }
                emitter.onComplete();
            });
        });
    }

    private Context context() {
        return activity != null ? activity : fragment.getContext();
    }

    private RxPermissionsFragment headlessFragment() {
        FragmentManager manager = activity != null
                ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment headless = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (headless == null) {
            headless = new RxPermissionsFragment();
            manager.beginTransaction().add(headless, TAG).commitNowAllowingStateLoss();
        }
        return headless;
    }
}
