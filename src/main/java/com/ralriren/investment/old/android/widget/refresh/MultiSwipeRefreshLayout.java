package com.ralriren.investment.old.android.widget.refresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.hack.Hack;

/**
 * Swipe refresh layout whose content is judged by chosen descendants instead of its single child:
 * a pull starts only when none of the visible swipeable children can scroll further that way.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private int[] mSwipeableChildrenIds;

    public MultiSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The ids are looked up below this layout each time a pull is checked.
     */
    public void setSwipeableChildren(int... ids) {
        mSwipeableChildrenIds = ids;
    }

    @Override
    protected boolean canScroll(int direction) {
        if (mSwipeableChildrenIds == null) {
            return super.canScroll(direction);
        }
        for (int id : mSwipeableChildrenIds) {
            View view = findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && canViewScroll(view, direction)) {
                return true;
            }
        }
        return false;
    }
}
