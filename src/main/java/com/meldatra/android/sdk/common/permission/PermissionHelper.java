/*
 * Entry point for runtime permission requests. It resolves a permission-type code to its group and
 * short-circuits on devices below Android 6.0, where permissions are granted at install time.
 * Otherwise it hands the request to PermissionFragment. The nested listener interface carries the
 * granted, denied and hint-dialog callbacks, and SimpleHintDialog is a ready-made builder for that
 * hint dialog.
 */
package com.meldatra.android.sdk.common.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.meldatra.android.sdk.common.FoxTrace;

/**
 * ClassName:PermissionHelper <br/>
 * Description: 权限申请类
 */
public class PermissionHelper {
    /**
     * Private constructor; the class holds only static members and nested types.
     */
    private PermissionHelper() {
    }

    /**
     * 申请权限
     *
     * @param permissionType         权限类型
     * @param givePermissionListener 权限回调，每个权限都应该注册
     */
    public static void permissionRequest(Activity activity, int permissionType, OnPermissionCheckListener givePermissionListener) {
        String[] permissions = PermissionSparseArray.getInstance().get(permissionType);
        // An unknown code, such as SENSORS below API 20, yields null here and ends the request
        // with a log line and no callback.
        if (permissions == null || permissions.length == 0) {
            FoxTrace.i("permission list error");
            return;
        }
        // A null listener ends the request silently, since there is nothing to report to.
        if (givePermissionListener == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //android 6.0以下不需要申请动态权限
            givePermissionListener.onPermissionGranted(permissionType);
            return;
        }
        // PermissionFragment ends in the platform requestPermissions, which exists only from API
        // 23; the version check above keeps older devices from reaching it.
        PermissionFragment.requestPermission(activity, permissionType, givePermissionListener);
    }

    /**
     * 权限申请回调，用户根据自己的需要来实现
     */
    public static interface OnPermissionCheckListener {

        /**
         * @param requestCode 权限标示
         * @use 权限申请通过
         */
        void onPermissionGranted(int requestCode);

        /**
         * @param requestCode 权限标示
         * @use 权限申请失败
         */
        void onPermissionDenied(int requestCode);

        /**
         * @param requestType 权限标示
         * @use 如果当前版本有申请权限，设置此方法即可
         */
        AlertDialog makeHintDialog(int requestType);

    }

    /**
     * SimpleHintDialog
     */
    public static class SimpleHintDialog extends AlertDialog.Builder {

        public SimpleHintDialog(@NonNull final Activity activity, String msg) {
            super(activity);
            setMessage(msg);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            setCancelable(false);
            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel finishes the whole activity that showed the dialog.
                    activity.finish();
                }
            });
            setPositiveButton("设置权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details screen in system settings, addressed by a package
                    // URI built from the app's own package name, where the user can grant
                    // permissions by hand.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
            });
        }
    }
}
