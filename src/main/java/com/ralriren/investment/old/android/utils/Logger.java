/*
 * Forwards to android.util.Log. The overloads without a tag use "syd", and the Throwable overloads
 * log the exception's message as the text together with its stack trace.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.util.Log;

import com.hack.Hack;

/**
 * Thin wrapper over android.util.Log. The overloads without a tag log under {@link #TAG}.
 */
public final class Logger {
    private static final String TAG = "syd";

    private Logger() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a null message into "null", so Log always gets text. A null
        // throwable itself throws.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
