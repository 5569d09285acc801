/*
 * Wraps RxPermissions to request runtime permissions for a Fragment or FragmentActivity. On
 * success it runs the caller's callback. On denial it collects readable names of the permissions
 * that can no longer be asked for and shows a dialog that leads to the app's system settings page.
 */
package com.dalneno.telecom.perm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.widget.CommonDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 权限请求封装类
 */

public class PermissionRequester {

    private RxPermissions rxPermissions;

    public PermissionRequester(FragmentActivity activity){
        rxPermissions = new RxPermissions(activity);
    }

    public PermissionRequester(Fragment fragment){
        rxPermissions = new RxPermissions(fragment);
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    public void requestPermissions(Activity activity, GrantedCallback callback, String... permissions){
        // request emits one boolean that is true only when every requested permission is granted.
        // The subscription is not kept, so it cannot be disposed by the caller.
        rxPermissions.request(permissions)
                .subscribe(granted ->{
                    if (granted){
                        callback.onGranted();
                    } else {
                        // The callback is not run on denial; the dialog only appears when at least
                        // one mapped permission was denied with no rationale allowed.
                        String deniedNames = buildDeniedNames(activity, permissions);
                        //有被勾选拒绝不再提醒的权限时，弹框引导去设置界面
                        if(!TextUtils.isEmpty(deniedNames)){
                            showSettingsDialog(activity, deniedNames);
                        }
                    }
                });
    }

    /**
     * 失败后，判断权限是否被勾选拒绝不再提醒，拼接权限名称
     */
    private String buildDeniedNames(Activity activity, String... permissions){
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            // After a denial, a false rationale flag means the system will no longer show the
            // request dialog for that permission, so only the settings screen can grant it.
            if (!rxPermissions.isGranted(permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Only three permissions have names. Any other denied permission adds nothing, and
                // names are joined with no separator.
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    names.append(activity.getResources().getString(R.string.permission_name_storage));
                } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    names.append(activity.getResources().getString(R.string.permission_name_phone));
                } else if(permission.equals(Manifest.permission.READ_CONTACTS)){
                    names.append(activity.getResources().getString(R.string.permission_name_contacts));
                }
            }
        }
        return names.toString();
    }

    /**
     * 弹出跳转设置界面
     */
    private void showSettingsDialog(Context context, String deniedNames){
        // The message format takes the joined names; OK dismisses the dialog and opens this app's
        // details page in system settings.
        new CommonDialog.DialogBuilder(context)
                .setTitle(R.string.permission_rational_title)
                .setMessage(String.format(context.getResources().getString(R.string.permission_setting_call_show_msg), deniedNames))
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // A failure to start settings is caught and printed so the dialog click does
                    // not crash.
                    try {
                        context.startActivity(intent);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                }).create().show();
    }

    public interface GrantedCallback{
        void onGranted();
    }
}
