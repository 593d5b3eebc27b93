/*
 * Five constants whose ordinal() and compareTo follow declaration order, from 0 for NONE to 4 for
 * HIGH.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public enum PasswordSecurity {

    NONE, INVALID, LOW, MID, HIGH;

    PasswordSecurity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
