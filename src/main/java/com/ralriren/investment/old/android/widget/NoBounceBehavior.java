/*
 * Stops the app bar header from carrying on an old fling. The constructor injects its own scroller
 * by reflection into the field "mScroller", declared two classes above this one. When a new nested
 * scroll is accepted, any fling still running on that scroller is stopped.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * 防止头部弹性效果：通过反射替换父类中的mScroller，并在嵌套滚动开始时停止它
 */

public class NoBounceBehavior extends AppBarLayout.Behavior {
    private OverScroller mHeaderScroller;
    public NoBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        findHeaderScroller(context);
    }

    /**
     * Reflection failures are swallowed; mHeaderScroller is then set but never driven by the
     * parent, so the check in onNestedScrollAccepted never finds it running.
     */
    private void findHeaderScroller(Context context) {
        if (mHeaderScroller == null) {
            mHeaderScroller = new OverScroller(context);
            try {
                Field headerScroller = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
                headerScroller.setAccessible(true);
                headerScroller.set(this, mHeaderScroller);
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
        // computeScrollOffset returns true only while a fling is unfinished, so only a running
        // fling is forced to stop, after super has accepted the new scroll.
        if (mHeaderScroller != null && mHeaderScroller.computeScrollOffset()) {
            mHeaderScroller.forceFinished(true);
        }
    }
}
