/*
 * Keeps the app's update state in the SP_NAME preferences file and decides when to show the update
 * dialog. init creates one process-wide instance and registers UpdateLifecycle. checkVersion
 * starts DownloadService to query the network, then compares the stored new, ignored and current
 * versions to decide whether to open DownloadDialogActivity. While a check is pending or an update
 * is forced, a preference listener recomputes the force flag whenever an update key changes.
 */
package com.meldatra.android.sdk.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldatra.android.sdk.common.FoxSpUtils;
import com.meldatra.android.sdk.common.GeneralInfoHelper;

public class UpdateHelper {
    public static final String SP_NAME = "sdk_update";

    public static final String SP_COLUMN_NEW_VERSION = "new_version";
    public static final String SP_COLUMN_FORCE_TO_UPDATE = "force_to_update";
    public static final String SP_COLUMN_IGNORED_VERSION = "ignored_version";
    public static final String SP_COLUMN_NEW_VERSION_APK_NAME = "new_version_apk_name";
    public static final String SP_COLUMN_NEW_VERSION_DESCRIPTION = "new_version_description";
    public static final String SP_COLUMN_NEW_VERSION_TITLE = "new_version_title";
    public static final String SP_COLUMN_NEW_VERSION_URL = "new_version_url";
    public static final String SP_COLUMN_NEED_TO_UPDATE = "need_to_update";

    /**
     * Hint codes for notifyDownloadHint: DOWN_ERROR runs checkVersion again, and DOWN_REPEART
     * reopens the dialog in its finished state.
     */
    public static final int DOWN_ERROR = 1;
    public static final int DOWN_REPEART = 2;

    private static UpdateHelper sUpdateHelper;

    public enum UpdateDialogStatus {
        SHOW_VERSION_DESC, //展示新版本信息
        SHOW_DOWNLOAD_SUCCESS, //展示下载完成提示
        CLOSE // 不展示
    }

    /**
     * checkVersion may set this to CLOSE, and nothing in this class sets it back.
     */
    UpdateDialogStatus mDownloadDialogStatus = UpdateDialogStatus.SHOW_VERSION_DESC;
    String mDownloadFilePath;

    IUpdateProxy mProxy;
    private boolean mForceUpdate;
    private boolean mIsCheckVersion;

    /**
     * The force flag is derived from the stored preferences at construction, and no check is
     * counted as done yet.
     */
    private UpdateHelper(IUpdateProxy proxy) {
        mProxy = proxy;
        mForceUpdate = forceUpdateLocalCheck();
        mIsCheckVersion = false;
    }

    /**
     * Only the first call creates the instance, so a proxy passed later is ignored, yet every call
     * registers another UpdateLifecycle.
     */
    public static void init(Application context, @NonNull IUpdateProxy proxy) {
        if (null == sUpdateHelper) {
            sUpdateHelper = new UpdateHelper(proxy);
        }

        context.registerActivityLifecycleCallbacks(new UpdateLifecycle());
    }

    /**
     * Returns null until init has run.
     */
    public static UpdateHelper getInstance() {
        return sUpdateHelper;
    }

    public void checkVersion(Context context) {
        // Until setIsCheckVersion(true) is called, every call listens for preference changes and
        // starts another network check.
        if (!isHasCheckVersion()) {
            FoxSpUtils.getSharedPreferences(SP_NAME).registerOnSharedPreferenceChangeListener(mSharedPreferenceListener);
            checkVersionFromNet(context);
        }

        SharedPreferences sp = FoxSpUtils.getSharedPreferences(SP_NAME);
        String newVersion = sp.getString(SP_COLUMN_NEW_VERSION, "");
        // A missing ignored version defaults to the running version, so the CLOSE test then asks
        // only whether the stored version is newer than the app.
        String ignoredVersion = sp.getString(SP_COLUMN_IGNORED_VERSION, GeneralInfoHelper.getVersionName());

        //忽略版本时，不显示下载信息
        if (!hasNewVersion(ignoredVersion, newVersion)) {
            mDownloadDialogStatus = UpdateDialogStatus.CLOSE;
        }

        // Example: with the app at 1.2, a stored version of 1.3 and nothing ignored, the dialog
        // opens, and a forced update also starts another network check.
        if (isHasCheckVersion() && hasNewVersion(GeneralInfoHelper.getVersionName(), newVersion)
                && mDownloadDialogStatus != UpdateDialogStatus.CLOSE) {
            showDownloadDialog(context);

            if (isForceUpdate()) {
                checkVersionFromNet(context);
            }
        }

        //无强制更新时，不再监听配置变化
        if (isHasCheckVersion() && !isForceUpdate()) {
            FoxSpUtils.getSharedPreferences(SP_NAME).unregisterOnSharedPreferenceChangeListener(mSharedPreferenceListener);
        }
    }

    private void checkVersionFromNet(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("check_version");
        intent.putExtra("show_dialog", true);

        context.startService(intent);
    }

    /**
     * A missing force flag reads as true here. FLAG_ACTIVITY_NEW_TASK is required because the
     * context may not be an Activity.
     */
    private void showDownloadDialog(Context context) {
        SharedPreferences sp = FoxSpUtils.getSharedPreferences(SP_NAME);

        Intent intent = new Intent(context, DownloadDialogActivity.class);
        VersionEntity config = new VersionEntity();
        config.setTitle(sp.getString(SP_COLUMN_NEW_VERSION_TITLE, ""));
        config.setDescription(sp.getString(SP_COLUMN_NEW_VERSION_DESCRIPTION, ""));
        config.setUrl(sp.getString(SP_COLUMN_NEW_VERSION_URL, ""));
        config.setForce(sp.getBoolean(SP_COLUMN_FORCE_TO_UPDATE, true));
        config.setVersion(sp.getString(SP_COLUMN_NEW_VERSION, ""));

        intent.putExtra("param_dialog_config", config);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hint values other than the two codes do nothing.
     */
    void notifyDownloadHint(Context context, int downloadHitType) {

        if (downloadHitType == DOWN_ERROR) {
            checkVersion(context);
        } else if (downloadHitType == DOWN_REPEART) {
            Intent intent = new Intent(context, DownloadDialogActivity.class);
            intent.putExtra("is_finish", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 本地策略
     */
    private static boolean forceUpdateLocalCheck() {
        // Returns the stored force flag only while the stored version is newer than the running
        // one. Otherwise it clears the need and force flags with an asynchronous apply and returns
        // false.
        SharedPreferences sp = FoxSpUtils.getSharedPreferences(SP_NAME);
        String newVersion = sp.getString(SP_COLUMN_NEW_VERSION, "");

        boolean hasNew = hasNewVersion(GeneralInfoHelper.getVersionName(), newVersion);

        boolean forceToUpdate;

        if (hasNew) {
            forceToUpdate = sp.getBoolean(SP_COLUMN_FORCE_TO_UPDATE, false);
        } else {
            sp.edit().putBoolean(SP_COLUMN_NEED_TO_UPDATE, false)
                    .putBoolean(SP_COLUMN_FORCE_TO_UPDATE, false)
                    .apply();
            forceToUpdate = false;
        }

        return forceToUpdate;
    }

    /**
     * Compares dotted integer versions part by part, and the first part that differs decides.
     * Extra trailing parts count only if one of them is above zero: ("1.2","1.2.1") gives true,
     * and ("1.2.0","1.2") gives false. An empty new version reads as "1". A part that is not a
     * decimal integer makes parseInt throw NumberFormatException.
     */
    public static boolean hasNewVersion(String oldVersion, String newVersion) {

        if (TextUtils.isEmpty(newVersion)) {
            newVersion = "1";
        }

        String[] olds = oldVersion.split("\\.");
        String[] news = newVersion.split("\\.");

        int minLength = (olds.length > news.length) ? news.length : olds.length;

        for (int i = 0; i < minLength; ++i) {
            if (Integer.parseInt(olds[i]) > Integer.parseInt(news[i])) {
                return false;
            } else if (Integer.parseInt(olds[i]) < Integer.parseInt(news[i])) {
                return true;
            }
        }

        if (olds.length != news.length) {
            if (olds.length < news.length) {
                for (int i = olds.length; i < news.length; ++i) {
                    if (Integer.parseInt(news[i]) > 0) {
                        return true;
                    }
                }
            } else {
                for (int i = news.length; i < olds.length; ++i) {
                    if (Integer.parseInt(olds[i]) > 0) {
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Held in a field so the same instance can be unregistered, since SharedPreferences keeps
     * registered listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (SP_COLUMN_NEW_VERSION.equals(key)
                    || SP_COLUMN_NEED_TO_UPDATE.equals(key)
                    || SP_COLUMN_NEW_VERSION_APK_NAME.equals(key)
                    || SP_COLUMN_NEW_VERSION_URL.equals(key)
                    || SP_COLUMN_NEW_VERSION_DESCRIPTION.equals(key)
                    || SP_COLUMN_NEW_VERSION_TITLE.equals(key)
                    || SP_COLUMN_IGNORED_VERSION.equals(key)
                    || SP_COLUMN_FORCE_TO_UPDATE.equals(key)) {
                mForceUpdate = forceUpdateLocalCheck();
            }
        }
    };

    private boolean isForceUpdate() {
        return mForceUpdate;
    }

    private boolean isHasCheckVersion() {
        return mIsCheckVersion;
    }

    public void setIsCheckVersion(boolean isCheckVersion) {
        mIsCheckVersion = isCheckVersion;
    }
}
