package com.ralriren.investment.old.android.widget.refresh;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.hack.Hack;

/**
 * Pull-to-refresh layout that refreshes from both ends: pulling down at the top of the content
 * reports {@link SwipeRefreshLayoutDirection#TOP}, pulling up at its bottom reports
 * {@link SwipeRefreshLayoutDirection#BOTTOM} (load more). {@link #setDirection} chooses which ends
 * are active; TOP alone is the default. The support library layout draws the spinner and handles
 * the top pull; the bottom pull is handled here. The spinner shows while either end refreshes.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private static final float DRAG_RATE = .5f;
    private static final int TRIGGER_DISTANCE_DIP = 64;

    /**
     * The spinner the support layout adds as its first child; every other child is content.
     */
    private final View mProgressView;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.TOP;
    private OnRefreshListener mOnRefreshListener;
    private OnDragListener mOnDragListener;
    private OnChildScrollUpCallback mChildScrollUpCallback;

    private float mInitialDownY;
    /**
     * True once onBeginDrag has been sent for the current gesture.
     */
    private boolean mDragNotified;
    private boolean mBottomDragging;
    private int mBottomNestedDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressView = getChildAt(0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DIP * getResources().getDisplayMetrics().density);
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            }
        });
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnSwipeDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    /**
     * Shows the spinner without calling the refresh listener.
     */
    public void startRefreshing() {
        startRefreshing(SwipeRefreshLayoutDirection.TOP);
    }

    /**
     * One spinner serves both ends, so the direction does not change what is shown.
     */
    public void startRefreshing(SwipeRefreshLayoutDirection direction) {
        setRefreshing(true);
    }

    public void finishRefreshing() {
        setRefreshing(false);
    }

    /**
     * Stops the spinner and sets the ends that stay active, e.g. BOTH while more pages exist and
     * TOP after the last one.
     */
    public void finishRefreshing(SwipeRefreshLayoutDirection direction) {
        setRefreshing(false);
        setDirection(direction);
    }

    private boolean isTopEnabled() {
        return mDirection == SwipeRefreshLayoutDirection.TOP || mDirection == SwipeRefreshLayoutDirection.BOTH;
    }

    private boolean isBottomEnabled() {
        return mDirection == SwipeRefreshLayoutDirection.BOTTOM || mDirection == SwipeRefreshLayoutDirection.BOTH;
    }

    /**
     * With the top end inactive this answers true, so the support layout never starts a pull
     * down.
     */
    @Override
    public boolean canChildScrollUp() {
        if (!isTopEnabled()) {
            return true;
        }
        if (mChildScrollUpCallback != null) {
            return mChildScrollUpCallback.canChildScrollUp(this, getTarget());
        }
        return canScroll(-1);
    }

    protected boolean canChildScrollDown() {
        return canScroll(1);
    }

    /**
     * Whether the content can scroll further; direction -1 is up, 1 is down.
     */
    protected boolean canScroll(int direction) {
        View target = getTarget();
        return target != null && canViewScroll(target, direction);
    }

    protected static boolean canViewScroll(View view, int direction) {
        if (view instanceof AbsListView) {
            return ((AbsListView) view).canScrollList(direction);
        }
        return view.canScrollVertically(direction);
    }

    @Nullable
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgressView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullUp() {
        return isEnabled() && !isRefreshing() && isBottomEnabled() && !canChildScrollDown();
    }

    private void notifyBeginDrag(SwipeRefreshLayoutDirection direction) {
        if (!mDragNotified) {
            mDragNotified = true;
            if (mOnDragListener != null) {
                mOnDragListener.onBeginDrag(direction);
            }
        }
    }

    /**
     * Starts a bottom pull once the finger has moved up by more than the touch slop.
     */
    private boolean startBottomDragIfNeeded(float y) {
        if (!mBottomDragging && mInitialDownY - y > mTouchSlop && canPullUp()) {
            mBottomDragging = true;
            notifyBeginDrag(SwipeRefreshLayoutDirection.BOTTOM);
        }
        return mBottomDragging;
    }

    private void refreshFrom(SwipeRefreshLayoutDirection direction) {
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(direction);
        }
    }

    private void moveTarget(float offset) {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialDownY = ev.getY();
            mDragNotified = false;
            mBottomDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && startBottomDragIfNeeded(ev.getY())) {
            return true;
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (intercepted) {
            notifyBeginDrag(SwipeRefreshLayoutDirection.TOP);
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !mDragNotified) {
            // Events reach here without onInterceptTouchEvent when no child took the down event.
            startBottomDragIfNeeded(ev.getY());
        }
        if (mBottomDragging) {
            float overscroll = (mInitialDownY - ev.getY()) * DRAG_RATE;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    moveTarget(-Math.max(0, overscroll));
                    break;
                case MotionEvent.ACTION_UP:
                    mBottomDragging = false;
                    moveTarget(0);
                    if (overscroll > mTriggerDistance) {
                        refreshFrom(SwipeRefreshLayoutDirection.BOTTOM);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mBottomDragging = false;
                    moveTarget(0);
                    break;
                default:
                    break;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && ev.getY() - mInitialDownY > mTouchSlop
                && isEnabled() && !isRefreshing() && !canChildScrollUp()) {
            notifyBeginDrag(SwipeRefreshLayoutDirection.TOP);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        mBottomNestedDistance = 0;
        mDragNotified = false;
    }

    /**
     * Scrolling children such as RecyclerView report the distance they could not scroll here
     * instead of through touch events.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed < 0 && !canChildScrollUp()) {
            notifyBeginDrag(SwipeRefreshLayoutDirection.TOP);
        } else if (dyUnconsumed > 0 && canPullUp()) {
            mBottomNestedDistance += dyUnconsumed;
            notifyBeginDrag(SwipeRefreshLayoutDirection.BOTTOM);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (mBottomNestedDistance * DRAG_RATE > mTriggerDistance && canPullUp()) {
            refreshFrom(SwipeRefreshLayoutDirection.BOTTOM);
        }
        mBottomNestedDistance = 0;
    }

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    public interface OnDragListener {
        /**
         * Called once per gesture, when a pull starts at either end.
         */
        void onBeginDrag(SwipeRefreshLayoutDirection direction);
    }

    public interface OnChildScrollUpCallback {
        /**
         * Return true when the content can still scroll up, which keeps the pull down from
         * starting.
         */
        boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child);
    }
}
