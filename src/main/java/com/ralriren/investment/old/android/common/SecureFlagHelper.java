/*
 * Sets, clears and tests FLAG_SECURE on a window, which keeps its content out of screenshots and
 * off non-secure displays. The Activity and Dialog overloads forward to their window, and the
 * Dialog one returns the same dialog so calls can be chained.
 */
package com.ralriren.investment.old.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.hack.Hack;

public final class SecureFlagHelper {
    private SecureFlagHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private static final String TAG = SecureFlagHelper.class.getSimpleName();

    public static void addSecureFlag(Window window) {
        // Checked first so setFlags runs only when the bit is not already set.
        if (!hasFlagSecure(window)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void addSecureFlag(Activity activity) {
        addSecureFlag(activity.getWindow());
    }

    public static Dialog addSecureFlag(Dialog dialog) {
        addSecureFlag(dialog.getWindow());
        return dialog;
    }

    public static void removeSecureFlag(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static boolean hasFlagSecure(Window window) {
        // True only when the FLAG_SECURE bit is set in the window's current layout attributes.
        int flags = window.getAttributes().flags;
        return ((flags & WindowManager.LayoutParams.FLAG_SECURE)
                == WindowManager.LayoutParams.FLAG_SECURE);
    }
}
