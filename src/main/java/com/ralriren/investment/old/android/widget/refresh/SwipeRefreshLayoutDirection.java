/*
 * Maps integer codes to refresh directions: -1 disables refreshing, 0 is pull-down refresh, 1 is
 * pull-up loading and 2 allows both.
 */
package com.ralriren.investment.old.android.widget.refresh;

import android.os.Build;

import com.hack.Hack;

/**
 * 刷新方向
 */
public enum SwipeRefreshLayoutDirection {

    /**
     * 禁用下拉刷新
     */
    DISABLE(-1),

    /**
     * 下拉刷新
     */
    TOP(0),

    /**
     * 上拉加载
     */
    BOTTOM(1),

    /**
     * 下拉刷新和上拉加载
     */
    BOTH(2);

    private int mValue;

    SwipeRefreshLayoutDirection(int value) {
        mValue = value;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Scans values() one by one; a code with no match, such as 5, falls back to BOTH rather than
     * returning null or throwing.
     */
    public static SwipeRefreshLayoutDirection getFromInt(int value) {
        for (SwipeRefreshLayoutDirection direction : SwipeRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        return BOTH;
    }
}
