package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.SpHelper;

/**
 * Holds the application context and what the app reads about itself and the device: package,
 * version, label, device id, screen and bar sizes. SydApp.onCreate calls init after
 * SpHelper.initSharedPreferences. Context, package and version come from the SDK's
 * GeneralInfoHelper, which init also sets up.
 */
public final class GeneralInfoHelper {

    private static Context sContext;
    private static boolean sInit;
    private static String sDeviceId;

    private GeneralInfoHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        com.meldatra.android.sdk.common.GeneralInfoHelper.init(sContext);
        // The stored first-run flag as it was when this process started; SydApp clears it after.
        sInit = SpHelper.isInit();
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        sDeviceId = id == null ? "" : id;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * true on the first start after install.
     */
    public static boolean isInit() {
        return sInit;
    }

    public static String getPackageName() {
        return com.meldatra.android.sdk.common.GeneralInfoHelper.getPackageName();
    }

    public static String getVersionName() {
        return com.meldatra.android.sdk.common.GeneralInfoHelper.getVersionName();
    }

    public static int getVersionCode() {
        return com.meldatra.android.sdk.common.GeneralInfoHelper.getVersionCode();
    }

    public static boolean isDebuggable() {
        return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static CharSequence getApplicationLabel() {
        return sContext.getPackageManager().getApplicationLabel(sContext.getApplicationInfo());
    }

    public static String getAppName() {
        return getApplicationLabel().toString();
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    /**
     * Width of the whole screen in pixels.
     */
    public static int getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    /**
     * Height of the whole screen in pixels, navigation bar included.
     */
    public static int getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * Height that the app's windows can use: the screen without the navigation bar, status bar
     * included.
     */
    public static int getAvailableHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private static Display getDisplay() {
        return ((WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static DisplayMetrics getRealMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getDisplay().getRealMetrics(dm);
        } else {
            getDisplay().getMetrics(dm);
        }
        return dm;
    }

    private static int getSystemDimension(String name) {
        Resources resources = sContext.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
