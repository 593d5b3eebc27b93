/*
 * Thin static wrappers over android.util.Log: the one-argument info form and the printStack error
 * form log under TAG, the class's simple name, while the others take the caller's tag.
 */
package com.meldatra.android.sdk.common;

import android.util.Log;

/**
 * Log of the SDK's own classes.
 */
public class FoxTrace {

    public static final String TAG = FoxTrace.class.getSimpleName();

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * @param printStack also logs the caller's stack
     */
    public static void e(boolean printStack, String msg) {
        if (printStack) {
            // A new Throwable records the current call stack, so Log prints where this method was
            // called from without anything being thrown.
            Log.e(TAG, msg, new Throwable());
        } else {
            Log.e(TAG, msg);
        }
    }
}
