/*
 * Holds parameter-name strings. The private constructor blocks outside instantiation and, below
 * API 21, references Hack.class while ignoring any Throwable.
 */
package com.ralriren.investment.old.android;

import android.os.Build;

import com.hack.Hack;

/**
 * 合作方专属参数
 */
public class JF {

    private JF() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 判断金额的参数名
     */
    public static final String JUDGE_MONEY= "judgeMoney";

    /**
     * url的参数名，标志是否需要接口调整
     */
    public static final String IS_NEED_ADJUST = "isNeedAdjust";

    /**
     * 接口调整ary
     */
    public static final String GIVE_ARY = "giveAry";

}
