/*
 * Declares custom permission names, each prefixed with the application ID from BuildConfig. Both
 * constructors reference Hack.class on API levels below 21 and ignore any Throwable this raises.
 */
package com.ralriren.investment.old.android;

import android.os.Build;

import com.hack.Hack;

public final class Manifest {
    public Manifest() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch ( Throwable e) {
            }
        }
    }

    /**
     * Because this class has the simple name Manifest, code in this package must write
     * android.Manifest in full, as SydApp does for READ_CONTACTS.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.ralriren.investment.old.android.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.ralriren.investment.old.android.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.ralriren.investment.old.android.permission.MIPUSH_RECEIVE";

        public permission() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch ( Throwable e) {
                }
            }
        }
    }
}
