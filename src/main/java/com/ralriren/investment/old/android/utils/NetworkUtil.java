/*
 * Reads connectivity from ConnectivityManager's active network and sorts mobile radio types into
 * generations. isNetworkAvailable uses the context stored by GeneralInfoHelper.init and so works
 * only after it, while getConnectedType takes a context from the caller. getNetworkClass and
 * is3g4g are pure mappings that chain: a TelephonyManager network type goes into getNetworkClass,
 * and the class it returns goes into is3g4g.
 */
package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.hack.Hack;

public final class NetworkUtil {

    /**
     * Generation codes returned by getNetworkClass; every type not listed in its switch maps to
     * UNKNOWN.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;

    /**
     * Returned by getConnectedType when nothing is connected.
     */
    public static final int TYPE_NONE = -1;

    private NetworkUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean isNetworkAvailable() {
        // Before GeneralInfoHelper.init the context is null, and getActiveNetworkInfo then throws
        // NullPointerException.
        NetworkInfo info = getActiveNetworkInfo(GeneralInfoHelper.getContext());
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network, or TYPE_NONE.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network may still be connecting, and isConnected filters that out. For
        // example, a connected Wi-Fi network returns ConnectivityManager.TYPE_WIFI.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    /**
     * Maps a TelephonyManager.NETWORK_TYPE_* value to one of the NETWORK_CLASS_* values.
     */
    public static int getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            // Only LTE counts as 4G. NETWORK_TYPE_LTE gives 3, and is3g4g(3) is true, while GPRS
            // gives 1 and is3g4g(1) is false.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    public static boolean is3g4g(int networkClass) {
        return networkClass == NETWORK_CLASS_3_G || networkClass == NETWORK_CLASS_4_G;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which callers treat the same as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
