/*
 * Caches the application context and the package's name, version name and version code in static
 * fields that init fills and the getters read; before init runs, the getters return null or 0.
 */
package com.meldatra.android.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Static holder of the application context and of this package's name and version. init must
 * run before any other method.
 */
public class GeneralInfoHelper {

    public static final String TAG = GeneralInfoHelper.class.getSimpleName();

    private static Context sContext;
    private static String sPackageName;
    private static String sVersionName;
    private static int sVersionCode;

    public static void init(Context context) {
        // The application context is stored rather than the one passed in, so a passed Activity is
        // not held by the static field.
        sContext = context.getApplicationContext();
        sPackageName = sContext.getPackageName();
        try {
            PackageInfo pi = sContext.getPackageManager().getPackageInfo(sPackageName, 0);
            sVersionName = pi.versionName;
            sVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure, the context and package name stay set, but the version name and code
            // keep their previous values, which are null and 0 on the first call.
            FoxTrace.e(TAG, "package " + sPackageName + " not found", e);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }
}
