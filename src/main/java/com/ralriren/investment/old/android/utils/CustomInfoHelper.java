/*
 * Reads build and distribution details from the application's manifest meta-data once, in init,
 * and keeps them in static fields for the getters and infoToString. Every field starts as an empty
 * string, so getters called before init, or after init fails to find the package, return "". The
 * build time is reformatted from a compact stamp to a readable one. The version type decides
 * isDebugVersion and isTestVersion.
 */
package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralriren.investment.old.android.common.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CustomInfoHelper {
    private static final String TAG = CustomInfoHelper.class.getSimpleName();
    private static String sVersionType = "";
    private static String sAppBuildTime = "";
    private static String sPackageFrom = "";
    private static String sAppCommitId = "";
    private static String sAppBranch = "";
    private static String sUMengChannel = "";

    private CustomInfoHelper() {
    }


    public static void init(Context context) {
        PackageManager pm = context.getPackageManager();
        String buildTime = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channelFromMetaData = getMetaDataField(appInfo, "UMENG_CHANNEL");
            // The channel keeps its previous value when the meta-data text is empty; the other
            // fields take whatever getMetaDataField returns.
            if (!TextUtils.isEmpty(channelFromMetaData)) {
                sUMengChannel = channelFromMetaData;
            }
            sVersionType = getMetaDataField(appInfo, "VERSION_TYPE");
            sAppCommitId = getMetaDataField(appInfo, "COMMIT_ID");
            sPackageFrom = getMetaDataField(appInfo, "PACKAGE_FROM");
            sAppBranch = getMetaDataField(appInfo, "BRANCH");
            buildTime = getMetaDataField(appInfo, "BUILD_TIME");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e);
        }

        // Turns a stamp in the form yyyyMMdd_HHmmss into yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = AppHelper.getSdf("yyyyMMdd_HHmmss");
        SimpleDateFormat sdfResult = AppHelper.getSdf("yyyy-MM-dd HH:mm:ss");
        try {
            // When the package lookup failed, buildTime is still "", so parse throws and
            // sAppBuildTime stays "".
            sAppBuildTime = sdfResult.format(sdf.parse(buildTime));
        } catch (ParseException ignore) {
            //do nothing
        }
    }

    public static String getVersionType() {
        return sVersionType;
    }

    public static String getAppBuildTime() {
        return sAppBuildTime;
    }

    public static String getPackageFrom() {
        return sPackageFrom;
    }

    public static String getAppCommitId() {
        return sAppCommitId;
    }

    public static String getAppBranch() {
        return sAppBranch;
    }

    public static String getUMengChannel() {
        return sUMengChannel;
    }

    public static boolean isDebugVersion() {
        // The match ignores case, so "DEBUG" and "Debug" also count; the same holds for
        // isTestVersion.
        return "debug".equalsIgnoreCase(sVersionType);
    }

    public static boolean isTestVersion() {
        return "test".equalsIgnoreCase(sVersionType);
    }

    private static String getMetaDataField(ApplicationInfo appInfo, String fieldName) {
        // String.valueOf turns any stored value, such as a number, into its text form.
        return String.valueOf(appInfo.metaData.get(fieldName));
    }

    public static String infoToString() {
        return "GeneralInfoHelper{" +
                "versionType=" + sVersionType +
                ", appBuildTime=" + sAppBuildTime +
                ", packageFrom=" + sPackageFrom +
                ", appCommitId=" + sAppCommitId +
                ", branch=" + sAppBranch +
                ", UMengChannel=" + sUMengChannel +
                '}';
    }
}
