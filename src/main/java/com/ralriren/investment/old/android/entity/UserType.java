/*
 * Five int constants numbered 1 to 5; the final class and private constructor leave no way to
 * build an instance from outside, so only the constants are reachable.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * Describe: 用户类型
 */
public final class UserType {

    private UserType(){
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static final int A1 = 1;

    public static final int B1 = 2;

    public static final int B2 = 3;

    public static final int C1 = 4;

    public static final int C2 =5;

}
