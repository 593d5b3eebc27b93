/*
 * Shows the update prompt for a version described by a VersionEntity extra, then downloads and
 * installs the APK. Tapping update first goes through PermissionHelper. On grant, download()
 * installs an already downloaded file if UpdateHelper's shared status says the download succeeded
 * and the file still exists, and otherwise starts DownloadService and switches the dialog to
 * progress. Progress, success, failure and close events arrive as local broadcasts on
 * DOWNLOAD_BROADCAST, and the inner receiver applies them to the dialog. On success it records the
 * path and status in UpdateHelper, so a later instance can reopen in the success state. On API 26
 * and above, installing needs the install-unknown-apps permission, obtained through
 * AuthorizationDialogActivity, whose RESULT_OK returns here and reruns download().
 */
package com.meldatra.android.sdk.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.meldatra.android.sdk.common.FoxSpUtils;
import com.meldatra.android.sdk.common.GeneralInfoHelper;
import com.meldatra.android.sdk.common.permission.PermissionHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DownloadDialogActivity extends AppCompatActivity
    implements PermissionHelper.OnPermissionCheckListener {

    /**
     * Extra key under which the caller puts the Parcelable VersionEntity.
     */
    public static final String PARAM_DIALOG_CONFIG = "param_dialog_config";
    private final static String TAG = DownloadDialogActivity.class.getSimpleName();

    /**
     * The same request code is used for the PermissionHelper request and for launching
     * AuthorizationDialogActivity.
     */
    private static final int REQUEST_CHECK_INSTALL_PERMISSION = 1;

    private UpdateDialog mUpdateDialog;
    /**
     * Read once from the launching intent; if the extra is absent it stays null and no dialog is
     * shown.
     */
    private VersionEntity mDialogConfig;
    /**
     * Local broadcast action; its "type" extra carries one of the four codes below.
     */
    public static final String DOWNLOAD_BROADCAST = "com.meldatra.android.sdk.update.download.broadcast";
    private DownloadReceiver mDownloadReceiver;
    public static final int DOWNLOAD_PROGRESS = 1;// 下载中进度
    public static final int DOWNLOAD_SUCCESS = 2;// 下载成功
    public static final int DOWNLOAD_FAIL = 3;// 下载失败
    public static final int UPDATE_DIALOG_FINISH = 4;// 关闭更新弹框

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mDialogConfig = intent.getParcelableExtra(PARAM_DIALOG_CONFIG);
            showUpdateDialog();
        }
        IntentFilter filter = new IntentFilter(DOWNLOAD_BROADCAST);
        mDownloadReceiver = new DownloadReceiver();
        // Registered with the in-process LocalBroadcastManager of the application context; the
        // matching unregister happens in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext())
            .registerReceiver(mDownloadReceiver, filter);
    }

    private void showUpdateDialog() {
        if (mDialogConfig != null) {
            // The "sdk_update" preferences hold the ignored_version entry written by the checkbox
            // below.
            final SharedPreferences sp = FoxSpUtils.getSharedPreferences("sdk_update");
            mUpdateDialog = new UpdateDialog(this);
            // The ignore option is hidden for forced updates or when the config turns it off.
            if (mDialogConfig.isForce() || !mDialogConfig.isShowIgnore()) {
                mUpdateDialog.setIgnoreVisibility(View.GONE);
            }
            mUpdateDialog.setUpdateTitle(mDialogConfig.getTitle());
            mUpdateDialog.setUpdateContent(mDialogConfig.getDescription());

            mUpdateDialog.setVersionName("v" + mDialogConfig.getVersion());
            // Non-forced updates pass true for both button flags; forced updates pass false for
            // the first and true for the second.
            if (!mDialogConfig.isForce()) {
                mUpdateDialog.setButtonVisible(true, true);
                mUpdateDialog.OnIgnoreCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override public void onCheckedChanged(final CompoundButton buttonView,
                            final boolean isChecked) {
                            // Checking stores the offered version, and unchecking overwrites it
                            // with the installed version name. For example, offering 2.1 while 2.0
                            // is installed writes "2.1", then "2.0". While the box is checked, the
                            // major button is disabled.
                            sp.edit().putString("ignored_version",
                                (isChecked ? mDialogConfig.getVersion()
                                    : GeneralInfoHelper.getVersionName())).apply();
                            mUpdateDialog.setMajorEnable(!isChecked);
                        }
                    });
            } else {
                mUpdateDialog.setButtonVisible(false, true);
            }

            mUpdateDialog.setOnUpdateDialogClickListener(new UpdateDialog.OnUpdateDialogClickListener() {
                @Override public void onUpdate() {
                    // The update button does not download directly; PermissionHelper answers
                    // through onPermissionGranted or onPermissionDenied with this request code.
                    PermissionHelper.permissionRequest(DownloadDialogActivity.this, REQUEST_CHECK_INSTALL_PERMISSION, DownloadDialogActivity.this);
                }

                @Override public void onCancel() {
                    if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                        mUpdateDialog.dismiss();
                    }
                    // CLOSE is stored in the shared UpdateHelper state before UPDATE_DIALOG_FINISH
                    // is broadcast. This activity's own receiver answers that broadcast with
                    // finish().
                    UpdateHelper.getInstance().mDownloadDialogStatus =
                        UpdateHelper.UpdateDialogStatus.CLOSE;
                    sendDownloadFinishBroadcast();
                }
            });
            // If an earlier instance already completed the download, the dialog opens directly in
            // its success state.
            if (UpdateHelper.getInstance().mDownloadDialogStatus
                == UpdateHelper.UpdateDialogStatus.SHOW_DOWNLOAD_SUCCESS) {
                mUpdateDialog.setSuccess();
            }
            mUpdateDialog.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any RESULT_OK retries download(), including the one AuthorizationDialogActivity returns
        // once installs are allowed.
        if (resultCode == RESULT_OK) {
            download();
        }
    }

    private void download() {
        // The existing file is reused only when the status is SHOW_DOWNLOAD_SUCCESS and the file
        // is still on disk; otherwise the APK is downloaded again.
        if (UpdateHelper.getInstance().mDownloadDialogStatus
            == UpdateHelper.UpdateDialogStatus.SHOW_DOWNLOAD_SUCCESS) {
            File file = new File(UpdateHelper.getInstance().mDownloadFilePath);
            if (file.exists()) {
                install(file);
                return;
            }
        }
        // Needs mDialogConfig to be non-null. The progress is reset to zero and the ignore option
        // is hidden so it cannot be used mid-download.
        Intent intent = makeDownloadIntent(mDialogConfig.getUrl(), mDialogConfig.getVersion());
        startService(intent);
        mUpdateDialog.setProgress(0, 0, 0);
        mUpdateDialog.setIgnoreVisibility(View.GONE);
    }

    private void install(File file) {
        // Without the permission, AuthorizationDialogActivity is started. Its RESULT_OK comes back
        // through onActivityResult, which reaches install() again by way of download().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canRequestPackageInstalls = getPackageManager().canRequestPackageInstalls();
            if (canRequestPackageInstalls) {
                Intent intent = installIntent(file);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AuthorizationDialogActivity.class);
                startActivityForResult(intent, REQUEST_CHECK_INSTALL_PERMISSION);
            }
        } else {
            Intent intent = installIntent(file);
            startActivity(intent);
        }
    }

    private Intent installIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer run in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容7.0 获取apk内容提供者的地址
            Uri apkUri =
                FileProvider.getUriForFile(getApplicationContext(), UpdateHelper.getInstance().mProxy.getFileProviderPackage(), file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            addPermission(this, intent, apkUri);
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * 添加权限
     */
    public static void addPermission(Context context, Intent intent, Uri apkUrl) {
        // Every activity that can handle the view intent is found, and each one's package gets
        // read access to the URI, so whichever installer runs can open the APK. An empty result
        // grants nothing.
        List<ResolveInfo> resInfoList =
            context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList != null && !resInfoList.isEmpty()) {
            Iterator<ResolveInfo> resInfoIterator = resInfoList.iterator();

            while (resInfoIterator.hasNext()) {
                ResolveInfo resolveInfo = resInfoIterator.next();
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, apkUrl, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    @Override protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so its window does not outlive
        // the activity.
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getApplicationContext())
            .unregisterReceiver(mDownloadReceiver);
    }

    private Intent makeDownloadIntent(String url, String version) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("download_with_download_manager");
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        // The file name is the proxy prefix plus the version plus ".apk", e.g. prefix "app_" and
        // version "2.1" give "app_2.1.apk".
        intent.putExtra("file_name", UpdateHelper.getInstance().mProxy.getFileNamePrefix() + version + ".apk");
        return intent;
    }

    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Only a new intent with is_finish set to true acts: it reruns the version check with this
        // activity and then finishes. Other new intents are ignored.
        if (intent.getBooleanExtra("is_finish", false)) {
            UpdateHelper.getInstance().checkVersion(this);
            finish();
        }
    }

    public void sendDownloadFinishBroadcast() {
        Intent broadcast = new Intent(DOWNLOAD_BROADCAST);
        broadcast.putExtra("type", UPDATE_DIALOG_FINISH);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    @Override public void onPermissionGranted(int requestCode) {
        download();
    }

    @Override public void onPermissionDenied(int requestCode) {
        makeHintDialog(requestCode).show();
    }

    /**
     * Explains the storage permission request. The positive button opens this app's details page
     * in system settings, and "取消" only closes the dialog.
     */
    @Override public AlertDialog makeHintDialog(int requestCode) {
        return new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sdk_update_sdcard_permission_request))
                .setNegativeButton("取消", null)
                .setPositiveButton(R.string.sdk_update_set_permission,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)));
                            }
                        })
                .show();
    }

    public class DownloadReceiver extends BroadcastReceiver {
        /**
         * Holds the type of the most recent broadcast.
         */
        private int mType = -1;// -1默认值 1进度条 2下载成功 3下载失败 4关闭更新弹框
        @Override public void onReceive(final Context context, final Intent intent) {
            // A broadcast with no type extra is treated as DOWNLOAD_FAIL.
            mType = intent.getIntExtra("type", DOWNLOAD_FAIL);
            switch (mType) {
                case DOWNLOAD_PROGRESS:
                    int progress = intent.getIntExtra("progress", 0);
                    long downloadedBytes = intent.getLongExtra("downloadedBytes", 0);
                    long totalBytes = intent.getLongExtra("totalBytes", 0);
                    // Zero-progress updates are skipped, leaving the zero state set by download()
                    // as is.
                    if (progress != 0) {
                        mUpdateDialog.setProgress(progress, downloadedBytes, totalBytes);
                    }
                    break;
                case DOWNLOAD_SUCCESS:
                    // The path is stored in UpdateHelper so a later download() call can install
                    // without downloading again.
                    String mDownloadFilePath = intent.getStringExtra("path");
                    UpdateHelper.getInstance().mDownloadFilePath = mDownloadFilePath;
                    mUpdateDialog.setSuccess();
                    UpdateHelper.getInstance().mDownloadDialogStatus =
                        UpdateHelper.UpdateDialogStatus.SHOW_DOWNLOAD_SUCCESS;
                    break;
                case DOWNLOAD_FAIL:
                    mUpdateDialog.setFail();
                    break;
                // This is the broadcast that onCancel sends, and it closes this activity.
                case UPDATE_DIALOG_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
