/*
 * Holds string keys for one-time flags such as feature guides and hint popups. The public
 * constructor references Hack.class on API levels below 21 and ignores any Throwable this raises.
 */
package com.ralriren.investment.old.android;

import android.os.Build;

import com.hack.Hack;

public final class InitConstant {

    public InitConstant() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 我的账户做初始化的内容
     */
    public static final String FEATURE_GUIDES_PREFIX = "feature_guides_";
    public static final String FEATURE_GUIDES_VERSION = "1";

    /**
     * 是否提示过日历收益广告的弹窗
     */
    public static final String CALENDAR_RECEIVED_HINT = "calendar_received_hint";
    /**
     * 是否提示过用户第一次进入，是否需要提示我的页面收益明细的气泡
     */
    public static final String MY_ACCOUNT_INCOME_STATEMENT_HINT = "my_account_income_statement_hint";

}
