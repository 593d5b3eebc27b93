/*
 * Static front end for a queued toast system. init builds one ToastManager from an Application
 * context, and putMessage hands messages to it for later display. The display pace is the shared
 * sIntervalTime, read by ToastLoop on its worker thread. init must run before any message is put,
 * or the message is logged and dropped.
 */
package com.meldatra.android.sdk.common.toast;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.meldatra.android.sdk.common.FoxTrace;

/**
 * ClassName:FoxToast
 */
public class FoxToast {
    public static final String TAG = ToastManager.class.getSimpleName();
    /**
     * Minimum number of milliseconds between two dispatched toasts. It is volatile because caller
     * threads write it and the loop thread reads it.
     */
    static volatile long sIntervalTime = 2050;
    static volatile ToastManager sInstance = null;

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * @param context application
     * @param in      自定义view,考虑到用户习惯风格不一，建议传入
     */
    public static void init(Context context, IToastView in) {
        init(context, 2050, in);
    }

    /**
     * init FoxToast
     *
     * @param context
     * @param intervalTime
     * @param in
     */
    private static synchronized void init(Context context, long intervalTime, IToastView in) {
        // Only the first successful init counts; later calls log and keep the existing manager and
        // interval.
        if (sInstance != null) {
            FoxTrace.e(TAG, "FoxToast has done , not repeat init");
            return;
        }
        // A non-Application context is refused, which leaves sInstance null, so later putMessage
        // calls are dropped.
        if (!(context instanceof Application)) {
            FoxTrace.e(TAG, "context not belong Application");
            return;
        }
        sInstance = new ToastManager(context, in);
        sIntervalTime = intervalTime;
    }

    /**
     * 如果想要非常顺手的体验 ，时间设置到1s 即可
     *
     * @param intervalTime
     */
    public static void setIntervalTime(long intervalTime) {
        FoxToast.sIntervalTime = intervalTime;
    }

    /**
     * 设置间隔时间，spec 24，25 设置为1s，其余为2050ms
     */
    public static void setIntervalTime() {
        // API levels 24 and 25 get 1000 ms; every other level gets the 2050 ms default.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            setIntervalTime(1000);
        } else {
            setIntervalTime(2050);
        }
    }

    /**
     * deal toast message
     *
     * @param message
     */
    public static void putMessage(ToastMessage message) {
        if (sInstance == null) {
            FoxTrace.e(TAG, "FoxToast not init ...");
            return;
        }
        sInstance.putMessage(message);
    }
}
