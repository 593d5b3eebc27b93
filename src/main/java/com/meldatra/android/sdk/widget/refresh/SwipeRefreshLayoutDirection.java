/*
 * Integer codes that pick which swipe gestures are enabled: pull down, pull up, both, or none.
 */
package com.meldatra.android.sdk.widget.refresh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SwipeRefreshLayoutDirection {

    int DISABLE = -1;
    int NULL = -2;

    /**
     * 启动上下刷新功能
     */
    int BOTH = 2;

    /**
     * 启动下拉刷新功能
     */
    int TOP = 0;

    /**
     * 启动上拉加载更多功能
     */
    int BOTTOM = 1;

    /**
     * Source retention means the annotation is gone after compilation and only marks int values
     * for checking in source.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    @interface Direction {

    }
}
